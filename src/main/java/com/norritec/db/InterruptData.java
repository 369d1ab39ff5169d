/*
 * Holds the setup of one external interrupt and names its trigger: triggerType chooses whether
 * levelIndex or edgeIndex selects the name. It is passed as a Parcelable, with writeToParcel and
 * the Parcel constructor sharing the order triggerType, enabled, levelIndex, edgeIndex. copyTo
 * copies all four fields into an existing instance.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class InterruptData implements Parcelable {
    public int triggerType;             //0,1,2
    public int levelIndex;              //0=low level, 1=logic change, 2= falling edge, 3=rising edge
    public int edgeIndex;               //0=falling edge, 1 = raising edge
    public boolean enabled;


    /**
     * A new interrupt starts disabled, with levelIndex 2 and edgeIndex 0.
     */
    public InterruptData(int t)
    {
        triggerType = t;
        levelIndex = 2;
        edgeIndex = 0;
        enabled = false;
    }

    public InterruptData(Parcel in)
    {
        triggerType = in.readInt();
        enabled = (in.readInt() == 1);
        levelIndex = in.readInt();
        edgeIndex = in.readInt();
    }

    public void copyTo(InterruptData i)
    {
        i.triggerType = triggerType;
        i.enabled = enabled;
        i.levelIndex = levelIndex;
        i.edgeIndex = edgeIndex;
    }

    /**
     * triggerType 0 or 1 indexes the four level names with levelIndex. Any other type indexes the
     * two edge names with edgeIndex. For example, new InterruptData(2) returns edgeName[0]. An
     * index outside its array throws ArrayIndexOutOfBoundsException.
     */
    public String getTriggerName()
    {
        final String levelName[] = {"low level", "logic change", "failing edge", "rising edge"};
        final String edgeName[] = {"failing edge", "rising edge"};
        String temp = "";

        if(triggerType==0 || triggerType==1) {  //level
            temp = levelName[levelIndex];
        } else {  //edge
            temp = edgeName[edgeIndex];
        }

        return temp;
    }

    @Override
    public int describeContents()
    {   return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(triggerType);
        parcel.writeInt(enabled ? 1:0);
        parcel.writeInt(levelIndex);
        parcel.writeInt(edgeIndex);

    }

    public static final Parcelable.Creator<InterruptData> CREATOR = new Parcelable.Creator<InterruptData>() {
        @Override
        public InterruptData createFromParcel(Parcel parcel) {
            return new InterruptData(parcel);
        }

        @Override
        public InterruptData[] newArray(int i) {
            return new InterruptData[i];
        }
    };
}
