/*
 * Generates a C header and source pair that drive MAX7219 4-digit 7-segment displays, with one set
 * of C functions for each device that chipData returns for group deviceType. The constructor loads
 * the device list. generate skips everything when that list is empty; otherwise it calls
 * writeHeader and then writeSource. Each of those deletes the old file, builds text in a
 * StringBuilder, saves it under app.getStoredPath(), scans it and appends its path to the caller's
 * outputPaths list. Every emitted C name is prefixed with the device label, so several devices can
 * coexist in one build. appendInitCalls supplies the matching per-device start-up lines for other
 * generated code, at a chosen indentation.
 */
package app.codegen;

import android.content.Context;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;
import java.util.Iterator;

//  generate MAX7219 4-digit 7-segment code files
public class Max7219Writer {
    final String headerName = SourceFileNames.segmentx4Header;
    final String sourceName = SourceFileNames.segmentx4Source;
    /**
     * Macro name used as the include guard around the generated header.
     */
    final String guardName = SourceFileNames.segmentx4Guard;
    /**
     * DeviceData entries for this writer's group. writeHeader refreshes them, and writeSource and
     * appendInitCalls read them.
     */
    ArrayList devices;
    int deviceType = 9;

    Myapp app;
    Context context;
    Mega16_Data chipData;
    /**
     * Caller-owned list that collects the path of each file written; when generate runs, the
     * header path is added before the source path.
     */
    ArrayList outputPaths;

    public Max7219Writer(Context context, Mega16_Data chipData, ArrayList outputPaths) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.chipData = chipData;
        this.outputPaths = outputPaths;

