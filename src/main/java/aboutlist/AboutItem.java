package aboutlist;

/**
 * One row of the About list: the id the screen switches on and the text shown.
 */
public class AboutItem {
    public int id;
    public String title;

    public AboutItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
