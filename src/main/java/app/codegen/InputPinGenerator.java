/*
 * Generates a header/source pair for input pins read as detectors, using the devices of group 6,
 * and emits their pin setup code. generate does nothing without devices; otherwise it writes the
 * header, which reloads the group, and then a source that holds only a comment and an include.
 * appendInitCode can be called on its own to emit the setup lines for the same devices.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class InputPinGenerator {
    Myapp app;
    Context context;
    final String headerFileName = SourceFileNames.humanSensorHeader;
    final String sourceFileName = SourceFileNames.humanSensorSource;
    final String headerGuard = SourceFileNames.humanSensorGuard;
    Mega16_Data db;
    /**
     * Group passed to db; both the constructor and writeHeader load devices with it.
     */
    int portType = 6;
    ArrayList devices;
    ArrayList generatedFiles;

    public InputPinGenerator(Context context,
                             Mega16_Data db,
                             ArrayList generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.db = db;
        this.generatedFiles = generatedFiles;

        devices = new ArrayList();
        devices = db.getDevicesByGroup(portType);
    }

    /**
     * For each device, emits a comment line, clears its direction bit to make it an input and sets
     * its port bit for the pull-up, each line prefixed by level spaces. The lines rely on
     * <label>_DIR, _PORT and _BIT macros that this generator never emits.
     */
    public void appendInitCode(int level, StringBuilder sb) {
        String S;
        String tab = "";
        String indent = "";
        String txt;
        for (int i = 0; i < level; i++) tab = tab + " ";
        for (int i = 0; i < 4; i++) indent = indent + " ";
        for (Iterator it = devices.iterator(); it.hasNext();) {
            DeviceData device = (DeviceData) it.next();
            sb.append("\r\n");
            S = String.format("// %s init \r\n", device.label);
            txt = tab + S;
            sb.append(txt);
// Direction register
            S = String.format("%s_DIR  &= ~_BV(%s_BIT); // input    \r\n", device.label, device.label);
            txt = tab + S;
            sb.append(txt);
// Port register for pull
            S = String.format("%s_PORT |=  _BV(%s_BIT); // pull-high\r\n", device.label, device.label);
            txt = tab + S;
            sb.append(txt);
        }
    }

    /**
     * Writes a source holding only a header comment and the prj.h include; devices.get(0) means it
     * needs a non-empty list.
     */
    public void writeSource() {
        String full_fn = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(full_fn);
// get category name
        DeviceData device = (DeviceData) devices.get(0);
        String category = device.category;
        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        TextFileWriter.saveText(context, sb, full_fn);
        String[] file_list = new String[]{full_fn, full_fn};
        FileUtil.scanFiles(context, file_list);
        generatedFiles.add(full_fn);
    }

    public void generate() {
        if (devices.size() == 0) return;
        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // Reloads devices from db, replacing the constructor's list; writeSource, which generate
        // calls next, then uses the reloaded list.
        devices = db.getDevicesByGroup(portType);
        String full_fn = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(full_fn);

        StringBuilder sb = new StringBuilder();
        DeviceData device;
        String txt;
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

// get category name
        device = (DeviceData) devices.get(0);
        String category = device.category;

        {
// define each sensor's ACTIVE_HIGH flag as 0
            for (Iterator it = devices.iterator(); it.hasNext();) {
                device = (DeviceData) it.next();
                sb.append(String.format("#define %s_ACTIVE_HIGH   0\r\n", device.label));
            }
            sb.append("\r\n");
        }

        for (Iterator it = devices.iterator(); it.hasNext();) {
            device = (DeviceData) it.next();
            String X = device.label;

            // With the flag at 0 the #else branch applies, so PIR_IsHumanDetect() is true when
            // PIR_PIN has the PIR_BIT bit clear, i.e. the pin reads low. Setting the flag to 1
            // makes a set bit mean detection.
            txt = String.format("#if (%s_ACTIVE_HIGH == 1)\r\n", X);
            sb.append(txt);
            txt = String.format("    #define %s_IsHumanDetect()  ( ( %s_PIN & _BV(%s_BIT)) != 0 )\r\n", X, X, X);
            sb.append(txt);

            txt = String.format("#else \r\n");
            sb.append(txt);
            txt = String.format("    #define %s_IsHumanDetect()  ( ( %s_PIN & _BV(%s_BIT)) == 0 )\r\n", X, X, X);
            sb.append(txt);
            txt = String.format("#endif\r\n");
            sb.append(txt);
        }
        sb.append("\r\n");
        sb.append("#endif \r\n");
        // The header is saved, scanned and recorded in generatedFiles, like the source.
        TextFileWriter.saveText(context, sb, full_fn);
        String[] file_list = new String[]{full_fn,
                full_fn
        };
        FileUtil.scanFiles(context, file_list);
        generatedFiles.add(full_fn);
    }
}
