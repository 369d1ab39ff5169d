package app.util;

import android.content.Context;
import android.widget.Toast;

import com.norritec.atmega_tutoriallite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public abstract class TextFileWriter {
    //save text to f_path
    public static int saveText(Context context, StringBuilder sb, String f_path) {
        // Returns 0 on success, -2 when external storage is not mounted and -4 on any write error.
        // Each failure is also shown as a toast.
        if (!StorageUtils.isExternalStorageMounted()) {
            String error_msg = context.getString(R.string.SDCardNotFound);
            Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
            return -2;
        }

        // The folder is created whether or not f_path lies inside it, and the result is not
        // checked.
        StorageUtils.createExternalFolder("AVR_Tutorial");
        try {
            File f = new File(f_path);
            f.createNewFile();
            FileOutputStream stream = new FileOutputStream(f);
            try {
                // No charset is given, so the platform default encoding is used.
                OutputStreamWriter out = new OutputStreamWriter(stream);
                out.append(sb.toString());
                out.close();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }
}
