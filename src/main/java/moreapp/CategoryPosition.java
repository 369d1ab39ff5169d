package moreapp;

/**
 * A list row as the index of its category and the index of the app within it.
 */
public class CategoryPosition {
    public int categoryIndex;
    public int itemIndex;

    public CategoryPosition(int categoryIndex, int itemIndex) {
        this.categoryIndex = categoryIndex;
        this.itemIndex = itemIndex;
    }
}
