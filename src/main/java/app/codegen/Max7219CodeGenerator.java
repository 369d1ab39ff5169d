/*
 * Generates a C header and source that drive LED matrix devices over three bit-banged lines (DIN,
 * CS, CLK), with one set of macros and functions per device, each name prefixed by the device
 * label. The constructor loads the devices of group 10 once, and every method works from that
 * list. generate() writes the header and then the source. For each file it deletes the old file at
 * the stored path, saves the new text, passes the path to FileUtil.scanFiles and appends it to the
 * shared generatedFiles list. appendInit() works on its own: it emits per-device pin setup and
 * init calls into a caller's StringBuilder.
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

public class Max7219CodeGenerator {
    Context context;
    Mega16_Data database;
    /**
     * Shared with the caller; each written file's path is appended here, header before source.
     */
    ArrayList generatedFiles;
    ArrayList devices;

    Myapp app;
    final String headerFileName = SourceFileNames.matrix8x8Header;
    final String sourceFileName = SourceFileNames.matrix8x8Source;
    final String includeGuard = SourceFileNames.matrix8x8Guard;


    public Max7219CodeGenerator(Context _context, Mega16_Data _db, ArrayList _gen) {
        app = (Myapp) _context.getApplicationContext();
        context = _context;
        this.database = _db;
        generatedFiles = _gen;
        devices = new ArrayList<DeviceData>();
        // The query result replaces the empty list assigned just above, so devices holds whatever
        // getDevicesByGroup returns for group 10.
        devices = database.getDevicesByGroup(10);
    }

    /**
     * For each device, appends lines that set the DIN, CS and CLK pins as outputs and then call
     * its Init_MAX7219, which clocks bits out on those pins. Each line is prefixed by space
     * spaces, so space 4 gives four-space indented lines. An empty device list appends nothing.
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
            sb.append(indent + "// Led matrix\r\n");
            sb.append(indent + String.format("%s_DIN_DIR |= _BV(%s_DIN_BIT);\r\n", dev.label, dev.label));
            sb.append(indent + String.format("%s_CS_DIR  |= _BV(%s_CS_BIT);\r\n", dev.label, dev.label));
            sb.append(indent + String.format("%s_CLK_DIR |= _BV(%s_CLK_BIT);\r\n", dev.label, dev.label));

            sb.append(indent + String.format("%s_Init_MAX7219();\r\n", dev.label));

        }
    }

    /**
     * Emits the pin set/clear macros for every device before any device's functions, because the
     * functions expand those macros. Reads devices.get(0), so the list must not be empty;
     * generate() ensures that.
     */
    public void writeSource() {
        String path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(path);

        String category = ((DeviceData) devices.get(0)).category;
        StringBuilder sb = new StringBuilder();

        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        // out register macro (port, bit)
        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            String label = dev.label;
            // Each macro is a braced block that sets or clears one port bit. For example, label M1
            // gives M1_DIN_1() as { M1_DIN_PORT |= (1 << M1_DIN_BIT); }. The _PORT, _BIT and _DIR
            // names are not defined in either generated file, so they must come from the included
            // prj.h.
            sb.append(String.format("#define %s_DIN_1()       { %s_DIN_PORT |=  (1 << %s_DIN_BIT); } \r\n", label, label, label));
            sb.append(String.format("#define %s_DIN_0()       { %s_DIN_PORT &= ~(1 << %s_DIN_BIT); } \r\n", label, label, label));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("#define %s_CS_1()        { %s_CS_PORT |=  (1 << %s_CS_BIT); } \r\n", label, label, label));
            sb.append(String.format("#define %s_CS_0()        { %s_CS_PORT &= ~(1 << %s_CS_BIT); } \r\n", label, label, label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_CLK_1()       { %s_CLK_PORT |=  (1 << %s_CLK_BIT); } \r\n", label, label, label));
            sb.append(String.format("#define %s_CLK_0()       { %s_CLK_PORT &= ~(1 << %s_CLK_BIT); } \r\n", label, label, label));
            sb.append(String.format(" \r\n"));
        }

        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            String label = dev.label;

            // Write_byte shifts DATA out most significant bit first. The loop runs 8 times, with i
            // going from 8 down to 1. Each pass lowers CLK, sets DIN from bit 7, shifts DATA left,
            // raises CLK and waits 2 microseconds. For 0xA0 the DIN sequence is 1,0,1,0,0,0,0,0.
            sb.append(String.format("void %s_Write_byte(unsigned char DATA) \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char i;    \r\n"));
            sb.append(String.format("    %s_CS_0();  \r\n", label));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    for(i=8;i>=1;i--) \r\n"));
            sb.append(String.format("    {           \r\n"));
            sb.append(String.format("       %s_CLK_0(); \r\n", label));
            sb.append(String.format("       if ( DATA & 0x80) %s_DIN_1() \r\n", label));
            sb.append(String.format("       else %s_DIN_0 (); \r\n", label));
            sb.append(String.format("           \r\n"));
            sb.append(String.format("       DATA            = DATA<<1; \r\n"));
            sb.append(String.format("       %s_CLK_1(); \r\n", label));
            sb.append(String.format("       _delay_us(2); \r\n"));
            sb.append(String.format("    }    \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            // Write_Register sends the address byte and then the value byte while CS is low, then
            // raises CS to end the 16-bit frame.
            sb.append(String.format("void %s_Write_Register (unsigned char  address,unsigned char value) \r\n", label));
            sb.append(String.format("{  \r\n"));
            sb.append(String.format("    %s_CS_0(); \r\n", label));
            sb.append(String.format("    %s_Write_byte(address); \r\n", label));
            sb.append(String.format("    %s_Write_byte(value);  \r\n", label));
            sb.append(String.format("    %s_CS_1();           \r\n", label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            // Init sends five register writes, in this fixed order, using the MAX7219_* addresses
            // defined in the generated header.
            sb.append(String.format("void %s_Init_MAX7219(void) \r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_Write_Register(MAX7219_DECODE_MODE , 0x00);  \r\n", label));
            sb.append(String.format("    %s_Write_Register(MAX7219_INTENSITY   , 0x03);  \r\n", label));
            sb.append(String.format("    %s_Write_Register(MAX7219_SCAN_LIMIT  , 0x07);  \r\n", label));
            sb.append(String.format("    %s_Write_Register(MAX7219_SHUTDOWN    , 0x01);  \r\n", label));
            sb.append(String.format("    %s_Write_Register(MAX7219_DISPLAY_TEST, 0x00); \r\n", label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));
            // WriteData8 sends eight bytes, buf[i] to register i+1, so buf[0] goes to register 1
            // and buf[7] to register 8. buf must hold at least 8 bytes.
            sb.append(String.format("void %s_WriteData8(unsigned char *buf)\r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    unsigned char i;\r\n"));
            sb.append(String.format("    for (i=0; i< 8; i++)\r\n"));
            sb.append(String.format("           %s_Write_Register(i+1, buf[i]);    \r\n", label));
            sb.append(String.format("}\r\n"));
            sb.append("\r\n");
        }
        // Saves the text, passes the path to FileUtil.scanFiles and records the path in
        // generatedFiles.
        TextFileWriter.saveText(context, sb, path);

        String files[] = {path, path};
        FileUtil.scanFiles(context, files);
        generatedFiles.add(path); //add file to generatedFiles ArrayList.
    }

    /**
     * Writes nothing when the group has no devices, which also stops writeHeader and writeSource
     * from reading element 0 of an empty list. Otherwise it writes the header and then the source,
     * so generatedFiles receives them in that order.
     */
    public void generate() {
        if (devices.size() == 0) {
            return;
        }
        writeHeader();
        writeSource();
    }

    /**
     * The header holds the include guard and the register address macros shared by all devices.
     * Its per-device prototypes cover only Init_MAX7219 and WriteData8; Write_byte and
     * Write_Register get no prototype here.
     */
    public void writeHeader() {
        String path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(path);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + includeGuard + "\r\n");
        sb.append("#define " + includeGuard + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");
        sb.append("// MAX7219 register\r\n");
        sb.append("#define MAX7219_DECODE_MODE    0X09\r\n");
        sb.append("#define MAX7219_INTENSITY      0X0A\r\n");
        sb.append("#define MAX7219_SCAN_LIMIT     0x0B\r\n");
        sb.append("#define MAX7219_SHUTDOWN       0x0C\r\n");
        sb.append("#define MAX7219_DISPLAY_TEST   0x0F\r\n");
        sb.append("\r\n");

        String category = ((DeviceData) devices.get(0)).category;
        for (Iterator<DeviceData> iter = devices.iterator(); iter.hasNext(); ) {
            DeviceData dev = iter.next();
            String label = dev.label;
            sb.append(String.format("void %s_Init_MAX7219(void) ; \r\n", label));
            sb.append(String.format("void %s_WriteData8(unsigned char *buf);\r\n", label));
            sb.append("\r\n");
        }
        sb.append("#endif \r\n");
        TextFileWriter.saveText(context, sb, path);

        String files[] = {path, path};
        FileUtil.scanFiles(context, files);
        generatedFiles.add(path);
    }
}
