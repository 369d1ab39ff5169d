/*
 * Generates a C header and source file that drive SPI EEPROM chips, one set of routines per device
 * the database lists in a fixed device group. The constructor loads that device list once.
 * generateFiles then writes the header, which holds the chip type constants, command codes,
 * prototypes and a type macro per device. After that it writes the source, which holds the
 * chip-select macros, init, status, address and read/write routines. Each written path is deleted
 * first, saved, passed to the media scan and appended to the caller's list. appendInitCalls lets
 * other generated code call every device's init routine.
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

public class SpiEepromCodeGenerator
{
    /**
     * Used for saving and scanning the files, and as the source of the application object.
     */
    Context context;
    Myapp app;
    Mega16_Data deviceDb;
    /**
     * Each element's label prefixes every generated C identifier, so two devices with the same
     * label would produce duplicate C definitions.
     */
    ArrayList<DeviceData> devices;
    /**
     * List owned by the caller; each writer appends the full path of the file it produced, header
     * before source.
     */
    ArrayList generatedFiles;

    /**
     * Guard, header and source names all come from SourceFileNames, so other generators can refer
     * to the same files.
     */
    final String headerGuard = SourceFileNames.eepromSpiGuard;
    final String headerFileName = SourceFileNames.eepromSpiHeader;
    final String sourceFileName = SourceFileNames.eepromSpiSource;
    /**
     * Group id passed to getDevicesByGroup to select the devices this generator handles.
     */
    int DEVICE_GROUP_SPI_GENERIC = 15;

    public SpiEepromCodeGenerator(Context context, Mega16_Data db, ArrayList generatedFiles)
    {
        // The application object is needed only for getStoredPath, which gives the output
        // directory.
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        deviceDb = db;
        this.generatedFiles = generatedFiles;

        devices = new ArrayList<>();
        // Replaces the list built on the line above with the database result for the group, so
        // only the returned list is used from here on.
        devices = db.getDevicesByGroup(DEVICE_GROUP_SPI_GENERIC);
    }


    public void generateFiles()
    {
        // With no devices nothing is written and nothing is added to generatedFiles; both writers
        // read devices.get(0), so calling them directly on an empty list throws
        // IndexOutOfBoundsException.
        if (devices.size() == 0) {
            return;
        }

        writeHeaderFile();
        writeSourceFile();
    }

    public void writeHeaderFile()
    {
        // The old file is deleted before the text is rebuilt and saved under the same path.
        String fn_path = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(fn_path);
        DeviceData dev;
        StringBuilder sb = new StringBuilder();


        String head_guard = headerGuard;
        // The guard stops the prototypes and macros from being declared twice when prj.h and this
        // header include each other or are included repeatedly.
        sb.append("#ifndef " + head_guard + "\r\n");
        sb.append("#define " + head_guard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        dev = devices.get(0);

        sb.append("// support SPI EEPROM \r\n");
        sb.append("// e.g. eepromType = EEPROM_25010 \r\n");
        sb.append("//=========================== \r\n");
        // These type numbers are ordered by size, and the generated address routine relies on that
        // order: it compares a device's type with EEPROM_25080 and EEPROM_25M01.
        sb.append("#define   EEPROM_25010    0     // 128 bytes \r\n");
        sb.append("#define   EEPROM_25020    1     // 256 bytes \r\n");
        sb.append("#define   EEPROM_25040    2     // 512 bytes \r\n");
        sb.append("#define   EEPROM_25080    3     // 1 kB \r\n");
        sb.append("#define   EEPROM_25160    4     // 2 kB \r\n");
        sb.append("#define   EEPROM_25320    5     // 4 kB \r\n");
        sb.append("#define   EEPROM_25640    6     // 8 kB \r\n");
        sb.append("#define   EEPROM_25128    7     // 16 kB \r\n");
        sb.append("#define   EEPROM_25256    8     // 32 kB \r\n");
        sb.append("#define   EEPROM_25512    9     // 64 kB \r\n");
        sb.append("#define   EEPROM_25M01   10     // 128 kB \r\n");
        sb.append("#define   EEPROM_25M02   11     // 256 kB \r\n");
        sb.append(" \r\n");


        sb.append("// SPI EEPROM command \r\n");
        sb.append("#define SPI_WREN_CMD   0x06\t// xxxx x110 , write enable \r\n");
        sb.append("#define SPI_WRDI_CMD   0x04 // xxxx x100 , write disable \r\n");
        sb.append("#define SPI_RDSR_CMD   0x05 // xxxx x101 , read status \r\n");
        sb.append("#define SPI_WRSR_CMD   0x01 // xxxx x001 , write status \r\n");
        sb.append("#define SPI_READ_CMD   0x03 // xxxx x011 , read \r\n");
        sb.append("#define SPI_WRITE_CMD  0x02 // xxxx x010 , write \r\n");
        sb.append(" \r\n");
        // Status value written by the generated Unprotect_block routine through SPI_WRSR_CMD.
        sb.append("#define SPI_STATUS_NO_PROTECT_BLOCK\t 0x00 \r\n");
        sb.append(" \r\n");
        sb.append("\r\n");

        dev = devices.get(0);
        String category = dev.category;


        // For a label such as ee1, the loop emits ee1_init(), ee1_SPI_Read_eeprom() and the rest,
        // then EE1_EEPROM_TYPE set to the device's SPI model name.
        for (DeviceData d : devices) {
            dev = d;
            String lbl = dev.label;

            sb.append(String.format("void %s_init(); \r\n", lbl));
            sb.append(String.format("void %s_SPI_Write_Enable() ;\r\n", lbl));
            sb.append(String.format("void %s_SPI_Unprotect_block();\r\n", lbl));
            sb.append(String.format("unsigned char %s_SPI_ReadStatus();\r\n", lbl));
            sb.append(String.format("void %s_SPI_Busy_wait();\r\n", lbl));
            sb.append(String.format(" \r\n"));

            // ====================== functions
            sb.append(String.format("void %s_SPI_Read_eeprom( unsigned long adr , unsigned char *pBuf, unsigned char len);\r\n", lbl));
            sb.append(String.format("void %s_SPI_Write_eeprom(unsigned long adr , unsigned char ch);\r\n", lbl));
            sb.append(String.format("void %s_SPI_Write_eeprom_n(unsigned long adr , unsigned char *pBuf, unsigned char len);\r\n", lbl));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));

            // The macro name is the upper-cased label, and the source writer upper-cases the label
            // the same way, so the two files agree on the name.
            sb.append(String.format("#define %s_EEPROM_TYPE    %s\r\n", lbl.toUpperCase(),  dev.getSpiModelName()));
            sb.append("\r\n");
        }


        sb.append("#endif \r\n");

        TextFileWriter.saveText(context, sb, fn_path);
        // The same path is passed twice in the array given to the scan call.
        String sFname[] = new String[]{fn_path, fn_path};
        FileUtil.scanFiles(context, sFname);

        generatedFiles.add(fn_path);
    }


    public void writeSourceFile() {
        String fn_path = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(fn_path);
        DeviceData dev;
        StringBuilder sb = new StringBuilder();

        // The source includes only prj.h, and it uses CS_PORT, CS_BIT, CS_DIR, _BV, SPI_init and
        // SPI_WriteByte, which neither generated file defines.
        sb.append("// " + sourceFileName +"\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");


        dev = devices.get(0);
        String category = dev.category;


        // All chip-select macros are emitted before any function body, so every routine below can
        // select any device. Chip select is active low: EN clears the bit and DIS sets it.
        for (DeviceData d : devices) {
            dev = d;
            String lbl = dev.label;

            sb.append(String.format("#define %s_SPI_EN()    ( %s_CS_PORT &= ~_BV(%s_CS_BIT)) // nSS=0 \r\n", lbl, lbl, lbl));
            sb.append(String.format("#define %s_SPI_DIS()   ( %s_CS_PORT |=  _BV(%s_CS_BIT)) // nSS=1 \r\n", lbl, lbl, lbl));
            sb.append(String.format(" \r\n"));
        }


        for (DeviceData d : devices) {
            dev = d;
            String lbl = dev.label;

            sb.append(String.format("void %s_init() \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            // Each device's init sets up the same port B pins, then makes its own chip-select pin
            // an output driven high (deselected). Only after that does it call SPI_init and clear
            // block protection.
            sb.append(String.format("\tDDRB  |=  _BV(7) | _BV(5);  // SCK, MOSI : output \r\n"));
            sb.append(String.format("\tDDRB  &= ~_BV(6);           // MISO : input \r\n"));
            sb.append(String.format("\tPORTB |=  _BV(7) | _BV(6) | _BV(5); \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("\t%s_CS_DIR |= _BV(%s_CS_BIT); \r\n", lbl, lbl));
            sb.append(String.format("\t%s_CS_PORT|= _BV(%s_CS_BIT); \r\n", lbl, lbl));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("    SPI_init(); \r\n"));
            sb.append(String.format("    %s_SPI_Unprotect_block(); \r\n", lbl));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            // The write-enable command is sent in its own chip-select cycle, because the chip acts
            // on it only after chip select goes high; the routine then waits until the chip is no
            // longer busy.
            sb.append(String.format("void %s_SPI_Write_Enable()  \r\n", lbl));
            sb.append(String.format("{  \r\n"));
            sb.append(String.format("     %s_SPI_EN(); \r\n", lbl));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // write enable command  \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_WREN_CMD);   \r\n"));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    %s_SPI_DIS(); \r\n", lbl));
            sb.append(String.format("    %s_SPI_Busy_wait(); \r\n", lbl));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_SPI_Unprotect_block() \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            // The status register write is preceded by write enable, as every write to the chip
            // is.
            sb.append(String.format("    %s_SPI_Write_Enable();    \r\n", lbl));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_SPI_EN();  \r\n", lbl));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    // write status to unprotect area  \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_WRSR_CMD);   \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_STATUS_NO_PROTECT_BLOCK);   \r\n"));
            sb.append(String.format("   \r\n"));
            sb.append(String.format("    %s_SPI_DIS(); \r\n", lbl));
            sb.append(String.format("    %s_SPI_Busy_wait(); \r\n", lbl));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("unsigned char %s_SPI_ReadStatus() \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char status; \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    %s_SPI_EN(); \r\n", lbl));
            // After the read-status command, a dummy 0xFF is clocked out so that the status byte
            // comes back as the return value of SPI_WriteByte.
            sb.append(String.format("    SPI_WriteByte(SPI_RDSR_CMD); \r\n"));
            sb.append(String.format("    status = SPI_WriteByte(0xFF); \r\n"));
            sb.append(String.format("    %s_SPI_DIS(); \r\n", lbl));

            sb.append(String.format("    return status; \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_SPI_Busy_wait() \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            // Polls until bit 0 of the status byte clears; this bit is the flag the write routines
            // wait on.
            sb.append(String.format("    while (%s_SPI_ReadStatus() & 0x01); \r\n", lbl));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));


            sb.append(String.format(" \r\n"));
            // Sends the command and address only; callers must already have selected the chip and
            // must deselect it afterwards.
            sb.append(String.format("void %s_Write_Address( int cmd, unsigned long adr) \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            // For types below EEPROM_25080, address bit 8 is shifted into bit 3 of the command
            // byte. For example, a read at 0x1A5 sends 0x03 | 0x08 = 0x0B, then 0xA5.
            sb.append(String.format("    SPI_WriteByte(cmd | ((%s_EEPROM_TYPE < EEPROM_25080) ? (unsigned char) ((adr & 0x00000100)>>5) : 0) );  \r\n", lbl.toUpperCase()));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    // 3 bytes address  \r\n"));
            // Address bytes by type: the three smallest types send one byte, EEPROM_25080 to
            // EEPROM_25512 send two, and the two largest send three. For example, EEPROM_25640 at
            // 0x1234 sends cmd, 0x12, 0x34.
            sb.append(String.format("    if (%s_EEPROM_TYPE >=EEPROM_25M01)  \r\n", lbl.toUpperCase()));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 16) ); \r\n"));
            sb.append(String.format("          \r\n"));
            sb.append(String.format("    // 2 bytes address  \r\n"));
            sb.append(String.format("    if (%s_EEPROM_TYPE >=EEPROM_25080)  \r\n", lbl.toUpperCase()));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 8) );    \r\n"));
            sb.append(String.format("          \r\n"));
            sb.append(String.format("    SPI_WriteByte( (unsigned char ) adr );  \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_SPI_Read_eeprom(unsigned long adr , unsigned char *pBuf, unsigned char len) \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char i; \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("    %s_SPI_EN(); \r\n", lbl));
            sb.append(String.format("    %s_Write_Address( SPI_READ_CMD, adr); \r\n", lbl));
            // len is an unsigned char, so one call reads at most 255 bytes; with len 0 only the
            // command and address are sent.
            sb.append(String.format("    for (i=0; i<len; i++) \r\n"));
            sb.append(String.format("       pBuf[i] = SPI_WriteByte(0xFF); \r\n"));
            sb.append(String.format("    %s_SPI_DIS(); \r\n", lbl));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_SPI_Write_eeprom(unsigned long adr , unsigned char ch) \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            // Each single-byte write does a full cycle: write enable, then select, address and
            // data, then deselect and a busy wait until the chip finishes.
            sb.append(String.format("    %s_SPI_Write_Enable();  \r\n", lbl));
            sb.append(String.format("    %s_SPI_EN(); \r\n", lbl));
            sb.append(String.format("    %s_Write_Address( SPI_WRITE_CMD, adr); \r\n", lbl));
            sb.append(String.format("    SPI_WriteByte(ch); \r\n"));
            sb.append(String.format("    %s_SPI_DIS(); \r\n", lbl));
            sb.append(String.format("    %s_SPI_Busy_wait(); \r\n", lbl));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("void %s_SPI_Write_eeprom_n(unsigned long adr , unsigned char *pBuf, unsigned char len) \r\n", lbl));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char i; \r\n"));
            sb.append(String.format(" \r\n"));
            // Bytes are written one at a time through Write_eeprom at adr+i, so each byte gets its
            // own enable and busy wait; len is limited to 255 as in the read.
            sb.append(String.format("    for (i=0; i<len; i++) \r\n"));
            sb.append(String.format("        %s_SPI_Write_eeprom(adr+i, pBuf[i]); \r\n", lbl));
            sb.append(String.format("} \r\n"));
            sb.append("\r\n");
        }


        TextFileWriter.saveText(context, sb, fn_path);
        String sFname[] = new String[]{fn_path, fn_path};
        FileUtil.scanFiles(context, sFname);

        generatedFiles.add(fn_path);
    }

    /**
     * Appends one init call per device, each line prefixed by indent spaces. For example, indent 4
     * and label ee give "    ee_init() ;". An indent of zero or less gives no prefix, and an empty
     * device list appends nothing.
     */
    public void appendInitCalls(int indent, StringBuilder sb) {
        String s_sp = "", s_sp_sp = "";
        for (int i = 0; i < indent; i++) {
            s_sp = s_sp + " ";
        }
        for (int i = 0; i < 4; i++) {
            s_sp_sp = s_sp_sp + " ";
        }

        for (DeviceData d : devices)
            sb.append(s_sp + String.format("%s_init() ;\r\n", d.label));
    }
}
