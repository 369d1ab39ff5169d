/*
 * Emits watchdog enable and reset calls as indented lines into a StringBuilder supplied by another
 * generator, based on the board's watchdog settings. Both writers append nothing when the watchdog
 * is disabled.
 */
package app.codegen;

import android.content.Context;

import app.util.SourceFileNames;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.Mega16_Data;
import com.norritec.db.WatchdogData;

import java.util.ArrayList;

public class WatchdogCodeGen {
    WatchdogData watchdog;

    Myapp app;
    Context context;
    Mega16_Data board;
    ArrayList files;

    final String headerFile = SourceFileNames.watchdogHeader;
    final String sourceFile = SourceFileNames.watchdogSource;
    final String headerGuard = SourceFileNames.watchdogGuard;

    public WatchdogCodeGen(Context c, Mega16_Data b, ArrayList f) {
        app = (Myapp) c.getApplicationContext();
        context = c;
        board = b;
        files = f;
        // The watchdog object is taken from board once here; the writers read its enabled flag and
        // timeoutIndex from it at each call.
        watchdog = board.watchdog;
    }

    // write code
    public void writeWatchdogEnable(int num, StringBuilder sb) {
        int i;
        String s1 = "";
        String s2="";
        String line = "";

        for (i = 0; i < num; i++)
        {
            s1 += " ";
        }
        for (i = 0; i < 4; i++)
        {
            s2 += " ";
        }


        if (watchdog.enabled == false) return ;

        // timeoutIndex 0 to 7 selects a constant from 15 ms to 2 s. Any other value leaves line
        // empty, so only the indentation is appended, with no call and no line break.
        switch (watchdog.timeoutIndex) {
            case 0:
                line = "wdt_enable(WDTO_15MS); \r\n";
                break;
            case 1:
                line = "wdt_enable(WDTO_30MS); \r\n";
                break;
            case 2:
                line = "wdt_enable(WDTO_60MS); \r\n";
                break;
            case 3:
                line = "wdt_enable(WDTO_120MS); \r\n";
                break;
            case 4:
                line = "wdt_enable(WDTO_250MS); \r\n";
                break;
            case 5:
                line = "wdt_enable(WDTO_500MS); \r\n";
                break;
            case 6:
                line = "wdt_enable(WDTO_1S); \r\n";
                break;
            case 7:
                line = "wdt_enable(WDTO_2S); \r\n";
                break;
        }

        // A blank line separates the enable block from earlier output. With num 4, both the
        // comment and the call get four leading spaces.
        sb.append("\r\n");
        sb.append(s1 + "// watchdog enable \r\n");
        sb.append(s1+line);
    }


    public void writeWatchdogReset(int num, StringBuilder sb) {
        int i;
        String s1 = "";
        String s2="";

        for (i = 0; i < num; i++)
        {
            s1 += " ";
        }
        for (i = 0; i < 4; i++)
        {
            s2 += " ";
        }

        if (watchdog.enabled == false) return ;
        // Like the enable call, the reset goes on its own line after a blank line, with the same
        // num-space indent.
        sb.append("\r\n");
        sb.append(s1 + "wdt_reset(); \r\n");
    }

    public void isEnabled() {
        if (watchdog.enabled == false) return ;
    }
}
