/*
 * Holds UART settings and computes the UBRR divisor for a CPU clock, choosing normal or double
 * speed by baud error. getBaudIndex and getBaudRateFromIndex map the ten supported rates to
 * positions 0..9 and back, with 9600 and index 2 as the fallback. describe and formatBaud build
 * display text, and copyTo copies every setting into another instance. The Parcel constructor and
 * writeToParcel move the same ten values as ints in one fixed order.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class UartData implements Parcelable {
    public int baudRate;
    public int parity;
    public int dataBits;
    public int stopBits;
    /**
     * calculateUbrr overwrites this with the speed mode it chose, and does so only on success.
     */
    public int u2x;                            //0 or 1

    public boolean enabled;
    public boolean rxInterruptEnabled;
    public boolean txInterruptEnabled;
    public boolean txEnabled;
    public boolean rxEnabled;
    public static int DEFAULT_PARITY = 0;
    public static int DEFAULT_STOP_BITS = 0;


    public UartData() {
        baudRate = 9600;
        parity = DEFAULT_PARITY;
        dataBits = 8;
        stopBits = DEFAULT_STOP_BITS;
        u2x = 0;
        enabled=false;

        rxInterruptEnabled = false;
        txInterruptEnabled = false;
        txEnabled = true;
        rxEnabled = true;
    }

    public UartData(Parcel in) {
        baudRate = in.readInt();
        parity = in.readInt();
        dataBits = in.readInt();
        stopBits = in.readInt();
        u2x = in.readInt();

        enabled=(in.readInt()==1)?true:false;
        rxInterruptEnabled=(in.readInt()==1)?true:false;
        txInterruptEnabled=(in.readInt()==1)?true:false;

        txEnabled=(in.readInt()==1)?true:false;
        rxEnabled=(in.readInt()==1)?true:false;
    }

    /**
     * Unknown rates map to 2, the 9600 position, so a custom rate shows as 9600.
     */
    public int getBaudIndex() {
        int idx = 2;
        switch (baudRate) {
            case 2400:
                idx = 0;
                break;
            case 4800:
                idx = 1;
                break;
            case 9600:
                idx = 2;
                break;
            case 19200:
                idx = 3;
                break;
            case 38400:
                idx = 4;
                break;
            case 57600:
                idx = 5;
                break;
            case 115200:
                idx = 6;
                break;
            case 230400:
                idx = 7;
                break;
            case 460800:
                idx = 8;
                break;
            case 921600:
                idx = 9;
                break;
        }
        return idx;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UartData> CREATOR = new Creator<UartData>() {
        @Override
        public UartData createFromParcel(Parcel in) {
            return new UartData(in);
        }

        @Override
        public UartData[] newArray(int size) {
            return new UartData[size];
        }
    };

    /**
     * Empty when disabled, so the result can be appended to other text unconditionally.
     */
    public String formatBaud() {
        if (enabled == false) return "";
        String s="";
        s= String.format("\r\nUART : %d baud", baudRate);
        return s;
    }

    public String describe() {
        String s = "";
        s = String.format("Baud=%d, U2X=%d", baudRate, u2x);
        if (txEnabled) {
            s += "\r\nTx enable";
            if (txInterruptEnabled) {
                s += ", TX interrupt";
            }
        }
        if (rxEnabled) {
            s += "\r\nRx enable";
            if (rxInterruptEnabled) {
                s += ", RX interrupt";
            }
        }
        return s;
    }

    /**
     * Writes all ten settings into u2, which the caller supplies.
     */
    public void copyTo(UartData u2) {
        u2.baudRate = this.baudRate;
        u2.parity = this.parity;
        u2.dataBits = this.dataBits;
        u2.stopBits = this.stopBits;
        u2.u2x = this.u2x;
        u2.enabled = this.enabled;
        u2.txInterruptEnabled = this.txInterruptEnabled;
        u2.rxInterruptEnabled = this.rxInterruptEnabled;
        u2.txEnabled = this.txEnabled;
        u2.rxEnabled = this.rxEnabled;
    }

    /**
     * Baud error in percent at double speed (U2X = 1, divider 8), or infinity when its UBRR falls
     * outside 0..4095.
     */
    public static double doubleSpeedErrorPercent(double fosc, int baudRate) {
        // UBRR is truncated, so with fosc 16,000,000 at 115200 baud n is 16, the real rate 117647
        // and the error about 2.1 %.
        int n = (int) ((fosc / 8.0 / baudRate) - 1);
        if ((n < 0) || (n > 4095)) return Double.POSITIVE_INFINITY;
        return Math.abs(fosc / 8.0 / (n + 1) - baudRate) / baudRate * 100.0;
    }

    /*
       Calculate UBRR, Baud error percentage,
       If |err_percent| < 25 % then return result
    */
    public ReturnData calculateUbrr(int fosc) {
        int n_arr[] = new int[2];
        double div_arr[] = {16.0, 8.0};
        double actual_baud;
        double err_percent;
        ReturnData d = new ReturnData();

        if (enabled == false) {
            return d;
        }

        for (int j = 0; j < 2; j++) {
            n_arr[j] = (int) ((fosc / div_arr[j] / baudRate) - 1);

            // A divisor outside the 12-bit UBRR range skips that speed mode.
            if ((n_arr[j] < 0) || (n_arr[j] > 4095)) continue;

            actual_baud = (double) fosc / div_arr[j] / (n_arr[j] + 1);
            err_percent = Math.abs(actual_baud - baudRate) / baudRate * 100.0;

            if (err_percent < 25) {
                // Moves on to U2X = 1 when it gives a smaller error.
                if ((j == 0) && (doubleSpeedErrorPercent(fosc, baudRate) < err_percent)) {
                    continue;
                }
                Log.v("avr", String.format("Baud=%d, u2x=%d, actual_baud=%.2f, UBRR=%d", baudRate, j, actual_baud, n_arr[j]));
                d.status = ReturnData.STATUS_OK;
                d.baudErrorPercent = err_percent;
                d.ubrr = n_arr[j];
                d.actualBaud = actual_baud;
                u2x = j;
                return d;
            } else if (j == 1) {
                d.status = ReturnData.STATUS_WARNING;
                d.baudErrorPercentAlt = err_percent;
                return d;
            }
        }

        // Reached when neither mode produced a result or a warning above, leaving the default
        // result with status OK and ubrr 0.
        return d;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baudRate);
        dest.writeInt(parity);
        dest.writeInt(dataBits);
        dest.writeInt(stopBits);
        dest.writeInt(u2x);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(rxInterruptEnabled ? 1 : 0);
        dest.writeInt(txInterruptEnabled ? 1 : 0);
        dest.writeInt(txEnabled ? 1 : 0);
        dest.writeInt(rxEnabled ? 1 : 0);
    }

    /**
     * Inverse of getBaudIndex for indexes 0..9; any other index gives 9600.
     */
    public static int getBaudRateFromIndex(int index) {
        int baud = 9600;
        switch (index) {
            case 0:
                baud = 2400;
                break;
            case 1:
                baud = 4800;
                break;
            case 2:
                baud = 9600;
                break;
            case 3:
                baud = 19200;
                break;
            case 4:
                baud = 38400;
                break;
            case 5:
                baud = 57600;
                break;
            case 6:
                baud = 115200;
                break;
            case 7:
                baud = 230400;
                break;
            case 8:
                baud = 460800;
                break;
            case 9:
                baud = 921600;
                break;
        }
        return baud;
    }
}
