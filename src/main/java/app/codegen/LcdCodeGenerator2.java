/*
 * Builds C header and source text for every device in one group of the chip data, writes the two
 * files under the app's stored path, and appends each written path to a list the caller owns. The
 * constructor loads the group's devices once, and every method iterates that same list, prefixing
 * each emitted macro and function with the device's label. generate() writes nothing when the
 * group is empty; otherwise it writes the header and then the source. The source functions depend
 * on the command constants and pin macros that the header defines. appendInitCalls separately
 * emits pin-direction setup and an initialize call into a builder that the caller supplies.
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

public class LcdCodeGenerator2
{
    /**
     * Group number passed to getDevicesByGroup. It alone decides which devices this generator
     * handles.
     */
    int deviceIndex = 17;
    /**
     * The file names and the include-guard macro come from SourceFileNames, so the header and the
     * source always use the same pair of names.
     */
    final String headerName = SourceFileNames.lcm12864Header;
    final String sourceName = SourceFileNames.lcm12864Source;
    final String headerGuard = SourceFileNames.lcm12864Guard;
    Myapp app;
    Context context;
    Mega16_Data chipData;
    /**
     * Shared with the caller. writeHeader and writeSource each append the full path of the file
     * they just saved.
     */
    ArrayList generatedFiles;
    /**
     * Holds DeviceData items. Each one contributes a label, and every emitted identifier is built
     * from that label.
     */
    ArrayList devices;

    public LcdCodeGenerator2(Context _context, Mega16_Data _chipData, ArrayList _generatedFiles)
    {
        app = (Myapp) _context.getApplicationContext();
        context = _context;
        chipData = _chipData;
        generatedFiles = _generatedFiles;
        devices = new ArrayList();
        // This list replaces the empty one created on the line above. generate() checks its size,
        // so an empty group produces no files.
        devices = chipData.getDevicesByGroup(deviceIndex);
    }

    /**
     * For each device, appends a blank line, then sets the whole data port and the CS1, CS2, DI,
     * RW and E bits as outputs, then calls the device's Initialize. The direction lines have a
     * fixed four-space indent; only the Initialize line uses the indent argument. For example,
     * indent 4 and label LCD1 end with "    LCD1_Initialize();".
     */
    public void appendInitCalls(int indent, StringBuilder builder)
    {

        // Builds a string of indent spaces. An indent of zero or less leaves it empty.
        String tab = "";
        for (int i = 0; i < indent; i++)
        {
            tab += " ";
        }

        String tab4 = "";
        for (int i = 0; i < 4; i++)
        {
            tab4 += " ";
        }

        for (Iterator<DeviceData> it = devices.iterator(); it.hasNext(); )
        {
            DeviceData data = it.next();
            String lcd_label = data.label;
            builder.append("\r\n");
            builder.append(String.format("    %s_DATA_DIR = 0xFF; // output \r\n", lcd_label));
            builder.append(String.format("    %s_CS1_DIR |= _BV(%s_CS1_BIT);\r\n", lcd_label, lcd_label));
            builder.append(String.format("    %s_CS2_DIR |= _BV(%s_CS2_BIT);\r\n", lcd_label, lcd_label));
            builder.append(String.format("    %s_DI_DIR  |= _BV(%s_DI_BIT); \r\n", lcd_label, lcd_label));
            builder.append(String.format("    %s_RW_DIR  |= _BV(%s_RW_BIT); \r\n", lcd_label, lcd_label));
            builder.append(String.format("    %s_E_DIR   |= _BV(%s_E_BIT);  \r\n", lcd_label, lcd_label));
            // The call is emitted after the direction setup. The generated Initialize drives these
            // pins through the header's set and clear macros, which only act on the pins once they
            // are outputs.
            builder.append(tab + String.format("%s_Initialize();\r\n", data.label));
        }
    }

    /**
     * Precondition: devices must be non-empty, because get(0) throws IndexOutOfBoundsException on
     * an empty list. generate() checks for this, but direct callers must check too. Each device
     * gets its own complete set of functions with its label as a prefix, so several displays can
     * share one file.
     */
    public void writeSource()
    {
        String filename = app.getStoredPath() + "/" + sourceName;
        // Deletes any earlier file first, so the saved file holds only this run's text.
        StorageUtils.deleteFile(filename);
        String category = ((DeviceData) devices.get(0)).category;

        StringBuilder builder = new StringBuilder();
        builder.append("// " + sourceName + "\r\n\r\n");
        builder.append("#include \"prj.h\"\r\n\r\n");

        for (Iterator<DeviceData> it = devices.iterator(); it.hasNext(); )
        {
            DeviceData data = it.next();
            String label = data.label;

            // Initialize raises both CS1 and CS2, so the 0x3F command reaches both controller
            // halves at once. It waits 15 ms, then sends LCD_START_ROW_CMD from the header.
            builder.append(String.format("void %s_Initialize()  \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    %s_CS1_1(); \r\n", label));
            builder.append(String.format("    %s_CS2_1(); \r\n", label));
            builder.append(String.format("    %s_Write_Command(0x3F);  \r\n", label));
            builder.append(String.format("    _delay_ms(15); \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("    %s_Write_Command(LCD_START_ROW_CMD); \r\n", label));
            builder.append(String.format("} \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format(" \r\n"));
            // Busy_Wait switches the data port to input with pull-ups, reads status with RW high,
            // DI low and EN pulsed, and repeats while bit 7 (mask 0x80) is set. It then restores
            // the port to output, driving 0xFF. Write_Command and Write_Data call it first, so
            // each write waits for that bit to clear.
            builder.append(String.format("void %s_Busy_Wait() \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    INT8U status; \r\n"));
            builder.append(String.format("    do  \r\n"));
            builder.append(String.format("    {    \r\n"));
            builder.append(String.format("        %s_DATA_DIR = 0x00; // input\r\n", label));
            builder.append(String.format("        %s_DATA_PORT= 0xFF; // pull high\r\n", label));
            builder.append(String.format(" \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("        %s_RW_1(); _delay_us(5);  \r\n", label));
            builder.append(String.format("        %s_DI_0(); \r\n", label));
            builder.append(String.format("        %s_EN_1(); _delay_us(5); \r\n", label));
            builder.append(String.format("        status = %s_DATA_PIN; \r\n", label));
            builder.append(String.format("        %s_EN_0(); \r\n", label));
            builder.append( "  \r\n");
            builder.append(String.format("    } while (status & 0x80); \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("    %s_DATA_DIR = 0xFF; // output\r\n", label));
            builder.append(String.format("    %s_DATA_PORT= 0xFF; \r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("  \r\n"));
            // Write_Command and Write_Data are the same sequence except for the DI level: 0 sends
            // a command, 1 sends display data.
            builder.append(String.format("void %s_Write_Command( INT8U c) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("   %s_Busy_Wait(); \r\n",label));
            builder.append(String.format("   %s_DATA_PORT=  0xff; \r\n", label));
            builder.append(String.format("   %s_RW_0(); _delay_us(5); \r\n", label));
            builder.append(String.format("   %s_DI_0(); \r\n", label));
            builder.append(String.format("   %s_DATA_PORT = c; \r\n", label));
            builder.append(String.format("   %s_EN_1(); _delay_us(5); \r\n", label));
            builder.append(String.format("   %s_EN_0(); \r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format("  \r\n"));
            builder.append(String.format("void %s_Write_Data(INT8U d ) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("   %s_Busy_Wait(); \r\n", label));
            builder.append(String.format("   %s_DATA_PORT=  0xff; \r\n", label));
            builder.append(String.format("   %s_RW_0(); _delay_us(5); \r\n", label));
            builder.append(String.format("   %s_DI_1(); \r\n", label));
            builder.append(String.format("   %s_DATA_PORT = d; \r\n", label));
            builder.append(String.format("   %s_EN_1(); _delay_us(5);\r\n", label));
            builder.append(String.format("   %s_EN_0();\r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            builder.append(String.format("// Display a word (8x8)  \r\n"));
            builder.append(String.format("// startPage : 0~7  \r\n"));
            builder.append(String.format("// x         : 0-128  \r\n"));
            builder.append(String.format("// nByte     : no. of bytes  \r\n"));
            builder.append(String.format("// buf       : buffer  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            // Common_Show treats the screen as two 64-column halves, with CS1 selecting the left
            // half and CS2 the right. It sets the page to LCD_PAGE_CMD + startPage and the column
            // before writing bytes. Example: x=60 and nByte=8 gives 68, which is not below 64. So
            // bytes 0-3 go to left columns 60-63, and bytes 4-7 go to right columns 0-3.
            builder.append(String.format("void %s_Common_Show(INT8U startPage,INT8U x,INT8U nByte,INT8U *buf) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    INT8U i;  \r\n"));
            builder.append(String.format("      \r\n"));
            builder.append(String.format("    if (x<64)  \r\n"));
            builder.append(String.format("    {  \r\n"));
            builder.append(String.format("        %s_CS1_1(); \r\n", label));
            builder.append(String.format("        %s_CS2_0(); \r\n", label));
            builder.append(String.format("        %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", label));
            builder.append(String.format("        %s_Write_Command(LCD_COL_CMD + x); \r\n", label));
            builder.append(String.format("         \r\n"));
            // The test is strict, so x+nByte equal to 64 takes the else branch. For example, with
            // x=56 and nByte=8, the first loop writes all 8 bytes, the second loop runs zero
            // times, and the code still selects the right half.
            builder.append(String.format("        if (x+nByte < 64)  \r\n"));
            builder.append(String.format("        {  \r\n"));
            builder.append(String.format("            for (i=0; i<nByte; i++)  \r\n"));
            builder.append(String.format("                %s_Write_Data(buf[i]);\r\n", label));
            builder.append(String.format("        }  \r\n"));
            builder.append(String.format("        else   \r\n"));
            builder.append(String.format("        {  \r\n"));
            builder.append(String.format("            for (i=0; i<64-x; i++)  \r\n"));
            builder.append(String.format("               %s_Write_Data(buf[i]); \r\n", label));
            builder.append(String.format("            %s_CS1_0();  \r\n", label));
            builder.append(String.format("            %s_CS2_1(); \r\n", label));
            builder.append(String.format("            %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", label));
            // The remaining bytes start at column 0 of the right half, because LCD_COL_CMD is sent
            // with no offset.
            builder.append(String.format("            %s_Write_Command(LCD_COL_CMD ); \r\n", label));
            builder.append(String.format("            for (i=64-x; i<nByte; i++)  \r\n"));
            builder.append(String.format("                %s_Write_Data(buf[i]);  \r\n", label));
            builder.append(String.format("        }  \r\n"));
            builder.append(String.format("    }  \r\n"));
            builder.append(String.format("    else   \r\n"));
            builder.append(String.format("    {  \r\n"));
            builder.append(String.format("          %s_CS1_0();  \r\n", label));
            builder.append(String.format("          %s_CS2_1(); \r\n", label));
            builder.append(String.format("          %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", label));
            // Subtracting 64 converts a screen column in 64-127 to a column inside the right half.
            // For example, x=100 becomes column 36.
            builder.append(String.format("          %s_Write_Command(LCD_COL_CMD+x -64 ); \r\n", label));
            builder.append(String.format("          for (i=0; i<nByte; i++)  \r\n"));
            builder.append(String.format("              %s_Write_Data(buf[i]); \r\n", label));
            builder.append(String.format("    }  \r\n"));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format("  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            builder.append(String.format("// Display a word (8x8)  \r\n"));
            builder.append(String.format("// startPage : 0~7  \r\n"));
            builder.append(String.format("// x         : 0-128  \r\n"));
            builder.append(String.format("// buf       : buffer (no of bytes in buffer = 8)  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            // Display_A_Char writes one 8-byte row on a single page through Common_Show.
            builder.append(String.format("void %s_Display_A_Char(INT8U startPage,INT8U x,INT8U *buf) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    %s_Common_Show( startPage ,x, 8, buf ); \r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format("  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            builder.append(String.format("// Display a word (16x16)  \r\n"));
            builder.append(String.format("// startPage : 0~7  \r\n"));
            builder.append(String.format("// x         : 0-128  \r\n"));
            builder.append(String.format("// buf       : buffer (no of bytes in buffer = 32)  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            // Display_A_WORD draws a 16x16 glyph as two page rows. Bytes 0-15 go on startPage and
            // bytes 16-31 on startPage+1, both at the same x.
            builder.append(String.format("void %s_Display_A_WORD(INT8U startPage,INT8U x,INT8U *buf) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    %s_Common_Show(startPage,   x , 16, buf); \r\n", label));
            builder.append(String.format("    %s_Common_Show(startPage+1, x , 16, buf+16); \r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format("  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            builder.append(String.format("// Display a string with word size(16x16)  \r\n"));
            builder.append(String.format("// startPage : 0~7  \r\n"));
            builder.append(String.format("// x         : 0-128  \r\n"));
            builder.append(String.format("// length    : length of string  \r\n"));
            builder.append(String.format("// buf       : buffer (no of bytes in buffer = length * 32)  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            // Each glyph moves x by 16 columns and the buffer by 32 bytes. For example, glyph i=2
            // is drawn at x+32 from buf+64.
            builder.append(String.format("void %s_Display_A_WORD_String(INT8U startPage,INT8U x,INT8U length,INT8U *buf) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    INT8U i;  \r\n"));
            builder.append(String.format("    for (i=0; i<length; i++)  \r\n"));
            builder.append(String.format("        %s_Display_A_WORD(startPage, x+i*16, buf+i*32); \r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append(String.format("  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            builder.append(String.format("// startPage : 0~7  \r\n"));
            builder.append(String.format("// x         : 0~128  \r\n"));
            builder.append(String.format("// width     : width of image  \r\n"));
            builder.append(String.format("// nPage     : no of pages (height of image = 8 *nPage  \r\n"));
            builder.append(String.format("// buf       : buffer (no of bytes in buffer = 8 * nPage * width)  \r\n"));
            builder.append(String.format("//-----------------------------------------------------------------  \r\n"));
            // Display_Image makes one Common_Show call per page, reading width bytes at offset
            // i*width. For example, width 20 and nPage 3 read offsets 0, 20 and 40 on pages
            // startPage to startPage+2.
            builder.append(String.format("void %s_Display_Image(INT8U startPage,INT8U x,INT8U width,INT8U nPage,INT8U *buf) \r\n", label));
            builder.append(String.format("{  \r\n"));
            builder.append(String.format("    INT8U i;  \r\n"));
            builder.append(String.format("    for (i=0; i<nPage;  i++)  \r\n"));
            builder.append(String.format("       %s_Common_Show( startPage+i, x,width,buf+i*width);\r\n", label));
            builder.append(String.format("}  \r\n"));
            builder.append("\r\n");
        }

        builder.append("\r\n");
        // Saves the text first and only then passes the path to FileUtil.scanFiles, so the scan
        // runs on the finished file.
        TextFileWriter.saveText(context, builder, filename);
        FileUtil.scanFiles(this.context, new String[]{filename, filename});

        // The path is recorded only after the save call returns, so the list holds the header
        // first and then the source when generate() runs.
        generatedFiles.add(filename);
    }


    /**
     * Returns early on an empty group, because both write methods read devices.get(0). The header
     * is written before the source.
     */
    public void generate()
    {
        if (devices.size() == 0) return;
        writeHeader();
        writeSource();
    }


    /**
     * Emits the include guard, the prj.h include, the three command constants used by the source,
     * and type fallbacks. Then, for each device, it emits set and clear macros for the CS1, CS2,
     * DI, RW and EN lines, followed by prototypes. The macros refer to <label>_X_PORT and
     * <label>_X_BIT names, which this class never defines. The EN macros use the E_PORT and E_BIT
     * names, matching the E_DIR and E_BIT names that appendInitCalls writes.
     */
    public void writeHeader()
    {
        String filename = app.getStoredPath() + "/" + headerName;
        StorageUtils.deleteFile(filename);
        String category = ((DeviceData) devices.get(0)).category;

        StringBuilder builder = new StringBuilder();
        // The guard stops the device macros and prototypes being defined twice when the header is
        // included more than once.
        builder.append("#ifndef " + headerGuard + "\r\n");
        builder.append("#define " + headerGuard + "\r\n\r\n");
        builder.append("#include \"prj.h\"\r\n\r\n");
        builder.append("// KS0108 LCD controller \r\n");
        builder.append("//===============================\r\n");
        builder.append("#define LCD_START_ROW_CMD    0xC0  \r\n");
        builder.append("#define LCD_PAGE_CMD         0xB8  \r\n");
        builder.append("#define LCD_COL_CMD          0x40 \r\n");
        builder.append("\r\n");
        // The #ifndef check means an INT8U macro already defined as a macro keeps its definition
        // instead of being redefined here.
        builder.append("#ifndef INT8U\r\n");
        builder.append("   #define INT8U    unsigned char\r\n");
        builder.append("#endif\r\n");
        builder.append("\r\n");
        builder.append("#ifndef INT16U    \r\n");
        builder.append("    #define INT16U    unsigned int\r\n");
        builder.append("#endif        \r\n");
        builder.append("\r\n");


        for (int i = 0; i < devices.size(); i++)
        {
            DeviceData data = (DeviceData) devices.get(i);
            String label = data.label;

            // Each _1 macro sets one port bit with OR, and each _0 macro clears it with AND and
            // the inverted mask, leaving the other bits of the port unchanged.
            builder.append(String.format("#define %s_CS1_1()    %s_CS1_PORT |=  _BV(%s_CS1_BIT) \r\n", label, label, label));
            builder.append(String.format("#define %s_CS1_0()    %s_CS1_PORT &= ~_BV(%s_CS1_BIT) \r\n", label, label, label));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("#define %s_CS2_1()    %s_CS2_PORT |=  _BV(%s_CS2_BIT) \r\n", label, label, label));
            builder.append(String.format("#define %s_CS2_0()    %s_CS2_PORT &= ~_BV(%s_CS2_BIT) \r\n", label, label, label));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("#define %s_DI_1()     %s_DI_PORT |=  _BV(%s_DI_BIT) \r\n", label, label, label));
            builder.append(String.format("#define %s_DI_0()     %s_DI_PORT &= ~_BV(%s_DI_BIT) \r\n", label, label, label));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("#define %s_RW_1()     %s_RW_PORT |=  _BV(%s_RW_BIT) \r\n", label, label, label));
            builder.append(String.format("#define %s_RW_0()     %s_RW_PORT &= ~_BV(%s_RW_BIT) \r\n", label, label, label));
            builder.append(String.format(" \r\n"));
            builder.append(String.format("#define %s_EN_1()     %s_E_PORT |=  _BV(%s_E_BIT) \r\n", label, label, label));
            builder.append(String.format("#define %s_EN_0()     %s_E_PORT &= ~_BV(%s_E_BIT) \r\n", label, label, label));
            builder.append(String.format(" \r\n"));


            // Prototypes cover Initialize, the four display functions and Write_Command.
            // Busy_Wait, Write_Data and Common_Show are defined in the source without a
            // declaration here.
            builder.append(String.format("void %s_Initialize(); \r\n", label));
            builder.append(String.format("void %s_Display_A_Char(INT8U startPage,INT8U x,INT8U *buf) ; \r\n", label));
            builder.append(String.format("void %s_Display_A_WORD(INT8U startPage,INT8U x,INT8U *buf) ; \r\n", label));
            builder.append(String.format("void %s_Display_A_WORD_String(INT8U startPage,INT8U x,INT8U length,INT8U *buf) ; \r\n", label));
            builder.append(String.format("void %s_Display_Image(INT8U startPage,INT8U x,INT8U width,INT8U nPage,INT8U *buf) ; \r\n", label));
            builder.append(String.format("void %s_Write_Command( INT8U c) ; \r\n", label));
            builder.append("\r\n");
        }

        // Closes the guard opened at the top, after every device's block.
        builder.append("#endif \r\n");
        TextFileWriter.saveText(context, builder, filename);
        FileUtil.scanFiles(this.context, new String[]{filename, filename});

        generatedFiles.add(filename);
    }
}
