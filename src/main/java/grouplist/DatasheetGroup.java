package grouplist;

import java.util.ArrayList;

import moreapp.AppCategory;
import moreapp.CategoryPosition;

/**
 * A titled section of a list shown flat, one row per item: the same kind of group as the more-apps
 * categories, whose position lookup it uses.
 */
public class DatasheetGroup extends AppCategory {

    public DatasheetGroup(String title) {
        super(title);
    }

    public void setItems(ArrayList items) {
        setApps(items);
    }

    public ArrayList getItems() {
        return getApps();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Maps a row of the flat list to its group and the item within that group, or null when the
     * row is past the last item.
     */
    public static ListPosition findPosition(ArrayList groups, int flatIndex) {
        CategoryPosition p = AppCategory.findPosition(groups, flatIndex);
        if (p == null) {
            return null;
        }
        return new ListPosition(p.categoryIndex, p.itemIndex);
    }
}
