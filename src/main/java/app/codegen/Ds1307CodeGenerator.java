/*
 * Generates the C header and C source that drive DS1307 real-time-clock chips, one set of
 * functions per device that the project data lists in group 20. The constructor loads that device
 * list once, and `generate()` writes the header and then the source, but only when the list is
 * non-empty. Each writer deletes the old file at its path and builds the whole text in a
 * `StringBuilder` with CRLF line ends. It then saves the text, passes the path to
 * `FileUtil.scanFiles`, and appends the path to the caller's `generatedFiles` list.
 * `appendInitCalls` lets other generated code call every device's init function.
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

/**
 * Every device-specific C name is prefixed with the device label, so several clocks can share one
 * header and one source file.
 */
public class Ds1307CodeGenerator {

    Context context;
    Mega16_Data mega16_data;
    Myapp app;
    /**
     * Group id handed to `getDevicesByGroup`; only devices stored under this group are generated.
     */
    int deviceGroup = 20;
    /**
     * Owned by the caller; each successful write appends the full path of the file it produced.
     */
    ArrayList<String> generatedFiles;
    /**
     * Each entry supplies a `label` that prefixes every per-device macro and function name in the
     * output.
     */
    ArrayList<DeviceData> devices;

    final String headerFileName = SourceFileNames.rtcDs1307Header;
    final String sourceFileName  = SourceFileNames.rtcDs1307Source;
    /**
     * Used as the include-guard macro in the header.
     */
    final String guardName = SourceFileNames.rtcDs1307Guard;

    /**
     * `cxt.getApplicationContext()` must be a `Myapp`, or the cast throws `ClassCastException`.
     * The device list is read here only, so devices added later are not seen by this instance.
     */
    public Ds1307CodeGenerator(Context cxt, Mega16_Data data, ArrayList<String> genFiles) {
        this.app = (Myapp) cxt.getApplicationContext();
        this.context = cxt;
        mega16_data = data;
        generatedFiles = genFiles;
        devices = new ArrayList<DeviceData>();
        // Replaces the empty list built on the line above with the list returned for the group.
        devices = mega16_data.getDevicesByGroup(deviceGroup);
    }

    public void generate() {
        // Both writers call `devices.get(0)`, which would throw `IndexOutOfBoundsException` on an
        // empty list. Returning here also leaves `generatedFiles` untouched.
        if (devices.size() == 0) return;
        writeHeaderFile();
        writeSourceFile();
    }

