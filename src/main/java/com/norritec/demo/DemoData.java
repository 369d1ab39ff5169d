/*
 * Holds an item's id, texts, flags, order and a SectionData reference, and carries it across
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * thirteen values in the same order, with booleans sent as 1 or 0, so adding a field means
 * changing both at the same position.
 */
package com.norritec.demo;

import android.os.Parcel;
import android.os.Parcelable;

public class DemoData implements Parcelable {
    public int id;
    public String title;
    public String summary;
    public String detail;
    public String label;
    public String hint;
    public boolean enabled;
    public int order;
    public int sectionIndex;
    public boolean visible;
    public boolean pro;
    public boolean favorite;
    public SectionData section;

    /**
     * section stays null, the only field given no value here.
     */
    public DemoData() {
        this.id = 0;
        this.title = "";
        this.summary = "";
        this.detail="";
        this.label = "";
        this.enabled = false;
        this.sectionIndex= 0;
        this.visible = false;
        this.hint = "";
        this.favorite=false;
        this.pro=false;
        this.order=0;
    }

    /**
     * Maps s1 to title, s2 to summary, lab to label and det to detail; sectionIndex always starts
     * at 0 and is set separately through setSectionIndex.
     */
    public DemoData(int order, int id, String s1, String s2, String lab, String det, boolean en, boolean vis, SectionData section, String hint,  boolean fav,boolean pro) {
        this.id = id;
        this.title = s1;
        this.summary = s2;
        this.label = lab;
        this.detail = det;
        this.enabled = en;
        this.sectionIndex = 0;
        this.visible = vis;
        this.section = section;
        this.hint = hint;
        this.pro=pro;
        this.favorite=fav;
        this.order=order;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order differs from the field declarations; the Parcel constructor must read in this
        // same sequence.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(summary);
        parcel.writeString(label);
        parcel.writeString(hint);
        parcel.writeString(detail);

        parcel.writeInt(enabled?1:0);
        parcel.writeInt(sectionIndex);
        parcel.writeInt(visible?1:0);
        // A null section is written as a null marker and read back as null.
        parcel.writeParcelable(section,i);
        parcel.writeInt(favorite?1:0);
        parcel.writeInt(pro? 1:0);
        parcel.writeInt(order);
    }

    /**
     * Both Creator methods delegate to the typed helpers, which build through the Parcel
     * constructor or allocate a DemoData array.
     */
    public static final Parcelable.Creator<DemoData> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public DemoData readFromParcel(Parcel in)
        {
            return new DemoData(in);
        }
        public DemoData[] createArray(int size)
        {
            return new DemoData[size];
        }
    };
    public DemoData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        label = in.readString();
        hint = in.readString();
        detail = in.readString();
        // Any stored value other than 1 reads back as false.
        enabled = (in.readInt()==1)?true:false;
        sectionIndex = in.readInt();
        visible = (in.readInt()==1)?true:false;
        section = in.readParcelable(SectionData.class.getClassLoader());
        favorite= (in.readInt()==1)?true:false;
        pro= ((in.readInt()==1)?true:false);
        order=in.readInt();
    }
}
