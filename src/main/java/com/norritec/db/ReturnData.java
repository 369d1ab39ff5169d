/*
 * Holds the outcome of one peripheral calculation: a status code and message, plus result slots
 * that each calculator fills for its own peripheral. These slots cover the UART divisor and baud
 * error, the timer prescaler, count and multiplier, and the I2C prescaler and bit rate. Each
 * calculator returns a fresh instance, so slots it does not use stay at their defaults. Only
 * status, message, the three bytes, the extra ints and flags and the two I2C bytes cross a Parcel;
 * the other fields come back at Java defaults.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReturnData implements Parcelable {
    public static int STATUS_OK = 0;
    public static int STATUS_WARNING = 1;
    public static int STATUS_ERROR_TIMER0 = 2;
    public static int STATUS_ERROR_TIMER1 = 3;
    public static int STATUS_ERROR_OTHER = 5;

    /**
     * isError treats every value except STATUS_OK as an error, warnings included; setResult can
     * also store codes outside the constants, such as -1.
     */
    int status;                     //0 : success, 1 : warning, otherwise error
    String message;

    public byte mode;
    public byte reserved1;
    public byte reserved2;

    //ubrr
    public int ubrr;
    public double baudErrorPercent;
    public double baudErrorPercentAlt;
    public double actualBaud;

    //timer
    public int timer0ClockSelect;
    public int timer0Count;
    public int timer0Multiplier;

    public int timer1ClockSelect;
    public int timer1Count;
    public int timer1Multiplier;

    public int timer2ClockSelect;
    public int timer2Count;
    public int timer2Multiplier;

    public int extraInt1;
    public int extraInt2;
    public boolean extraFlag1;
    public boolean extraFlag2;

    public ArrayList list;

    //I2C
    public byte twiPrescaler;
    public byte twiBitRate;
    public double actualFrequency;
    public double actualFrequencyAlt;

    public ReturnData() {
        status = STATUS_OK;
        message = "";
        mode = 0;
        twiPrescaler = 0;
        twiBitRate = 0;
        list = new ArrayList();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Flags travel as ints where 1
     * means true, and list stays null here, unlike in the no-argument constructor.
     */
    public ReturnData(Parcel in) {
        this.status = in.readInt();
        this.message = in.readString();
        this.mode = in.readByte();
        this.reserved1 = in.readByte();
        this.reserved2 = in.readByte();
        this.extraInt1 = in.readInt();
        this.extraInt2 = in.readInt();
        this.extraFlag1 = (in.readInt() == 1) ? true : false;
        this.extraFlag2 = (in.readInt() == 1) ? true : false;
        this.twiPrescaler = in.readByte();
        this.twiBitRate = in.readByte();
    }

    public void appendMessage(int status, String s) {
        message = message + s;
    }

    public String getMessage() {
        return message;
    }

    public static final Creator<ReturnData> CREATOR = new Creator<ReturnData>() {
        @Override
        public ReturnData createFromParcel(Parcel in) {
            return new ReturnData(in);
        }

        @Override
        public ReturnData[] newArray(int size) {
            return new ReturnData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any status other than STATUS_OK, including STATUS_WARNING, gives true.
     */
    public boolean isError() {
        if (status != STATUS_OK)
            return true;
        else
            return false;
    }

    /**
     * Replaces both status and message, discarding any text appendMessage built up.
     */
    public void setResult(int code, String s) {
        this.status = code;
        this.message = s;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeByte(mode);
        dest.writeByte(reserved1);
        dest.writeByte(reserved2);
        dest.writeInt(extraInt1);
        dest.writeInt(extraInt2);
        dest.writeInt(extraFlag1 ? 1 : 0);
        dest.writeInt(extraFlag2 ? 1 : 0);
        dest.writeByte(twiPrescaler);
        dest.writeByte(twiBitRate);

    }
}
