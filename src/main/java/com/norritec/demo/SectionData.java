/*
 * Carries a named section with an integer index as a Parcelable, so it can travel in Bundles and
 * Intents.
 */
package com.norritec.demo;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionData implements Parcelable {
    public String name;
    public int index;

    public SectionData(String s, int i) {
        name = s;
        index = i;
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: name first, then index.
     */
    public SectionData(Parcel in) {
        name = in.readString();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(index);
    }

    /**
     * Parcel and Bundle use this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SectionData> CREATOR = new Parcelable.Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel source) {
            return new SectionData(source);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };
}
