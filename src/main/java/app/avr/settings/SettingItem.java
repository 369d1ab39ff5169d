/*
 * Holds one settings row: an id, a name, an on/off flag and an info string that starts empty.
 * getDescription fetches the row's text from Mega16_Data by id.
 */
package app.avr.settings;

import com.norritec.db.Mega16_Data;

public class SettingItem
{
    public String name;    // item name
    public String info;     // item description
    public int id;          //id
    public boolean checked; // if enabled or disabled

    public SettingItem(int id, String name, boolean checked)
    {
        this.name = name;
        this.id = id;
        this.checked = checked;
        this.info = "";
    }

    public String getDescription(Mega16_Data data)
    {
        return data.getItemText(this.id);
    }
}
