/*
 * Generates an I2C (TWI) driver as a C header and source pair, but only when the database holds
 * devices of type 13. The constructor loads that device list. generate then writes the header,
 * which holds MAX_ITER, the twst declaration and the i2c_start/wait/writebyte/stop macros. After
 * that it writes the source, whose I2C_Init, I2C_Read and n-byte read/write routines are built on
 * those macros. Each path is deleted, saved, passed to a media scan and appended to the caller's
 * generatedFiles list, while appendInitCode separately emits the I2C_Init() call into a caller's
 * init code.
 */
package app.codegen;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.ReturnData;

import app.util.FileUtil;
import app.util.SourceFileNames;
import app.util.StorageUtils;
import app.util.TextFileWriter;

import java.util.ArrayList;

public class I2cDriverGenerator {
    /**
     * Application object, used only for getStoredPath, the directory every generated file is
     * written to; full paths are that directory, a slash and the file name.
     */
    Myapp app;
    Context context;
    final String headerFileName = SourceFileNames.i2cHeader;
    final String sourceFileName = SourceFileNames.i2cSource;
    final String headerGuard = SourceFileNames.i2cGuard;
    Mega16_Data db;
    /**
     * DeviceData entries of type 13 from db; an empty list makes generate a no-op and
     * appendInitCode emit nothing.
     */
    ArrayList devices;
    /**
     * Caller-owned list shared with other generators; writeHeader and writeSource each append the
     * full path they wrote.
     */
    ArrayList generatedFiles;

    public I2cDriverGenerator(Context context,
                              Mega16_Data db,
                              ArrayList generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.db = db;
        this.generatedFiles = generatedFiles;

        // The empty list is replaced at once by the query result, so devices is whatever
        // getDevicesByType returns.
        devices = new ArrayList();
        devices = db.getDevicesByType(13);
    }

    /**
     * Emits the I2C_Init(); call prefixed by level spaces, e.g. level 4 gives four spaces, ending
     * in CRLF like all generated text. Nothing is emitted without devices, so the call is only
     * written when generate also writes the driver.
     */
    public void appendInitCode(int level, StringBuilder sb) {
        String tab = "";
        String indent = "";
        for (int i = 0; i < level; i++) tab = tab + " ";
        for (int i = 0; i < 4; i++) indent = indent + " ";
        if (devices.size() != 0) {
            sb.append(tab + "I2C_Init();\r\n");
        }
    }

