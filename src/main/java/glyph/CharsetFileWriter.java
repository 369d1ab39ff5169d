package glyph;

import android.content.Context;
import android.util.Log;

import com.norritec.atmega_tutoriallite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the C array text and the raw .bin file of the LCD tools.
 */
public class CharsetFileWriter {

    /**
     * Writes a header comment (file, date, scan method), then
     * {@code const unsigned char <arrayName>[] = {}, the body lines and {@code };}.
     *
     * @return 0 on success, -1 when the file cannot be written
     */
    public static int writeCFile(Context ctx, StringBuilder body, String path, int scan, String arrayName) {
        int[] scanNames = {R.string.vert_scan_b7_b0, R.string.vert_scan_b0_b7,
                R.string.horz_scan_b7_b0, R.string.horz_scan_b0_b7};
        String scanText = (scan >= 0 && scan < scanNames.length) ? ctx.getString(scanNames[scan]) : "" + scan;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        StringBuilder sb = new StringBuilder();
        sb.append("/********************************************\r\n");
        sb.append("  File        : ").append(new File(path).getName()).append("\r\n");
        sb.append("  Date        : ").append(date).append("\r\n");
        sb.append("  Scan method : ").append(scanText).append("\r\n");
        sb.append("********************************************/\r\n");
        sb.append("\r\n");
        sb.append("const unsigned char ").append(arrayName).append("[] = {\r\n");
        sb.append(body);
        sb.append("};\r\n");

        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            w.write(sb.toString());
        } catch (IOException e) {
            Log.e("avr", "writeCFile: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Writes the bytes as they are.
     *
     * @return 0 on success, -1 when the file cannot be written
     */
    public static int writeBinFile(Context ctx, String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            Log.e("avr", "writeBinFile: " + e.getMessage());
            return -1;
        }
        return 0;
    }
}
