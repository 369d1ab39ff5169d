package com.norritec.lcm_custom;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.NetworkUtil;

/**
 * An icon pattern of eight bytes, carried between activities as a Parcelable. iconId stays -1
 * until one is set.
 */
public class CustomIconData implements Parcelable {
    public long iconId = -1;            //icon id
    public String name;    //icon name
    public byte[] pattern;   //8-byte pattern
    public boolean selected = false;

    public CustomIconData() {
        name = "New icon";
        pattern = new byte[8];
    }

    /**
     * define new custom icon
     *
     * @param name    icon name
     * @param pattern pattern of icon
     */
    public CustomIconData(String name, byte[] pattern) {
        // A pattern of any other length is only logged. The object then keeps a null name and
        // pattern, with iconId -1 and selected false.
        if (pattern.length != 8) {
            Log.e("avr", "Error in constructor : CustomIconData");
            return;
        }

        this.name = name;
        this.pattern = pattern;
    }

    /**
     * this is used for recreation of object when passing from activity to activity
     *
     * @param p
     */
    public CustomIconData(Parcel p) {
        // Read order must match writeToParcel exactly: long, string, byte array, int.
        iconId = p.readLong();
        name = p.readString();
        pattern = p.createByteArray();
        selected = (p.readInt() == 1);
    }

    public static final Parcelable.Creator<CustomIconData> CREATOR = new Parcelable.Creator<CustomIconData>() {
        @Override
        public CustomIconData createFromParcel(Parcel p) {
            return new CustomIconData(p);
        }

        @Override
        public CustomIconData[] newArray(int i) {
            return new CustomIconData[i];
        }
    };

    /**
     * parse comma separated list of 8 values to byte[].
     *
     * @param str input string
     * @return     byte array
     */
    public static byte[] parsePattern(String str) {
        // Anything other than exactly eight comma-separated items returns eight zero bytes. Each
        // item is read as hex, as toHexString writes it, with 0x00 as its fallback value. The
        // (byte) cast keeps only the low 8 bits, so "FF" becomes -1 (0xFF) and "12C" becomes 44.
        byte[] ret = new byte[8];
        String[] items = str.split(",");
        if (items.length == 8) {
            for (int i = 0; i < items.length; i++) {
                ret[i] = (byte)  NetworkUtil.parseHex(items[i], 0x00);
            }
        }
        return ret;
    }

    public CustomIconData copy()
    {
        // A fresh array is made so that editing the copy's pattern leaves this icon unchanged.
        byte[] p = new byte[pattern.length];
        for (int i=0;i<pattern.length;i++)
        {
            p[i] = pattern[i];
        }
        // This goes through the two-argument constructor, so the copy only gets its name and
        // pattern when pattern has eight bytes.
        CustomIconData ret = new CustomIconData( new String(name), p);
        ret.iconId = this.iconId;
		ret.selected = this.selected;
		return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * convert to this format =  {@code Name 1A,2B,....}
     *
     * @return
     */
    public String toDisplayString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(name + " ");
        for (int i = 0; i < pattern.length; i++) {
            String comma = (i == 0) ? "" : ",";
            // %X formats a negative byte as its unsigned value, so (byte) -1 prints "FF" and not
            // "-1".
            sb.append(String.format("%s%02X", comma, pattern[i]));
        }
        return sb.toString();
    }

    /**
     * convert to this format =  1A,2B,....
     *
     * @return
     */
    public String toHexString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < pattern.length; i++) {
            String comma = (i == 0) ? "" : ",";
            sb.append(String.format("%s%02X", comma, pattern[i]));
        }
        return sb.toString();
    }

    /**
     * convert to this format =  0x1A,0x2B,....
     *
     * @return
     */
    public String toHexLiteralString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < pattern.length; i++) {
            String comma = (i == 0) ? "" : ",";
            sb.append(String.format("%s0x%02X", comma, pattern[i]));
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        // Field order here is the order the Parcel constructor reads back.
        p.writeLong(iconId);
        p.writeString(name);
        p.writeByteArray(pattern);
        p.writeInt(selected ? 1 : 0);
    }


}
