package grouplist;

import moreapp.CategoryPosition;

/**
 * A row of a flat list of groups: the group and the item within it.
 */
public class ListPosition extends CategoryPosition {
    public int groupIndex;

    public ListPosition() {
        this(0, 0);
    }

    public ListPosition(int groupIndex, int itemIndex) {
        super(groupIndex, itemIndex);
        this.groupIndex = groupIndex;
    }
}
