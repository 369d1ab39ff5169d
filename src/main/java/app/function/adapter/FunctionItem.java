package app.function.adapter;

/**
 * One row of FunctionAdapter: an icon, a title, a code (the device type in the function picker, the
 * group in the tutorial list), a Pro-only flag and an optional asset path.
 */
public class FunctionItem {
    public int iconRes;
    public String title;
    public int deviceCode;
    public boolean pro;
    public String path;

    public FunctionItem(int iconRes, String title, int deviceCode, boolean pro) {
        this(iconRes, title, deviceCode, pro, "");
    }

    public FunctionItem(int iconRes, String title, int group, boolean pro, String path) {
        this.iconRes = iconRes;
        this.title = title;
        this.deviceCode = group;
        this.pro = pro;
        this.path = path;
    }
}
