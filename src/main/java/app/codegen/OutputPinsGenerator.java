/*
 * Generates, for the output devices of one port type, a header of active-level flags and on/off
 * macros plus a near-empty source, and emits init code that makes each pin an output and switches
 * it off. generateIfDevices is the entry point and skips everything when the group is empty.
 * generateHeaders deletes both files, writes them, scans them and appends header then source to
 * the caller's generatedFiles. The init code calls the <label>_off() macros defined in that
 * header.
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

/*
 * Common generator for the output-only peripheral families (LED, buzzer, relay)
 * that share the {name}_ACTIVE_LOW + {name}_on() / {name}_off() macro-pair
 * pattern. The caller supplies the port type (0 = LED, 2 = buzzer, 3 = relay)
 * and this class picks the header/source file names and header guard for it.
 */
public class OutputPinsGenerator {
    Myapp app;
    Context context;
    Mega16_Data db;
    ArrayList devices;
    ArrayList generatedFiles;
    /**
     * Selects both the device group loaded in the constructor and, in generateHeaders, which file
     * names and guard are used.
     */
    int portType;

    public OutputPinsGenerator(Context context,
                               Mega16_Data db,
                               ArrayList generatedFiles,
                               int portType) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.db = db;
        this.generatedFiles = generatedFiles;
        this.portType = portType;
        devices = new ArrayList();
        devices = db.getDevicesByGroup(portType);
    }

    /**
     * Per device: a comment line, the direction bit set to make the pin an output, then
     * <label>_off() so the pin starts at its inactive level. Each line is prefixed by level
     * spaces; with no devices nothing is appended.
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

            S = String.format("%s_DIR |= _BV(%s_BIT) ;\r\n", device.label, device.label);
            txt = tab + S;
            sb.append(txt);

            S = String.format("%s_off(); \r\n", device.label);
            txt = tab + S;
            sb.append(txt);
        }
    }

    public void generateIfDevices() {
        if (devices.size() == 0) return;
        generateHeaders();
    }

    /**
     * Unrecognised port types hit default and return before any file is deleted. That return is
     * also what lets Java treat the three names as definitely assigned below it.
     */
    void generateHeaders() {
        String headerFileName, sourceFileName, headerGuard;

        switch (portType) {
            default:
                return;

            case 0:
                headerFileName = SourceFileNames.ledHeader;
                sourceFileName = SourceFileNames.ledSource;
                headerGuard = "_LED_H";
                break;

            case 2:
                headerFileName = SourceFileNames.buzzerHeader;
                sourceFileName = SourceFileNames.buzzerSource;
                headerGuard = "_BUZZER_H";
                break;

            case 3:
                headerFileName = SourceFileNames.relayHeader;
                sourceFileName = SourceFileNames.relaySource;
                headerGuard = "_RELAY_H";
                break;
        }

        String full_header_fn = app.getStoredPath() + "/" + headerFileName;
        String full_source_fn = app.getStoredPath() + "/" + sourceFileName;

        // Both old files are removed first, so each save starts from an empty file.
        StorageUtils.deleteFile(full_header_fn);
        StorageUtils.deleteFile(full_source_fn);

        StringBuilder sb = new StringBuilder();
        String txt;
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n");
        sb.append("\r\n");
        // The flag name is upper-cased while the macros below keep the label as given: label led1
        // yields LED1_ACTIVE_LOW but led1_on() and led1_off().
        for (int i = 0; i < devices.size(); i++) {
            DeviceData device;

            device = (DeviceData) devices.get(i);
            sb.append("// 0 - active low, 1 - active high\r\n");
            String X = device.label.toUpperCase();
            X = X + "_ACTIVE_LOW";
            txt = String.format("#define %s    0\r\n\r\n", X);
            sb.append(txt);
        }

        for (int i = 0; i < devices.size(); i++) {
            DeviceData device;

            device = (DeviceData) devices.get(i);
            String label = device.label;
            String AL = label.toUpperCase() + "_ACTIVE_LOW";
            // Every flag is emitted as 0, so the first branch is used: on() clears the port bit
            // and off() sets it. A non-zero flag swaps them, so on() sets the bit.
            txt = String.format("#if (%s ==0) \r\n", AL);
            sb.append(txt);
            {
                String S = "";
                S = String.format("    #define %s_on()     %s_PORT &= ~_BV(%s_BIT) \r\n",
                        label, label, label);
                sb.append(S);

                S = String.format("    #define %s_off()    %s_PORT |=  _BV(%s_BIT) \r\n",
                        label, label, label);
                sb.append(S);
            }
            txt = String.format("#else \r\n");
            sb.append(txt);
            {
                String S = "";
                S = String.format("    #define %s_on()     %s_PORT |=  _BV(%s_BIT) \r\n",
                        label, label, label);
                sb.append(S);

                S = String.format("    #define %s_off()    %s_PORT &= ~_BV(%s_BIT) \r\n",
                        label, label, label);
                sb.append(S);
            }
            txt = String.format("#endif\r\n");
            sb.append(txt);
            sb.append("\r\n");
        }
        sb.append("#endif\r\n");
        TextFileWriter.saveText(context, sb, full_header_fn);

        // A fresh builder is used for the source, which holds only a comment and the prj.h
        // include.
        sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        TextFileWriter.saveText(context, sb, full_source_fn);

        // Both paths are scanned together and added header first, then source.
        String[] file_list = new String[]{full_header_fn, full_source_fn};
        FileUtil.scanFiles(context, file_list);
        generatedFiles.add(full_header_fn);
        generatedFiles.add(full_source_fn);
    }
}
