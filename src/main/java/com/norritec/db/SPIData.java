/*
 * Holds SPI settings (mode, bit order, clock prescaler, enable) and turns the prescaler into a
 * readable SCK frequency from the clock in a Mega16_Data. getFrequencyOptions formats every
 * divider, while getDescription and getFrequencyText format the current one. All three show MHz
 * from 1 MHz up and kHz below. The settings cross a Parcel as four ints, and changed is not among
 * them.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SPIData implements Parcelable {
    public int prescaler;
    public int mode;
    public boolean enabled;
    public boolean lsbFirst;
    public boolean changed;

    public SPIData() {
        enabled = false;
        prescaler = 2;
        lsbFirst = false;
        mode = 0;
    }

    public SPIData(Parcel in) {
        prescaler = in.readInt();
        mode = in.readInt();
        enabled = in.readInt() == 1;
        lsbFirst = in.readInt() == 1;
    }

    /**
     * Entry i describes divider p[i], so list position and divider stay paired; with clockHz
     * 16,000,000, entry 0 is "8.0000 MHz" and entry 6 is "125.0000 kHz".
     */
    public ArrayList getFrequencyOptions(Mega16_Data d) {
        int p[] = {2, 4, 8, 16, 32, 64, 128};
        ArrayList arr = new ArrayList();

        for (int i = 0; i < 7; i++) {
            double freq_hz = (double) d.clockHz / p[i];
            String s = "";
            if (freq_hz >= 1000000.0) {
                s = String.format("%.4f MHz", freq_hz / 1000000.0);
            } else {
                s = String.format("%.4f kHz", freq_hz / 1000.0);
            }
            arr.add(s);
        }
        return arr;
    }

    public String getDescription(Mega16_Data d) {
        // prescaler is used as the divider itself, not as an index into the option list.
        double freq_hz = (double) d.clockHz / prescaler;
        String s = "";
        s += String.format("Mode%d, %s, ", mode, (lsbFirst == true) ? "LSB" : "MSB");
        if (freq_hz >= 1000000.0) {
            s += String.format("%.4f MHz", freq_hz / 1000000.0);
        } else {
            s += String.format("%.4f kHz", freq_hz / 1000.0);
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SPIData> CREATOR = new Creator<SPIData>() {
        @Override
        public SPIData createFromParcel(Parcel in) {
            return new SPIData(in);
        }

        @Override
        public SPIData[] newArray(int size) {
            return new SPIData[size];
        }
    };

    public String getFrequencyText(Mega16_Data d) {
        double freq_hz = (double) d.clockHz / prescaler;
        String s = "";
        if (freq_hz >= 1000000.0) {
            s = String.format("%.4f MHz", freq_hz / 1000000.0);
        } else {
            s = String.format("%.4f kHz", freq_hz / 1000.0);
        }
        return s;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prescaler);
        dest.writeInt(mode);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(lsbFirst ? 1 : 0);
    }
}
