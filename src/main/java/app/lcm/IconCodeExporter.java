/*
 * Generates C source for an LCM1602 custom-icon demo and packages it with bundled support files.
 * writeIconSource builds the whole text in memory: a header with today's date, one char array per
 * icon, and a main loop that uploads icons in groups of eight and shows each. It then writes the
 * text as UTF-8 to filepath. exportProject extracts fixed asset files into the temp directory and
 * zips them together with main.c from that directory, passing each output through
 * FileUtil.scanFiles.
 */
package app.lcm;

import android.content.Context;
import android.util.Log;

import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.StorageUtils;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.lcm_custom.CustomIconData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IconCodeExporter {

    /**
     * Returns -2 when external storage is not mounted, otherwise 0; write failures are only logged
     * and still return 0. The text is built before the storage check.
     */
    public int writeIconSource(Context context, String filepath, ArrayList<CustomIconData> icons) {
        Myapp myapp = (Myapp) context.getApplicationContext();
        StringBuilder stringBuilder = new StringBuilder();

        String sDate;
        // Uses the device's default locale for formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date(System.currentTimeMillis());
        sDate = formatter.format(now);

        stringBuilder.append("#include \"prj.h\" \r\n");
        stringBuilder.append("\r\n");
        stringBuilder.append("/********************************************\r\n");
        stringBuilder.append("  Project     : LCM1602 Custom icon\r\n");
        stringBuilder.append("  Description : \r\n");
        stringBuilder.append("  Date        : " + sDate + "\r\n");
        stringBuilder.append("********************************************/\r\n");
        stringBuilder.append("\r\n");

        stringBuilder.append("// Custom icon\r\n");
        for (int i = 0; i < icons.size(); i++) {
            CustomIconData data = icons.get(i);
            String sHex = data.toHexLiteralString();
            // Arrays are named by list index, so the third icon becomes icon2, with the icon name
            // as a trailing comment.
            stringBuilder.append("char icon" + i + "[8]={" + sHex + "}; // " + data.name + "\r\n");
        }       //for i, icons
        //Function main
        stringBuilder.append("\r\n");
        stringBuilder.append("int main()\r\n");
        stringBuilder.append("{\r\n");
        stringBuilder.append("    Lcm1_Init();\r\n");
        stringBuilder.append("    Lcm1_ShowString_xy(0,0,\"Custom icon\");\r\n");
        stringBuilder.append("    while(1)\r\n");
        stringBuilder.append("    {\r\n");

        // count8 is the character slot from 0 to 7 and the display column is count8 + 4. With 10
        // icons, icons 0 to 7 use slots 0 to 7 at columns 4 to 11, then a pause and clear are
        // emitted, and icons 8 and 9 reuse slots 0 and 1.
        int count8 = 0;
        int i = 0;
        while (i != icons.size()) {
            CustomIconData data = icons.get(i);
            stringBuilder.append("        Lcm1_write_custom_icon(" + count8 + ", (char *) &icon" + i + "[0]);  Lcm1_show_custom(" + (count8 + 4) + ",1, " + count8 + "); //" + data.name + "\r\n");
            count8++;
            i++;
            // With exactly eight icons the pause-and-clear pair is emitted here and again after
            // the loop.
            if (count8 == 8) {
                count8 = 0;
                stringBuilder.append("        _delay_ms(2000);\r\n");
                stringBuilder.append("        Lcm1_clearLine(1);\r\n");
            }
        }

        // Emitted unconditionally, so an empty icon list still yields a loop containing only a
        // pause and a clear.
        stringBuilder.append("        _delay_ms(2000);\r\n");
        stringBuilder.append("        Lcm1_clearLine(1);\r\n");
        stringBuilder.append("    }\r\n");
        stringBuilder.append("}\r\n");
        stringBuilder.append("\r\n");

        String sPath = myapp.getBaseDir();
        if (!StorageUtils.isExternalStorageMounted()) {
            return -2;
        }
        // Creates the app base directory; filepath itself is used as given.
        File F = new File(sPath);
        F.mkdirs();

        try {
            File f = new File(filepath);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-8");
                myOutWriter.append(stringBuilder.toString());

                myOutWriter.close();
            } finally {
                // Closes the stream even if the writer throws; the writer's own close runs only
                // when appending succeeds.
                fOut.close();
            }

        } catch (Exception e) {
            Log.v("avr", String.valueOf(e.getMessage()));
        }
        return 0;
    }

    public void exportProject(Context context, String zipfilepath) {
        Myapp myapp = (Myapp) context.getApplicationContext();

        // Fixed support files extracted from the custom_codegen asset folder.
        String[] filename = {
                "lcm8b.c", "lcm8b.h", "main.h", "prj.h", "pin_config.h",
                "lcm_custom_icon.aps"
        };

        ArrayList<String> flist = new ArrayList<String>();
        for (int i = 0; i < filename.length; i++) {
            String fasset = "custom_codegen/" + filename[i];
            String fout_legacy = myapp.getTempDir() + "/" + filename[i];
            String fout = fout_legacy;

            // scanFiles receives the output path twice in a two-element array.
            String[] fzip = new String[2];
            fzip[0] = fout;
            fzip[1] = fout;
            (new File(fout)).delete();

            AssetExtractor.copyAsset(context, fasset, fout);
            FileUtil.scanFiles(context, fzip);
            flist.add(fout);
        }
        // main.c is added by path only; nothing in this method creates it.
        flist.add(myapp.getTempDir() + "/main.c");
        FileUtil.zipFiles(context, flist, zipfilepath);
        String fout_legacy = zipfilepath;
        String fzip[] = new String[2];
        fzip[0] = fout_legacy;
        fzip[1] = fout_legacy;
        // The finished zip is passed to scanFiles the same way as each extracted file.
        FileUtil.scanFiles(context, fzip);
    }
}