    /**
     * Appends one init call per device, each prefixed by `indent` spaces and ended with CRLF. For
     * example, `indent` 4 and label RTC1 give four spaces, then `RTC1_Init();`. An `indent` of
     * zero or less adds no spaces, and an empty device list appends nothing.
     */
    public void appendInitCalls(int indent, StringBuilder sb) {
        String template = "%s_Init();\r\n";
        String padding="";
        String spaces = "";

        for (int i=0; i<indent; i++) {
            spaces += " ";
        }

        for (int i=0; i<4; i++) {
            padding += " ";
        }

        for (DeviceData data: devices) {
            sb.append(spaces + String.format(template, data.label) );
        }

    }
    /**
     * Writes the header: the include guard, one address macro per device, the shared mode and
     * weekday constants, then one prototype block per device.
     */
    public void writeHeaderFile() {
        String fullPathName  = app.getStoredPath() + "/" +  headerFileName;

        // Removes any file left at this path before the new text is saved.
        StorageUtils.deleteFile(fullPathName);
        StringBuilder sb = new StringBuilder();

        // The guard keeps repeated `#include` of the header from redefining its macros.
        sb.append(  "#ifndef " + guardName + "\r\n"  ) ;
        sb.append(  "#define " + guardName + "\r\n\r\n"  ) ;
        sb.append(  "#include \"prj.h\"\r\n\r\n"  ) ;

        String dev_name = devices.get(0).category;
        sb.append( String.format("// I2C device address for write \r\n") );

        // Each device gets its own macro named after its label; for example, label RTC1 yields
        // `RTC1_DS1307_ADDRESS_WR`. Every device receives the same value.
        String mac = "#define %s_DS1307_ADDRESS_WR    0xD0\r\n";
        for (DeviceData data:devices) {
            sb.append( String.format(mac, data.label));
        }

        sb.append( String.format("\r\n") );

        // These constants are the `Mode` values the generated `Set_DS1307_Time` switches on and
        // the values `Get_DS1307_Time` stores in slot 3.
        sb.append( String.format("#define TIME_MODE_AM   0\r\n") );
        sb.append( String.format("#define TIME_MODE_PM   1\r\n") );
        sb.append( String.format("#define TIME_MODE_24H  2\r\n") );
        sb.append( String.format("\r\n") );

        sb.append( String.format("// Define weekday\r\n") );
        // Weekday numbers 1 to 7, matched by the `switch` in the generated date-to-LCD converter.
        sb.append( String.format("#define Monday      1 \r\n") );
        sb.append( String.format("#define Tuesday     2 \r\n") );
        sb.append( String.format("#define Wednesday   3 \r\n") );
        sb.append( String.format("#define Thursday    4 \r\n") );
        sb.append( String.format("#define Friday      5 \r\n") );
        sb.append( String.format("#define Saturday    6 \r\n") );
        sb.append( String.format("#define Sunday      7 \r\n") );
        sb.append( String.format(" \r\n") );

        // The label-less prototypes are emitted again for every device. C accepts repeated
        // identical declarations, while the source defines those functions only once.
        for (DeviceData device: devices) {
            String label = device.label;
            sb.append( String.format("void %s_Init(); \r\n", label));
            sb.append( String.format("void %s_Set_DS1307_Date(unsigned char Date, unsigned char Month, unsigned char Year, unsigned char Day); \r\n", label) );
            sb.append( String.format("void %s_Set_DS1307_Time(unsigned char Mode, unsigned char Hours, unsigned char Mins, unsigned char Secs); \r\n", label) );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("unsigned char* %s_Get_DS1307_Date(void); \r\n", label) );
            sb.append( String.format("unsigned char* %s_Get_DS1307_Time(void); \r\n", label) );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("void Convert_RTC_date_buffer_to_LCD_buffer(unsigned char *pRTC,  char *LCD_line_buffer); \r\n") );
            sb.append( String.format("void Convert_RTC_time_buffer_to_LCD_buffer(unsigned char *pRTC,  char *LCD_line_buffer); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("void CopyString( char *dst,  char *src); \r\n") );
            sb.append("\r\n");
        }



        // Closes the include guard opened at the top.
        sb.append ( "#endif \r\n");

        TextFileWriter.saveText( context, sb,  fullPathName);
        String[] paths = {fullPathName, fullPathName};
        FileUtil.scanFiles(context, paths);
        // Lets the caller collect every file produced in this run.
        generatedFiles.add(fullPathName);
    }

