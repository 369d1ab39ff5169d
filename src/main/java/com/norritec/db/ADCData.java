/*
 * Holds one ADC setup and turns it into display text: an enabled flag, a channel bitmask and a
 * clock divider. Frequencies are the clockHz field of the Mega16_Data passed in, divided by a
 * divider. Results of 1 MHz or more are shown in MHz, and lower ones in kHz. The object travels as
 * a Parcelable, and the Parcel constructor must read the three ints in the order writeToParcel
 * writes them.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ADCData implements Parcelable {
    public boolean enabled = false;
    /**
     * Bit N set means channel N is selected. Only bits 0 to 7 are read, by describeChannels and
     * the isChannel methods.
     */
    public int channelMask = 0;
    public int divider = 2;     //2,4,8,16,32,64,128

    public ADCData() {

    }

    /**
     * The read order must match writeToParcel: enabled as 1 or 0, then channelMask, then divider.
     * Changing one order without the other scrambles the fields.
     */
    public ADCData(Parcel in)
    {
        enabled = (in.readInt() == 1);
        channelMask = in.readInt();
        divider = in.readInt();
    }

    /**
     * Example: clockHz 8000000 with divider 2 gives 4000000 Hz, shown as " f = 4.0000 MHz".
     * Divider 128 gives 62500 Hz, shown as " f = 62.5000 kHz".
     */
    public String formatFrequency(Mega16_Data g) {

        double f = (double) g.clockHz / divider;
        if (f >= 1e6) {
            return String.format(" f = %.4f MHz", f / 1e6);
        } else {
            return String.format(" f = %.4f kHz", f / 1e3);
        }
    }

    /**
     * Returns one string per prescaler, in the order 2 up to 128, so list position i matches
     * adcPrescaler[i]. The text has no " f = " prefix.
     */
    public ArrayList listFrequencies(Mega16_Data g)
    {
        int adcPrescaler[] = {2, 4, 8, 16, 32, 64, 128};
        ArrayList sl = new ArrayList();

        for (int i = 0; i < adcPrescaler.length; i++) {
            String temp = "";
            double f = (double) g.clockHz / adcPrescaler[i];
            if (f >= 1e6) {
                temp = String.format("%.4f MHz", f / 1e6);
            } else {
                temp = String.format("%.4f kHz", f / 1e3);
            }
            sl.add(temp);
        }
        return sl;
    }

    @Override
    public int describeContents()
    {   return 0; }

    /**
     * Example: channelMask 0x05 walks bits 0 to 7 and yields "channel  0,2," followed by the
     * frequency text. A zero mask skips the channel part and returns only the frequency.
     */
    public String describeChannels(Mega16_Data g)
    {
        double f = (double) g.clockHz / divider;
        String temp = "";

        if (channelMask != 0) {
            int mask;
            temp += "channel  ";
            mask = channelMask;
            for (int i = 0; i < 8; i++) {
                int a;
                a = (mask & 1);
                if (a == 1) {
                    String sTemp;
                    sTemp = String.format("%d,", i);
                    temp += sTemp;
                }
                mask >>= 1;
            }
        }

        if (f >= 1e6) {
            temp += String.format(" f = %.4f MHz", f / 1e6);
        } else {
            temp += String.format(" f = %.4f kHz", f / 1e3);
        }
        return temp;
    }

    /**
     * Each isChannelN tests bit N of channelMask, from mask 1 for channel 0 up to 0x80 for channel
     * 7.
     */
    public boolean isChannel0() {
        int a;
        a = channelMask & 1;
        return (a != 0);
    }

    public boolean isChannel1()
    {
        int a;
        a = channelMask & 2;
        return (a != 0);
    }

    public boolean isChannel2()
    {
        int a;
        a = channelMask & 4;
        return (a != 0);
    }

    public boolean isChannel3()
    {
        int a;
        a = channelMask & 8;
        return (a != 0);
    }

    public boolean isChannel4()
    {
        int a;
        a = channelMask & 0x10;
        return (a != 0);
    }

    public boolean isChannel5()
    {
        int a;
        a = channelMask & 0x20;
        return (a != 0);
    }

    public boolean isChannel6()
    {
        int a;
        a = channelMask & 0x40;
        return (a != 0);
    }

    public boolean isChannel7()
    {
        int a;
        a = channelMask & 0x80;
        return (a != 0);
    }


    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(enabled ? 1:0);
        parcel.writeInt(channelMask);
        parcel.writeInt(divider);
    }

    public static final Parcelable.Creator<ADCData> CREATOR = new Parcelable.Creator<ADCData>() {
        @Override
        public ADCData createFromParcel(Parcel parcel) {
            return new ADCData(parcel);
        }

        @Override
        public ADCData[] newArray(int i) {
            return new ADCData[i];
        }
    };
}
