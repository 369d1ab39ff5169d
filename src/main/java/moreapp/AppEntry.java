package moreapp;

/**
 * One listed app: icon, name, description and the store address that opens it.
 */
public class AppEntry {
    public int icon;
    public String name;
    public String description;
    public String url;

    public AppEntry(int icon, String name, String description, String url) {
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.url = url;
    }
}
