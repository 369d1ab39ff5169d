/*
 * Generates a C driver for character LCD modules as one header and one source file, with one set
 * of functions for each device that the MCU data object returns. The constructor loads the device
 * list once and keeps the caller's output list. generate() writes the header and then the source
 * into the app's stored path, but only when at least one device exists. Each writer rebuilds its
 * file from scratch in a StringBuilder with CRLF line endings, saves it, hands the path to
 * FileUtil.scanFiles, and appends the path to the shared output list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;

import app.util.FileUtil;
import app.util.StorageUtils;
import app.util.SourceFileNames;
import app.util.TextFileWriter;

public class LcdCodeGenerator {
    /**
     * Source of the device list; it is read only in the constructor.
     */
    Mega16_Data mcuData;
    Context context;
    Myapp app;
    /**
     * Devices to emit code for. Each label becomes the prefix of every macro and function name, so
     * two devices with the same label would produce clashing C definitions.
     */
    ArrayList<DeviceData> devices;
    /**
     * Passed unchanged to getDevicesByGroup when the device list is loaded.
     */
    int deviceLimit = 12;
    /**
     * Caller-owned list that collects each generated file's path. generate() adds the header path
     * first and the source path second.
     */
    ArrayList outputFiles;


    /**
     * File names and the include-guard macro come from SourceFileNames, so the header and source
     * names stay consistent with the rest of the app.
     */
    final String headerFileName = SourceFileNames.lcm8bHeader;
    final String sourceFileName = SourceFileNames.lcm8bSource;
    final String headerGuard = SourceFileNames.lcm8bGuard;

    /**
     * The list argument is kept by reference, not copied, so the caller sees every path this
     * generator adds to it. The context must belong to an application whose application context is
     * a Myapp, or the cast throws ClassCastException.
     */
    public LcdCodeGenerator(Context c, Mega16_Data data, ArrayList list) {
        this.app = (Myapp) c.getApplicationContext();
        this.context = c;
        this.mcuData = data;
        this.outputFiles = list;
        devices = new ArrayList<>();
        // The device list is fixed here, so devices added to the MCU data afterwards are not
        // picked up by this instance.
        devices = mcuData.getDevicesByGroup(deviceLimit);
    }

    /**
     * Append String like deviceXXX_Init();\r\n
     *
     * @param nSpaceCount # of space
     * @param builder     result
     */
    public void appendInitCalls(int nSpaceCount, StringBuilder builder) {
        String strTab = "";
        String strSpace = "";
        for (int i = 0; i < nSpaceCount; i++)
            strSpace += " ";
        for (int i = 0; i < 4; i++) {
            strTab += " ";
        }
        for (DeviceData dev : devices) {
            builder.append(strSpace + String.format("%s_Init();\r\n", dev.label));
        }
    }

    /**
     * generate source file. devicexxx.c
     */
    public void writeSourceFile() {
        String filename = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(filename);
        DeviceData dev = devices.get(0);

        StringBuilder builder = new StringBuilder();
        builder.append("// " + sourceFileName + "\r\n\r\n");
        builder.append("#include \"prj.h\"\r\n\r\n");


        // First pass: every device's RS, RW and EN set and clear macros are emitted before any
        // function body. This keeps them above all the functions that expand them.
        for (DeviceData d1 : devices) {
            builder.append(String.format("// control pin in port B bit0,1,2  \r\n"));
            builder.append(String.format("#define %s_RS_1()    %s_RS_PORT |= _BV(%s_RS_BIT) \r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("#define %s_RS_0()    %s_RS_PORT &=~_BV(%s_RS_BIT)\r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("\r\n"));

            builder.append(String.format("#define %s_RW_1()    %s_RW_PORT |= _BV(%s_RW_BIT)\r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("#define %s_RW_0()    %s_RW_PORT &=~_BV(%s_RW_BIT)\r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("\r\n"));

            builder.append(String.format("#define %s_EN_1()    %s_EN_PORT |= _BV(%s_EN_BIT)\r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("#define %s_EN_0()    %s_EN_PORT &=~_BV(%s_EN_BIT)\r\n", d1.label, d1.label, d1.label));
            builder.append(String.format("\r\n"));
        }


        // Second pass: a complete function set for each device. The emitted functions call each
        // other, so renaming one template line without the others breaks the generated C.
        for (DeviceData dev1 : devices) {
            builder.append(String.format("void %s_Init(void) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));

            builder.append(String.format("\r\n"));
            // The generated init makes the data port an output and drives it low, then makes the
            // three control lines outputs and drives them high. After a 10 µs wait it starts
            // sending commands.
            builder.append(String.format("\t%s_DATA_DIR\t = 0xff; // output \r\n", dev1.label));
            builder.append(String.format("\t%s_DATA_PORT = 0x00;\r\n", dev1.label));
            builder.append(String.format("\r\n"));
            builder.append(String.format("\t%s_RS_DIR |= _BV(%s_RS_BIT); // output \r\n", dev1.label, dev1.label));
            builder.append(String.format("\t%s_RW_DIR |= _BV(%s_RW_BIT); // output \r\n", dev1.label, dev1.label));
            builder.append(String.format("\t%s_EN_DIR |= _BV(%s_EN_BIT); // output \r\n", dev1.label, dev1.label));
            builder.append(String.format("\r\n"));
            builder.append(String.format("\t%s_RS_PORT |= _BV(%s_RS_BIT); \r\n", dev1.label, dev1.label));
            builder.append(String.format("\t%s_RW_PORT |= _BV(%s_RW_BIT); \r\n", dev1.label, dev1.label));
            builder.append(String.format("\t%s_EN_PORT |= _BV(%s_EN_BIT); \r\n", dev1.label, dev1.label));
            builder.append(String.format("\r\n"));
            builder.append(String.format("\t_delay_us(10);\r\n"));
            builder.append(String.format("\r\n"));

            // The function-set command is sent four times, each with a 15 ms delay. It is followed
            // by display off, clear, display on without cursor, and entry mode increment. Each of
            // these calls also waits inside CheckBusy.
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); _delay_ms(15); \r\n", dev1.label));

            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_DISPLAY_OFF);   _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY); _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_DISPLAY_NO_CURSOR); _delay_ms(15); \r\n", dev1.label));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_ENTRY_MODE_INC_NOSHIFT);_delay_ms(15); \r\n", dev1.label));

            builder.append(String.format("} \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("void %s_CheckBusy(void) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            // Status starts at 0x80 so the generated polling loop runs at least once. The loop
            // exits only when bit 7 of the byte read from the data pins is clear, and it has no
            // timeout.
            builder.append(String.format("    char status = 0x80;\r\n"));

            builder.append(String.format("\r\n"));
            builder.append(String.format("\t%s_DATA_DIR = 0x00; // input \r\n", dev1.label));
            builder.append(String.format("\r\n"));
            builder.append(String.format("    while( status & 0x80)\r\n"));
            builder.append(String.format("    {\r\n"));
            builder.append(String.format("\t    %s_RS_0(); %s_RW_1(); \r\n", dev1.label, dev1.label));
            builder.append(String.format("\t\t%s_DATA_DIR = 0x00; // input\r\n", dev1.label));
            builder.append(String.format("\t\t%s_EN_1(); \r\n", dev1.label));
            builder.append(String.format("\t\t_delay_us(10);\r\n"));
            builder.append(String.format("        status  = %s_DATA_PIN;\r\n", dev1.label));
            builder.append(String.format("        %s_EN_0();    \r\n", dev1.label));
            builder.append(String.format("  }  \r\n"));
            // CheckBusy switches the data port back to output before returning. Write_Instruction
            // and WriteData rely on this, because they write the port without setting its
            // direction.
            builder.append(String.format("   %s_DATA_DIR = 0xff; // output \r\n", dev1.label));
            builder.append(String.format("} \r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("void %s_Write_Instruction(char instruction)\r\n", dev1.label));
            builder.append(String.format("{\r\n"));

            builder.append(String.format("\r\n"));
            // The generated instruction write puts RS and RW low, raises EN, places the byte on
            // the data port and drops EN. It then calls CheckBusy, so the next write starts only
            // after the controller is ready.
            builder.append(String.format("\t%s_RS_0(); %s_RW_0();\r\n", dev1.label, dev1.label));
            builder.append("\t\r\n");
            builder.append(String.format("\t%s_EN_1();\t \r\n", dev1.label));
            builder.append(String.format("\t%s_DATA_PORT = instruction; \r\n", dev1.label));
            builder.append(String.format("\t%s_EN_0(); \r\n", dev1.label));
            builder.append(String.format("\t%s_CheckBusy(); \r\n", dev1.label));
            builder.append(String.format("} \r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("void %s_WriteData(char value) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            builder.append(String.format("   \r\n"));
            // WriteData repeats the instruction sequence with RS high, which is the only
            // difference between sending a command and sending a character.
            builder.append(String.format("\t%s_RS_1(); %s_RW_0();\r\n", dev1.label, dev1.label));
            builder.append("\t\r\n");
            builder.append(String.format("\t%s_EN_1();\t \r\n", dev1.label));
            builder.append(String.format("\t%s_DATA_PORT = value; \r\n", dev1.label));
            builder.append(String.format("\t%s_EN_0(); \r\n", dev1.label));
            builder.append(String.format("\t%s_CheckBusy(); \r\n", dev1.label));
            builder.append(String.format("} \r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("void %s_ShowString(char *msg) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            builder.append(String.format("    int idx =0;\r\n"));
            // The generated ShowString returns at once for a null pointer. Otherwise it writes one
            // character at a time until the terminating zero byte, with no length limit.
            builder.append(String.format("    if (msg==0)\r\n"));
            builder.append(String.format("        return;\r\n"));
            builder.append(String.format("    while (msg[idx] !=0)\r\n"));
            builder.append(String.format("    {\r\n"));
            builder.append(String.format("      %s_WriteData(msg[idx++]); \r\n", dev1.label));
            builder.append(String.format("    } \r\n"));
            builder.append(String.format("} \r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("// y = 0,1\r\n"));
            builder.append(String.format("// x = 0~15\r\n"));
            builder.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            // The generated SetCursor adds x to a row base address. For example, y=1 with x=0
            // sends 0xC0, and y=2 with x=3 sends 0x80 + 16 + 3 = 0x93, since the header defines
            // LCM_COL as 16. Any y above 3 returns without sending anything, and x is not
            // range-checked.
            builder.append(String.format("    if (y==0) // row 0\r\n"));
            builder.append(String.format("        %s_Write_Instruction(0x80 + x); // DDRAM, Row1 \r\n", dev1.label));
            builder.append(String.format("    else if (y==1)\r\n"));
            builder.append(String.format("        %s_Write_Instruction(0xc0 + x); // DDRAM, Row2 \r\n", dev1.label));
            builder.append(String.format("    else if (y==2)\r\n"));
            builder.append(String.format("        %s_Write_Instruction(0x80 + %s_LCM_COL + x);  \r\n", dev1.label, dev1.label));
            builder.append(String.format("    else if (y==3)\r\n"));
            builder.append(String.format("        %s_Write_Instruction(0xc0 + %s_LCM_COL + x);  \r\n", dev1.label, dev1.label));
            builder.append(String.format("    else \r\n"));
            builder.append(String.format("        return;    \r\n"));
            builder.append(String.format("}\r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("// y = 0,1\r\n"));
            builder.append(String.format("// x = 0~15\r\n"));
            builder.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg) \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            // ShowString_xy checks msg before moving the cursor, so a null string leaves the
            // cursor where it was.
            builder.append(String.format("    if (msg==0)\r\n"));
            builder.append(String.format("        return;\r\n"));
            builder.append(String.format("    %s_SetCursor(x,y); \r\n", dev1.label));
            builder.append(String.format("    %s_ShowString(msg);   \r\n", dev1.label));
            builder.append(String.format("}\r\n"));
            builder.append(String.format("\r\n"));
            builder.append(String.format("void %s_Clearscreen() \r\n", dev1.label));
            builder.append(String.format("{\r\n"));
            builder.append(String.format("    %s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY); \r\n", dev1.label));
            builder.append(String.format("}\r\n"));
            builder.append("\r\n");
        }
        // The file is saved only after the whole text has been built, so a failure partway through
        // leaves nothing written for this call.
        TextFileWriter.saveText(context, builder, filename);
        String strTags[] = {filename, filename};
        FileUtil.scanFiles(context, strTags);
        // The path is recorded only after the file has been written and passed to the media scan.
        outputFiles.add(filename);
    }


    /**
     * generate header file and source file
     */
    public void generate() {
        if (devices.size() == 0)
            return;

        writeHeaderFile();
        writeSourceFile();
    }

    /**
     * generate header file. devicexxx.h
     */
    public void writeHeaderFile() {
        String filename = app.getStoredPath() + "/" + headerFileName;
        // As with the source file, any existing header at this path is deleted before the new text
        // is built.
        StorageUtils.deleteFile(filename);
        StringBuilder builder = new StringBuilder();
        builder.append("#ifndef " + headerGuard + "\r\n");
        builder.append("#define " + headerGuard + "\r\n" + "\r\n");
        builder.append("#include \"prj.h\"\r\n" + "\r\n");
        // Shared command macros are emitted outside the device loop. They are defined once no
        // matter how many devices exist, and every device's generated code uses the same names.
        builder.append("#define LCD_CMD_CLEAR_DISPLAY\t              0x01" + "\r\n");
        builder.append("#define LCD_CMD_CURSOR_HOME\t\t          0x02" + "\r\n");
        builder.append("" + "\r\n");
        builder.append("// Cursor and display shift" + "\r\n");
        builder.append("#define LCD_CMD_ENTRY_MODE_DEC_NOSHIFT     0x04" + "\r\n");
        builder.append("#define LCD_CMD_ENTRY_MODE_DEC_SHIFT       0x05" + "\r\n");
        builder.append("#define LCD_CMD_ENTRY_MODE_INC_NOSHIFT     0x06" + "\r\n");
        builder.append("#define LCD_CMD_ENTRY_MODE_INC_SHIFT       0x07" + "\r\n");
        builder.append("" + "\r\n");
        builder.append("// Display control" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_OFF                0x08" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_NO_CURSOR          0x0c" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_CURSOR_NO_BLINK    0x0E" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_CURSOR_BLINK       0x0F" + "\r\n");
        builder.append("" + "\r\n");
        builder.append("// Cursor and display shift" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_NOSHIFT_CUR_LEFT   0x10" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_NOSHIFT_CUR_RIGHT  0x14" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_SHIFT_LEFT         0x18" + "\r\n");
        builder.append("#define LCD_CMD_DISPLAY_SHIFT_RIGHT        0x1C" + "\r\n");
        builder.append("" + "\r\n");
        builder.append("// Function set" + "\r\n");
        builder.append("#define LCD_CMD_4BIT_1ROW_5X7              0x20" + "\r\n");
        builder.append("#define LCD_CMD_4BIT_1ROW_5X10             0x24" + "\r\n");
        builder.append("#define LCD_CMD_4BIT_2ROW_5X7              0x28" + "\r\n");
        builder.append("#define LCD_CMD_8BIT_1ROW_5X7              0x30" + "\r\n");
        builder.append("#define LCD_CMD_8BIT_1ROW_5X10             0x34" + "\r\n");
        builder.append("#define LCD_CMD_8BIT_2ROW_5X7              0x38" + "\r\n");
        builder.append("" + "\r\n");

        // Also throws IndexOutOfBoundsException on an empty list, so this method needs the same
        // non-empty precondition as writeSourceFile.
        DeviceData dev = devices.get(0);
        for (int k = 0; k < devices.size(); k++) {
            builder.append(String.format("void %s_Init(void); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_CheckBusy(void); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_Write_Instruction(char instruction); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_WriteData(char value); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_ShowString(char *msg); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg); \r\n", devices.get(k).label));
            builder.append(String.format("void %s_Clearscreen(); \r\n", devices.get(k).label));
            builder.append("\r\n");
            // A 16-column value for each device. The generated SetCursor adds it to the row base
            // for rows 2 and 3, so changing it moves where those rows start.
            builder.append(String.format("#define %s_LCM_COL      16 \r\n", devices.get(k).label));
            builder.append("\r\n");
        }

        // Closes the include guard opened at the top. Without it the generated header would not
        // compile.
        builder.append("#endif \r\n");
        TextFileWriter.saveText(context, builder, filename);
        String[] strTags = new String[2];
        strTags[0] = filename;
        strTags[1] = filename;
        FileUtil.scanFiles(context, strTags);
        // Recording the path after saving and scanning means a path appears in the output list
        // only after its file has been written.
        outputFiles.add(filename);
    }

}
