/*
 * Generates the pin configuration C header for an ATmega16 project: for each configured device it
 * emits PORT, DDR, PIN and BIT macros, then saves them with an include guard and a pinout diagram.
 * generate calls writePinConfig, which calls buildAllDefines, which walks device.devices in list
 * order and calls buildDeviceDefines for each device. The three bus flags are instance state
 * shared across those per-device calls, so I2C, microwire and SPI pins get macros only from the
 * first device that carries them. The written path is appended to the caller's files list.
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
import com.norritec.db.PinData;

import java.util.ArrayList;

public class PinConfigGenerator {
    /**
     * app supplies the storage directory for the output path; context is handed to TextFileWriter
     * and FileUtil.scanFiles when the header is saved.
     */
    Myapp app;
    Context context;
    /**
     * Only read here: its devices list, and each device's label and pins, drive every macro that
     * is written.
     */
    Mega16_Data device;
    /**
     * Raw list owned by the caller; writePinConfig appends the output path to it, and
     * PrjHeaderGenerator appends its path to the list it is given in the same way.
     */
    ArrayList files;
    /**
     * The three bus flags start at 0 and are set to 1 only at the end of buildDeviceDefines. They
     * are never reset, so they last for this instance's lifetime, and a second buildAllDefines
     * call on the same instance leaves out bus pins already emitted.
     */
    int i2cDefined = 0;     //1=SDA/SCL already defined
    int uwireDefined = 0;   //1=SK/DO/DI already defined
    int spiDefined = 0;     //1=SO/SI/SCK already defined

    /**********************************************************************************************/
    public PinConfigGenerator(Myapp app, Context context, Mega16_Data device, ArrayList files) {
    /**********************************************************************************************/
        this.app = app;
        // Only stores the references; nothing is built or written until generate or writePinConfig
        // is called.
        this.context = context;
        this.device = device;
        this.files = files;
    }

    /**********************************************************************************************/
    public String buildAllDefines() {
    /**********************************************************************************************/
        ArrayList<String> alldevice_defines = new ArrayList<>();
        // Device blocks are joined with CRLF separators placed before every device but the first,
        // so a device that yields no macros still adds a blank line.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < device.devices.size(); i++) {
            if (i != 0) sb.append("\r\n");
            // Order matters here: each call can set the shared bus flags, so earlier devices in
            // the list claim the SDA/SCL, microwire and SPI pins first.
            String d = buildDeviceDefines(device.devices.get(i));
            if (d.length() != 0) sb.append(d);
        }
        return sb.toString();
    }

    /**********************************************************************************************/
    public String buildDeviceDefines(DeviceData dd) {
    /**********************************************************************************************/

        StringBuilder sb = new StringBuilder();
        // Per-device bus markers are committed to the instance flags only after the pin loop.
        // Because of that, every SDA and SCL pin of the same device is still emitted; setting
        // i2cDefined inside the loop would drop the second pin of the pair.
        int flag_i2c = 0;
        int flag_uwire = 0;
        int flag_spi = 0;
        for (int i = 0; i < dd.pins.size(); i++) {
            PinData pd = dd.pins.get(i);
            String pin_subname = pd.name;
            // True when the device has two or more pins, and it selects the macro naming. One pin
            // gives LABEL_PORT; several pins give LABEL_NAME_PORT, so label LCD with pin RS yields
            // LCD_RS_PORT.
            boolean flag_more_than_1 = (dd.pins.size() == 1) ? false : true;
            String label = dd.label;

            //shared bus pins are defined only once
            if (pd.name.compareToIgnoreCase("SCL") == 0 || pd.name.compareToIgnoreCase("SDA") == 0) {
                // Skipping with continue leaves this pin with no macros at all, because an earlier
                // device already wrote macros for this bus line. The same applies to the microwire
                // and SPI checks below.
                if (i2cDefined != 0) continue;
                flag_i2c = 1;
            }
            if (pd.name.compareToIgnoreCase("uwire_SK") == 0 ||
                    pd.name.compareToIgnoreCase("uwire_DI") == 0 ||
                    pd.name.compareToIgnoreCase("uwire_DO") == 0) {
                if (uwireDefined != 0) continue;
                flag_uwire = 1;
            }
            if (pd.name.compareToIgnoreCase("spi_SO") == 0 ||
                    pd.name.compareToIgnoreCase("spi_SI") == 0 ||
                    pd.name.compareToIgnoreCase("spi_SCK") == 0 ) {
                if (spiDefined != 0) continue;
                flag_spi = 1;
            }

            // Lookup tables indexed by the port number pt derived below: index 0 is port A through
            // index 3 is port D.
            String[] av_port = {"PORTA", "PORTB", "PORTC", "PORTD"};
            String[] av_dir = {"DDRA", "DDRB", "DDRC", "DDRD"};
            String[] av_pin = {"PINA", "PINB", "PINC", "PIND"};

            // A port of -1 means the pin is unassigned. The same macro shapes are written with ?
            // in place of the register names and bit, so the header shows which values are still
            // missing.
            if (pd.port == -1) {
                //for pin not defined
                if (pd.width == 1) {
                    //single pin
                    if (pd.mappable == false) {
                        //non-mappable pin
                        if (flag_more_than_1 == false) {
                            // Reached only for a non-mappable single pin; a mappable width-1 pin
                            // produces no macros in either the unassigned or the assigned branch.
                            sb.append(String.format("#define %s_PORT    PORT?\r\n", label));
                            sb.append(String.format("#define %s_DIR     DDR?\r\n", label));
                            sb.append(String.format("#define %s_PIN     PIN?\r\n", label));
                            sb.append(String.format("#define %s_BIT     ?\r\n", label));
                        } else {
                            if (pd.mappable == false) {
                                sb.append(String.format("#define %s_%s_PORT    PORT?\r\n", label, pd.name));
                                sb.append(String.format("#define %s_%s_DIR     DDR?\r\n", label, pd.name));
                                sb.append(String.format("#define %s_%s_PIN     PIN?\r\n", label, pd.name));
                                sb.append(String.format("#define %s_%s_BIT     ?\r\n", label, pd.name));
                            }
                        }
                    }
                } else if (pd.width == 4) {
                    //4-bit data bus D4..D7
                    sb.append(String.format("#define %s_D4_PORT    PORT?\r\n", label));
                    sb.append(String.format("#define %s_D4_DIR     DDR?\r\n", label));
                    sb.append(String.format("#define %s_D4_PIN     PIN?\r\n", label));
                    sb.append(String.format("#define %s_D4_BIT     ?\r\n", label));
                    // Blank lines separate the four data-pin macro groups D4, D5, D6 and D7.
                    sb.append(String.format("\r\n"));
                    sb.append(String.format("#define %s_D5_PORT    PORT?\r\n", label));
                    sb.append(String.format("#define %s_D5_DIR     DDR?\r\n", label));
                    sb.append(String.format("#define %s_D5_PIN     PIN?\r\n", label));
                    sb.append(String.format("#define %s_D5_BIT     ?\r\n", label));
                    sb.append(String.format("\r\n"));
                    sb.append(String.format("#define %s_D6_PORT    PORT?\r\n", label));
                    sb.append(String.format("#define %s_D6_DIR     DDR?\r\n", label));
                    sb.append(String.format("#define %s_D6_PIN     PIN?\r\n", label));
                    sb.append(String.format("#define %s_D6_BIT     ?\r\n", label));
                    sb.append(String.format("   \r\n"));
                    sb.append(String.format("#define %s_D7_PORT    PORT?\r\n", label));
                    sb.append(String.format("#define %s_D7_DIR     DDR?\r\n", label));
                    sb.append(String.format("#define %s_D7_PIN     PIN?\r\n", label));
                    sb.append(String.format("#define %s_D7_BIT     ?\r\n", label));
                } else {
                    //multiple pin
                    if (dd.pins.size() == 1) {
                        // Widths other than 1 and 4 get PORT, DIR and PIN macros but no BIT macro,
                        // because they name a whole port.
                        sb.append(String.format("#define %s_PORT    PORT?\r\n", label));
                        sb.append(String.format("#define %s_DIR     DDR?\r\n", label));
                        sb.append(String.format("#define %s_PIN     PIN?\r\n", label));
                    } else {
                        sb.append(String.format("#define %s_%s_PORT    PORT?\r\n", label, pd.name));
                        sb.append(String.format("#define %s_%s_DIR     DDR?\r\n", label, pd.name));
                        sb.append(String.format("#define %s_%s_PIN     PIN?\r\n", label, pd.name));
                    }
                }
            } else {
                //pin is assigned: port index and bit number
                int pt = pd.port / 8;
                // pd.port is a flat pin index with eight pins per port, so pt = port / 8 and b =
                // port % 8. For example, port 19 gives pt 2, which is PORTC, and bit 3. The index
                // must stay within 0..31 to fit the four-entry tables.
                int b = pd.port % 8;
                if (pd.width == 1) {
                    //single pin
                    if (pd.mappable == false) {
                        //non-mappable pin
                        if (flag_more_than_1 == false) {
                            // The register names come from the tables, and BIT is the bit number.
                            // For example, label LED at port 9 gives LED_PORT PORTB and LED_BIT 1.
                            sb.append(String.format("#define %s_PORT    %s\r\n", label, av_port[pt]));
                            sb.append(String.format("#define %s_DIR     %s\r\n", label, av_dir[pt]));
                            sb.append(String.format("#define %s_PIN     %s\r\n", label, av_pin[pt]));
                            sb.append(String.format("#define %s_BIT     %d\r\n", label, b));
                        } else {
                            //avoid the mappable pin display
                            if (pd.mappable == false) {
                                sb.append(String.format("#define %s_%s_PORT    %s\r\n", label, pd.name, av_port[pt]));
                                sb.append(String.format("#define %s_%s_DIR     %s\r\n", label, pd.name, av_dir[pt]));
                                sb.append(String.format("#define %s_%s_PIN     %s\r\n", label, pd.name, av_pin[pt]));
                                sb.append(String.format("#define %s_%s_BIT     %d\r\n", label, pd.name, b));
                            }
                        }
                    }
                }
                else if(pd.width==4)
                {
                    // A 4-bit bus is emitted only when its first pin is nibble aligned (port 0, 4,
                    // 8 … 28), so D4..D7 take bits b..b+3 inside one port. For example, port 12
                    // gives PORTB bits 4 to 7. An unaligned start produces no macros for this pin.
                    if( pd.port%4==0) {
                        //4-bit data bus D4..D7
                        sb.append(String.format("#define %s_D4_PORT    %s\r\n", label, av_port[pt]));
                        sb.append(String.format("#define %s_D4_DIR     %s\r\n", label, av_dir[pt]));
                        sb.append(String.format("#define %s_D4_PIN     %s\r\n", label, av_pin[pt]));
                        sb.append(String.format("#define %s_D4_BIT     %d\r\n", label, b));
                        sb.append(String.format("\r\n"));
                        sb.append(String.format("#define %s_D5_PORT    %s\r\n", label, av_port[pt]));
                        sb.append(String.format("#define %s_D5_DIR     %s\r\n", label, av_dir[pt]));
                        sb.append(String.format("#define %s_D5_PIN     %s\r\n", label, av_pin[pt]));
                        sb.append(String.format("#define %s_D5_BIT     %d\r\n", label, b + 1));
                        sb.append(String.format("\r\n"));
                        sb.append(String.format("#define %s_D6_PORT    %s\r\n", label, av_port[pt]));
                        sb.append(String.format("#define %s_D6_DIR     %s\r\n", label, av_dir[pt]));
                        sb.append(String.format("#define %s_D6_PIN     %s\r\n", label, av_pin[pt]));
                        sb.append(String.format("#define %s_D6_BIT     %d\r\n", label, b + 2));
                        sb.append(String.format("   \r\n"));
                        sb.append(String.format("#define %s_D7_PORT    %s\r\n", label, av_port[pt]));
                        sb.append(String.format("#define %s_D7_DIR     %s\r\n", label, av_dir[pt]));
                        sb.append(String.format("#define %s_D7_PIN     %s\r\n", label, av_pin[pt]));
                        sb.append(String.format("#define %s_D7_BIT     %d\r\n", label, b + 3));
                    }
                } else {
                    //multiple pin
                    if( dd.pins.size()==1){
                        // Same single-pin versus multi-pin naming split as the unassigned case,
                        // now with the real register names.
                        sb.append(String.format("#define %s_PORT    %s\r\n", label, av_port[pt]));
                        sb.append(String.format("#define %s_DIR     %s\r\n", label, av_dir[pt]));
                        sb.append(String.format("#define %s_PIN     %s\r\n", label, av_pin[pt]));
                    }
                    else
                    {
                        sb.append(String.format("#define %s_%s_PORT    %s\r\n", label, pd.name, av_port[pt]));
                        sb.append(String.format("#define %s_%s_DIR     %s\r\n", label, pd.name, av_dir[pt]));
                        sb.append(String.format("#define %s_%s_PIN     %s\r\n", label, pd.name, av_pin[pt]));
                    }
    
                }
            }
        }

        // Runs once per device after every pin is processed; a device without bus pins leaves the
        // flags as they were.
        if (flag_i2c != 0) i2cDefined = 1;
        if (flag_spi != 0) spiDefined = 1;
        if (flag_uwire != 0) uwireDefined = 1;

        return sb.toString();
    }

    /**********************************************************************************************/
    public void generate() {
    /**********************************************************************************************/
        writePinConfig();
    }

    /**********************************************************************************************/
    public void writePinConfig() {
    /**********************************************************************************************/
        String[] filename_array = new String[2];
        StringBuilder filebuf;
        String full_path;

        // The output lives under the app's stored path. Any previous file is deleted first so the
        // saved text replaces it.
        full_path = app.getStoredPath() + "/" + SourceFileNames.pinConfigHeader;
        // scanFiles receives a two-slot array holding the same path in both slots.
        filename_array[0] = filename_array[1] = full_path;
        StorageUtils.deleteFile(full_path);
        filebuf = new StringBuilder();

        // The include guard and the prj.h include wrap the file, followed by a fixed ATmega16
        // pinout diagram written as C comments.
        filebuf.append("#ifndef _PIN_CONFIG_H\r\n");
        filebuf.append("#define _PIN_CONFIG_H\r\n");
        filebuf.append("\r\n");

        filebuf.append("#include \"prj.h\"\r\n\r\n");
        filebuf.append("//                 ATMEGA16             \r\n");
        filebuf.append("//      +---------------------------+   \r\n");
        filebuf.append("//     1|PB0 (XCK/T0)     (ADC0) PA0|40 \r\n");
        filebuf.append("//     2|PB1 (T1)         (ADC1) PA1|39 \r\n");
        filebuf.append("//     3|PB2 (INT2/AIN0)  (ADC2) PA2|38 \r\n");
        filebuf.append("//     4|PB3 (OC0/AIN1)   (ADC3) PA3|37 \r\n");
        filebuf.append("//     5|PB4 (nSS)        (ADC4) PA4|36 \r\n");
        filebuf.append("//     6|PB5 (MOSI)       (ADC5) PA5|35 \r\n");
        filebuf.append("//     7|PB6 (MISO)       (ADC6) PA6|34 \r\n");
        filebuf.append("//     8|PB7 (SCK)        (ADC7) PA7|33 \r\n");
        filebuf.append("//     9|nRST                   AREF|32 \r\n");
        filebuf.append("//    10|VCC                     GND|31 \r\n");
        filebuf.append("//    11|GND                    AVCC|30 \r\n");
        filebuf.append("//    12|XTAL2           (TOSC2) PC7|29 \r\n");
        filebuf.append("//    13|XTAL1           (TOSC1) PC6|28 \r\n");
        filebuf.append("//    14|PD0 (RXD)         (TDI) PC5|27 \r\n");
        filebuf.append("//    15|PD1 (TXD)         (TDO) PC4|26 \r\n");
        filebuf.append("//    16|PD2 (INT0)        (TMS) PC3|25 \r\n");
        filebuf.append("//    17|PD3 (INT1)        (TCK) PC2|24 \r\n");
        filebuf.append("//    18|PD4 (OC1B)        (SDA) PC1|23 \r\n");
        filebuf.append("//    19|PD5 (OC1A)        (SCL) PC0|22 \r\n");
        filebuf.append("//    20|PD6 (ICP1)        (OC2) PD7|21 \r\n");
        filebuf.append("//      +---------------------------+   \r\n");

        // The macros are built during this call, so this is where the shared bus flags are set.
        filebuf.append(buildAllDefines()).append("\r\n");

        filebuf.append("#endif\r\n");

        // The path is added to files only after the save and the scan calls return.
        TextFileWriter.saveText(context, filebuf, full_path);

        FileUtil.scanFiles(context, filename_array);
        files.add(full_path);
    }
}
