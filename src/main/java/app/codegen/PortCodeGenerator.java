/*
 * Generates a C header and source for devices that drive a whole 8-bit port, giving each device a
 * <label>_set(value) function. Devices come from group deviceType. They are loaded in the
 * constructor and loaded again at the start of writeHeader, so generate() writes the source from
 * the list writeHeader leaves behind. Each file is deleted, rebuilt, saved, passed to
 * FileUtil.scanFiles and appended to the shared generatedFiles list. appendInit() works on its
 * own, emitting per-device direction setup into a caller's buffer.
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

// generate both header and source for devices driven by a whole output port
public class PortCodeGenerator {
    Context context;
    Mega16_Data database;
    ArrayList generatedFiles;
    ArrayList devices;

    Myapp app;
    final String headerFileName = SourceFileNames.ledx8Header;
    final String sourceFileName = SourceFileNames.ledx8Source;
    final String includeGuard = SourceFileNames.ledx8Guard;

    /**
     * Group id passed to getDevicesByGroup in both the constructor and writeHeader.
     */
    int deviceType = 1;

    public PortCodeGenerator(Context _context, Mega16_Data _db, ArrayList _gen) {
        app = (Myapp) _context.getApplicationContext();
        context = _context;
        this.database = _db;
        generatedFiles = _gen;
        devices = new ArrayList<DeviceData>();
        devices = database.getDevicesByGroup(deviceType);
    }

    /**
     * For each device, appends a comment and a line that sets all eight direction bits with |=
     * 0xFF, making the whole port an output. Lines are prefixed with space spaces.
     */
    public void appendInit(int space, StringBuilder sb) {
        String spacestr = "";
        String indent = "";
        for (int i = 0; i < space; i++) {
            indent += " ";
        }
        for (int i = 0; i < 4; i++) {
            spacestr += " ";
        }
        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            sb.append("\r\n");
            sb.append(indent + String.format("// %s init \r\n", dev.label));
            sb.append(indent + String.format("%s_DIR |= 0xFF ;\r\n", dev.label));
        }
    }

    public void writeSource() {
        String path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(path);

        String category = ((DeviceData) devices.get(0)).category;
        StringBuilder sb = new StringBuilder();

        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            String label = dev.label;
            // This name must match the one writeHeader defines. If it does not, the C preprocessor
            // treats the undefined name as 0 in the #if.
            String active_low = dev.label.toUpperCase() + "_ACIVE_LOW";

            // function
            sb.append(String.format("void %s_set(unsigned char value)\r\n", label));
            sb.append("{\r\n");

            // When the macro is 0 the port gets the complement of value, so set(0x01) writes 0xFE.
            // Otherwise the value goes out unchanged.
            sb.append(String.format("#if (%s ==0) \r\n", active_low));
            sb.append(String.format("    %s_PORT = ~value; \r\n", label));
            sb.append(String.format("#else \r\n"));
            sb.append(String.format("    %s_PORT =  value; \r\n", label));
            sb.append(String.format("#endif\r\n"));

            sb.append("}\r\n");
        }
        sb.append("\r\n");

        TextFileWriter.saveText(context, sb, path);

        String files[] = {path, path};
        FileUtil.scanFiles(context, files);
        generatedFiles.add(path);
    }

    public void generate() {
        if (devices.size() == 0) {
            return;
        }
        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // Reloads the device list, replacing the one loaded in the constructor; writeSource then
        // uses this new list.
        devices = database.getDevicesByGroup(deviceType);

        String path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(path);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + includeGuard + "\r\n");
        sb.append("#define " + includeGuard + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        String category = ((DeviceData) devices.get(0)).category;
        for (int i = 0; i < devices.size(); i++) {
            DeviceData dev = (DeviceData) devices.get(i);
            String label = dev.label;
            sb.append("// 0 - active low, 1 - active high\r\n");

            String active_low = dev.label.toUpperCase() + "_ACIVE_LOW";
            // Each device's polarity macro defaults to 0, which selects the inverted branch of its
            // set function.
            sb.append("#define " + active_low + "    0\r\n\r\n");
            sb.append(String.format("void %s_set(unsigned char value);\r\n", label));
            sb.append("\r\n");

        }
        sb.append("#endif \r\n");
        TextFileWriter.saveText(context, sb, path);

        String files[] = {path, path};
        FileUtil.scanFiles(context, files);
        generatedFiles.add(path);
    }
}