        devices = new ArrayList();
        // Replaces the empty list created on the line above with the query result.
        devices = chipData.getDevicesByGroup(deviceType);
    }

    /**
     * Appends, for each device, a comment line, three pin-direction statements and a call to that
     * device's generated Init function. Each line is prefixed by nospace spaces: with nospace 4
     * and label SEG1, the first statement becomes "    SEG1_DIN_DIR |= _BV(SEG1_DIN_BIT);".
     */
    public void appendInitCalls(int nospace, StringBuilder sb) {
        String s = "";
        String s1 = "";
        int i, j;

        // insert nospace 
        for (i = 0; i < nospace; i++)
            s += " ";
        for (j = 0; j < 4; j++)
            s1 += " ";

        // The direction statements come before the Init call, so the pins are configured before
        // the init sequence toggles them.
        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            DeviceData device = (DeviceData) iterator.next();
            sb.append("\r\n");
            sb.append(s + "// init 4-digits 7 segment Max7219" + "\r\n");
            sb.append(s + String.format("%s_DIN_DIR |= _BV(%s_DIN_BIT);\r\n", new Object[]{device.label, device.label}));
            sb.append(s + String.format("%s_CS_DIR  |= _BV(%s_CS_BIT);\r\n", new Object[]{device.label, device.label}));
            sb.append(s + String.format("%s_CLK_DIR |= _BV(%s_CLK_BIT);\r\n", new Object[]{device.label, device.label}));
            sb.append(s + String.format("%s_Init_MAX7219();\r\n", new Object[]{device.label}));
        }

    }

    /**
     * Precondition: devices must be non-empty, because devices.get(0) below runs before anything
     * is written.
     */
    public void writeSource() {
        // write source file

        String outputPath = app.getStoredPath() + "/" + sourceName;
        // Removes any earlier copy, so the saved file holds only this run's text.
        StorageUtils.deleteFile(outputPath);

        DeviceData d1 = (DeviceData) devices.get(0);
        String grp = d1.category;

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append(String.format("// common cathode \r\n"));
        // Lookup table: entries 0 to 15 serve digit values 0 to 15, and entry 16, named BLANK
        // below, is 0x00.
        sb.append(String.format("unsigned char  Max7219Seg[]={ \r\n"));
        sb.append(String.format("    0x7e , 0x30, 0x6d, 0x79, 0x33, 0x5b, 0x5f, 0x70, 0x7f, 0x7b, 0x77, 0x1f, 0x0d, 0x3d, 0x4f, 0x47 \r\n"));
        sb.append(String.format(",    0x00 // 0ff \r\n"));
        sb.append(String.format("   }; \r\n"));
        sb.append(String.format("#define BLANK 16 \r\n"));
        sb.append(String.format(" \r\n"));

        // The first pass emits only the pin set and clear macros for every device. That way all
        // macros are defined before any function body in the second pass uses them.
        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            DeviceData device = (DeviceData) iterator.next();

            sb.append(String.format("#define %s_DIN_1()       { %s_DIN_PORT |=  (1 << %s_DIN_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format("#define %s_DIN_0()       { %s_DIN_PORT &= ~(1 << %s_DIN_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_CS_1()        { %s_CS_PORT |=  (1 << %s_CS_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format("#define %s_CS_0()        { %s_CS_PORT &= ~(1 << %s_CS_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_CLK_1()       { %s_CLK_PORT |=  (1 << %s_CLK_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format("#define %s_CLK_0()       { %s_CLK_PORT &= ~(1 << %s_CLK_BIT); } \r\n", new Object[]{device.label, device.label, device.label}));
            sb.append(String.format(" \r\n"));
        }

        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            DeviceData device = (DeviceData) iterator.next();

            // Generated routine shifts DATA out most significant bit first. Each of the 8 rounds
            // drops CLK, puts bit 7 on DIN, shifts DATA left and raises CLK, so 0xA0 sends
            // 1,0,1,0,0,0,0,0.
            sb.append(String.format("void %s_Write_byte(unsigned char DATA) \r\n", new Object[]{device.label}));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char i;    \r\n"));
            sb.append(String.format("    %s_CS_0();  \r\n", new Object[]{device.label}));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    for(i=8;i>=1;i--) \r\n"));
            sb.append(String.format("    {           \r\n"));
            sb.append(String.format("       %s_CLK_0(); \r\n", new Object[]{device.label}));
            sb.append(String.format("       if ( DATA & 0x80) %s_DIN_1() \r\n", new Object[]{device.label}));
            sb.append(String.format("       else %s_DIN_0 (); \r\n", new Object[]{device.label}));
            sb.append(String.format("           \r\n"));
            sb.append(String.format("       DATA            = DATA<<1; \r\n"));
            sb.append(String.format("       %s_CLK_1(); \r\n", new Object[]{device.label}));
            sb.append(String.format("       _delay_us(2); \r\n"));
            sb.append(String.format("    }     \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));

            // Sends an address byte and then a value byte between CS low and CS high. Every
            // display function below writes to the chip through this routine.
            sb.append(String.format("void %s_Write_Register (unsigned char  address,unsigned char value) \r\n", new Object[]{device.label}));
            sb.append(String.format("{  \r\n"));
            sb.append(String.format("    %s_CS_0(); \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_byte(address); \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_byte(value);    \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_CS_1();           \r\n", new Object[]{device.label}));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            // Writes decode mode, intensity, scan limit, shutdown and display test in that order;
            // the MAX7219_ register names come from the generated header.
            sb.append(String.format("void %s_Init_MAX7219(void) \r\n", new Object[]{device.label}));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_Write_Register(MAX7219_DECODE_MODE , 0x00);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(MAX7219_INTENSITY   , 0x03);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(MAX7219_SCAN_LIMIT  , 0x03);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(MAX7219_SHUTDOWN    , 0x01);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(MAX7219_DISPLAY_TEST, 0x00);  \r\n", new Object[]{device.label}));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Each argument is a table index, and digit registers 1 to 4 (written as 0+1 to 3+1)
            // receive the looked-up patterns. For example, dig1 = BLANK writes 0x00 to digit 1.
            sb.append(String.format("void %s_ShowData4 (unsigned char dig1, unsigned char dig2, unsigned char dig3, unsigned char dig4)  \r\n", new Object[]{device.label}));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_Write_Register(0+1, Max7219Seg[dig1]);   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(1+1, Max7219Seg[dig2]);   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(2+1, Max7219Seg[dig3]);    \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(3+1, Max7219Seg[dig4]);    \r\n", new Object[]{device.label}));
            sb.append(String.format("   \r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Splits the low 16 bits of value into four nibbles, with the high nibble going to
            // digit 1. For example, 0x1A2F shows table entries 1, 10, 2 and 15; bits above 15 are
            // ignored.
            sb.append(String.format("void %s_ShowData_Hex(unsigned long value)  \r\n", new Object[]{device.label}));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_Write_Register(0+1, Max7219Seg[ (value>>12) & 0xf] );   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(1+1, Max7219Seg[ (value>>8) & 0xf] );   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(2+1, Max7219Seg[ (value>>4) & 0xf] );   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(3+1, Max7219Seg[ (value) & 0xf] );      \r\n", new Object[]{device.label}));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            // Writes four raw segment bytes with no table lookup, so seg_buf must hold at least 4
            // bytes.
            sb.append(String.format("void %s_ShowData_bySegment (unsigned char *seg_buf) \r\n", new Object[]{device.label}));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_Write_Register(0+1, seg_buf[0]);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(1+1, seg_buf[1]);  \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(2+1, seg_buf[2]);   \r\n", new Object[]{device.label}));
            sb.append(String.format("    %s_Write_Register(3+1, seg_buf[3]);   \r\n", new Object[]{device.label}));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            // Scales the value to tenths and splits it into digits. f_temp 25.5 gives temp10 255,
            // ten 2, unit 5 and decimal 5; for 7.5, ten is 0, so digit 1 shows BLANK. ten stays
            // within 0 to 9 only while temp10 is below 1000.
            sb.append(String.format("void %s_ShowTemp( float f_temp)   \r\n", new Object[]{device.label}));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    unsigned int temp10 = f_temp * 10;\r\n"));
            sb.append(String.format("    unsigned char ten = temp10/100;\r\n"));
            // %% makes String.format emit a single %, the C modulo operator.
            sb.append(String.format("    unsigned char unit = (temp10 %% 100) / 10.0;\r\n"));
            sb.append(String.format("    unsigned char decimal = temp10 %% 10;\r\n"));
            sb.append(String.format("    unsigned char buf[4];\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    if (ten==0)\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        // suppress leading zero\r\n"));
            sb.append(String.format("        buf[0] = Max7219Seg[BLANK];\r\n"));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("    else \r\n"));
            sb.append(String.format("        buf[0] = Max7219Seg[ten];\r\n"));
            // Bit 0x80 is ORed onto the unit digit's pattern only; the other three digits use
            // plain table entries.
            sb.append(String.format("    buf[1] = Max7219Seg[unit] | 0x80; // deicmal point\r\n"));
            sb.append(String.format("    buf[2] = Max7219Seg[decimal];\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    // show degree celsius C\r\n"));
            sb.append(String.format("    buf[3] = Max7219Seg[12];\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    %s_ShowData_bySegment( &buf[0]);    \r\n", new Object[]{device.label}));
            sb.append(String.format("}\r\n"));

            sb.append("\r\n");
        }


        // Save, then scan the path (passed twice in the array), then record it for the caller.
        TextFileWriter.saveText(context, sb, outputPath);
        String[] sArray = {outputPath, outputPath};
        FileUtil.scanFiles(context, sArray);
        outputPaths.add(outputPath);

    }

    /**
     * Writes the header before the source. When the group has no devices, nothing is written and
     * outputPaths is unchanged.
     */
    public void generate() {
        if (devices.size() == 0)
            return;

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // write header file
        devices = chipData.getDevicesByGroup(deviceType);
        String outputPath = app.getStoredPath() + "/" + headerName;
        StorageUtils.deleteFile(outputPath);

        StringBuilder sb = new StringBuilder();

        sb.append("#ifndef " + guardName + "\r\n");
        sb.append("#define " + guardName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// MAX7219 register\r\n");
        // Register addresses referenced by the generated Init function.
        sb.append("#define MAX7219_DECODE_MODE    0X09\r\n");
        sb.append("#define MAX7219_INTENSITY      0X0A\r\n");
        sb.append("#define MAX7219_SCAN_LIMIT     0x0B\r\n");
        sb.append("#define MAX7219_SHUTDOWN       0x0C\r\n");
        sb.append("#define MAX7219_DISPLAY_TEST   0x0F\r\n");
        sb.append("\r\n");


        // devices.get(0) throws IndexOutOfBoundsException if the reloaded list is empty.
        DeviceData d1 = (DeviceData) devices.get(0);
        String grp = d1.category;

        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            DeviceData device = (DeviceData) iterator.next();

            // Declares prototypes only for the five display functions; Write_byte and
            // Write_Register are defined in the source without header prototypes.
            sb.append(String.format("void %s_Init_MAX7219(void); \r\n", new Object[]{device.label}));
            sb.append(String.format("void %s_ShowData4 (unsigned char dig1, unsigned char dig2, unsigned char dig3, unsigned char dig4); \r\n", new Object[]{device.label}));
            sb.append(String.format("void %s_ShowData_Hex(unsigned long value); \r\n", new Object[]{device.label}));
            sb.append(String.format("void %s_ShowData_bySegment (unsigned char *seg_buf); \r\n", new Object[]{device.label}));
            sb.append(String.format("void %s_ShowTemp( float f_temp); \r\n", new Object[]{device.label}));
            sb.append("\r\n");
        }

        sb.append("#endif \r\n");

        TextFileWriter.saveText(context, sb, outputPath);
        String[] sArray = {outputPath, outputPath};
        FileUtil.scanFiles(context, sArray);
        outputPaths.add(outputPath);
    }
}
