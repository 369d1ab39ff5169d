/*
 * Generates a C header and C source that drive HD44780U character LCDs over a 4-bit bus, with one
 * label-prefixed set of functions for each device record Mega16_Data returns for the queryId
 * group. The constructor loads that list; generate() returns at once if it is empty and otherwise
 * runs writeHeader, then writeSource. Each writer builds its file in a StringBuilder with CRLF
 * line ends, saves it under the application's stored path and appends the path to the caller's
 * generatedFiles list. In the emitted C, display routines funnel into <label>_write and
 * <label>_read, and command and data first poll the busy flag.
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

/**
 * Apart from the fields set in the constructor there is no state between calls, so calling
 * generate() again rebuilds and saves both files and appends their paths to generatedFiles a
 * second time.
 */
public class LcdCodeWriter {
    /**
     * Group key passed to getDevicesByGroup in the constructor; changing it changes which device
     * records receive an LCD driver.
     */
    int queryId = 11;           //  4bit LCD library    queryId =11
    /**
     * Raw list read as DeviceData by cast; each element's label prefixes every generated macro and
     * function, and an empty list makes generate() write nothing.
     */
    ArrayList devices;
    final String headerFileName = SourceFileNames.lcm4bHeader;
    final String sourceFileName = SourceFileNames.lcm4bSource;
    /**
     * Written as #ifndef/#define at the top of the header and closed by the trailing #endif, so a
     * second inclusion of the header in one translation unit declares nothing twice.
     */
    final String headerGuard = SourceFileNames.lcm4bGuard;
    /**
     * Passed to TextFileWriter.saveText and FileUtil.scanFiles for both output files.
     */
    Context context;
    /**
     * Used only for getStoredPath(), which supplies the directory of both output paths.
     */
    Myapp app;
    /**
     * Queried once, in the constructor, for the device list.
     */
    Mega16_Data mega16Data;
    /**
     * List owned by the caller; each writer appends the full path of the file it saved, so after
     * one generate() it gains the header path and then the source path.
     */
    ArrayList generatedFiles;

    /**
     * Casting the application context to Myapp throws ClassCastException if the application object
     * is of another class. The device query runs here, in the constructor, not in generate().
     */
    public LcdCodeWriter(Context con, Mega16_Data md, ArrayList al_generated_files) {
        app = (Myapp) con.getApplicationContext();
        context = con;
        mega16Data = md;
        generatedFiles = al_generated_files;
        // The empty list made here is replaced on the next line by whatever getDevicesByGroup
        // returns; generate() calls size() on it, so that result must not be null.
        devices = new ArrayList();
        devices = mega16Data.getDevicesByGroup(queryId);
    }

    /**
     * Entry point that writes the header and then the source; the order only fixes the order of
     * the two paths in generatedFiles, since the writers share nothing but the constructor's
     * fields.
     */
    public void generate() {
        // Required because both writers read devices.get(0), which throws
        // IndexOutOfBoundsException on an empty list.
        if (devices.size() == 0) {
            return;
        }

        writeHeader();
        writeSource();
    }

