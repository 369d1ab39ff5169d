/*
 * Maps a pin index from 0 to 31 onto four 8-bit ports, PORTA to PORTD, where index / 8 picks the
 * port and index % 8 picks the bit. getPinName gives the alternate function name padded to five
 * characters. getPinDescription builds a label for a 1-, 4- or 8-bit group, and getPinPortLabel
 * builds a shorter label from a PinData's port and width.
 */
package app.fenmevel;

import com.norritec.db.PinData;

public abstract class PinNames
{
    public static String getPinName(int idx)
    {
        // Entries are padded to five characters so names line up in fixed-width text.
        final String[] pin_all = {
                "ADC0 ", "ADC1 ", "ADC2 ", "ADC3 ", "ADC4 ", "ADC5 ", "ADC6 ", "ADC7 ",
                "T0   ", "T1   ", "INT2 ", "OC0  ",
                "nSS  ", "MOSI ", "MISO ", "SCK  ",
                "SCL  ", "SDA  ",
                "TCK  ", "TMS  ", "TDO  ", "TDI  ",
                "TOSC1", "TOSC2",
                "RXD  ", "TXD  ",
                "INT0 ", "INT1 ", "OC1B ", "OC1A ",
                "ICP1 ", "OC2  "
        };
        String temp = "";
        // Out-of-range indexes give an empty string instead of an exception.
        if (idx < 0 || idx >= 32)
        {
            return temp;
        }
        temp = pin_all[idx];
        return temp;
    }

    public static String getPinDescription(int idx, int width, boolean bIgnorePinName)
    {
        String name = "";
        final String[] port_all = {"PORTA", "PORTB", "PORTC", "PORTD"};
        final String[] pin_all = {
                "ADC0", "ADC1", "ADC2", "ADC3", "ADC4", "ADC5", "ADC6", "ADC7",
                "T0", "T1", "INT2", "OC0",
                "nSS", "MOSI", "MISO", "SCK",
                "SCL", "SDA",
                "TCK", "TMS", "TDO", "TDI",
                "TOSC1", "TOSC2",
                "RXD", "TXD",
                "INT0", "INT1", "OC1B", "OC1A", "ICP1", "OC2"
        };
        if (idx < 0 || idx >= 32)
        {
            return "unassigned";
        }
        // Example: idx 13 gives byte_idx 1 (PORTB) and bit 5, so width 1 yields "PORTB , bit5 ,
        // MOSI".
        int byte_idx = idx / 8;
        int port_idx = idx % 8;

        if (width == 1)
        {
            if (bIgnorePinName)
            {
                name = String.format("%s , bit%d", port_all[byte_idx], port_idx);
            } else
            {
                name = String.format("%s , bit%d , %s", port_all[byte_idx], port_idx, pin_all[idx]);
            }
        } else if (width == 4)
        {
            // A 4-bit group must start on bit 0 or bit 4, and other indexes give an empty label.
            // Example: idx 20 is PORTC bit 4, giving "PORTC , bit 4-7".
            int nMod = idx % 4;
            if (nMod != 0)
            {
                return "";
            }
            if (port_idx == 0)
            {
                name = String.format("%s , bit 0-3", port_all[byte_idx]);
            } else
            {
                name = String.format("%s , bit 4-7", port_all[byte_idx]);
            }
        } else // any other width: whole port
        {
            name = String.format("%s", port_all[byte_idx]);
        }
        return name;
    }

    public static String getPinPortLabel(PinData pd)
    {
        String s = "";
        String[] port_all = {"PORTA", "PORTB", "PORTC", "PORTD"};
        // A port of -1 means unassigned and returns the text "-1".
        if (pd.port == -1)
        {
            return "-1";
        }
        int byte_id = pd.port / 8;
        int port_id = pd.port % 8;

        // Width 1 shows the raw index, and widths other than 1, 4 and 8 give an empty string.
        // Example: port 12 with width 4 gives "PORTB(4..7)".
        switch (pd.width)
        {
            case 1:
                s = String.format("%d", pd.port);
                break;
            case 4:
                s = String.format("%s(%s)", port_all[byte_id], (port_id == 0) ? "0..3" : "4..7");
                break;
            case 8:
                s = String.format("%s", port_all[byte_id]);
                break;
        }
        return s;
    }

}