    /**
     * Writes the source: per device, a work buffer and the init, set and get functions. The block
     * for the first device also carries the shared string and LCD-formatting helpers.
     */
    public void writeSourceFile() {
        String fullPathName = app.getStoredPath() + "/"  + sourceFileName;

        StorageUtils.deleteFile(fullPathName);


        String dev_name = devices.get(0).category;
        StringBuilder sb = new StringBuilder();

        sb.append( "// "+ sourceFileName +"\r\n\r\n" ) ;
        sb.append(  "#include \"prj.h\"\r\n\r\n"  ) ;

        for (DeviceData data: devices) {
            String label = data.label;
            // Work buffer used by the generated functions. Setters fill it before writing it to
            // the chip. Getters read into it, decode it in place and return a pointer to it, so
            // returned data stays valid only until the next call.
            sb.append( String.format("unsigned char pRTCArray[8]; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format(" \r\n") );
            // Generated init reads one byte from register 0. Only if bit 7 is set does it clear
            // that bit and write the byte back; otherwise it writes nothing.
            sb.append( String.format("void %s_Init() \r\n", label) );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    unsigned char  rtc_buf_second; \r\n") );
            sb.append( String.format("      \r\n") );
            sb.append( String.format("    I2C_Read_n_bytes(%s_DS1307_ADDRESS_WR, 0x00, &rtc_buf_second, 1);  \r\n", label) );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    if ( (rtc_buf_second & 0x80) == 0x80) // bit 7 is high  \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        // enable it \r\n") );
            sb.append( String.format("        rtc_buf_second &= ~0x80; \r\n") );
            sb.append( String.format("        I2C_Write_n_bytes(%s_DS1307_ADDRESS_WR, 0x00, &rtc_buf_second, 1); \r\n", label) );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Set time to DS1307 register \r\n") );
            sb.append( String.format("// \r\n") );
            sb.append( String.format("// Mode  : TIME_MODE_AM, TIME_MODE_PM, TIME_MODE_24H  \r\n") );
            sb.append( String.format("// Hours : 0-23 \r\n") );
            sb.append( String.format("// Mins  : 0-59 \r\n") );
            sb.append( String.format("// Secs  : 0-59 \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            // Generated time setter packs each value as two BCD digits and writes 3 bytes starting
            // at register 0. Because `Secs` below 60 gives a top digit of at most 5, bit 7 of
            // register 0 is written as zero.
            sb.append( String.format("void %s_Set_DS1307_Time(unsigned char Mode, unsigned char Hours, unsigned char Mins, unsigned char Secs) \r\n", label))  ;
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    // Convert Hours, Mins, Secs into BCD \r\n") );
            // `%%` is needed because `String.format` would otherwise read the C modulo sign as a
            // format specifier. Worked example: `Secs` 45 gives 45/10 = 4, shifted to 0x40, OR
            // 45%10 = 5, which is 0x45.
            sb.append( String.format("    pRTCArray[0] = (((unsigned char)(Secs/10))<<4)|((unsigned char)(Secs %% 10)); \r\n") );
            sb.append( String.format("    pRTCArray[1] = (((unsigned char)(Mins/10))<<4)|((unsigned char)(Mins %% 10)); \r\n") );
            sb.append( String.format("    pRTCArray[2] = (((unsigned char)(Hours/10))<<4)|((unsigned char)(Hours %% 10)); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    switch(Mode)    // Set mode bits \r\n") );
            sb.append( String.format("    { \r\n") );
            // In AM mode, hour 7 becomes 0x07 | 0x40 = 0x47; in PM mode it becomes 0x07 | 0x60 =
            // 0x67. In 24-hour mode the hour byte stays plain BCD, so 23 becomes 0x23.
            sb.append( String.format("        case TIME_MODE_AM:  pRTCArray[2] |= 0x40;    break; \r\n") );
            sb.append( String.format("        case TIME_MODE_PM:  pRTCArray[2] |= 0x60;    break; \r\n") );
            sb.append( String.format("        default:    break;    // do nothing for 24HoursMode \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("    I2C_Write_n_bytes(%s_DS1307_ADDRESS_WR, 0x00, &pRTCArray[0], 3);   \r\n", label) );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Set date to DS1307 register \r\n") );
            sb.append( String.format("// \r\n") );
            sb.append( String.format("// weekday : 1-7 (monday - sunday) \r\n") );
            sb.append( String.format("// date    : 1-31 \r\n") );
            sb.append( String.format("// month   : 1-12 \r\n") );
            sb.append( String.format("// year    : 0-99 \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            // Generated date setter packs weekday, date, month and year as BCD into slots 0 to 3
            // and writes those 4 bytes starting at register 0x03. For example, month 12 becomes
            // 0x12. The header prototype names the last parameter `Day`; C matches prototypes by
            // type only.
            sb.append( String.format("void %s_Set_DS1307_Date(unsigned char Date, unsigned char Month, unsigned char Year, unsigned char weekday) \r\n", label) );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    // Convert Year, Month, Date, Day into BCD \r\n") );
            sb.append( String.format("    pRTCArray[0] = (((unsigned char)(weekday/10))<<4)|((unsigned char)(weekday %% 10)); \r\n") );
            sb.append( String.format("    pRTCArray[1] = (((unsigned char)(Date/10))<<4)|((unsigned char)(Date %% 10)); \r\n") );
            sb.append( String.format("    pRTCArray[2] = (((unsigned char)(Month/10))<<4)|((unsigned char)(Month %% 10)); \r\n") );
            sb.append( String.format("    pRTCArray[3] = (((unsigned char)(Year/10))<<4)|((unsigned char)(Year %% 10)); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // WritepRTCArray to DS1307 \r\n") );
            sb.append( String.format("    I2C_Write_n_bytes(%s_DS1307_ADDRESS_WR,0x03, pRTCArray, 4); \r\n", label)  );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Return array of current time from RTC register \r\n") );
            sb.append( String.format("// [0] : sec (0-59) \r\n") );
            sb.append( String.format("// [1] : min (0-59) \r\n") );
            sb.append( String.format("// [2] : hour (0-23) \r\n") );
            sb.append( String.format("// [3] : TIME_MODE_AM, TIME_MODE_PM, TIME_MODE_24H   \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            // Generated time getter reads registers 0 to 2 into slots 0 to 2, decodes them to
            // plain numbers and fills slot 3 with the mode, so it uses 4 of the 8 slots.
            sb.append( String.format("unsigned char* %s_Get_DS1307_Time(void) \r\n", label) );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    unsigned char Temp; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    I2C_Read_n_bytes(%s_DS1307_ADDRESS_WR, 0x00, pRTCArray, 3); \r\n", label) );
            sb.append( String.format("      \r\n") );
            sb.append( String.format("    // Convert Secs back from BCD into number \r\n") );
            sb.append( String.format("    Temp = pRTCArray[0]; \r\n") );
            // Masking with 0x7F drops bit 7 before decoding; for example, 0xC5 gives 0x45, which
            // is 4*10 + 5 = 45.
            sb.append( String.format("    pRTCArray[0] = ((Temp&0x7F)>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // Convert Mins back from BCD into number \r\n") );
            sb.append( String.format("    Temp = pRTCArray[1]; \r\n") );
            sb.append( String.format("    pRTCArray[1] = (Temp>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // Convert Hours back from BCD into number \r\n") );
            // Bit 6 of the hour byte selects 12-hour mode and bit 5 selects PM. Masking with 0x1F
            // keeps only the hour digits: 0x67 gives 0x07, so hour 7 with mode `TIME_MODE_PM`.
            sb.append( String.format("    if(pRTCArray[2]&0x40)    // if 12 hours mode \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        if(pRTCArray[2]&0x20)    // if PM Time \r\n") );
            sb.append( String.format("            pRTCArray[3] = TIME_MODE_PM; \r\n") );
            sb.append( String.format("        else        // if AM time \r\n") );
            sb.append( String.format("            pRTCArray[3] = TIME_MODE_AM; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("        Temp = pRTCArray[2]; \r\n") );
            sb.append( String.format("        pRTCArray[2] = ((Temp&0x1F)>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("    else   // if 24 hours mode \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        Temp = pRTCArray[2]; \r\n") );
            // In 24-hour mode the byte is plain BCD: 0x23 gives 2*10 + 3 = 23.
            sb.append( String.format("        pRTCArray[2] = (Temp>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format("        pRTCArray[3] = TIME_MODE_24H; \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("    return pRTCArray; \r\n") );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Return array of current time from RTC register \r\n") );
            sb.append( String.format("// [0] : weekday (1-7) 1-monday, 7-sunday \r\n") );
            sb.append( String.format("// [1] : date (1-31)) \r\n") );
            sb.append( String.format("// [2] : month (1-12) \r\n") );
            sb.append( String.format("// [3] : year (0-99) \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format(" \r\n") );
            // Generated date getter reads 4 bytes from register 0x03 into slots 0 to 3. It decodes
            // date, month and year from BCD, for example 0x12 to 12. The weekday in slot 0 is
            // returned as read; for 1 to 7, the BCD and binary forms are equal.
            sb.append( String.format("unsigned char* %s_Get_DS1307_Date(void) \r\n", label)  );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    unsigned char Temp; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    I2C_Read_n_bytes(%s_DS1307_ADDRESS_WR, 0x03, pRTCArray, 4); \r\n", label) );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // Convert Date back from BCD into number \r\n") );
            sb.append( String.format("    Temp = pRTCArray[1]; \r\n") );
            sb.append( String.format("    pRTCArray[1] = (Temp>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // Convert Month back from BCD into number \r\n") );
            sb.append( String.format("    Temp = pRTCArray[2]; \r\n") );
            sb.append( String.format("    pRTCArray[2] = (Temp>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // Convert Year back from BCD into number \r\n") );
            sb.append( String.format("    Temp = pRTCArray[3]; \r\n") );
            sb.append( String.format("    pRTCArray[3] = (Temp>>4)*10 + (Temp&0x0F); \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    return pRTCArray; \r\n") );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            // Emitted only in the first device's block so the source holds exactly one definition
            // of each helper, since C rejects a function defined twice in one file.
            if (data == devices.get(0)) {
            // Generated `CopyString` copies characters until the source's terminating zero but
            // writes no terminator itself. The date converter relies on having cleared its buffer
            // first. Its counter is an `unsigned char`, so it can index at most 255 characters.
            sb.append( String.format("void CopyString( char *dst,  char *src) \r\n") );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    unsigned char i=0; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    while (*(src+i) != 0x0) \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        dst[i] = src[i]; \r\n") );
            sb.append( String.format("        i++; \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Convert RTC register content to LCD line buffer \r\n") );
            sb.append( String.format("//  \r\n") );
            sb.append( String.format("// 12:23:59 AM \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            // Generated time formatter writes digits straight from BCD register bytes, so `pRTC`
            // must hold the raw bytes in register order, not the decoded array. It first zeroes 16
            // bytes of `lcd_line_buf`, so that buffer must be at least 16 bytes.
            sb.append( String.format("void Convert_RTC_time_buffer_to_LCD_buffer(unsigned char *pRTC, char *lcd_line_buf) \r\n") );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("    unsigned char i,cnt=0; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // clear buffer \r\n") );
            sb.append( String.format("    for (i=0; i<16; i++) \r\n") );
            sb.append( String.format("        lcd_line_buf[i] = 0x0; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    // hour \r\n") );
            // The 12-hour mask 0x1F strips the mode and PM bits, so 0x67 gives a tens digit of 0.
            // The 24-hour mask 0x3F keeps the tens bit, so 0x23 gives 2. The units digit is the
            // low nibble in both cases.
            sb.append( String.format("    if (pRTC[2] & 0x40) // 12 hour \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        lcd_line_buf[cnt++ ] = ((pRTC[2] & 0x1F) >> 4)   + '0'; \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("    else // 24 hour \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        lcd_line_buf[cnt++ ] = ((pRTC[2] & 0x3F) >> 4)   + '0'; \r\n") );
            sb.append( String.format("    } \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] =  (pRTC[2] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ':'; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    // minute \r\n") );
            // Minutes and seconds drop bit 7 before taking the tens digit. With hour 0x67, minutes
            // 0x23 and seconds 0x59, the buffer becomes "07:23:59 PM", which is 11 characters.
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ((pRTC[1] & 0x7F) >> 4)   + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] =  (pRTC[1] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ':'; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    // second \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ((pRTC[0] & 0x7F) >> 4)   + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] =  (pRTC[0] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ' '; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // show AM or PM \r\n") );
            // The AM or PM suffix is added only in 12-hour mode. In 24-hour mode the text ends
            // with the space after the seconds, and the zeroed bytes after it act as the
            // terminator.
            sb.append( String.format("    if (pRTC[2] & 0x40) // 12 hour \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("        if (pRTC[2] & 0x20)    // if PM Time \r\n") );
            sb.append( String.format("            lcd_line_buf[cnt++ ] = 'P'; \r\n") );
            sb.append( String.format("        else  \r\n") );
            sb.append( String.format("            lcd_line_buf[cnt++ ] = 'A'; \r\n") );
            sb.append( String.format("        lcd_line_buf[cnt++ ] = 'M'; \r\n") );
            sb.append( String.format("    }     \r\n") );
            sb.append( String.format("} \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            sb.append( String.format("// Convert RTC register content to LCD line buffer \r\n") );
            sb.append( String.format("//  \r\n") );
            sb.append( String.format("// e.g. 02/09/2015 WED \r\n") );
            sb.append( String.format("//============================================================= \r\n") );
            // Generated date formatter reads raw BCD bytes at `pRTC` indexes 3 (weekday), 4
            // (date), 5 (month) and 6 (year), that is, a buffer laid out as registers 0 to 6. It
            // writes day, slash, month, slash, a four-digit year, a space and a three-letter
            // weekday.
            sb.append( String.format("void Convert_RTC_date_buffer_to_LCD_buffer(unsigned char *pRTC,char *lcd_line_buf) \r\n") );
            sb.append( String.format("{ \r\n") );
            sb.append( String.format("     unsigned char i,cnt=0; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // clear buffer \r\n") );
            sb.append( String.format("    for (i=0; i<16; i++) \r\n") );
            sb.append( String.format("        lcd_line_buf[i] = 0x0; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    //  dd/mm/yy mon \r\n") );
            sb.append( String.format("    //=============== \r\n") );
            sb.append( String.format("    // day \r\n") );
            // Each BCD byte becomes two ASCII digits; for example, 0x31 gives '3' and '1'.
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[4] >> 4)   + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[4] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = '/'; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    // month \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[5] >> 4)   + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[5] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = '/'; \r\n") );
            sb.append( String.format(" \r\n") );
            sb.append( String.format("    // year \r\n") );
            // The century is fixed to "20", so only the chip's two year digits vary.
            sb.append( String.format("    lcd_line_buf[cnt++ ] = '2'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = '0';  // year 2000+  \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[6] >> 4)   + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = (pRTC[6] & 0x0f) + '0'; \r\n") );
            sb.append( String.format("    lcd_line_buf[cnt++ ] = ' '; \r\n") );
            sb.append( String.format("     \r\n") );
            sb.append( String.format("    // weekday \r\n") );
            // The text before the weekday fills indexes 0 to 10. The name then fills 11 to 13 and
            // index 14 stays zero from the clearing loop, which terminates the string. A weekday
            // outside 1 to 7 adds nothing after the space.
            sb.append( String.format("    switch(pRTC[3]) \r\n") );
            sb.append( String.format("    { \r\n") );
            sb.append( String.format("      case Monday:   CopyString(&lcd_line_buf[cnt],\"MON\");    break; \r\n") );
            sb.append( String.format("      case Tuesday:  CopyString(&lcd_line_buf[cnt],\"TUE\");    break; \r\n") );
            sb.append( String.format("      case Wednesday:CopyString(&lcd_line_buf[cnt],\"WED\");    break; \r\n") );
            sb.append( String.format("      case Thursday: CopyString(&lcd_line_buf[cnt],\"THU\");    break; \r\n") );
            sb.append( String.format("      case Friday:   CopyString(&lcd_line_buf[cnt],\"FRI\");    break; \r\n") );
            sb.append( String.format("      case Saturday: CopyString(&lcd_line_buf[cnt],\"SAT\");    break; \r\n") );
            sb.append( String.format("      case Sunday:   CopyString(&lcd_line_buf[cnt],\"SUN\");    break; \r\n") );
            sb.append( String.format("      default:   break; \r\n") );
            sb.append( String.format("    }     \r\n") );
            sb.append( String.format("} \r\n") );
            }

            // Separates one device's block from the next.
            sb.append("\r\n");
        }


        // Saves the source and records it the same way the header writer does.
        TextFileWriter.saveText( context, sb,  fullPathName);
        String[] paths = {fullPathName, fullPathName};
        FileUtil.scanFiles(context, paths);
        generatedFiles.add(fullPathName);
        
    }


}
