/*
 * Generates a C header and source pair that drive two-digit multiplexed seven-segment displays,
 * with one set of macros, tables and functions for each device label loaded from group 8 of the
 * device database. The constructor loads that device list. generate writes the header and then the
 * source, but only when the list is non-empty. appendInitCode lets a caller splice each device's
 * port setup into another generated file. Each written file is first deleted, then saved under the
 * app's stored path, passed to FileUtil.scanFiles and appended to the caller's generatedFiles
 * list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

public class SegmentCodeGenerator2
{
    /**
     * Used only to read the storage directory that both output paths are built from.
     */
    Myapp app;


    final String headerName = SourceFileNames.segmentx2Header;
    final String sourceName = SourceFileNames.segmentx2Source;
    /**
     * Emitted as the #ifndef/#define pair in the header so repeated includes of it expand once.
     */
    final String headerGuard= SourceFileNames.segmentx2Guard;

    Mega16_Data deviceDatabase;
    ArrayList<DeviceData> devices;
    /**
     * Belongs to the caller; this class only appends the full path of each file it writes.
     */
    ArrayList generatedFiles;
    Context context;

    public SegmentCodeGenerator2(Context context, Mega16_Data db, ArrayList generatedFiles)
    {
        // The cast requires the application context to be a Myapp, otherwise it throws
        // ClassCastException.
        app=(Myapp) context.getApplicationContext();

        this.context=context;
        deviceDatabase=db;
        this.generatedFiles=generatedFiles;

        devices = new ArrayList<DeviceData>();
        // Every label in this list becomes a prefix for the port, bit and function names in all
        // generated code, so the C project must define the matching DIR, PORT and BIT symbols.
        devices = db.getDevicesByGroup(8);
    }

    public void generate()
    {
        // With no devices nothing is written, which also keeps writeSourceFile from reaching
        // devices.get(0) on an empty list.
        if (devices.size()==0)  return;

        writeHeaderFile();
        writeSourceFile();

    }

    /**
     * level is the number of spaces put before each emitted line; level 4 gives a four-space
     * indent. For each device it sets the whole data port as output, ORs in the two digit-select
     * bits so other pins on those DIR registers keep their direction, and then blanks the display
     * through the header's off function.
     */
    public void appendInitCode( int level, StringBuilder st)
    {
        String s="";
        String str="" ;

        for (int i=0; i< level ; i++ ) s+=" ";
        for (int i=0; i< 4; i++) str+=" ";

        for (DeviceData data : devices)
        {
            st.append("\r\n");
            st.append(s+String.format("// %s init \r\n", data.label ));
            st.append(s+String.format("%s_data_DIR  = 0xFF; // output \r\n", data.label));
            st.append(s+String.format("%s_dig1_DIR |= _BV(%s_dig1_BIT); \r\n", data.label, data.label));
            st.append(s+String.format("%s_dig2_DIR |= _BV(%s_dig2_BIT); \r\n", data.label, data.label));
            st.append(s+String.format("%s_off_x2(); \r\n", data.label ));
        }
    }

    public void writeHeaderFile()
    {
        String path = app.getStoredPath()+'/'+headerName;

        // Removes any previous copy before the new text is saved.
        StorageUtils.deleteFile(path);

        StringBuilder st = new StringBuilder();
        st.append("#ifndef "+headerGuard+"\r\n");
        st.append("#define "+headerGuard+"\r\n\r\n");
        st.append("#include \"prj.h\"\r\n\r\n");

        st.append(String.format("// 0 - common anode, 1 - common cathode \r\n"));

        for (DeviceData data : devices)
        {
            // Each device gets its own flag set to 1; changing it to 0 in the generated header
            // makes the source's #if select the second segment table.
            st.append(String.format("#define %s_COMMON_CATHODE_X2    1 \r\n", data.label));
        }

        for (DeviceData data : devices)
        {
            st.append(String.format("void %s_ShowValue_x2(unsigned char value , int duration);\r\n", data.label ));
            st.append(String.format("void %s_ShowPattern_x2(unsigned char seg1 , unsigned char seg2, int duration); \r\n", data.label ));
            st.append(String.format("void %s_off_x2() ; \r\n", data.label));
            st.append("\r\n");
        }
        st.append("#endif \r\n");

        // The file is saved before it is scanned, so the scanner sees the finished content.
        TextFileWriter.saveText(context, st, path);
        String [] files ={
                path,
                path
        };
        FileUtil.scanFiles( context , files);
        generatedFiles.add(path);
    }

    public void writeSourceFile()
    {
        String path = app.getStoredPath()+'/'+sourceName;

        StorageUtils.deleteFile(path);

        // Reads the first element, so this method needs at least one device; generate ensures
        // that.
        String category = devices.get(0).category;
        StringBuilder st = new StringBuilder();
        st.append("// "+sourceName+"\r\n\r\n");
        st.append("#include \"prj.h\"\r\n\r\n");

        for (DeviceData data : devices)
        {
            // Digit selects are active low in the emitted macros: on clears the port bit and off
            // sets it.
            st.append(String.format("#define %s_dig1_off()   (%s_dig1_PORT |=  _BV(%s_dig1_BIT) ) \r\n", data.label , data.label, data.label));
            st.append(String.format("#define %s_dig1_on()    (%s_dig1_PORT &= ~_BV(%s_dig1_BIT) )\r\n", data.label, data.label, data.label));
            st.append(String.format(" \r\n"));

            st.append(String.format("#define %s_dig2_off()   (%s_dig2_PORT |=  _BV(%s_dig2_BIT) )\r\n", data.label, data.label, data.label));
            st.append(String.format("#define %s_dig2_on()    (%s_dig2_PORT &= ~_BV(%s_dig2_BIT) )\r\n", data.label, data.label, data.label));
            st.append(String.format("\r\n"));
        }

        for (DeviceData data : devices)
        {
            // Chooses one of two sixteen-entry tables at C compile time; each table is indexed by
            // a single hex digit from 0 to F.
            st.append(String.format("#if (%s_COMMON_CATHODE_X2==1) \r\n", data.label ));
            st.append(String.format("     unsigned char %s_x2[] = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f, 0x77, 0x7c, 0x39, 0x5e, 0x79, 0x71 }; // 0~F\r\n", data.label ));
            st.append(String.format("     unsigned char %s_blank_seg = 0x00; \r\n", data.label ));
            st.append(String.format("#else // common anode \r\n"));
            st.append(String.format("     unsigned char %s_x2[] = { 0xc0, 0xf9, 0xa4, 0xb0, 0x99, 0x92, 0x82, 0xf8, 0x80, 0x90, 0x88, 0x83, 0xc6, 0xa1, 0x86, 0x8e }; // 0~F\r\n", data.label ));
            st.append(String.format("     unsigned char %s_blank_seg = 0xFf; \r\n", data.label ));
            st.append(String.format("#endif      \r\n"));
            st.append(String.format(" \r\n"));
        }



        for (DeviceData data : devices)
        {
            st.append(String.format("void %s_off_x2() \r\n", data.label ));
            st.append(String.format("{  \r\n"));
            st.append(String.format("    %s_data_PORT = %s_blank_seg;\r\n", data.label, data.label ));
            st.append(String.format("} \r\n"));
            st.append(String.format(" \r\n"));

            // Shows a byte as two hex digits. For value 0x3A the high nibble (0x3A & 0xF0) >> 4 =
            // 3 indexes the table for digit 1, and the low nibble 0x3A & 0x0F = 10 indexes it for
            // digit 2. Each loop pass holds each digit for 4 ms, so one pass takes about 8 ms and
            // duration 125 keeps the value up for roughly one second.
            st.append(String.format("void %s_ShowValue_x2(unsigned char value , int duration)\r\n", data.label ));
            st.append(String.format("{ \r\n"));
            st.append(String.format("    int k; \r\n"));
            st.append(String.format(" \r\n"));
            st.append(String.format("    for (k=0; k< duration ; k++) \r\n"));
            st.append(String.format("    { \r\n"));
            // The data port is blanked before the digit selects change, so the previous digit's
            // pattern never shows on the digit being switched in.
            st.append(String.format("        %s_data_PORT = %s_blank_seg;\r\n", data.label, data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        %s_dig1_on();\r\n", data.label ));
            st.append(String.format("        %s_dig2_off();\r\n", data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        // high byte \r\n"));
            st.append(String.format("        %s_data_PORT = %s_x2[  (value & 0xF0) >> 4 ] ;\r\n", data.label, data.label ));
            st.append(String.format("        _delay_ms(4); \r\n"));
            st.append(String.format(" \r\n"));
            // Blanks again before swapping digits, for the same reason as at the start of each
            // pass.
            st.append(String.format("        %s_data_PORT = %s_blank_seg;\r\n", data.label, data.label ));
            st.append(String.format("        %s_dig1_off();\r\n", data.label ));
            st.append(String.format("        %s_dig2_on();\r\n", data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        // low byte \r\n"));
            st.append(String.format("        %s_data_PORT = %s_x2[ value & 0x0f ] ;\r\n", data.label, data.label ));
            st.append(String.format("        _delay_ms(4); \r\n"));
            st.append(String.format("    } \r\n"));
            st.append(String.format("} \r\n"));
            st.append(String.format(" \r\n"));

            // Uses the same timing as ShowValue but writes raw segment bytes with no table lookup:
            // seg1 goes to digit 1 and seg2 to digit 2, for custom symbols.
            st.append(String.format("void %s_ShowPattern_x2(unsigned char seg1 , unsigned char seg2, int duration)\r\n", data.label ));
            st.append(String.format("{ \r\n"));
            st.append(String.format("    int k; \r\n"));
            st.append(String.format(" \r\n"));
            st.append(String.format("    for (k=0; k< duration ; k++) \r\n"));
            st.append(String.format("    { \r\n"));
            st.append(String.format("        %s_data_PORT = %s_blank_seg;\r\n", data.label, data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        %s_dig1_on();\r\n", data.label ));
            st.append(String.format("        %s_dig2_off();\r\n", data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        // high byte \r\n"));
            st.append(String.format("        %s_data_PORT = seg1 ;\r\n", data.label ));
            st.append(String.format("        _delay_ms(4); \r\n"));
            st.append(String.format(" \r\n"));
            st.append(String.format("        %s_data_PORT = %s_blank_seg;\r\n", data.label, data.label ));
            st.append(String.format("        %s_dig1_off();\r\n", data.label ));
            st.append(String.format("        %s_dig2_on();\r\n", data.label ));
            st.append(String.format(" \r\n"));
            st.append(String.format("        // low byte \r\n"));
            st.append(String.format("        %s_data_PORT = seg2 ;\r\n", data.label ));
            st.append(String.format("        _delay_ms(4); \r\n"));
            st.append(String.format("    } \r\n"));
            st.append(String.format("} \r\n"));
            st.append("\r\n");
        }
        // The array holds the same path twice and is handed to FileUtil.scanFiles after the save
        // below.
        String [] files ={
                path,
                path
        };
        TextFileWriter.saveText(context, st, path);
        FileUtil.scanFiles( context , files);
        generatedFiles.add(path);
    }
}
