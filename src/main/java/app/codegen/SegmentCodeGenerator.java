/*
 * Generates a C header and source for seven-segment displays. Each device gets functions to show a
 * hex digit, show a digit with the decimal point, show a raw pattern, or blank the display. A
 * single SEGMENT_COMMON_CATHODE switch in the header selects, at C compile time, both the lookup
 * table and the bit logic in the source, for all devices together. Devices of group 7 are loaded
 * once in the constructor. generate() writes the header and then the source; each is deleted,
 * rebuilt, saved, passed to FileUtil.scanFiles and appended to generatedFiles.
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

// generate both header and source of group SEGMENT
public class SegmentCodeGenerator {
    Context context;
    Mega16_Data database;
    ArrayList generatedFiles;
    ArrayList devices;

    Myapp app;
    final String headerFileName = SourceFileNames.segmentHeader;
    final String sourceFileName = SourceFileNames.segmentSource;
    final String includeGuard = SourceFileNames.segmentGuard;

    public SegmentCodeGenerator(Context _context, Mega16_Data _db, ArrayList _gen) {
        app = (Myapp) _context.getApplicationContext();
        context = _context;
        database = _db;
        generatedFiles = _gen;
        devices = new ArrayList<DeviceData>();
        devices = database.getDevicesByGroup(7);
    }

    /**
     * For each device, sets the direction register to 0xFF so all eight pins are outputs, then
     * calls <label>_off() so the display starts blank. Lines are prefixed with space spaces.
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
            sb.append(indent + String.format("%s_DIR  = 0xFF; // output \r\n", dev.label));
            sb.append(indent + String.format("%s_off(); \r\n", dev.label));
        }
    }

    public void writeSource() {
        String path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(path);

        String category = ((DeviceData) devices.get(0)).category;
        StringBuilder sb = new StringBuilder();

        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");
        // segment1 is emitted once, outside the device loop, so every device shares one 16-entry
        // table. SEGMENT_COMMON_CATHODE, defined in the header, chooses between its two variants.
        sb.append("#if (SEGMENT_COMMON_CATHODE==1)\r\n");
        sb.append("     unsigned char segment1[] = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f, 0x77, 0x7c, 0x39, 0x5e, 0x79, 0x71 }; // 0~F\r\n");
        sb.append("#else // common anode\r\n");
        sb.append("     unsigned char segment1[] = { 0xc0, 0xf9, 0xa4, 0xb0, 0x99, 0x92, 0x82, 0xf8, 0x80, 0x90, 0x88, 0x83, 0xc6, 0xa1, 0x86, 0x8e }; // 0~F\r\n");
        sb.append("#endif \t\t \r\n");
        sb.append("\t\t \r\n");
        sb.append("\r\n");
        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            String label = dev.label;

            sb.append("// show hexadecimal 0 ~ F \r\n");
            sb.append("void " + label + "_ShowDigit(unsigned char hexadecimal) \r\n");
            sb.append("{\r\n");
            // Only the low nibble indexes the table, so 0x1A shows entry 10 and no input can read
            // past the 16 entries.
            sb.append(String.format("\t  %s_PORT = segment1[ hexadecimal & 0x0f];\r\n", label));
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append("// show hexadecimal 0 ~ F with decimal point \r\n");
            sb.append("void " + label + "_ShowDigit_withDP(unsigned char hexadecimal) // 0-F\r\n");
            sb.append("{\r\n");
            // Bit 7 is the decimal point, per the b7 = dp layout below. Common cathode sets it
            // with | 0x80 and common anode clears it with & ~0x80, because the two wirings light a
            // segment at opposite levels.
            sb.append("    #if (SEGMENT_COMMON_CATHODE==1)\r\n");
            sb.append(String.format("\t      %s_PORT = segment1[ hexadecimal & 0x0f] | 0x80;\r\n", label));
            sb.append("\t  #else\r\n");
            sb.append(String.format("\t      %s_PORT = segment1[ hexadecimal & 0x0f] &  ~0x80 ;\r\n", label));
            sb.append("\t  #endif\r\n");
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append("// show pattern : 00 ~ FF \r\n");
            sb.append("//  \r\n");
            sb.append("// b7 b6 b5 b4 b3 b2 b1 b0 \r\n");
            sb.append("// dp  g  f  e  d  c  b  a \r\n");
            sb.append("void " + label + "_ShowPattern(unsigned char pattern) // 00-FF\r\n");
            sb.append("{\r\n");
            // Unlike the digit functions, this write is not adjusted for SEGMENT_COMMON_CATHODE,
            // so the caller must supply bits at the port's active level.
            sb.append(String.format("\t  %s_PORT = pattern;\r\n", label));
            sb.append("}\r\n");
            sb.append("\r\n");

            // off() writes 0x00 for common cathode and 0xFF for common anode, which is the
            // all-segments-unlit level for each wiring.
            sb.append(String.format("void %s_off() \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("  #if (SEGMENT_COMMON_CATHODE==1)\r\n"));
            sb.append(String.format("         %s_PORT = 0x00;\r\n", label));
            sb.append(String.format("  #else\r\n"));
            sb.append(String.format("         %s_PORT = 0xFF;\r\n", label));
            sb.append(String.format(" #endif\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append("\r\n");
        }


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
        String path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(path);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + includeGuard + "\r\n");
        sb.append("#define " + includeGuard + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");


        sb.append("// 0 - common anode, 1 - common cathode\r\n");
        // A default of 1 picks the common-cathode table and bit logic in the source. The switch is
        // written once for all devices, not per device.
        sb.append("#define SEGMENT_COMMON_CATHODE    1\r\n");
        sb.append("\r\n");
        sb.append("\r\n");

        String category = ((DeviceData) devices.get(0)).category;

        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            // These prototypes match the four functions the source emits for each label.
            sb.append("void " + dev.label + "_ShowDigit(unsigned char digit);\r\n");
            sb.append("void " + dev.label + "_ShowDigit_withDP(unsigned char hexadecimal);\r\n");
            sb.append("void " + dev.label + "_ShowPattern(unsigned char pattern);\r\n");
            sb.append(String.format("void %s_off(); \r\n", dev.label));
            sb.append("\r\n");
        }

        sb.append("#endif \r\n");

        TextFileWriter.saveText(context, sb, path);

        String files[] = {path, path};
        FileUtil.scanFiles(context, files);
        generatedFiles.add(path);
    }
}
