/*
 * Generates C driver code for one or more HT1621 segment LCD controllers, as a header file and a
 * source file in the folder returned by app.getStoredPath(). The constructor fetches the device
 * list once from Mega16_Data. generate() writes the header and then the source, and returns early
 * when that list is empty. Every device adds its own label-prefixed macros, functions and
 * prototypes, so several controllers share the two files. Each writer appends its output path to
 * the caller's generatedFiles list, and appendInitCode emits per-device pin and controller setup
 * into a caller's StringBuilder.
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

//ht1621
public class Ht1621CodeGenerator {
    /**
     * Application object, used only to get the folder path that both output files are written to.
     */
    Myapp app;
    Context context;
    /**
     * Raw list of DeviceData entries, one per controller. Every loop casts its elements to
     * DeviceData, and each entry's label prefixes all of the C names generated for that
     * controller.
     */
    ArrayList devices;
    Mega16_Data mega16Data;
    /**
     * List owned by the caller. Each write method appends the full path of the file it has just
     * saved, so generate() leaves the header path before the source path.
     */
    ArrayList generatedFiles;
    /**
     * Group key passed to getDevicesByGroup when the device list is fetched.
     */
    int limit = 32;
    /**
     * The file names and the include-guard symbol all come from SourceFileNames. The guard wraps
     * the whole header.
     */
    final String headerFileName = SourceFileNames.segment1621Header;
    final String sourceFileName = SourceFileNames.segment1621Source;
    final String headerGuard = SourceFileNames.segment1621Guard;

    /**
     * The device list is fetched here, not in generate(). The empty list created first is
     * immediately replaced by the query result.
     */
    public Ht1621CodeGenerator(Context context, Mega16_Data mega16Data, ArrayList generatedFiles) {
        // The cast throws ClassCastException unless the application context is a Myapp instance.
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.mega16Data = mega16Data;
        this.generatedFiles = generatedFiles;
        devices = new ArrayList<>();
        devices = mega16Data.getDevicesByGroup(limit);
    }

    //--generate header and source file of ht1621 --------------------------------------------------
    public void generate() {
        // With no devices, no files are produced at all. The check also protects both writers,
        // because each reads devices.get(0) and would throw IndexOutOfBoundsException on an empty
        // list.
        if (devices.size() == 0) return;
        // The header is written first, so its path is added to generatedFiles before the source
        // path.
        writeHeader();
        writeSource();
    }

    /**
     * Appends setup code for every device to sb. Each line is indented by space blanks, and each
     * device block starts with a blank line and a "// label init" comment.
     */
    public void appendInitCode(int space, StringBuilder sb) {
        String tab = "";
        for (int i = 0; i < 4; i++) tab += " ";
        // Builds an indent of exactly space blanks. Zero or a negative value leaves the emitted
        // lines unindented.
        String spc = "";
        for (int i = 0; i < space; i++) spc += " ";

        //initialization
        for (Iterator i = devices.iterator(); i.hasNext(); ) {
            DeviceData d = (DeviceData) i.next();
            String label = d.label;
            sb.append("\r\n");
            // For example, with space 4 and label L, this emits "    // L init" and then lines
            // such as "    L_CS_DIR   |= _BV(L_CS_BIT) ;".
            sb.append(spc + String.format("// %s init \r\n", d.label));
            // Each of the four control lines has its bit ORed into its _DIR register, so the
            // register's other bits are left alone. No _DIR, _PORT or _BIT names are emitted by
            // this class, so they must be defined elsewhere for the output to compile.
            sb.append(spc + String.format("%s_CS_DIR   |= _BV(%s_CS_BIT) ;\r\n", label, label));
            sb.append(spc + String.format("%s_RD_DIR   |= _BV(%s_RD_BIT) ;\r\n", label, label));
            sb.append(spc + String.format("%s_WR_DIR   |= _BV(%s_WR_BIT) ;\r\n", label, label));
            sb.append(spc + String.format("%s_DATA_DIR |= _BV(%s_DATA_BIT) ;\r\n", label, label));

            // The pins are configured before the init call, because the init call clocks its
            // commands out through those pins. The bias constant is defined in the generated
            // header.
            sb.append(spc + String.format("%s_Init_1621(HT1621_CMD_4_COM_1_3BIAS); \r\n", label));
        }
    }

    /**
     * Rebuilds the source file. All macro definitions and segment tables are emitted first, then
     * all function bodies, then the text is saved, passed to FileUtil.scanFiles and recorded in
     * generatedFiles.
     */
    public void writeSource() {
        String filename = app.getStoredPath() + "/" + sourceFileName;
        // Removes any earlier file at this path before the new text is saved.
        StorageUtils.deleteFile(filename);

        // Requires at least one device. generate() checks this, but a direct call with an empty
        // list throws here.
        DeviceData d_first = (DeviceData) devices.get(0);
        final String category = d_first.category;

        StringBuilder sbnew = new StringBuilder();
        sbnew.append("// " + sourceFileName + "\r\n\r\n");
        sbnew.append("#include \"prj.h\"" + "\r\n\r\n");

        // First pass: the pin macros and digit table for every device are emitted before any
        // function body that uses them.
        for (Iterator i = devices.iterator(); i.hasNext(); ) {
            DeviceData d = (DeviceData) i.next();
            String label = d.label;

            // Each _1 macro sets, and each _0 macro clears, the pin's bit in its _PORT register.
            // The functions below drive CS, WR and DATA only through these macros.
            sbnew.append(String.format("#define %s_CS_1()    %s_CS_PORT |= _BV(%s_CS_BIT) \r\n", label, label, label));
            sbnew.append(String.format("#define %s_CS_0()    %s_CS_PORT &=~_BV(%s_CS_BIT) \r\n", label, label, label));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("#define %s_RD_1()    %s_RD_PORT |= _BV(%s_RD_BIT) \r\n", label, label, label));
            sbnew.append(String.format("#define %s_RD_0()    %s_RD_PORT &=~_BV(%s_RD_BIT) \r\n", label, label, label));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("#define %s_WR_1()    %s_WR_PORT |= _BV(%s_WR_BIT) \r\n", label, label, label));
            sbnew.append(String.format("#define %s_WR_0()    %s_WR_PORT &=~_BV(%s_WR_BIT) \r\n", label, label, label));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("#define %s_DATA_1()    %s_DATA_PORT |= _BV(%s_DATA_BIT)  \r\n", label, label, label));
            sbnew.append(String.format("#define %s_DATA_0()    %s_DATA_PORT &=~_BV(%s_DATA_BIT)  \r\n", label, label, label));
            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("// segment of number : 0,1,2,3,4,5,6,7,8,9,A,b,C,d,E,F \r\n"));
            // Per-device table with sixteen entries, one per character listed in the comment
            // above. display_time reads it with an index from 0 to 9.
            sbnew.append(String.format("const char %s_num2_segment[]={0x5F,0x06,0x6B,0x2F,0x36,0x3D,0x7D,0x07,0x7F,0x3F,0x77,0x7C,0x59,0x6E,0x79,0x71}; \r\n", label));

            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format("\r\n"));
            sbnew.append("\r\n");
        }


        // Second pass: for each device, emits the full set of functions declared by the matching
        // prototypes in writeHeader.
        for (Iterator i = devices.iterator(); i.hasNext(); ) {
            DeviceData d = (DeviceData) i.next();
            String label = d.label;

            sbnew.append(String.format("/*-------------------------------------------------------------------------- \r\n"));
            sbnew.append(String.format("   Send bit to HT1621 \r\n"));
            sbnew.append(String.format("---------------------------------------------------------------------------*/  \r\n"));

            sbnew.append(String.format(" \r\n"));
            // Clocks out the top bitCnt bits of sdata, most significant first. Each bit pulls WR
            // low, puts bit 7 on DATA, raises WR, then shifts sdata left. Sending 0x80 with bitCnt
            // 4 outputs 1,0,0,0.
            sbnew.append(String.format("void %s_SendBit_1621(uchar sdata,uchar bitCnt)  \r\n", label));
            sbnew.append(String.format("{  \r\n"));
            sbnew.append(String.format("    uchar i;  \r\n"));

            sbnew.append(String.format("    for(i=0;i<bitCnt;i++)  \r\n"));
            sbnew.append(String.format("    {  \r\n"));

            sbnew.append(String.format("        %s_WR_0(); \r\n", label));
            sbnew.append(String.format("        _delay_us(20); \r\n"));
            sbnew.append(String.format("\t\t\t \r\n"));

            sbnew.append(String.format("        if (sdata&0x80) %s_DATA_1();  \r\n", label));
            sbnew.append(String.format("        else            %s_DATA_0();  \r\n", label));

            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format("        _delay_us(20); \r\n"));
            sbnew.append(String.format("        %s_WR_1(); \r\n", label));
            sbnew.append(String.format("        _delay_us(20); \r\n"));

            // The left shift moves the next bit into bit 7. A bitCnt above 8 therefore sends zeros
            // for the extra bits.
            sbnew.append(String.format("        sdata<<=1;  \r\n"));
            sbnew.append(String.format("    }  \r\n"));
            sbnew.append(String.format("    _delay_us(20); \r\n"));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format("/*--------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    Send command \r\n"));
            sbnew.append(String.format("---------------------------------------------------------------------------*/  \r\n"));
            sbnew.append(String.format("void %s_SendCmd_1621(uchar command)  \r\n", label));
            sbnew.append(String.format("{  \r\n"));
            // CS stays low across both transfers, so the 4 ID bits and the 8 command bits form one
            // 12-bit frame.
            sbnew.append(String.format("      %s_CS_0();  \r\n", label));
            sbnew.append(String.format("      %s_SendBit_1621(0x80,4);   // ID:100 with bit 8   \r\n", label));
            sbnew.append(String.format("      %s_SendBit_1621(command,8);  \r\n", label));
            sbnew.append(String.format("      %s_CS_1();               \r\n", label));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format("/*--------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    Write_1621 \r\n"));
            sbnew.append(String.format("---------------------------------------------------------------------------*/  \r\n"));
            sbnew.append(String.format(" \r\n"));
            // Sends the 3-bit ID 1,0,1, then a 6-bit address, then all 8 bits of sdata, in a
            // single CS-low frame.
            sbnew.append(String.format("void %s_Write_1621(uchar addr,uchar sdata)  \r\n", label));
            sbnew.append(String.format("{  \r\n"));
            // Shifts the address into the top six bits of the byte so that SendBit_1621 sends a5
            // first. For example, addr 0x06 becomes 0x18, whose top six bits are 000110. Bits
            // above a5 are lost, so only addresses 0 to 63 survive.
            sbnew.append(String.format("       addr<<=2;  \r\n"));
            sbnew.append(String.format("       %s_CS_0();  \r\n", label));
            sbnew.append(String.format("       %s_SendBit_1621(0xa0,3);     // ID = 101 \r\n", label));
            sbnew.append(String.format("       %s_SendBit_1621(addr,6);     // a5 .. a0 \r\n", label));
            sbnew.append(String.format("       %s_SendBit_1621(sdata,8);     \r\n", label));
            sbnew.append(String.format("       %s_CS_1();  \r\n", label));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format("    \r\n"));


            // Clocks bits out exactly as SendBit_1621 does, most significant first, but ends with
            // a 5 us delay instead of 20 us.
            sbnew.append(String.format("void %s_SendBit_HL(uchar dat,uchar bitCnt)  \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    uchar i; \r\n"));
            sbnew.append(String.format("    for(i=0; i<bitCnt;i++) \r\n"));
            sbnew.append(String.format("    { \r\n"));
            sbnew.append(String.format("       %s_WR_0(); \r\n", label));
            sbnew.append(String.format("       _delay_us(20); \r\n"));
            sbnew.append(String.format("       if ( dat & 0x80) %s_DATA_1(); // b7 first \r\n", label));

            sbnew.append(String.format("       else             %s_DATA_0();         \r\n", label));
            sbnew.append(String.format("        \r\n"));
            sbnew.append(String.format("       _delay_us(20); \r\n"));
            sbnew.append(String.format("       %s_WR_1(); \r\n", label));
            sbnew.append(String.format("\t   _delay_us(20); \r\n"));
            sbnew.append(String.format("    \r\n"));
            sbnew.append(String.format("       dat <<= 1; \r\n"));

            sbnew.append(String.format("    } \r\n"));
            sbnew.append(String.format("\t _delay_us(5); \r\n"));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format("    \r\n"));


            // Mirror of SendBit_HL. It tests bit 0 and shifts right, so the lowest bitCnt bits go
            // out least significant first.
            sbnew.append(String.format("void  %s_SendBit_LH(uchar  dat,uchar bitCnt)    \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    uchar i; \r\n"));
            sbnew.append(String.format("    for(i=0;  i<bitCnt;i++) \r\n"));
            sbnew.append(String.format("    { \r\n"));
            sbnew.append(String.format("        %s_WR_0(); \r\n", label));
            sbnew.append(String.format("\t     _delay_us(20); \r\n"));

            sbnew.append(String.format("        if ( dat & 0x01)  %s_DATA_1();  // b0 first \r\n", label));
            sbnew.append(String.format("        else              %s_DATA_0(); \r\n", label));

            sbnew.append(String.format("\t\t _delay_us(20); \r\n"));
            sbnew.append(String.format("        %s_WR_1(); \r\n", label));
            sbnew.append(String.format("\t\t _delay_us(20); \r\n"));
            sbnew.append(String.format("        dat >>= 1; \r\n"));
            sbnew.append(String.format("    } \r\n"));
            sbnew.append(String.format("     _delay_us(5); \r\n"));
            sbnew.append(String.format(" } \r\n"));
            sbnew.append(String.format("  \r\n"));
            sbnew.append(String.format("  \r\n"));


            // Writes only the low nibble, b0 first. For example, dat 0x12 sends 0,1,0,0, which are
            // bits b0 to b3 of the 2.
            sbnew.append(String.format("void %s_Write_1621_l4(uchar addr,uchar dat) \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_CS_0(); \r\n", label));
            sbnew.append(String.format("    %s_SendBit_HL(0xa0,3);   // ID= 101 \r\n", label));
            // The address is shifted inline here, so callers pass the plain 0 to 63 address, just
            // as they do for Write_1621.
            sbnew.append(String.format("    %s_SendBit_HL(addr<<2,6);// a5..a0  \r\n", label));
            sbnew.append(String.format("    %s_SendBit_LH(dat,4); \r\n", label));
            sbnew.append(String.format("    %s_CS_1(); \r\n", label));
            sbnew.append(String.format("} \r\n"));


            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format(" \r\n"));
            // Writes only the high nibble, b7 first. For example, dat 0x12 sends 0,0,0,1, which
            // are bits b7 to b4 of the 1.
            sbnew.append(String.format("void %s_Write_1621_h4(uchar addr,uchar dat) \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_CS_0(); \r\n", label));
            sbnew.append(String.format("    %s_SendBit_HL(0xa0,3);    // ID=101 \r\n", label));
            sbnew.append(String.format("    %s_SendBit_HL(addr<<2,6); // a5..a0 \r\n", label));
            sbnew.append(String.format("    %s_SendBit_HL(dat,4); \r\n", label));
            sbnew.append(String.format("    %s_CS_1(); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format("\t   \r\n"));

            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format("/*------------------------------------------------------------------------- \r\n"));
            sbnew.append(String.format("    Turn off all segment    \r\n"));
            sbnew.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            sbnew.append(String.format(" \r\n"));

            // Sends num full-byte writes of 0x00. Each write advances the address by 2 because one
            // byte spans two addresses. For example, num 4 clears addresses 0, 2, 4 and 6.
            sbnew.append(String.format("void %s_HT1621_all_off(uchar num)  \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    uchar i;  \r\n"));
            sbnew.append(String.format("    uchar addr=0;  \r\n"));
            sbnew.append(String.format("    for(i=0;i<num;i++)  \r\n"));
            sbnew.append(String.format("    {  \r\n"));
            sbnew.append(String.format("        %s_Write_1621(addr,0x00);  \r\n", label));
            sbnew.append(String.format("        addr+=2;  \r\n"));
            sbnew.append(String.format("    }  \r\n"));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    Turn on all segment    \r\n"));
            sbnew.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // Same loop as all_off, but writes 0xff, so with num 4 it sets every bit at addresses
            // 0 through 7.
            sbnew.append(String.format("void %s_HT1621_all_on(uchar num)  \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    uchar i;  \r\n"));
            sbnew.append(String.format("    uchar addr=0;  \r\n"));
            sbnew.append(String.format("    for(i=0;i<num;i++)  \r\n"));
            sbnew.append(String.format("    { \r\n"));
            sbnew.append(String.format("         %s_Write_1621(addr,0xff);  \r\n", label));
            sbnew.append(String.format("         addr+=2;  \r\n"));
            sbnew.append(String.format("    }  \r\n"));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    Init_1621 \r\n"));
            sbnew.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // Sends four commands in a fixed order: system enable, oscillator source, the caller's
            // bias/duty value, and finally the display-on command. appendInitCode passes
            // HT1621_CMD_4_COM_1_3BIAS.
            sbnew.append(String.format("void %s_Init_1621(int com_bias)  \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_SYS_EN_OSC); \r\n", label));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_RC_OSC); \r\n", label));
            sbnew.append(String.format("    %s_SendCmd_1621(com_bias); \r\n", label));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_ON);  \r\n", label));
            sbnew.append(String.format("}  \r\n"));

            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    LCDoff \r\n"));
            sbnew.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // Each of these one-line wrappers sends a single header constant through SendCmd_1621.
            sbnew.append(String.format("void %s_LCDoff(void)  \r\n", label));
            sbnew.append(String.format("{   \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_OFF);   \r\n", label));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sbnew.append(String.format("    LCDon \r\n"));
            sbnew.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            sbnew.append(String.format("void %s_LCDon(void)  \r\n", label));
            sbnew.append(String.format("{   \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_ON);   \r\n", label));
            sbnew.append(String.format("}  \r\n"));
            sbnew.append(String.format(" \r\n"));


            sbnew.append(String.format(" \r\n"));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("void %s_tone_off() \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("   %s_SendCmd_1621(HT1621_CMD_TONE_OFF); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("void %s_tone_on() \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_ON); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("void %s_tone_4k() \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_4K); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format("void %s_tone_2k() \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_2K); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format(" \r\n"));


            // Writes the b7 to b4 half of dat to one address, using Write_1621_h4.
            sbnew.append(String.format("void %s_set_segment_nibble(uchar address, uchar dat) // b7..b4 \r\n", label));
            sbnew.append(String.format("{ \r\n"));
            sbnew.append(String.format("    %s_Write_1621_h4(address, dat); \r\n", label));
            sbnew.append(String.format("} \r\n"));
            sbnew.append(String.format(" \r\n"));

            // Converts minutes and seconds into four segment bytes through the digit table, then
            // writes each byte in full to one of the DIGIT addresses defined in the header.
            sbnew.append(String.format("void %s_display_time(uchar min, uchar sec) \r\n", label));
            sbnew.append(String.format("{ \r\n"));


            sbnew.append(String.format("    char dispnum[4]={0,0,0,0}; \r\n"));
            sbnew.append(String.format(" \r\n"));
            // In the Java format string, %% yields a single % in the C output. Without it,
            // String.format would treat the text as a conversion and throw. The outer % 10 keeps
            // the tens index in 0 to 9: for example, min 123 gives (12)%10 = 2.
            sbnew.append(String.format("    dispnum[3]=%s_num2_segment[(min/10) %% 10]; \r\n", label));
            sbnew.append(String.format("    dispnum[2]=%s_num2_segment[min %% 10]; \r\n", label));
            sbnew.append(String.format("    dispnum[1]=%s_num2_segment[(sec/10) %% 10]; \r\n", label));
            sbnew.append(String.format("    dispnum[0]=%s_num2_segment[sec %% 10]; \r\n", label));


            sbnew.append(String.format(" \r\n"));

            sbnew.append(String.format(" \r\n"));
            // Minute tens go to DIGIT1 and second units go to DIGIT4. For example, min 12 and sec
            // 34 write the table entries for 1, 2, 3 and 4 in that order.
            sbnew.append(String.format("    %s_Write_1621(DIGIT1_ADDRESS,dispnum[3]);   \r\n", label));
            sbnew.append(String.format("    %s_Write_1621(DIGIT2_ADDRESS,dispnum[2]); \r\n", label));
            sbnew.append(String.format("    %s_Write_1621(DIGIT3_ADDRESS,dispnum[1]); \r\n", label));
            sbnew.append(String.format("    %s_Write_1621(DIGIT4_ADDRESS,dispnum[0]); \r\n", label));

            sbnew.append(String.format("} \r\n"));
            sbnew.append("\r\n");
        }


        // Both slots of this array receive the same path before being passed to
        // FileUtil.scanFiles.
        String[] filename_array = new String[2];
        sbnew.append("\r\n");
        TextFileWriter.saveText(context, sbnew, filename);

        filename_array[0] = filename;
        filename_array[1] = filename;
        FileUtil.scanFiles(context, filename_array);
        // The path is recorded only after the save and the scan have run.
        generatedFiles.add(filename);
    }

    //------generate ht1621 header------------------------------------------------------
    public void writeHeader() {
        // Rebuilds the header: guard, include, type fallbacks, controller command constants, digit
        // addresses, then one block of prototypes per device, and finally the closing #endif.
        String filename = app.getStoredPath() + "/" + headerFileName;
        String filename_array[] = new String[2];
        StorageUtils.deleteFile(filename);

        StringBuilder sb = new StringBuilder();
        // headerGuard opens here and is closed by the #endif appended after the device loop, so
        // nothing may be appended after that line.
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"" + "\r\n\r\n");

        // These fallbacks come after prj.h is included, so a uchar or uint macro already defined
        // there takes precedence.
        sb.append(String.format("#ifndef uchar   \r\n"));
        sb.append(String.format("#define uchar   unsigned char  \r\n"));
        sb.append(String.format("#endif \r\n"));

        sb.append(String.format(" \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("#ifndef uint \r\n"));
        sb.append(String.format("    #define uint   unsigned int  \r\n"));
        sb.append(String.format("#endif \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("//============================================================ \r\n"));
        sb.append(String.format("// HT1621 32x4 LCD controller \r\n"));
        sb.append(String.format("//  \r\n"));
        sb.append(String.format("// http://www.holtek.com.tw/chinese/docum/consumer/1621.htm \r\n"));
        sb.append(String.format("// \r\n"));
        sb.append(String.format("//============================================================ \r\n"));
        sb.append(String.format(" \r\n"));

        // Command codes used by the generated Init_1621, LCDon, LCDoff and tone functions and by
        // appendInitCode. Changing a value here changes what every generated controller is sent.
        sb.append(String.format("#define  HT1621_CMD_LCD_ON         0x06   \r\n"));
        sb.append(String.format("#define  HT1621_CMD_LCD_OFF        0x04   \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("// bias and duty \r\n"));
        sb.append(String.format("#define  HT1621_CMD_2_COM_1_2BIAS  0x40 //  100 0x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_2_COM_1_3BIAS  0x42 //  100 0x1x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_3_COM_1_2BIAS  0x48 //  100 1x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_3_COM_1_3BIAS  0x4A //  100 1x1x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_4_COM_1_2BIAS  0x50 //  101 0x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_4_COM_1_3BIAS  0x52 //  101 0x1x  \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_RC_OSC         0x30  // on chip osc \r\n"));
        sb.append(String.format("#define  HT1621_CMD_SYS_EN_OSC     0x02  // enable system osc \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_WD_DISABLE     0x0A  // disable WDT \r\n"));
        sb.append(String.format("#define  HT1621_CMD_WD_ENABLE      0x0E  // enable WDT \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_SYS_DISABLE    0x00  // disable system osc and lcd \r\n"));

        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_OFF       0x10 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_ON        0x12 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_4K        0x80 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_2K        0xc0 \r\n"));

        sb.append(String.format("  \r\n"));
        sb.append(String.format("// segment address  \r\n"));
        sb.append(String.format("// Please change the below address to match your segment LCD\r\n"));
        // Used by display_time as the targets of its four digit writes. Editing these values
        // changes which addresses the digits go to.
        sb.append(String.format("#define  DIGIT1_ADDRESS         0x01 \r\n"));
        sb.append(String.format("#define  DIGIT2_ADDRESS         0x03 \r\n"));
        sb.append(String.format("#define  DIGIT3_ADDRESS         0x06 \r\n"));
        sb.append(String.format("#define  DIGIT4_ADDRESS         0x08 \r\n"));

        sb.append(String.format(" \r\n"));

        // Requires a non-empty device list, like writeSource. A direct call with no devices throws
        // here.
        DeviceData d_first = (DeviceData) devices.get(0);
        final String category = d_first.category;


        // Each prototype must match a definition emitted by writeSource for the same label. A
        // function added to one writer needs its counterpart in the other.
        for (int i = 0; i < devices.size(); i++) {
            DeviceData d = (DeviceData) devices.get(i);
            String label = d.label;

            sb.append(String.format("void %s_SendBit_1621(unsigned char sdata,unsigned char bitCnt); \r\n", label));
            sb.append(String.format("void %s_SendCmd_1621(uchar command) ;  \r\n", label));
            sb.append(String.format("void %s_Write_1621(uchar addr,uchar sdata) ;  \r\n", label));
            sb.append(String.format("void %s_SendBit_HL(uchar dat,uchar bitCnt) ;  \r\n", label));
            sb.append(String.format("void %s_SendBit_LH(uchar  dat,uchar bitCnt);  \r\n", label));

            sb.append(String.format("void %s_Write_1621_l4(uchar addr,uchar dat);  \r\n", label));
            sb.append(String.format("void %s_Write_1621_h4(uchar addr,uchar dat);  \r\n", label));

            sb.append(String.format("void %s_HT1621_all_off(uchar num) ;  \r\n", label));
            sb.append(String.format("void %s_HT1621_all_on(uchar num) ;  \r\n", label));
            sb.append(String.format("       \r\n"));
            sb.append(String.format("void %s_Init_1621(int com_bias) ; \r\n", label));

            sb.append(String.format("void %s_LCDoff(void) ; \r\n", label));
            sb.append(String.format("void %s_LCDon(void) ; \r\n", label));


            sb.append(String.format("void %s_tone_off(); \r\n", label));
            sb.append(String.format("void %s_tone_on(); \r\n", label));
            sb.append(String.format("void %s_tone_4k(); \r\n", label));
            sb.append(String.format("void %s_tone_2k(); \r\n", label));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_set_segment_nibble(uchar address, uchar dat) ; \r\n", label));


            sb.append(String.format("void %s_display_time(uchar min, uchar sec); \r\n", label));
            sb.append(String.format(" \r\n"));
            sb.append("\r\n");
        }

        sb.append("#endif \r\n");

        // Saves the finished text, then scans the path and records it in generatedFiles, following
        // the same order as writeSource.
        TextFileWriter.saveText(context, sb, filename);
        filename_array[0] = filename;
        filename_array[1] = filename;

        FileUtil.scanFiles(context, filename_array);
        generatedFiles.add(filename);
    }


}
