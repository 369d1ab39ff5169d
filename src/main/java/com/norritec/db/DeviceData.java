/*
 * Describes one peripheral attached to the microcontroller: its type, the kind and category
 * derived from it, a label, and an ordered list of PinData signals. Most devices are built by the
 * package-private constructor that takes a type number. The UART (type 16) is built by the
 * constructor that also takes a Mega16_Data, because its pins depend on whether transmit and
 * receive are enabled there. Type also indexes the deviceNames and getIconRes tables. eepromSize,
 * spiModel and i2cAddress select the strings returned by the EEPROM and address helpers. Devices
 * travel as Parcelables, and the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with pins as a nested PinData array.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenmevel.PinNames;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DeviceData implements Parcelable {

    /**
     * Type is the index into deviceNames and into the icon table of getIconRes, so both tables
     * must keep the same order as the constructor branches.
     */
    public int type;
    /**
     * Set from type, but not always equal to it. Types 21 to 28 all get kind 21, types 29 to 31
     * get 22, type 4 gets 5, type 6 gets 4, type 20 gets 13 and type 32 gets 23.
     */
    public int kind;
    public String category;
    public boolean selected;

    public boolean serial;

    //Device usage
    public String label;

    //eeprom usage
    public int eepromSize;      //1=24C02
    /**
     * Printed as two hex digits by getEepromLabel and getI2cAddressText, for example 0xA0.
     */
    public int i2cAddress;
    public int spiModel;            //model, 0=25010 to 11=25M02

    /**
     * Order matters: describePins prints pins in list order, and findMatches in PinData records
     * each pin's index in this list.
     */
    public ArrayList<PinData> pins = new ArrayList<PinData>();

    DeviceData() {

    }

    /**
     * Each branch sets kind and category and appends the device's signals. A type without a branch
     * (16, or anything above 32) keeps kind 0, a null category and no pins.
     */
    DeviceData(int t)     //t = device type
    {
        type = t;
        selected = false;
        serial = false;
        label = "";

        if (t == 0) {
            kind = 0;
            category = "Led";
            // A multi-bit signal is one PinData with a width, so Ledx8 is a single entry of width
            // 8, not eight entries.
            pins.add(new PinData(1, "Led", false));
        } else if (t == 1) {
            kind = 1;
            category = "Led";
            pins.add(new PinData(8, "Ledx8", false));
        } else if (t == 2) {
            kind = 2;
            category = "Bz";
            pins.add(new PinData(1, "Buzzer", false));
        } else if (t == 3) {
            kind = 3;
            category = "Relay";
            pins.add(new PinData(1, "Relay", false));
        } else if (t == 4) {
            kind = 5;
            category = "Key";
            pins.add(new PinData(1, "Key", false));
        } else if (t == 5) {
            kind = 6;
            category = "Keypad";
            pins.add(new PinData(8, "Keypad", false));
        } else if (t == 6) {
            kind = 4;
            category = "Sensor";
            pins.add(new PinData(1, "Human Sensor", false));
        } else if (t == 7) {
            kind = 7;
            category = "Segment";
            pins.add(new PinData(8, "Segment", false));
        } else if (t == 8) {
            kind = 8;
            category = "Segment";
            pins.add(new PinData(8, "data", false));
            pins.add(new PinData(1, "dig1", false));
            pins.add(new PinData(1, "dig2", false));
        } else if (t == 9) {
            kind = 9;
            category = "Segment";
            pins.add(new PinData(1, "DIN", false));
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "CLK", false));
        } else if (t == 10) {
            kind = 10;
            category = "Led_matrix";
            pins.add(new PinData(1, "DIN", false));
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "CLK", false));
            serial = true;
        } else if (t == 11) {
            kind = 11;
            category = "Lcm";
            pins.add(new PinData(4, "DATA", false));
            pins.add(new PinData(1, "RS", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "EN", false));
        } else if (t == 12) {
            kind = 12;
            category = "Lcm";
            pins.add(new PinData(8, "DATA", false));
            pins.add(new PinData(1, "RS", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "EN", false));
        } else if (t == 13) {
            kind = 13;
            category = "eeprom";
            // The I2C pins are mappable and preset to the shared SCL and SDA ports. This lets
            // findMatchingPort on a same-named pin of another device pick up these ports.
            PinData p = new PinData(1, "SCL", true);
            p.port = PinData.i2cSclPin;
            pins.add(p);
            p = new PinData(1, "SDA", true);
            p.port = PinData.i2cSdaPin;
            pins.add(p);
            eepromSize = 1;     //24C02 2kbit = 256 Byte
            i2cAddress = 0xA0;
            serial = true;
        } else if (t == 14) {
            kind = 14;
            category = "eeprom";
            pins.add(new PinData(1, "CS", false));
            // These microwire pins are mappable but keep port -1, so findMatchingPort skips them
            // until a port is set on them.
            pins.add(new PinData(1, "uwire_SK", true));
            pins.add(new PinData(1, "uwire_DI", true));
            pins.add(new PinData(1, "uwire_DO", true));
            serial = true;
        } else if (t == 15) {
            kind = 15;
            category = "eeprom";
            pins.add(new PinData(1, "CS", false));
            PinData p = new PinData(1, "spi_SO", true);
            p.port = PinData.spiSoPin;
            pins.add(p);
            p = new PinData(1, "spi_SI", true);
            p.port = PinData.spiSiPin;
            pins.add(p);
            p = new PinData(1, "spi_SCK", true);
            p.port = PinData.spiSckPin;
            pins.add(p);
            spiModel = 0;
            serial = true;

        } else if (t == 17) {
            kind = 17;
            category = "Lcm";
            pins.add(new PinData(8, "DATA", false));
            pins.add(new PinData(1, "CS1", false));
            pins.add(new PinData(1, "CS2", false));
            pins.add(new PinData(1, "DI", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "E", false));
            serial = true;
        } else if (t == 18) {
            kind = 18;
            category = "Adc";
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "uwire_SK", true));
            pins.add(new PinData(1, "uwire_DI", true));
            pins.add(new PinData(1, "uwire_DO", true));
            serial = true;
        } else if (t == 19) {
            kind = 19;
            category = "Adc";
            pins.add(new PinData(1, "SDO", false));
            pins.add(new PinData(1, "SCK", false));
            pins.add(new PinData(1, "CONV", false));
            serial = true;
        } else if (t == 20) {
            // The RTC reuses the I2C pin setup and kind 13 of the I2C EEPROM but uses address
            // 0xD0. eepromSize stays 0.
            kind = 13;
            category = "Rtc";
            PinData p = new PinData(1, "SCL", true);
            p.port = PinData.i2cSclPin;
            pins.add(p);
            p = new PinData(1, "SDA", true);
            p.port = PinData.i2cSdaPin;
            pins.add(p);
            i2cAddress = 0xD0;
            serial = true;
        } else if (t == 21) {
            kind = 21;
            category = "ADC";
            label = "ADC0";
            // Each on-chip ADC input gets one mappable pin fixed to its port from PinData, and a
            // label equal to its name so DeviceNameComparator can sort it.
            pins.add(new PinData(1, "ADC0", true, PinData.adc0Port));
        } else if (t == 22) {
            kind = 21;
            category = "ADC";
            label = "ADC1";
            pins.add(new PinData(1, "ADC1", true, PinData.adc1Port));
        } else if (t == 23) {
            kind = 21;
            category = "ADC";
            label = "ADC2";
            pins.add(new PinData(1, "ADC2", true, PinData.adc2Port));
        } else if (t == 24) {
            kind = 21;
            category = "ADC";
            label = "ADC3";
            pins.add(new PinData(1, "ADC3", true, PinData.adc3Port));
        } else if (t == 25) {
            kind = 21;
            category = "ADC";
            label = "ADC4";
            pins.add(new PinData(1, "ADC4", true, PinData.adc4Port));
        } else if (t == 26) {
            kind = 21;
            category = "ADC";
            label = "ADC5";
            pins.add(new PinData(1, "ADC5", true, PinData.adc5Port));
        } else if (t == 27) {
            kind = 21;
            category = "ADC";
            label = "ADC6";
            pins.add(new PinData(1, "ADC6", true, PinData.adc6Port));
        } else if (t == 28) {
            kind = 21;
            category = "ADC";
            label = "ADC7";
            pins.add(new PinData(1, "ADC7", true, PinData.adc7Port));
        } else if (t == 29) {
            kind = 22;
            category = "INT0";
            label = "INT0";
            pins.add(new PinData(1, "INT0", true, PinData.int0Port));
        } else if (t == 30) {
            kind = 22;
            category = "INT1";
            label = "INT1";
            pins.add(new PinData(1, "INT1", true, PinData.int1Port));
        } else if (t == 31) {
            kind = 22;
            category = "INT2";
            label = "INT2";
            pins.add(new PinData(1, "INT2", true, PinData.int2Port));
        } else if (t == 32) {
            kind = 23;
            category = "Lcd";
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "RD", false));
            pins.add(new PinData(1, "WR", false));
            pins.add(new PinData(1, "DATA", false));
        }
    }

    /**
     * Only type 16 fills pins here: TXD is added only if g.uart.txEnabled and RXD only if
     * g.uart.rxEnabled. The pin list can therefore hold zero, one or both, with TXD first.
     */
    DeviceData(Mega16_Data g, int t)     //t = device type
    {
        type = t;
        selected = false;
        serial = false;
        label = "";
        if (t == 16) {
            kind = 16;
            selected = false;
            label = "UART";
            category = "UART";
            if (g.uart.txEnabled) {
                PinData p = new PinData(1, "TXD", false);
                p.port = PinData.txdPin;
                pins.add(p);
            }
            if (g.uart.rxEnabled) {
                PinData p = new PinData(1, "RXD", false);
                p.port = PinData.rxdPin;
                pins.add(p);
            }
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them: category, label, type, kind, pins,
     * eepromSize, i2cAddress, selected, spiModel, serial.
     */
    public DeviceData(Parcel in) {
        category = in.readString();
        label = in.readString();
        type = in.readInt();
        kind = in.readInt();
        Parcelable tempPins[] = in.readParcelableArray(PinData.class.getClassLoader());
        // readParcelableArray returns a Parcelable[]. Copying it into a PinData[] gives the
        // element type needed to build the ArrayList<PinData>.
        PinData pins2[] = Arrays.copyOf(tempPins, tempPins.length, PinData[].class);
        pins = new ArrayList<>(Arrays.asList(pins2));

        eepromSize = in.readInt();
        i2cAddress = in.readInt();
        selected = (in.readInt() ==1);
        spiModel = in.readInt();
        serial = (in.readInt() == 1);

    }

    /**
     * Only type 13 gets choices. Entry 0 is the placeholder "Choose", so a real address starts at
     * index 1. Example: eepromSize 2 gives "Choose", "0xA0", "0xA2", "0xA4", "0xA6". Sizes 3 and 4
     * give only 0xA0. A size outside 0 to 9 leaves just "Choose", and any other type gets an empty
     * list.
     */
    public ArrayList getAddressChoices() {
        ArrayList l = new ArrayList();
        if (type == 13) {
            l.add("Choose");
            switch (eepromSize) {
                case 0:
                    l.add("0xA0");
                    l.add("0xA1");
                    l.add("0xA2");
                    l.add("0xA3");
                    l.add("0xA4");
                    l.add("0xA5");
                    l.add("0xA6");
                    l.add("0xA7");
                    break;
                case 1:
                    l.add("0xA0");
                    l.add("0xA1");
                    l.add("0xA2");
                    l.add("0xA3");
                    l.add("0xA4");
                    l.add("0xA5");
                    l.add("0xA6");
                    l.add("0xA7");
                    break;
                case 2:
                    l.add("0xA0");
                    l.add("0xA2");
                    l.add("0xA4");
                    l.add("0xA6");
                    break;
                case 3:
                case 4:
                    l.add("0xA0");
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    l.add("0xA0");
                    l.add("0xA1");
                    l.add("0xA2");
                    l.add("0xA3");
                    l.add("0xA4");
                    l.add("0xA5");
                    l.add("0xA6");
                    l.add("0xA7");
                    break;

            }
        }
        return l;
    }

    public int getIconRes() {
        // The 33 icons are listed in type order from 0 to 32, matching deviceNames.
        int icon[] = {
                R.drawable.icon_dev_led, R.drawable.icon_dev_led_x8,
                R.drawable.icon_dev_buzzer, R.drawable.icon_dev_relay,
                R.drawable.icon_dev_key, R.drawable.icon_dev_keypad,
                R.drawable.icon_dev_human_sensor, R.drawable.icon_dev_7segment_x1,
                R.drawable.icon_dev_7segment_x2, R.drawable.icon_dev_7segment_x4,
                R.drawable.icon_dev_8x8, R.drawable.icon_dev_lcm_4b,
                R.drawable.icon_dev_lcm_8b, R.drawable.icon_dev_eeprom_i2c,
                R.drawable.icon_dev_eeprom_3wire, R.drawable.icon_dev_eeprom_spi,
                R.drawable.icon_uart, R.drawable.icon_dev_lcm_128064,
                R.drawable.icon_dev_adc08, R.drawable.icon_dev_adc16,
                R.drawable.icon_dev_rtc, R.drawable.icon_adc0,
                R.drawable.icon_adc1,R.drawable.icon_adc2,
                R.drawable.icon_adc3,R.drawable.icon_adc4,
                R.drawable.icon_adc5,R.drawable.icon_adc6,
                R.drawable.icon_adc7,
                R.drawable.icon_ext0, R.drawable.icon_ext1,  R.drawable.icon_ext2,
                R.drawable.icon_segment_lcd,
        };

        // A type outside 0 to 32 throws ArrayIndexOutOfBoundsException.
        return icon[type];
    }

    @Override
    public int describeContents() {     //needed for parcelable
        return 0;
    }

    /**
     * True only for type 16. PinData's searches use this to skip UART devices.
     */
    public boolean isUart()
    {
        boolean b = false;

        if(type == 16) b = true;
        return b;
    }

    /**
     * Maps eepromSize 0 to 9 to a constant name. Any other value returns an empty string.
     */
    public String getEepromName() {
        String temp = "";

        switch (eepromSize) {
            case 0:
                temp = "EEPROM_24C01";
                break;
            case 1:
                temp = "EEPROM_24C02";
                break;
            case 2:
                temp = "EEPROM_24C04";
                break;
            case 3:
                temp = "EEPROM_24C08";
                break;
            case 4:
                temp = "EEPROM_24C16";
                break;
            case 5:
                temp = "EEPROM_24C32";
                break;
            case 6:
                temp = "EEPROM_24C64";
                break;
            case 7:
                temp = "EEPROM_24C128";
                break;
            case 8:
                temp = "EEPROM_24C256";
                break;
            case 9:
                temp = "EEPROM_24C512";
                break;
        }

        return temp;
    }

    /**
     * Example: eepromSize 1, i2cAddress 0xA0 and addr true give "24C02, I2C address=0xA0". With
     * addr false only "24C02" is returned.
     */
    public String getEepromLabel(boolean addr)
    {
        String label = "";

        switch (eepromSize) {
            case 0:
                label = "24C01";
                break;
            case 1:
                label = "24C02";
                break;
            case 2:
                label = "24C04";
                break;
            case 3:
                label = "24C08";
                break;
            case 4:
                label = "24C16";
                break;
            case 5:
                label = "24C32";
                break;
            case 6:
                label = "24C64";
                break;
            case 7:
                label = "24C128";
                break;
            case 8:
                label = "24C256";
                break;
            case 9:
                label = "24C512";
                break;
        }
        if(addr)
        {
            label += String.format(", I2C address=0x%02X", i2cAddress);
        }
        return label;
    }

    /**
     * Produces " [" before the first pin, ", " between pins and a closing "]", with each pin's
     * text from PinNames.getPinPortLabel. Two pins give " [a, b]". An empty pin list yields only
     * "]", because the opening bracket is appended inside the loop.
     */
    public StringBuilder describePins() {
        StringBuilder output = new StringBuilder();
        int i;
        for(i=0;i<pins.size();i++)
        {
            PinData p = pins.get(i);
            if(i!=0)    output.append(", ");
            if(i==0)    output.append(" [");
            output.append(PinNames.getPinPortLabel(p));
        }
        output.append("]");
        return output;
    }

    /**
     * Indexed by spiModel 0 to 11, in the same order as getSpiModelName. Any other value returns
     * an empty string.
     */
    public String getSpiModelSize()
    {
        String temp = "";

        switch (spiModel) {
            case 0:
                temp = "25010 (128 bytes)";
                break;
            case 1:
                temp = "25020 (256 bytes)";
                break;
            case 2:
                temp = "25040 (512 bytes)";
                break;
            case 3:
                temp = "25080 (1 kB)";
                break;
            case 4:
                temp = "25160 (2 kB)";
                break;
            case 5:
                temp = "25320 (4 kB)";
                break;
            case 6:
                temp = "25640 (8 kB)";
                break;
            case 7:
                temp = "25128 (16 kB)";
                break;
            case 8:
                temp = "25256 (32 kB)";
                break;
            case 9:
                temp = "25512 (64 kB)";
                break;
            case 10:
                temp = "25M01 (128 kB)";
                break;
            case 11:
                temp = "25M02 (256 kB)";
                break;
        }
        return temp;
    }

    public String getSpiModelName()
    {
        String temp = "";

        switch (spiModel) {
            case 0:
                temp = "EEPROM_25010";
                break;
            case 1:
                temp = "EEPROM_25020";
                break;
            case 2:
                temp = "EEPROM_25040";
                break;
            case 3:
                temp = "EEPROM_25080";
                break;
            case 4:
                temp = "EEPROM_25160";
                break;
            case 5:
                temp = "EEPROM_25320";
                break;
            case 6:
                temp = "EEPROM_25640";
                break;
            case 7:
                temp = "EEPROM_25128";
                break;
            case 8:
                temp = "EEPROM_25256";
                break;
            case 9:
                temp = "EEPROM_25512";
                break;
            case 10:
                temp = "EEPROM_25M01";
                break;
            case 11:
                temp = "EEPROM_25M02";
                break;
        }
        return temp;
    }

    /**
     * Only the I2C EEPROM (13) and RTC (20) return text, for example "I2C address=0xD0". Every
     * other type returns an empty string.
     */
    public String getI2cAddressText()
    {
        String temp = "";

        if((type == 13) || (type == 20)) {
            temp = String.format("I2C address=0x%02X", i2cAddress);
        }
        return temp;
    }

    /**
     * Values outside 0 to 9 are ignored. Sizes 3 and 4 force the address to 0xA0. Size 2 clears
     * bit 0, so 0xA3 becomes 0xA2, which keeps the address within the even choices of
     * getAddressChoices.
     */
    public void setEepromSize(int n)
    {
        if( (n>=0) && (n<10)) {
            eepromSize = n;
            if(eepromSize==3 || eepromSize==4)
            {
                i2cAddress = 0xA0;
            }
            if(eepromSize==2)
            {
                i2cAddress = i2cAddress & 0xfe;
            }

        }
    }

    /**
     * Write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(category);
        parcel.writeString(label);
        parcel.writeInt(type);
        parcel.writeInt(kind);
        // Passing a sized PinData array makes toArray return a PinData[] rather than an Object[].
        PinData tempPins[] = new PinData[pins.size()];
        parcel.writeParcelableArray(pins.toArray(tempPins), i);
        parcel.writeInt(eepromSize);
        parcel.writeInt(i2cAddress);
        parcel.writeInt(selected ? 1:0);
        parcel.writeInt(spiModel);
        parcel.writeInt(serial ? 1:0);
    }

    public static final Parcelable.Creator<DeviceData> CREATOR = new Parcelable.Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel parcel) {
            return new DeviceData(parcel);
        }

        @Override
        public DeviceData[] newArray(int i) {
            return new DeviceData[i];
        }
    };



    /**
     * Raw Comparator that orders devices by label, ignoring case. Passing anything but DeviceData
     * throws ClassCastException, and a null label throws NullPointerException.
     */
    public static class DeviceNameComparator implements Comparator    //sorts devices by label
    {
        public int compareNames(DeviceData n1, DeviceData n2)       //compare name, ignore case
        {
            return n1.label.compareToIgnoreCase(n2.label);
        }
        @Override
        public int compare(Object o1, Object o2)
        {
            return compareNames((DeviceData)o1, (DeviceData)o2);
        }
    }

    /**
     * Display names indexed by type, 33 entries for types 0 to 32, in the same order as the icon
     * table in getIconRes.
     */
    public static String deviceNames[] = {
            "Led",                  //0
            "Led8",                 //1
            "Buzzer",               //2
            "Relay",                //3
            "Key",                  //4
            "Keypad",               //5
            "Human sensor",         //6
            "7-segment",            //7
            "2 digits 7-segment",   //8
            "4 digis 7-segment",    //9
            "8x8 Led matrix",       //10
            "4-bit LCM",            //11
            "8-bit LCM",            //12
            "I2C eeprom",           //13
            "Microwire eeprom",     //14
            "SPI eeprom",           //15
            "UART",                 //16
            "Graphical LCM 128x64", //17
            "8-bit ADC",            //18
            "16-bit ADC",           //19
            "RTC DS1307",           //20
            "ADC0",
            "ADC1",
            "ADC2",
            "ADC3",
            "ADC4",
            "ADC5",
            "ADC6",
            "ADC7",
            "INT0",
            "INT1",
            "INT2",
            "SegmentLCD"
    };

}
