/*
 * Holds the watchdog enable flag and a timeout index 0..7, turns the index into display text and
 * moves both through a Parcel as ints.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchdogData implements Parcelable
{
    public int timeoutIndex;
    public boolean enabled;

    /**
     * Starts at the shortest timeout, with the watchdog off.
     */
    public WatchdogData()
    {
        timeoutIndex = 0;
        enabled = false;
    }

    public WatchdogData(Parcel in) {
        timeoutIndex = in.readInt();
        enabled = in.readInt()==1;
    }

    /**
     * Each step roughly doubles the previous timeout; an index outside 0..7 returns an empty
     * string.
     */
    public String getTimeoutText()
    {
        String s = "";
        switch (timeoutIndex)
        {
            case 0:
                s = "16.3 ms";
                break;
            case 1:
                s = "32.5 ms";
                break;
            case 2:
                s = "65 ms";
                break;

            case 3:
                s = "0.13 s";
                break;
            case 4:
                s = "0.26 s";
                break;

            case 5:
                s = "0.52 s";
                break;
            case 6:
                s = "1.0 s";
                break;
            case 7:
                s = "2.1 s";
                break;
        }

        return s;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order must match the Parcel constructor: timeoutIndex first, then enabled as 1 or 0.
        dest.writeInt(timeoutIndex);
        dest.writeInt(enabled?1:0);
    }

    public static final Creator<WatchdogData> CREATOR = new Creator<WatchdogData>() {
        @Override
        public WatchdogData createFromParcel(Parcel in) {
            return new WatchdogData(in);
        }

        @Override
        public WatchdogData[] newArray(int size) {
            return new WatchdogData[size];
        }
    };
}
