package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tells which what's-new lines the user has not seen. The lines are the string array
 * whatsnew_lines (oldest first); prefs "pref" keep how many of them have been seen.
 */
public class WhatsNewPrefs {
    static final String KEY_LEVEL = "whatsnew_level";
    final String[] lines;
    final int seen;

    public WhatsNewPrefs(Context context) {
        lines = context.getResources().getStringArray(R.array.whatsnew_lines);
        seen = prefs(context).getInt(KEY_LEVEL, 0);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public boolean hasUnseen() {
        return seen < lines.length;
    }

    /**
     * The lines added since the last saveLevel, oldest first.
     */
    public ArrayList<String> getNewItems() {
        int from = Math.min(Math.max(seen, 0), lines.length);
        return new ArrayList<String>(Arrays.asList(lines).subList(from, lines.length));
    }

    /**
     * Marks every current line as seen.
     */
    public void saveLevel(Context context) {
        prefs(context).edit().putInt(KEY_LEVEL, lines.length).commit();
    }
}