    /**
     * Builds the header: fixed geometry, timing and instruction constants once, then one block of
     * prototypes per device, all inside the include guard.
     */
    public void writeHeader() {
        // The path is the stored directory, a slash and the header name; StorageUtils.deleteFile
        // is called on it before the new text is saved there.
        String out_file = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(out_file);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        // Both generated files include prj.h and nothing else; the <label>_EN_PORT, _DIR, _PIN and
        // _BIT names the source uses, and helpers such as _delay_us, _BV and pgm_read_byte, are
        // defined in neither file, so the build must supply them.
        sb.append("#include \"prj.h\"\r\n\r\n");

        // These values steer the #if blocks in the generated functions: with LCD_LINES 2 the
        // two-line branches of newline, SetCursor and the wrap code apply, and LCD_DISP_LENGTH 16
        // bounds ClearLine_xy.
        sb.append("#define LCD_LINES           2     /* number of visible lines of the display */  \r\n");
        sb.append("#define LCD_DISP_LENGTH    16     /* visibles characters per line of the display */ \r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("#define LCD_LINE_LENGTH  0x40     /* internal line length of the display    */ \r\n");
        sb.append("#define LCD_START_LINE1  0x00     /* DDRAM address of first char of line 1 */ \r\n");
        sb.append("#define LCD_START_LINE2  0x40     /* DDRAM address of first char of line 2 */ \r\n");
        sb.append("#define LCD_START_LINE3  0x14     /* DDRAM address of first char of line 3 */ \r\n");
        sb.append("#define LCD_START_LINE4  0x54     /* DDRAM address of first char of line 4 */ \r\n");
        // With 0 here, putc's whole wrap block is compiled out and putc never repositions the
        // cursor at the end of a visible line.
        sb.append("#define LCD_WRAP_LINES      0     /* 0: no wrap, 1: wrap at end of visibile line */\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("// delay time in micro second \r\n");
        // Microsecond values fed to _delay_us through the delay() macro; the bootup and three init
        // delays are used only in <label>_Init, where the busy flag cannot yet be polled, and
        // LCD_DELAY_BUSY_FLAG is used by waitbusy.
        sb.append("#define LCD_DELAY_BOOTUP   16000  /* delay in micro seconds after power-on  */\r\n");
        sb.append("#define LCD_DELAY_INIT      5000  /* delay in micro seconds after initialization command sent  */\r\n");
        sb.append("#define LCD_DELAY_INIT_REP    64  /* delay in micro seconds after initialization command repeated */\r\n");
        sb.append("#define LCD_DELAY_INIT_4BIT   64  /* delay in micro seconds after setting 4-bit mode */ \r\n");
        sb.append("#define LCD_DELAY_BUSY_FLAG    4  /* time in micro seconds the address counter is updated after busy flag is cleared */\r\n");
        sb.append("#define LCD_DELAY_ENABLE_PULSE 1  /* enable signal pulse width in micro seconds */\r\n");
        sb.append("\r\n");
        sb.append("// instruction register bit positions, see HD44780U data sheet \r\n");
        // Bit positions, not masks, so callers shift them: 1<<LCD_CLR is 0x01 for clear display,
        // 1<<LCD_HOME is 0x02, and 1<<LCD_DDRAM is 0x80, the set-DDRAM-address command base.
        // LCD_BUSY is also 7 because the busy flag is read back on DB7.
        sb.append("#define LCD_CLR               0      /* DB0: clear display                  */\r\n");
        sb.append("#define LCD_HOME              1      /* DB1: return to home position        */\r\n");
        sb.append("#define LCD_ENTRY_MODE        2      /* DB2: set entry mode                 */\r\n");
        sb.append("#define LCD_ENTRY_INC         1      /*   DB1: 1=increment, 0=decrement     */\r\n");
        sb.append("#define LCD_ENTRY_SHIFT       0      /*   DB2: 1=display shift on           */\r\n");
        sb.append("#define LCD_ON                3      /* DB3: turn lcd/cursor on             */\r\n");
        sb.append("#define LCD_ON_DISPLAY        2      /*   DB2: turn display on              */\r\n");
        sb.append("#define LCD_ON_CURSOR         1      /*   DB1: turn cursor on               */\r\n");
        sb.append("#define LCD_ON_BLINK          0      /*     DB0: blinking cursor ?          */\r\n");
        sb.append("#define LCD_MOVE              4      /* DB4: move cursor/display            */\r\n");
        sb.append("#define LCD_MOVE_DISP         3      /*   DB3: move display (0-> cursor) ?  */\r\n");
        sb.append("#define LCD_MOVE_RIGHT        2      /*   DB2: move right (0-> left) ?      */\r\n");
        sb.append("#define LCD_FUNCTION          5      /* DB5: function set                   */\r\n");
        sb.append("#define LCD_FUNCTION_8BIT     4      /*   DB4: set 8BIT mode (0->4BIT mode) */\r\n");
        sb.append("#define LCD_FUNCTION_2LINES   3      /*   DB3: two lines (0->one line)      */\r\n");
        sb.append("#define LCD_FUNCTION_10DOTS   2      /*   DB2: 5x10 font (0->5x7 font)      */\r\n");
        sb.append("#define LCD_CGRAM             6      /* DB6: set CG RAM address             */\r\n");
        sb.append("#define LCD_DDRAM             7      /* DB7: set DD RAM address             */\r\n");
        sb.append("#define LCD_BUSY              7      /* DB7: LCD is busy                    */\r\n");
        sb.append("\r\n");
        sb.append("// set entry mode: display shift on/off, dec/inc cursor move direction \r\n");
        // Complete command bytes, unlike the bit positions above; Init sends LCD_DISP_OFF and
        // LCD_DISP_ON directly to command.
        sb.append("#define LCD_ENTRY_DEC            0x04   /* display shift off, dec cursor move dir */\r\n");
        sb.append("#define LCD_ENTRY_DEC_SHIFT      0x05   /* display shift on,  dec cursor move dir */\r\n");
        sb.append("#define LCD_ENTRY_INC_           0x06   /* display shift off, inc cursor move dir */\r\n");
        sb.append("#define LCD_ENTRY_INC_SHIFT      0x07   /* display shift on,  inc cursor move dir */\r\n");
        sb.append("\r\n");
        sb.append("// display on/off, cursor on/off, blinking char at cursor position \r\n");
        sb.append("#define LCD_DISP_OFF             0x08   /* display off                            */\r\n");
        sb.append("#define LCD_DISP_ON              0x0C   /* display on, cursor off                 */\r\n");
        sb.append("#define LCD_DISP_ON_BLINK        0x0D   /* display on, cursor off, blink char     */\r\n");
        sb.append("#define LCD_DISP_ON_CURSOR       0x0E   /* display on, cursor on                  */\r\n");
        sb.append("#define LCD_DISP_ON_CURSOR_BLINK 0x0F   /* display on, cursor on, blink char      */\r\n");
        sb.append("\r\n");
        sb.append("// move cursor/shift display \r\n");
        sb.append("#define LCD_MOVE_CURSOR_LEFT     0x10   /* move cursor left  (decrement)          */\r\n");
        sb.append("#define LCD_MOVE_CURSOR_RIGHT    0x14   /* move cursor right (increment)          */\r\n");
        sb.append("#define LCD_MOVE_DISP_LEFT       0x18   /* shift display left                     */\r\n");
        sb.append("#define LCD_MOVE_DISP_RIGHT      0x1C   /* shift display right                    */\r\n");
        sb.append("\r\n");
        sb.append("// function set: set interface data length and number of display lines \r\n");
        // The source's LCD_FUNCTION_DEFAULT picks 0x20 or 0x28 from this group depending on
        // LCD_LINES; the 8-bit bytes are defined but only the 4BIT ones are selected there.
        sb.append("#define LCD_FUNCTION_4BIT_1LINE  0x20   /* 4-bit interface, single line, 5x7 dots */\r\n");
        sb.append("#define LCD_FUNCTION_4BIT_2LINES 0x28   /* 4-bit interface, dual line,   5x7 dots */\r\n");
        sb.append("#define LCD_FUNCTION_8BIT_1LINE  0x30   /* 8-bit interface, single line, 5x7 dots */\r\n");
        sb.append("#define LCD_FUNCTION_8BIT_2LINES 0x38   /* 8-bit interface, dual line,   5x7 dots */\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        // Evaluates to (1<<2)|(1<<1) = 0x06, entry mode set with cursor increment and no display
        // shift, the same byte as LCD_ENTRY_INC_; Init sends it after clearing the display.
        sb.append("#define LCD_MODE_DEFAULT     ((1<<LCD_ENTRY_MODE) | (1<<LCD_ENTRY_INC) )\r\n");
        sb.append("\r\n");
        sb.append("#define lcd_puts_P(__s)         lcd_puts_p(PSTR(__s))\r\n");
        sb.append("\r\n");

        // Element 0 is read before the loop, which is why this method must not run with an empty
        // device list.
        DeviceData dd = (DeviceData) devices.get(0);
        String group = dd.category;
        String label;

        // One block of eleven prototypes per device, each name prefixed by the record's label; a
        // label of LCD1 yields, for example, extern void LCD1_Init();. These must match the
        // definitions writeSource emits for the same label.
        for (int i = 0; i < devices.size(); i++) {
            dd = (DeviceData) devices.get(i);
            label = dd.label;
            sb.append(String.format("extern void %s_Init(); \r\n", label));
            sb.append(String.format("extern void %s_Clearscreen(void);\r\n", label));
            sb.append(String.format("extern void %s_home(void);\r\n", label));
            sb.append(String.format("extern void %s_SetCursor(uint8_t x, uint8_t y);\r\n", label));
            sb.append(String.format("extern void %s_putc(char c);\r\n", label));
            sb.append(String.format("extern void %s_ShowString(const char *s);\r\n", label));
            sb.append(String.format("extern void %s_ShowString_xy(uint8_t x, uint8_t y, const char *s);\r\n", label));
            sb.append(String.format("extern void %s_puts_p(const char *progmem_s);\r\n", label));
            sb.append(String.format("extern void %s_command(uint8_t cmd);\r\n", label));
            sb.append(String.format("extern void %s_data(uint8_t data);\r\n", label));
            sb.append(String.format("extern void %s_ClearLine_xy(int x, int y);\r\n", label));
        }

        // Closes the include guard opened at the top, so it has to be the last text appended.
        sb.append("#endif \r\n");
        // The finished text is saved to out_file, the path is passed to FileUtil.scanFiles, and
        // only then is it recorded in generatedFiles.
        TextFileWriter.saveText(context, sb, out_file);
        FileUtil.scanFiles(context, new String[]{out_file, out_file});
        generatedFiles.add(out_file);
    }

    /**
     * Builds the source: a leading comment and the prj.h include, then for each device a full copy
     * of the pin macros and driver functions with names prefixed by its label, so several displays
     * are driven by separate functions from one file.
     */
    public void writeSource() {
        String out_file = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(out_file);

        StringBuilder sb = new StringBuilder();
        // Same element-0 read as in writeHeader; generate()'s size check keeps it from throwing.
        DeviceData dd = (DeviceData) devices.get(0);
        String group = dd.category;

        // First line names the file in a // comment; every line of this file ends with CRLF, like
        // the header.
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        String label;
        // Each iteration emits the complete driver for one label. The label-free lines inside it,
        // such as the delay() macro and the LCD_FUNCTION_DEFAULT selection, repeat with identical
        // text per device, which C accepts as a redefinition.
        for (int i = 0; i < devices.size(); i++) {
            dd = (DeviceData) devices.get(i);
            label = dd.label;

            sb.append(String.format("//---------------------------------------\r\n"));
            sb.append(String.format("//  HD44780U LCD 4bit library            \r\n"));
            sb.append(String.format("//---------------------------------------\r\n"));

            sb.append(String.format("// delay\r\n"));
            sb.append(String.format("//========================== \r\n"));
            // <label>_e_delay holds E high for LCD_DELAY_ENABLE_PULSE microseconds; delay(us) is a
            // plain wrapper over _delay_us used for the longer waits.
            sb.append(String.format("#define %s_e_delay()   _delay_us(LCD_DELAY_ENABLE_PULSE)\r\n", label));
            sb.append(String.format("#define delay(us)       _delay_us(us) \r\n"));

            sb.append(String.format("\r\n"));
            // Control-line macros set or clear one bit of the configured port: EN strobes
            // transfers, RW selects read (high) or write (low), and RS selects data (high) or
            // instruction register (low).
            sb.append(String.format("#define %s_e_high()    %s_EN_PORT  |=  _BV(%s_EN_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_e_low()     %s_EN_PORT  &= ~_BV(%s_EN_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_rw_high()   %s_RW_PORT |=  _BV(%s_RW_BIT)\r\n", label, label, label));
            sb.append(String.format("#define %s_rw_low()    %s_RW_PORT &= ~_BV(%s_RW_BIT)\r\n", label, label, label));
            sb.append(String.format("#define %s_rs_high()   %s_RS_PORT |=  _BV(%s_RS_BIT)\r\n", label, label, label));
            sb.append(String.format("#define %s_rs_low()    %s_RS_PORT &= ~_BV(%s_RS_BIT)\r\n", label, label, label));
            sb.append(String.format(" \r\n"));

            // One set and one clear macro per data line D4 to D7; write builds each nibble by
            // clearing all four lines and then raising only those whose bits are 1.
            sb.append(String.format("#define %s_d4_high()    %s_D4_PORT  |=  _BV(%s_D4_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d4_low()     %s_D4_PORT  &= ~_BV(%s_D4_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d5_high()    %s_D5_PORT  |=  _BV(%s_D5_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d5_low()     %s_D5_PORT  &= ~_BV(%s_D5_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d6_high()    %s_D6_PORT  |=  _BV(%s_D6_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d6_low()     %s_D6_PORT  &= ~_BV(%s_D6_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d7_high()    %s_D7_PORT  |=  _BV(%s_D7_BIT);\r\n", label, label, label));
            sb.append(String.format("#define %s_d7_low()     %s_D7_PORT  &= ~_BV(%s_D7_BIT);\r\n", label, label, label));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("\r\n"));
            // Picks the function-set byte Init sends: 0x20 when LCD_LINES is 1 and 0x28 for any
            // other value, both a 4-bit interface with 5x7 dots.
            sb.append(String.format("#if LCD_LINES==1\r\n"));
            sb.append(String.format("    #define LCD_FUNCTION_DEFAULT    LCD_FUNCTION_4BIT_1LINE \r\n"));
            sb.append(String.format("#else\r\n"));
            sb.append(String.format("    #define LCD_FUNCTION_DEFAULT    LCD_FUNCTION_4BIT_2LINES \r\n"));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("//=====================\r\n"));
            sb.append(String.format("// Enable pin toggle   \r\n"));
            sb.append(String.format("//=====================\r\n"));
            // Pulses E high for LCD_DELAY_ENABLE_PULSE and back low; on the HD44780 the nibble on
            // D4 to D7 is latched on the falling edge, so the data lines must be settled before
            // this is called.
            sb.append(String.format("void %s_e_toggle()  \r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_e_high();\r\n", label));
            sb.append(String.format("    %s_e_delay();\r\n", label));
            sb.append(String.format("    %s_e_low();\r\n", label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Sets the DIR bits of D4 to D7 so the MCU drives the bus; write calls it every time
            // because read leaves these lines as inputs.
            sb.append(String.format("void %s_set_data_as_output()\r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    // configure data pins as output \r\n"));
            sb.append(String.format("    %s_D4_DIR |= _BV(%s_D4_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D5_DIR |= _BV(%s_D5_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D6_DIR |= _BV(%s_D6_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D7_DIR |= _BV(%s_D7_BIT);\r\n", label, label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Clears the DIR bits so the controller can drive D4 to D7 while read samples the PIN
            // registers.
            sb.append(String.format("void %s_set_data_as_input()\r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    //    configure data pins as input \r\n"));
            sb.append(String.format("    %s_D4_DIR &= ~_BV(%s_D4_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D5_DIR &= ~_BV(%s_D5_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D6_DIR &= ~_BV(%s_D6_BIT);\r\n", label, label));
            sb.append(String.format("    %s_D7_DIR &= ~_BV(%s_D7_BIT);\r\n", label, label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Drives all four data lines low; write calls it before each nibble so no bit from the
            // previous nibble stays set.
            sb.append(String.format("void %s_set_data_all_low()\r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    //    configure data pins as input \r\n"));
            sb.append(String.format("    %s_d4_low();\r\n", label));
            sb.append(String.format("    %s_d5_low();\r\n", label));
            sb.append(String.format("    %s_d6_low();\r\n", label));
            sb.append(String.format("    %s_d7_low();\r\n", label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            // Drives all four data lines high; write leaves the bus in this state after each byte.
            sb.append(String.format("void %s_set_data_all_high()\r\n", label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    //    configure data pins as input \r\n"));
            sb.append(String.format("    %s_d4_high();\r\n", label));
            sb.append(String.format("    %s_d5_high();\r\n", label));
            sb.append(String.format("    %s_d6_high();\r\n", label));
            sb.append(String.format("    %s_d7_high();\r\n", label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Input:  \r\n"));
            sb.append(String.format("//  data  : byte to write to LCD\r\n"));
            sb.append(String.format("//  rs =1 : write data    \r\n"));
            sb.append(String.format("//     =0 : write instruction\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Sends one byte as two nibbles, high first, each latched by e_toggle. Example: data
            // 0xA5 raises D7 and D5 for the high nibble 1010, then after clearing raises D6 and D4
            // for the low nibble 0101. It does not wait on the busy flag itself; command, data and
            // putc wait before calling it.
            sb.append(String.format("void %s_write(uint8_t data,uint8_t rs) \r\n",label));

            sb.append(String.format("{\r\n"));
            sb.append(String.format("   \r\n"));
            sb.append(String.format("\r\n"));
            // RS and RW are set before the data lines and the first E pulse, since the controller
            // takes register choice and direction from them when E rises.
            sb.append(String.format("    if (rs) {        // write data        (RS=1, RW=0) \r\n"));
            sb.append(String.format("       %s_rs_high();\r\n",label));
            sb.append(String.format("    } else {         // write instruction (RS=0, RW=0) \r\n"));
            sb.append(String.format("       %s_rs_low();\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("    %s_rw_low();    // RW=0  write mode     \r\n",label));
            sb.append(String.format("\r\n"));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    %s_set_data_as_output();\r\n",label));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    // output high nibble first \r\n"));
            // Clearing first is required because the following if-lines only raise pins; without
            // it a 1 left from the previous byte would corrupt this nibble.
            sb.append(String.format("\t%s_set_data_all_low();\r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    if(data & 0x80) %s_d7_high();\r\n",label));
            sb.append(String.format("    if(data & 0x40) %s_d6_high();\r\n",label));
            sb.append(String.format("    if(data & 0x20) %s_d5_high();\r\n",label));
            sb.append(String.format("    if(data & 0x10) %s_d4_high();\r\n",label));
            sb.append(String.format("    %s_e_toggle();\r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // output low nibble \r\n"));
            // Bits 3 to 0 of data go to D7 to D4, the same four pins as the high nibble, after the
            // bus is cleared again.
            sb.append(String.format("\t%s_set_data_all_low();\r\n",label));
            sb.append(String.format("    if(data & 0x08) %s_d7_high();\r\n",label));
            sb.append(String.format("    if(data & 0x04) %s_d6_high();\r\n",label));
            sb.append(String.format("    if(data & 0x02) %s_d5_high();\r\n",label));
            sb.append(String.format("    if(data & 0x01) %s_d4_high();\r\n",label));
            sb.append(String.format("    %s_e_toggle(); \r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // all data pins high (inactive)\r\n"));
            sb.append(String.format("\t%s_set_data_all_high();\t   \r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// read byte from LCD controller\r\n"));
            sb.append(String.format("// Input:    rs     1: read data    \r\n"));
            sb.append(String.format("//                  0: read busy flag / address counter\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Reads one byte as two nibbles with RW high; with rs 0 the byte holds the busy flag
            // in bit 7 and the address counter in bits 6 to 0, which is how waitbusy uses it. Bits
            // are sampled from the PIN registers while E is high and ORed into data, which starts
            // at 0.
            sb.append(String.format("uint8_t %s_read(uint8_t rs) \r\n",label));

            sb.append(String.format("{\r\n"));
            sb.append(String.format("    uint8_t data;\r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    if (rs)\r\n"));
            sb.append(String.format("        %s_rs_high();  // RS=1 : read data\r\n",label));
            sb.append(String.format("    else\r\n"));
            sb.append(String.format("        %s_rs_low();   // RS=0 : read busy flag \r\n",label));
            sb.append(String.format("    %s_rw_high();      // RW=1  read mode      \r\n",label));
            sb.append(String.format("    \r\n"));
            // The data lines must be inputs before E rises, because in read mode the controller
            // drives them while E is high.
            sb.append(String.format("    %s_set_data_as_input();\r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    //  read high nibble first \r\n"));
            sb.append(String.format("    %s_e_high();\r\n",label));
            sb.append(String.format("    %s_e_delay();    \r\n",label));
            sb.append(String.format("    data = 0;\r\n"));
            // High nibble: D4 to D7 map to 0x10, 0x20, 0x40 and 0x80; for example only D7 high
            // contributes 0x80, the busy bit.
            sb.append(String.format("    if ( %s_D4_PIN & _BV(%s_D4_BIT) ) data |= 0x10;\r\n",label,label));
            sb.append(String.format("    if ( %s_D5_PIN & _BV(%s_D5_BIT) ) data |= 0x20;\r\n",label,label));
            sb.append(String.format("    if ( %s_D6_PIN & _BV(%s_D6_BIT) ) data |= 0x40;\r\n",label,label));
            sb.append(String.format("    if ( %s_D7_PIN & _BV(%s_D7_BIT) ) data |= 0x80;\r\n",label,label));
            sb.append(String.format("    %s_e_low();\r\n",label));
            sb.append(String.format("\r\n"));
            // E must stay low for a while between the two nibble reads; one LCD_DELAY_ENABLE_PULSE
            // delay provides that gap before the second pulse.
            sb.append(String.format("    %s_e_delay();  // Enable 500ns low  \r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // read low nibble \r\n"));
            sb.append(String.format("    %s_e_high();\r\n",label));
            sb.append(String.format("    %s_e_delay();\r\n",label));
            // Low nibble fills 0x01 to 0x08 from the same four pins, completing the byte returned
            // to the caller.
            sb.append(String.format("    if ( %s_D4_PIN & _BV(%s_D4_BIT) ) data |= 0x01;\r\n",label,label));
            sb.append(String.format("    if ( %s_D5_PIN & _BV(%s_D5_BIT) ) data |= 0x02;\r\n",label,label));
            sb.append(String.format("    if ( %s_D6_PIN & _BV(%s_D6_BIT) ) data |= 0x04;\r\n",label,label));
            sb.append(String.format("    if ( %s_D7_PIN & _BV(%s_D7_BIT) ) data |= 0x08; \r\n",label,label));
            sb.append(String.format("    %s_e_low();\r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    return data;\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// loops while lcd is busy, returns address counter\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Polls read(0) until bit LCD_BUSY (bit 7) is clear, waits LCD_DELAY_BUSY_FLAG, then
            // reads once more and returns that byte as the cursor's address counter. If the
            // controller never clears the flag, the loop does not end.
            sb.append(String.format("uint8_t %s_waitbusy(void)\r\n",label));

            sb.append(String.format("{\r\n"));
            sb.append(String.format("    register uint8_t c;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // wait until busy flag is cleared \r\n"));
            sb.append(String.format("    while ( (c=%s_read(0)) & (1<<LCD_BUSY)) {}\r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // the address counter is updated 4us after the busy flag is cleared \r\n"));
            // The second read is needed because the address counter settles LCD_DELAY_BUSY_FLAG
            // microseconds after the flag clears, so the loop's last value may not hold the final
            // address.
            sb.append(String.format("    delay(LCD_DELAY_BUSY_FLAG);\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    // now read the address counter \r\n"));
            sb.append(String.format("    return (%s_read(0));  \r\n",label));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Move cursor to the start of next line or to the first line if the cursor \r\n"));
            sb.append(String.format("// is already on the last line.\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Moves to the start of another line, chosen from the current DDRAM address pos that
            // putc obtained from waitbusy, and sends that start as a set-DDRAM command.
            sb.append(String.format("inline void %s_newline(uint8_t pos)\r\n",label));

            sb.append(String.format("{\r\n"));
            sb.append(String.format("    register uint8_t addressCounter;\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("#if LCD_LINES==1\r\n"));
            sb.append(String.format("    addressCounter = 0;\r\n"));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("#if LCD_LINES==2\r\n"));
            sb.append(String.format("    if ( pos < (LCD_START_LINE2) )\r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE2;\r\n"));
            sb.append(String.format("    else\r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE1;\r\n"));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("#if LCD_LINES==4\r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    if ( pos < LCD_START_LINE3 )\r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE2;\r\n"));
            sb.append(String.format("    else if ( (pos >= LCD_START_LINE2) && (pos < LCD_START_LINE4) )\r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE3;\r\n"));
            sb.append(String.format("    else if ( (pos >= LCD_START_LINE3) && (pos < LCD_START_LINE2) )\r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE4;\r\n"));
            sb.append(String.format("    else \r\n"));
            sb.append(String.format("        addressCounter = LCD_START_LINE1;\r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#endif\r\n"));
            // command waits for the busy flag before writing, so newline needs no wait of its own.
            sb.append(String.format("    %s_command((1<<LCD_DDRAM)+addressCounter);\r\n",label));
            sb.append(String.format("\r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Send LCD controller instruction command\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Waits for the controller to finish the previous operation, then writes with rs 0 to
            // the instruction register; Clearscreen, home, SetCursor, newline and the setup steps
            // of Init all go through here.
            sb.append(String.format("void %s_command(uint8_t cmd)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_waitbusy();\r\n",label));
            sb.append(String.format("    %s_write(cmd,0); // rs = 0\r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Send data byte to LCD controller \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Same as command but with rs 1, storing the byte in data RAM at the current address.
            sb.append(String.format("void %s_data(uint8_t data)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_waitbusy();\r\n",label));
            sb.append(String.format("    %s_write(data,1); // rs = 1\r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("//Set cursor to specified position\r\n"));
            sb.append(String.format("//Input:    x  horizontal position  (0 ~ 20)\r\n"));
            sb.append(String.format("//          y  vertical position    (0 ~ 3)\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("void %s_SetCursor(uint8_t x, uint8_t y)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("#if LCD_LINES==1\r\n"));
            sb.append(String.format("    %s_command((1<<LCD_DDRAM)+LCD_START_LINE1+x);\r\n",label));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("#if LCD_LINES==2\r\n"));
            sb.append(String.format("    if ( y==0 ) \r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE1+x);\r\n",label));
            sb.append(String.format("    else\r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE2+x);\r\n",label));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("#if LCD_LINES==4\r\n"));
            sb.append(String.format("    if ( y==0 )\r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE1+x);\r\n",label));
            sb.append(String.format("    else if ( y==1)\r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE2+x);\r\n",label));
            sb.append(String.format("    else if ( y==2)\r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE3+x);\r\n",label));
            sb.append(String.format("    else /* y==3 */\r\n"));
            sb.append(String.format("        %s_command((1<<LCD_DDRAM)+LCD_START_LINE4+x);\r\n",label));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format("\r\n"));
            // Returns the byte from waitbusy widened to int: the address counter in bits 6 to 0
            // with the busy-flag bit included in bit 7.
            sb.append(String.format("int %s_getxy(void)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    return %s_waitbusy();\r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Clear display and set cursor to home position \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Sends 1<<LCD_CLR, i.e. 0x01, through command, so it waits on the busy flag first.
            sb.append(String.format("void %s_Clearscreen(void)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_command(1<<LCD_CLR); \r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Set cursor to home position\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Sends 1<<LCD_HOME, i.e. 0x02, through command.
            sb.append(String.format("void %s_home(void)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_command(1<<LCD_HOME);\r\n",label));
            sb.append(String.format("}\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Display character at current cursor position \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Writes one character at the address the controller reports; waitbusy both waits for
            // readiness and returns that address in pos. A newline character is never written to
            // the display: it becomes newline(pos) instead.
            sb.append(String.format("void %s_putc(char c)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    uint8_t pos;\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    pos = %s_waitbusy();   // read busy-flag and address counter\r\n",label));
            // The doubled backslash in the Java literal emits a backslash and n, so the C source
            // gets the newline character constant rather than a raw line break.
            sb.append(String.format("    if (c=='\\n')\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        %s_newline(pos);\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("    else\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("#if LCD_WRAP_LINES==1\r\n"));
            sb.append(String.format("#if LCD_LINES==1\r\n"));
            sb.append(String.format("        if ( pos == LCD_START_LINE1+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE1,0);\r\n",label));
            sb.append(String.format("        }\r\n"));
            sb.append(String.format("#elif LCD_LINES==2\r\n"));
            sb.append(String.format("        if ( pos == LCD_START_LINE1+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE2,0);    \r\n",label));
            sb.append(String.format("        }else if ( pos == LCD_START_LINE2+LCD_DISP_LENGTH ){\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE1,0);\r\n",label));
            sb.append(String.format("        }\r\n"));
            sb.append(String.format("#elif LCD_LINES==4\r\n"));
            sb.append(String.format("        if ( pos == LCD_START_LINE1+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE2,0);    \r\n",label));
            sb.append(String.format("        }else if ( pos == LCD_START_LINE2+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE3,0);\r\n",label));
            sb.append(String.format("        }else if ( pos == LCD_START_LINE3+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE4,0);\r\n",label));
            sb.append(String.format("        }else if ( pos == LCD_START_LINE4+LCD_DISP_LENGTH ) {\r\n"));
            sb.append(String.format("            %s_write((1<<LCD_DDRAM)+LCD_START_LINE1,0);\r\n",label));
            sb.append(String.format("        }\r\n"));
            sb.append(String.format("#endif\r\n"));
            // The repositioning writes above call write directly, without a busy check, so this
            // wait lets any of them finish before the character is written.
            sb.append(String.format("        %s_waitbusy();\r\n",label));
            sb.append(String.format("#endif\r\n"));
            // Writes the character with rs 1 to data RAM; the controller then moves its address
            // counter in the entry-mode direction, an increment under LCD_MODE_DEFAULT.
            sb.append(String.format("        %s_write(c, 1);\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Display string without auto linefeed \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Sends characters until the terminating NUL; each goes through putc, so an embedded
            // newline moves to another line and nothing is added at the end. An empty string
            // writes nothing.
            sb.append(String.format("void %s_ShowString(const char *s)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    register char c;\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    while ( (c = *s++) ) \r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        %s_putc(c);\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Display string without auto linefeed \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Same loop after positioning the cursor with SetCursor(x, y).
            sb.append(String.format("void %s_ShowString_xy(uint8_t x, uint8_t y, const char *s)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    register char c;\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    %s_SetCursor(x,y);\r\n",label));
            sb.append(String.format("    while ( (c = *s++) ) \r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        %s_putc(c);\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Display string from program memory without auto linefeed \r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Same loop, but each byte is fetched with pgm_read_byte because the pointer addresses
            // AVR program memory rather than RAM.
            sb.append(String.format("void %s_puts_p(const char *progmem_s)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    register char c;\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    while ( (c = pgm_read_byte(progmem_s++)) )\r\n"));
            sb.append(String.format("     {\r\n"));
            sb.append(String.format("        %s_putc(c);\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("}\r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            sb.append(String.format("// Init\r\n"));
            sb.append(String.format("//Input:    dispAttr LCD_DISP_OFF               display off\r\n"));
            sb.append(String.format("//                   LCD_DISP_ON                display on, cursor off\r\n"));
            sb.append(String.format("//                   LCD_DISP_ON_CURSOR         display on, cursor on\r\n"));
            sb.append(String.format("//                   LCD_DISP_ON_CURSOR_BLINK   display on, cursor on flashing\r\n"));
            sb.append(String.format("//=========================================================================\r\n"));
            // Makes the control and data pins outputs, runs the HD44780 4-bit reset sequence with
            // fixed delays, then sends the normal setup commands. Only this function sets the
            // direction of RS, RW and EN, so it must run before any other function for that label.
            sb.append(String.format("void %s_Init() \r\n ",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    // Set as output \r\n"));
            sb.append(String.format("    %s_RS_DIR  |= _BV(%s_RS_BIT);\r\n",label,label));
            sb.append(String.format("    %s_RW_DIR  |= _BV(%s_RW_BIT);\r\n",label,label));
            sb.append(String.format("    %s_EN_DIR  |= _BV(%s_EN_BIT);\r\n",label,label));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    %s_set_data_as_output();\r\n",label));
            sb.append(String.format("\r\n"));
            // Waits LCD_DELAY_BOOTUP microseconds so the controller has finished its power-on
            // reset before the first nibble arrives.
            sb.append(String.format("    delay(LCD_DELAY_BOOTUP);    // wait 16ms or more after power-on   \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // 0011\r\n"));
            // Raising D4 and D5 presents the nibble 0011 noted above on the upper data lines; it
            // is latched by a bare e_toggle because write would send two nibbles while the
            // interface width is still unknown.
            sb.append(String.format("\t%s_d4_high();\r\n",label));
            sb.append(String.format("\t%s_d5_high();   \r\n",label));
            sb.append(String.format("    %s_e_toggle();\r\n",label));
            sb.append(String.format("    delay(LCD_DELAY_INIT);      // delay, busy flag can't be checked here \r\n"));
            sb.append(String.format("   \r\n"));
            sb.append(String.format("    // repeat last command \r\n"));
            // The same nibble is pulsed three times in all, each followed by a fixed delay, since
            // the busy flag cannot be read until the interface width is set.
            sb.append(String.format("    %s_e_toggle();      \r\n",label));
            sb.append(String.format("    delay(LCD_DELAY_INIT_REP);  // delay, busy flag can't be checked here \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // repeat last command a third time \r\n"));
            sb.append(String.format("    %s_e_toggle();      \r\n",label));
            sb.append(String.format("    delay(LCD_DELAY_INIT_REP);  // delay, busy flag can't be checked here \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("    // 0010\r\n"));
            // Lowering D4 leaves 0010, which switches the controller to 4-bit mode; from here each
            // byte is sent as two nibbles through write.
            sb.append(String.format("\t%s_d4_low();    \r\n",label));
            sb.append(String.format("    %s_e_toggle();\r\n",label));
            sb.append(String.format("    delay(LCD_DELAY_INIT_4BIT); // some displays need this additional delay \r\n"));
            sb.append(String.format("    \r\n"));
            // From here every step uses command, which polls the busy flag. Function set comes
            // first (0x28 with two lines), then display off, clear, entry mode 0x06 and display on
            // 0x0C, leaving the cursor hidden.
            sb.append(String.format("    %s_command(LCD_FUNCTION_DEFAULT); // function set: display lines  \r\n",label));
            sb.append(String.format("    %s_command(LCD_DISP_OFF);         // display off                \r\n",label));
            sb.append(String.format("    %s_Clearscreen();                 // display clear         \r\n",label));
            sb.append(String.format("    %s_command(LCD_MODE_DEFAULT);     // set entry mode             \r\n",label));
            sb.append(String.format("    %s_command(LCD_DISP_ON);          // display/cursor control   \r\n",label));
            sb.append(String.format("\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));

            // Overwrites line y from column x up to column LCD_DISP_LENGTH minus 1 with spaces,
            // then returns the cursor to (x, y). With x 3 and length 16 that is 13 spaces; with x
            // at 16 or above the loop writes nothing.
            sb.append(String.format("void %s_ClearLine_xy(int x, int y)\r\n",label));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    int i;\r\n"));
            sb.append(String.format("    %s_SetCursor(x,y);\r\n",label));
            sb.append(String.format("    for (i=x;  i<LCD_DISP_LENGTH; i++)\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        %s_putc(' ');\r\n",label));
            sb.append(String.format("    }\r\n"));
            sb.append(String.format("    %s_SetCursor(x,y);\r\n",label));
            sb.append(String.format("\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append("\r\n");

        }


        // Same finishing steps as writeHeader: save to out_file, pass the path to
        // FileUtil.scanFiles, then record it in generatedFiles.
        sb.append("\r\n");
        TextFileWriter.saveText(context, sb, out_file);
        FileUtil.scanFiles(context, new String[]{out_file, out_file});
        generatedFiles.add(out_file);
    }
}
