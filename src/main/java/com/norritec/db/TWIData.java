/*
 * Holds the I2C enable flag and target SCL frequency in Hz, and searches for the TWBR value and
 * prescaler that reach it for a given CPU clock. calculateBitRate tries each prescaler and raises
 * TWBR until the result no longer exceeds the target. It then reports the best pick in a
 * ReturnData.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class TWIData implements Parcelable {
    public boolean enabled;
    public int frequency;

    public TWIData() {
        frequency = 100000;
        enabled = false;
    }

    public TWIData(Parcel in) {
        this.enabled = in.readInt() == 1;
        this.frequency = in.readInt();
    }

    public String getFrequencyText() {
        return (frequency >= 1000000) ? String.format("%.4f MHz", (double) frequency / 1000000.0) : String.format("%.4f kHz", (double) frequency / 1000.0);
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TWIData> CREATOR = new Creator<TWIData>() {
        @Override
        public TWIData createFromParcel(Parcel in) {
            return new TWIData(in);
        }

        @Override
        public TWIData[] newArray(int size) {
            return new TWIData[size];
        }
    };

    /**
     * Models SCL = fosc / (16 + 2 * TWBR * p). With fosc 16,000,000 and 100,000 Hz, p 1 gives TWBR
     * 72 and exactly 100 kHz, and p 4 gives TWBR 18, also with zero error. A tie does not replace
     * the first choice, so prescaler 0 with TWBR 72 is returned.
     */
    public ReturnData calculateBitRate(int fosc) {
        double[] p = {1, 4, 16, 64};
        double[] actual_f = new double[4];
        double[] err_percent = new double[4];
        int[] twbr = new int[4];
        double val = 0;
        // error of the best prescaler so far, used as the reference for later ones
        double ref_err = 0;
        int choice = 0;

        ReturnData d = new ReturnData();
        if ((enabled == false) || (frequency == 0)) {
            return d;
        }

        for (int i = 0; i < 4; i++) {
            val = (((double) fosc / frequency) - 16) / 2.0 / p[i];
            twbr[i] = Math.max(Math.min((int) (val + 0.5), 255), 0);

            // Raising TWBR lowers the frequency, so this stops at the first value at or below the
            // target, or at 255, where the error may stay positive.
            while (true) {
                actual_f[i] = (double) fosc / (twbr[i] * 2 * p[i] + 16);
                err_percent[i] = (actual_f[i] - frequency) / (double) frequency * 100.0;
                if ((err_percent[i] <= 0) || (twbr[i] == 255))
                    break;
                twbr[i]++;
            }
            Log.v("avr", String.format("i2c freq=%.0f, TWBR=%d, err=%.1f %%", (double) frequency, twbr[i], err_percent[i]));
            // The first prescaler is taken even with a positive error, making it the fallback when
            // no other one reaches the target.
            if (i == 0) {
                choice = i;
                ref_err = err_percent[i];
            } else {
                // A later prescaler wins only with a non-positive error closer to zero than the
                // best so far.
                if ((err_percent[i] <= 0 && Math.abs(err_percent[i]) < Math.abs(ref_err))) {
                    choice = i;
                    ref_err = err_percent[i];
                }

            }
        }


        Log.v("avr", String.format("i2c freq=%.0f, actual=%.1f , TWBR=%d, err=%.1f %%", (double) frequency, actual_f[choice], twbr[choice], err_percent[choice]));

        // The byte cast keeps the low 8 bits, so a TWBR above 127 reads back negative unless
        // masked with 0xFF.
        d.twiBitRate = (byte) twbr[choice];
        d.twiPrescaler = (byte) ((choice == 0) ? 0 : (choice == 1) ? 1 : (choice == 2) ? 2 : 3);
        d.actualFrequency = actual_f[choice];
        // actualFrequencyAlt carries the signed error percent, not a frequency.
        d.actualFrequencyAlt = err_percent[choice];

        return d;
    }

    public void setFrequency(int f) {
        frequency = f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(frequency);
    }
}
