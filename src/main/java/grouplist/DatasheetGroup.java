package grouplist;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of a list shown flat, one row per item.
 */
public class DatasheetGroup {
    String title;
    ArrayList items = new ArrayList();

    public DatasheetGroup(String title) {
        this.title = title;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Maps a row of the flat list to its group and the item within that group; (-1, -1) when the
     * row is past the last item.
     */
    public static ListPosition findPosition(List groups, int flatIndex) {
        int[] sizes = new int[groups.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = ((DatasheetGroup) groups.get(i)).getItems().size();
        }
        return findPosition(sizes, flatIndex);
    }

    /**
     * Same mapping for groups given by their item counts, for lists whose groups are of another
     * type.
     */
    public static ListPosition findPosition(int[] groupSizes, int flatIndex) {
        int first = 0;
        for (int g = 0; g < groupSizes.length; g++) {
            if (flatIndex < first + groupSizes[g]) {
                return new ListPosition(g, flatIndex - first);
            }
            first += groupSizes[g];
        }
        return new ListPosition(-1, -1);
    }
}
