/*
 * Generates a C header and a C source that drive I2C EEPROM chips on an AVR target, using device
 * data held by the Android app. The constructor asks the Mega16_Data model for the devices of one
 * group. generate() then writes the header and the source into the app's stored path and appends
 * each saved path to the caller's list. Both writers build their text in a StringBuilder with CRLF
 * line ends and emit one block per device. The device label prefixes every generated macro and
 * function, so several EEPROMs can share one pair of files. The source depends on macros the
 * header defines, such as PAGE_SIZE, MAX_ITER and the per-label type and address.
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

public class EepromCodeGenerator
{
    /**
     * Model that the constructor queries for devices; in this class it is read only there.
     */
    Mega16_Data mcu;
    Context context;
    /**
     * Application object cast from the context's application context; its getStoredPath() gives
     * the folder for both output files.
     */
    Myapp app;

    /**
     * Output file names and the include guard come from SourceFileNames, so every instance writes
     * to the same two files.
     */
    final String headerName = SourceFileNames.eepromI2cHeader ;
    final String sourceName = SourceFileNames.eepromI2cSource ;
    final String includeGuard = SourceFileNames.eepromI2cGuard ;
    /**
     * Caller-owned list of output paths; each writer appends the full path of the file it saved,
     * so after generate() it holds the header path and then the source path.
     */
    ArrayList generatedFiles;
    //----------------------------------------
    // EEPROM (EEPROM_I2C)
    ArrayList devices;
    /**
     * Group id handed to getDevicesByGroup to pick the devices; changing it changes which devices
     * get code.
     */
    int deviceType = 13;

    /**
     * The context's application context must be a Myapp, otherwise the cast throws
     * ClassCastException. The list argument is kept by reference, so the caller sees every path
     * added later.
     */
    public EepromCodeGenerator(Context c , Mega16_Data m , ArrayList list) {
        app = (Myapp) c.getApplicationContext() ;
        context =c ;
        mcu = m;
        generatedFiles = list ;
        //------------------------------------
        // EEPROM_I2C devices
        //------------------------------------
        devices = new ArrayList<DeviceData>();
        // The list the model returns is what generate() checks and what both writers iterate, in
        // its order.
        devices = mcu.getDevicesByGroup(deviceType);
    }

    /**
     * Emits, for each device, an init function, a read function, a single-page write function and
     * a multi-page write function, all named with the device label. Assumes at least one device,
     * because get(0) on an empty list throws IndexOutOfBoundsException; generate() returns early
     * in that case.
     */
    public void writeSource()
    {

        String fullpath = app.getStoredPath() + "/" +sourceName;
        // Any file from an earlier run is removed first, so the saved text replaces it instead of
        // mixing with old content.
        StorageUtils.deleteFile(fullpath);

        DeviceData devicetyp = (DeviceData) devices.get(0);
        String category = devicetyp.category;

        StringBuilder sp = new StringBuilder();
        sp.append("// " + sourceName + "\r\n\r\n");

        // prj.h is the only include, so every name the generated code uses without declaring it
        // must be reachable through that header. This covers TW_STATUS, the TWCR bits, twst,
        // I2C_Init and the i2c_ helpers.
        sp.append("#include \"prj.h\"\r\n\r\n");

        for(Iterator iterator = devices.iterator(); iterator.hasNext();)
        {
            DeviceData d = (DeviceData)iterator.next();
            String label = d.label;

            // Each label gets its own init that only calls I2C_Init(), so with several devices the
            // bus is set up again on each init call.
            sp.append(String.format("void %s_init(void) \r\n",label));
            sp.append(String.format("{\r\n"));
            sp.append(String.format("    I2C_Init(); \r\n"));
            sp.append(String.format("}\r\n"));
            sp.append(String.format("\r\n"));
            //----------------------------------------------------------
            // read
            //----------------------------------------------------------
            sp.append(String.format("int %s_i2c_read_eeprom(uint16_t eeaddr, int len, uint8_t *buf) \r\n", label));
            sp.append(String.format("{\r\n"));
            sp.append(String.format("    uint8_t sla, twcr, n = 0;\r\n"));
            sp.append(String.format("    int rv = 0;\r\n"));
            sp.append(String.format("\r\n"));
            // For 24C04 to 24C16 (type values 3 to 5 in the header), address bits 8 to 10 move
            // into the device address. Example: with DEV_ADR 0xA0 and eeaddr 0x2F5, ((0x2F5 >> 8)
            // & 0x07) << 1 is 4, so sla is 0xA4. All other types use the plain device address.
            sp.append(String.format("    if (%s_EEPROM_TYPE>=EEPROM_24C04 && %s_EEPROM_TYPE<=EEPROM_24C16)\r\n",label,label));
            sp.append(String.format("        sla = %s_EEPROM_DEV_ADR | (((eeaddr >> 8) & 0x07) << 1); \r\n",label));
            sp.append(String.format("    else\r\n"));
            sp.append(String.format("        sla = %s_EEPROM_DEV_ADR; \r\n",label));
            sp.append(String.format("    \r\n"));
            sp.append(String.format("restart:\r\n"));
            // Control comes back to restart when the device NACKs its address, for example while
            // it is still busy with a write. n caps those retries at MAX_ITER (200 in the header)
            // and then returns -1. Arbitration loss jumps to begin instead and is not counted.
            sp.append(String.format("    if (n++ >= MAX_ITER)\r\n"));
            sp.append(String.format("        return -1;\r\n"));
            sp.append(String.format("  \r\n"));
            sp.append(String.format("begin:\r\n"));
            sp.append(String.format("    i2c_start();\r\n"));
            sp.append(String.format("    i2c_wait(); \r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_REP_START:  \r\n"));
            sp.append(String.format("        case TW_START:\r\n"));
            sp.append(String.format("              break;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST:    goto begin;\r\n"));
            sp.append(String.format("        default:   return -1;   \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    // write device address\r\n"));
            // The device address goes out with the write flag, followed by the memory address as a
            // dummy write. This sets the chip's internal address pointer before the read phase.
            sp.append(String.format("    i2c_writebyte(sla | TW_WRITE);\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("       case TW_MT_SLA_ACK:  break;\r\n"));
            sp.append(String.format("       case TW_MT_SLA_NACK: goto restart;\r\n"));
            sp.append(String.format("       case TW_MT_ARB_LOST: goto begin;\r\n"));
            sp.append(String.format("       default: goto error;    \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    // dummy write eeprom address\r\n"));
            sp.append(String.format("    // 2-bytes address\r\n"));
            // Types from EEPROM_24C32 (6) upward take a two-byte memory address, high byte first.
            // Smaller types send only the low byte, because their high bits already went into sla.
            sp.append(String.format("    if (%s_EEPROM_TYPE >=  EEPROM_24C32)\r\n",label));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        i2c_writebyte((eeaddr >> 8) | TW_WRITE);\r\n"));
            sp.append(String.format("        switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("        {\r\n"));
            sp.append(String.format("            case TW_MT_DATA_ACK:  break;\r\n"));
            sp.append(String.format("            case TW_MT_DATA_NACK: goto quit;\r\n"));
            sp.append(String.format("            case TW_MT_ARB_LOST:  goto begin;\r\n"));
            sp.append(String.format("            default:  goto error;    \r\n"));
            sp.append(String.format("        }\r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    i2c_writebyte((eeaddr) | TW_WRITE);\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_MT_DATA_ACK:  break;\r\n"));
            sp.append(String.format("        case TW_MT_DATA_NACK: goto quit;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST:  goto begin;\r\n"));
            sp.append(String.format("        default:     goto error;    \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("   // restart\r\n"));
            // A repeated start switches to reading without giving up the bus between the address
            // write and the read; a plain TW_START is accepted as well.
            sp.append(String.format("   i2c_start();\r\n"));
            sp.append(String.format("   i2c_wait();\r\n"));
            sp.append(String.format("   switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_START:        /* OK, but should not happen */\r\n"));
            sp.append(String.format("        case TW_REP_START:\r\n"));
            sp.append(String.format("               break;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST:   goto begin;\r\n"));
            sp.append(String.format("        default:     goto error;\r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    i2c_writebyte( sla | TW_READ);\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_MR_SLA_ACK:      break;\r\n"));
            sp.append(String.format("        case TW_MR_SLA_NACK:     goto quit;\r\n"));
            sp.append(String.format("        case TW_MR_ARB_LOST:      goto begin;\r\n"));
            sp.append(String.format("        default:      goto error;\r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            // Every byte except the last is ACKed because TWEA is set. When len reaches 1, TWEA is
            // dropped, so the chip receives a NACK and ends the transfer. Example: with len 3,
            // bytes 1 and 2 are ACKed and byte 3 is NACKed.
            sp.append(String.format("    for (twcr = _BV(TWINT) | _BV(TWEN) | _BV(TWEA) ;  len > 0;  len--)\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        if (len == 1)\r\n"));
            sp.append(String.format("              twcr = _BV(TWINT) | _BV(TWEN);\r\n"));
            sp.append(String.format("        TWCR = twcr;        \r\n"));
            // Busy-waits for TWINT, which signals that the next byte is in TWDR; the loop has no
            // timeout.
            sp.append(String.format("        while ((TWCR & _BV(TWINT)) == 0) ; \r\n"));
            sp.append(String.format(" \r\n"));
            sp.append(String.format("        switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("       {\r\n"));
            // The NACK case falls through into the ACK case, so the final byte is still stored and
            // counted before the jump to quit. rv ends as the number of bytes read.
            sp.append(String.format("            case TW_MR_DATA_NACK:\r\n"));
            sp.append(String.format("                  len = 0;      \r\n"));
            sp.append(String.format("            case TW_MR_DATA_ACK:\r\n"));
            sp.append(String.format("                 *buf++ = TWDR;\r\n"));
            sp.append(String.format("                 rv++;\r\n"));
            sp.append(String.format("                 if(twst == TW_MR_DATA_NACK) goto quit;\r\n"));
            sp.append(String.format("                 break;\r\n"));
            sp.append(String.format("            default:  goto error;\r\n"));
            sp.append(String.format("        }\r\n"));
            sp.append(String.format("    }\r\n"));
            // Normal and error exits both pass through quit, so the bus is stopped either way.
            // error sets rv to -1 first, so the caller gets either the byte count or -1.
            sp.append(String.format("  quit:\r\n"));
            sp.append(String.format("      i2c_stop();\r\n"));
            sp.append(String.format("      return rv;\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("  error:\r\n"));
            sp.append(String.format("      rv = -1;\r\n"));
            sp.append(String.format("      goto quit;\r\n"));
            sp.append(String.format("}\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("\r\n"));
            //----------------------------------------------------------
            // write one page
            //----------------------------------------------------------
            sp.append(String.format("//===========================================================\r\n"));
            sp.append(String.format("// Write page\r\n"));
            sp.append(String.format("//===========================================================\r\n"));
            // Returns the number of bytes written, which can be fewer than len because one call
            // never crosses a PAGE_SIZE boundary.
            sp.append(String.format("int %s_i2c_write_eeprom_page(uint16_t eeaddr, int len, uint8_t *buf) \r\n", label));
            sp.append(String.format("{\r\n"));
            sp.append(String.format("    uint8_t sla, n = 0;\r\n"));
            sp.append(String.format("    int rv = 0;\r\n"));
            sp.append(String.format("    uint16_t endaddr;\r\n"));
            sp.append(String.format("\r\n"));
            // Clips len to the end of the current page. With PAGE_SIZE 8, eeaddr 0x0105 and len
            // 10: eeaddr | 7 is 0x0107, and 0x010F is past it, so endaddr becomes 0x0108 and len
            // becomes 3. With eeaddr 0x0100 and len 5, 0x0105 fits and len stays 5.
            sp.append(String.format("    if (eeaddr + len <= (eeaddr | (PAGE_SIZE - 1)))\r\n"));
            sp.append(String.format("        endaddr = eeaddr + len;\r\n"));
            sp.append(String.format("    else\r\n"));
            sp.append(String.format("        endaddr = (eeaddr | (PAGE_SIZE - 1)) + 1;\r\n"));
            sp.append(String.format("    len = endaddr - eeaddr;\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    if (%s_EEPROM_TYPE>=EEPROM_24C04 && %s_EEPROM_TYPE<=EEPROM_24C16)\r\n", label, label));
            sp.append(String.format("        sla = %s_EEPROM_DEV_ADR | (((eeaddr >> 8) & 0x07) << 1); \r\n", label));
            sp.append(String.format("    else\r\n"));
            sp.append(String.format("        sla = %s_EEPROM_DEV_ADR; \r\n",label));
            sp.append(String.format("\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("restart:\r\n"));
            // Uses the same retry bound as the read function. A NACK on the device address
            // restarts up to MAX_ITER times, which covers a chip still busy with the previous
            // page's write cycle.
            sp.append(String.format("    if (n++ >= MAX_ITER)\r\n"));
            sp.append(String.format("        return -1;\r\n"));
            sp.append(String.format("begin:\r\n"));
            sp.append(String.format("    i2c_start();\r\n"));
            sp.append(String.format("    i2c_wait();\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_REP_START:   \r\n"));
            sp.append(String.format("        case TW_START: \r\n"));
            sp.append(String.format("          break;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST:\r\n"));
            sp.append(String.format("          goto begin;\r\n"));
            sp.append(String.format("        default:\r\n"));
            sp.append(String.format("           return -1;    \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    // device address\r\n"));
            sp.append(String.format("    i2c_writebyte(sla | TW_WRITE);\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_MT_SLA_ACK:  break;\r\n"));
            sp.append(String.format("        case TW_MT_SLA_NACK: goto restart;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST: goto begin;\r\n"));
            sp.append(String.format("        default:   goto error;    \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    // 2-bytes address\r\n"));
            sp.append(String.format("    if (%s_EEPROM_TYPE >=  EEPROM_24C32)\r\n",label));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        i2c_writebyte((eeaddr>>8) | TW_WRITE);\r\n"));
            sp.append(String.format("        switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("        {\r\n"));
            sp.append(String.format("           case TW_MT_DATA_ACK:  break;\r\n"));
            sp.append(String.format("           case TW_MT_DATA_NACK: goto quit;\r\n"));
            sp.append(String.format("           case TW_MT_ARB_LOST:  goto begin;\r\n"));
            sp.append(String.format("           default:    goto error;    \r\n"));
            sp.append(String.format("        }\r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("    i2c_writebyte((eeaddr) | TW_WRITE);\r\n"));
            sp.append(String.format("    switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        case TW_MT_DATA_ACK:   break;\r\n"));
            sp.append(String.format("        case TW_MT_DATA_NACK:  goto quit;\r\n"));
            sp.append(String.format("        case TW_MT_ARB_LOST:   goto begin;\r\n"));
            sp.append(String.format("        default:      goto error; \r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("\r\n"));
            // Bytes are clocked out one at a time. A NACK on any data byte makes the function
            // return -1 rather than the partial count.
            sp.append(String.format("    for (; len > 0; len--)\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("      TWDR = *buf++;\r\n"));
            sp.append(String.format("      TWCR = _BV(TWINT) | _BV(TWEN);\r\n"));
            sp.append(String.format("      i2c_wait();\r\n"));
            sp.append(String.format(" \r\n"));
            sp.append(String.format("      switch ((twst = TW_STATUS))\r\n"));
            sp.append(String.format("      {\r\n"));
            sp.append(String.format("        case TW_MT_DATA_NACK:     \r\n"));
            sp.append(String.format("             goto error;    \r\n"));
            sp.append(String.format("        case TW_MT_DATA_ACK:\r\n"));
            sp.append(String.format("             rv++;\r\n"));
            sp.append(String.format("             break;\r\n"));
            sp.append(String.format("        default:  goto error;\r\n"));
            sp.append(String.format("       }\r\n"));
            sp.append(String.format("   }\r\n"));
            sp.append(String.format(" \r\n"));
            sp.append(String.format(" quit:\r\n"));
            sp.append(String.format("    i2c_stop();\r\n"));
            sp.append(String.format(" \r\n"));
            // The 10 ms wait after the stop runs on every exit through quit, errors included. It
            // gives the chip time to finish its internal write before the next call addresses it.
            sp.append(String.format("   // write cycle time\r\n"));
            sp.append(String.format("   _delay_ms(10);\r\n"));
            sp.append(String.format("   return rv;\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("error:\r\n"));
            sp.append(String.format("    rv = -1;\r\n"));
            sp.append(String.format("    goto quit;\r\n"));
            sp.append(String.format("}\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("\r\n"));
            //----------------------------------------------------------
            // write any length, page by page
            //----------------------------------------------------------
            sp.append(String.format("int %s_i2c_write_eeprom(uint16_t eeaddr, int len, uint8_t *buf) \r\n", label));
            sp.append(String.format("{\r\n"));
            sp.append(String.format("  int count, total = 0;\r\n"));
            sp.append(String.format(" \r\n"));
            sp.append(String.format("    do\r\n"));
            sp.append(String.format("    {\r\n"));
            sp.append(String.format("        count = %s_i2c_write_eeprom_page(eeaddr, len, buf); \r\n", label));
            // A count of 0 with bytes still left would loop forever, so it is treated like -1.
            // Example with PAGE_SIZE 8: eeaddr 0x0105 and len 10 first write 3 bytes, then 7 bytes
            // from 0x0108, and the function returns 10.
            sp.append(String.format("        if (count == -1 || (count == 0 && len > 0))\r\n"));
            sp.append(String.format("           return -1;\r\n"));
            sp.append(String.format("        eeaddr += count;\r\n"));
            sp.append(String.format("        len -= count;\r\n"));
            sp.append(String.format("        buf += count;\r\n"));
            sp.append(String.format("        total += count;\r\n"));
            sp.append(String.format("    }\r\n"));
            sp.append(String.format("    while (len > 0);\r\n"));
            sp.append(String.format("\r\n"));
            sp.append(String.format("    return total;\r\n"));
            sp.append(String.format("}\r\n"));
            sp.append("\r\n");
        }


        // Saves the text, passes the path to FileUtil.scanFiles and records it in generatedFiles.
        TextFileWriter.saveText(context , sp , fullpath);
        FileUtil.scanFiles(context , fullpath,fullpath);
        generatedFiles.add(fullpath);
    }


    /**
     * Does nothing when the group has no devices; otherwise writes the header before the source.
     * Both writers rely on this non-empty check.
     */
    public void generate()
    {
        if (devices.size() == 0) return;
        writeHeader();
        writeSource();
    }

    /**
     * Writes the include guard, the EEPROM type constants and MAX_ITER and PAGE_SIZE. Then, for
     * each device, it writes the prototypes and the device's address and type macros.
     */
    public void writeHeader()
    {
        String fullpath = app.getStoredPath() + "/" +headerName;
        StorageUtils.deleteFile(fullpath);

        StringBuilder sp = new StringBuilder();
        // The guard wraps the whole file; the matching #endif is appended after the device loop.
        sp.append("#ifndef "+ includeGuard +"\r\n");
        sp.append("#define "+ includeGuard +"\r\n\r\n");
        sp.append("#include \"prj.h\"\r\n\r\n");

        DeviceData device0 = (DeviceData) devices.get(0);

        sp.append("// support I2C EEPROM \r\n");
        sp.append("// e.g. eepromType = EEPROM_24C04\r\n");
        sp.append("//===========================\r\n");
        // Type numbers rise with capacity, and the source's range tests depend on that order.
        // Values 3 to 5 select block bits in the device address, and 6 and above select a two-byte
        // memory address, so renumbering breaks those comparisons.
        sp.append("#define   EEPROM_24C01    1     // 128 bytes\r\n");
        sp.append("#define   EEPROM_24C02    2     // 256 bytes\r\n");
        sp.append("#define   EEPROM_24C04    3     // 512 bytes\r\n");
        sp.append("#define   EEPROM_24C08    4     // 1kB\r\n");
        sp.append("#define   EEPROM_24C16    5     // 2kB \r\n");
        sp.append("\r\n");
        sp.append("#define   EEPROM_24C32    6     // 4KB\r\n");
        sp.append("#define   EEPROM_24C64    7     // 8kB\r\n");
        sp.append("#define   EEPROM_24C128   8     // 16kB\r\n");
        sp.append("#define   EEPROM_24C256   9     // 32kB\r\n");
        sp.append("#define   EEPROM_24C512   10    // 64kB\r\n");
        sp.append("\r\n");
        // MAX_ITER and PAGE_SIZE are shared by every device in the file. PAGE_SIZE must be a power
        // of two for eeaddr | (PAGE_SIZE - 1) to find the last address of a page.
        sp.append(String.format("#define MAX_ITER    200 \r\n"));
        sp.append(String.format("#define PAGE_SIZE   8 \r\n"));
        sp.append(String.format(" \r\n"));

        DeviceData d0 = (DeviceData)devices.get(0);
        String category = d0.category;

        for(Iterator iterator = devices.iterator(); iterator.hasNext();)
        {
            DeviceData device = (DeviceData)iterator.next();
            String label = device.label;

            sp.append(String.format("void %s_init(void); \r\n",label));
            sp.append(String.format("int  %s_i2c_write_eeprom(uint16_t eeaddr, int len, uint8_t *buf);\r\n", label));
            sp.append(String.format("int  %s_i2c_read_eeprom (uint16_t eeaddr, int len, uint8_t *buf);\r\n", label));

            sp.append(String.format(" \r\n"));

            //-----------------------------------------
            // write two defines
            // 1. device I2C address
            // 2. device eeprom type
            //-----------------------------------------
            sp.append(String.format("#define %s_EEPROM_DEV_ADR    0x%02X    \r\n", label, device.i2cAddress));
            // The device address above is printed as two uppercase hex digits, so 160 becomes
            // 0xA0. The source ORs the read/write flag and block bits onto it, so it must be the
            // 8-bit form with the low bit clear. getEepromName() must yield one of the
            // EEPROM_24Cxx names defined above for the range tests to compile.
            sp.append(String.format("#define %s_EEPROM_TYPE       %s\r\n", label, device.getEepromName()));
            sp.append("\r\n");
        }

        // Closes the include guard opened at the top of the file.
        sp.append("#endif \r\n");
        TextFileWriter.saveText(context , sp , fullpath);
        FileUtil.scanFiles(context , fullpath,fullpath);
        generatedFiles.add(fullpath);
    }



}
