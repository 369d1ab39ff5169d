package app.cybetec.adapter;

/**
 * Row of the C language list: a title, the asset page it opens and its icon.
 */
public class CybeTecItem {
    public String title;
    public String path;
    public int iconRes;

    public CybeTecItem(String title, String path, int iconRes) {
        this.title = title;
        this.path = path;
        this.iconRes = iconRes;
    }
}
