package grouplist;

/**
 * A row of a flat list of groups: the group and the item within it.
 */
public class ListPosition {
    public int groupIndex;
    public int itemIndex;

    public ListPosition() {
    }

    public ListPosition(int groupIndex, int itemIndex) {
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }
}