    /**
     * Builds the whole .c file in one StringBuilder and saves it over any previous file. It reads
     * devices.get(0), so it must only run with at least one device, which generate checks before
     * calling it.
     */
    public void writeSource() {
        String S = "";
        String full_fn = app.getStoredPath() + "/" + sourceFileName;
        StorageUtils.deleteFile(full_fn);
// get category name
        DeviceData device;
        device = (DeviceData) devices.get(0);
        String category = device.category;
        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // twst is defined here and declared extern in the header; every generated routine stores
        // the last TW_STATUS in it.
        sb.append("unsigned char twst; \r\n");
        sb.append("\r\n");

// generate I2C init() function
        ReturnData rd = db.twi.calculateBitRate(db.clockHz);
        S = String.format("void I2C_Init(void) \r\n");
        sb.append(S);
        sb.append(String.format("{ \r\n"));
        // The divider shown is 4 to the power of the prescaler field: 0 gives 1, 1 gives 4, 2
        // gives 16, 3 gives 64. The field itself is written to TWSR, so prescaler 1 prints as TWSR
        // = 0x01.
        sb.append(String.format("    // divider = %d\r\n", (int) Math.pow(4, rd.twiPrescaler)));
        sb.append(String.format("    TWSR = 0x%02X; \r\n", rd.twiPrescaler));
        sb.append(String.format(" \r\n"));
        // %% prints a literal percent sign; actualFrequencyAlt is the value shown as the error.
        sb.append(String.format("    // scl freq %.4f Hz, err = %.2f %% \r\n", rd.actualFrequency, rd.actualFrequencyAlt));
        // %02X pads to two hex digits, e.g. a bit rate of 32 prints as TWBR = 0x20.
        sb.append(String.format("    TWBR = 0x%02X; \r\n", rd.twiBitRate));
        sb.append(String.format(" \r\n"));

        sb.append(String.format("} \r\n"));

//I2C read 1 byte
        sb.append("unsigned char I2C_Read(unsigned char ack) \r\n");
        sb.append("{ \r\n");
        sb.append("   TWCR = ((1<< TWINT) | (1<<TWEN) | (ack<<TWEA)); \r\n");
        sb.append("   while ( !(TWCR & (1 <<TWINT))); \r\n");
        sb.append("   return TWDR; \r\n");
        sb.append("} \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");

//I2C read n bytes
        sb.append(" \r\n");
        sb.append("// sla = i2c device address \r\n");
        sb.append("int I2C_Read_n_bytes(unsigned char sla, uint8_t eeaddr, uint8_t *buf,int len) \r\n");
        sb.append("{ \r\n");
        sb.append("    uint8_t  twcr, n = 0; \r\n");
        sb.append("    int rv = 0; \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");
        // restart counts retries after the slave NACKs its address: n starts at 0 and MAX_ITER is
        // 200 in the header, so 200 attempts are made and the next one returns -1. begin, the
        // target after arbitration loss, does not bump the counter.
        sb.append("restart: \r\n");
        sb.append("  if (n++ >= MAX_ITER) \r\n");
        sb.append("        return -1; \r\n");
        sb.append("   \r\n");
        sb.append("   \r\n");
        sb.append("begin: \r\n");
        sb.append(" \r\n");
        sb.append("     i2c_start(); \r\n");
        sb.append("     i2c_wait();  \r\n");
        sb.append("     switch ((twst = TW_STATUS)) \r\n");
        sb.append("     { \r\n");
        sb.append("         case TW_REP_START:     \r\n");
        sb.append("         case TW_START: \r\n");
        sb.append("            break; \r\n");
        sb.append("         case TW_MT_ARB_LOST:    goto begin; \r\n");
        sb.append("         default:   return -1;    \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("    // write device address \r\n");
        // The read sends the slave address with the write bit, then eeaddr as a data byte, then a
        // repeated start with the read bit. A NACK on the address retries via restart; a NACK on
        // eeaddr jumps to quit with rv still 0.
        sb.append("    i2c_writebyte(sla | TW_WRITE); \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("       case TW_MT_SLA_ACK:  break; \r\n");
        sb.append("       case TW_MT_SLA_NACK: goto restart; \r\n");
        sb.append("       case TW_MT_ARB_LOST: goto begin; \r\n");
        sb.append("       default: goto error;     \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("    // dummy write eeprom address \r\n");
        sb.append("    i2c_writebyte((eeaddr) | TW_WRITE); \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("        case TW_MT_DATA_ACK:  break; \r\n");
        sb.append("        case TW_MT_DATA_NACK: goto quit; \r\n");
        sb.append("        case TW_MT_ARB_LOST:  goto begin; \r\n");
        sb.append("        default:     goto error;     \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("   // restart \r\n");
        sb.append("   i2c_start(); \r\n");
        sb.append("   i2c_wait() \r\n");
        sb.append("   switch ((twst = TW_STATUS)) \r\n");
        sb.append("   { \r\n");
        sb.append("         case TW_START:        /* OK, but should not happen */ \r\n");
        sb.append("         case TW_REP_START: \r\n");
        sb.append("                  break; \r\n");
        sb.append("         case TW_MT_ARB_LOST:   goto begin; \r\n");
        sb.append("         default:     goto error; \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("  \r\n");
        sb.append("    i2c_writebyte( sla | TW_READ); \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("        case TW_MR_SLA_ACK:  break; \r\n");
        sb.append("        case TW_MR_SLA_NACK: goto quit; \r\n");
        sb.append("        case TW_MR_ARB_LOST: goto begin; \r\n");
        sb.append("        default:      goto error; \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        // twcr starts with TWEA so each byte is acknowledged; for the last byte (len == 1) TWEA is
        // dropped so the slave gets a NACK. For len 3, bytes 1 and 2 are ACKed, byte 3 is NACKed,
        // and rv ends at 3.
        sb.append("    for (twcr = _BV(TWINT) | _BV(TWEN) | _BV(TWEA) ;  len > 0;  len--) \r\n");
        sb.append("    { \r\n");
        sb.append("      if (len == 1) \r\n");
        sb.append("            twcr = _BV(TWINT) | _BV(TWEN); \r\n");
        sb.append("      TWCR = twcr;         \r\n");
        sb.append("      while ((TWCR & _BV(TWINT)) == 0) ;  \r\n");
        sb.append("  \r\n");
        sb.append("      switch ((twst = TW_STATUS)) \r\n");
        sb.append("      { \r\n");
        // TW_MR_DATA_NACK falls through into the ACK case, so the final byte is still stored and
        // counted before the jump to quit.
        sb.append("        case TW_MR_DATA_NACK: \r\n");
        sb.append("              len = 0;         \r\n");
        sb.append("         \r\n");
        sb.append(" \r\n");
        sb.append("        case TW_MR_DATA_ACK: \r\n");
        sb.append("             *buf++ = TWDR; \r\n");
        sb.append("              rv++; \r\n");
        sb.append("              if(twst == TW_MR_DATA_NACK) goto quit; \r\n");
        sb.append("              break; \r\n");
        sb.append("        default:  goto error; \r\n");
        sb.append("      } \r\n");
        sb.append("    } \r\n");
        sb.append("  quit: \r\n");
        sb.append(" \r\n");
        sb.append("  i2c_stop(); \r\n");
        sb.append(" \r\n");
        sb.append("  return rv; \r\n");
        sb.append(" \r\n");
        // error sits after the return and is reached only by goto; it sets rv to -1 and jumps back
        // to quit so a stop condition is still sent.
        sb.append("  error: \r\n");
        sb.append("  rv = -1; \r\n");
        sb.append("  goto quit; \r\n");
        sb.append("} \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");
        sb.append("//=========================================================== \r\n");
        // I2C_Write_n_bytes uses the same start, address and retry sequence as the read, then
        // sends len bytes from buf, counting each ACKed byte in rv. Any NACK or unexpected status
        // in the data phase makes it return -1. With len 0 only the address bytes are sent and it
        // returns 0.
        sb.append("int I2C_Write_n_bytes(unsigned char sla, uint8_t eeaddr,  uint8_t *buf,int len) \r\n");
        sb.append("{ \r\n");
        sb.append("  uint8_t  n = 0; \r\n");
        sb.append("  int rv = 0; \r\n");
        sb.append("  uint16_t endaddr; \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");
        sb.append("restart: \r\n");
        sb.append("  if (n++ >= MAX_ITER) \r\n");
        sb.append("    return -1; \r\n");
        sb.append("begin: \r\n");
        sb.append(" \r\n");
        sb.append("    i2c_start(); \r\n");
        sb.append("    i2c_wait(); \r\n");
        sb.append(" \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("        case TW_REP_START:     \r\n");
        sb.append("        case TW_START:  \r\n");
        sb.append("            break; \r\n");
        sb.append(" \r\n");
        sb.append("        case TW_MT_ARB_LOST: \r\n");
        sb.append("            goto begin; \r\n");
        sb.append(" \r\n");
        sb.append("        default: \r\n");
        sb.append("            return -1;     \r\n");
        sb.append("             \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("    // device address \r\n");
        sb.append("    i2c_writebyte(sla | TW_WRITE); \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("        case TW_MT_SLA_ACK:  break; \r\n");
        sb.append("        case TW_MT_SLA_NACK: goto restart; \r\n");
        sb.append("        case TW_MT_ARB_LOST: goto begin; \r\n");
        sb.append("        default:   goto error;     \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append(" \r\n");
        sb.append("    i2c_writebyte((eeaddr) | TW_WRITE); \r\n");
        sb.append("    switch ((twst = TW_STATUS)) \r\n");
        sb.append("    { \r\n");
        sb.append("        case TW_MT_DATA_ACK:   break; \r\n");
        sb.append("        case TW_MT_DATA_NACK:  goto quit; \r\n");
        sb.append("        case TW_MT_ARB_LOST:   goto begin; \r\n");
        sb.append("        default:      goto error;     \r\n");
        sb.append("    } \r\n");
        sb.append(" \r\n");
        sb.append("    for (; len > 0; len--) \r\n");
        sb.append("    { \r\n");
        sb.append("      TWDR = *buf++; \r\n");
        sb.append("      TWCR = _BV(TWINT) | _BV(TWEN); \r\n");
        sb.append("      i2c_wait(); \r\n");
        sb.append(" \r\n");
        sb.append("      switch ((twst = TW_STATUS)) \r\n");
        sb.append("      { \r\n");
        sb.append("         case TW_MT_DATA_NACK:    \r\n");
        sb.append("             goto error;     \r\n");
        sb.append("         case TW_MT_DATA_ACK: \r\n");
        sb.append("             rv++; \r\n");
        sb.append("             break; \r\n");
        sb.append("         default:  goto error; \r\n");
        sb.append("      } \r\n");
        sb.append("   } \r\n");
        sb.append("  \r\n");
        sb.append(" quit: \r\n");
        sb.append("    i2c_stop(); \r\n");
        sb.append("  \r\n");
        sb.append("  // write cycle time \r\n");
        sb.append("   _delay_ms(10); \r\n");
        sb.append("  return rv; \r\n");
        sb.append(" \r\n");
        sb.append("  error: \r\n");
        sb.append("  rv = -1; \r\n");
        sb.append("  goto quit; \r\n");
        sb.append("} \r\n");

        sb.append("\r\n");
        // Both slots of file_list carry the same path into scanFiles; the path is then recorded in
        // generatedFiles.
        TextFileWriter.saveText(context, sb, full_fn);
        String[] file_list = new String[]{full_fn,
                full_fn
        };
        FileUtil.scanFiles(context, file_list);
        generatedFiles.add(full_fn);
    }

    /**
     * Does nothing without devices; otherwise writes the header first and the source second, so
     * generatedFiles receives them in that order.
     */
    public void generate() {
        if (devices.size() == 0) return;
        writeHeader();
        writeSource();
    }

    /**
     * Writes the include guard, MAX_ITER, the extern twst, the i2c_* macros and the routine
     * prototypes. It reads no device data, so unlike writeSource it does not need a non-empty
     * list.
     */
    public void writeHeader() {
        String full_fn = app.getStoredPath() + "/" + headerFileName;
        StorageUtils.deleteFile(full_fn);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // MAX_ITER bounds the address-NACK retries in both n-byte routines; n is a uint8_t there,
        // so the value must stay below 256.
        sb.append("#define MAX_ITER    200 \r\n");
        sb.append("extern unsigned char twst; \r\n");
        sb.append("void I2C_Init(void); \r\n");
        sb.append("\r\n");
        // The macros are brace blocks, not expressions; i2c_writebyte loads TWDR, starts the
        // transfer and waits on TWINT itself, so callers read TW_STATUS right after it.
        sb.append("#define i2c_start()  { TWCR = _BV(TWINT) | _BV(TWSTA) | _BV(TWEN); }\r\n");
        sb.append("\r\n");
        sb.append("/* wait for transmission */\r\n");
        sb.append("#define i2c_wait()            { while ((TWCR & _BV(TWINT)) == 0) ; } \r\n");
        sb.append(" \r\n");
        sb.append("#define i2c_writebyte(x)      { TWDR = (x);TWCR = _BV(TWINT) | _BV(TWEN);  i2c_wait(); }\r\n");
        sb.append("#define i2c_stop()            { TWCR = _BV(TWINT) | _BV(TWSTO) | _BV(TWEN);}\r\n");
        sb.append("\r\n");
        sb.append("unsigned char I2C_Read(unsigned char ack); \r\n");
        sb.append("int I2C_Write_n_bytes(unsigned char sla, uint8_t eeaddr,  uint8_t *buf,int len);\r\n");
        sb.append("int I2C_Read_n_bytes(unsigned char sla, uint8_t eeaddr, uint8_t *buf, int len);\r\n");
        sb.append("\r\n");

// finalize include guard
        sb.append("#endif\r\n");
        TextFileWriter.saveText(context, sb, full_fn);
        String[] file_list = new String[]{full_fn,
                full_fn
        };

        FileUtil.scanFiles(context, file_list);
        generatedFiles.add(full_fn);
    }
}
