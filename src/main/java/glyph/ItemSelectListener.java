package glyph;

/**
 * Called by the tool dialogs after OK has stored their values.
 */
public interface ItemSelectListener {
    void onItemSelected(String text, int id);
}
