/*
 * Parses a JSON document holding a "channel" object and a "feeds" array into public fields, and
 * carries the result between Android components as a Parcelable. loadJson clears the object with
 * reset, fills channelId, channelName and fieldNames from the channel keys, appends one FeedData
 * per feed entry, then logs everything through logDebugInfo. Field names and each feed's values
 * are collected in key iteration order, so the k-th value of a feed is paired with the k-th name
 * when logged. writeToParcel and the Parcel constructor must keep the same value order.
 */
package com.norritec.activity_thingspeak;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receive Thingspeak Json string and parse it into ThingspeakData object
 */
public class ThingspeakData implements Parcelable {
    /**
     * -1 marks that no channel id has been loaded; the constructor and reset both set it.
     */
    public int channelId;
    public String channelName;
    public List<String> fieldNames;
    public List<FeedData> feeds;

    public ThingspeakData() {
        channelId = -1;
        channelName = "";
        fieldNames = new ArrayList<>();
        feeds = new ArrayList<>();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(channelName);
        String[] sarray1 = new String[fieldNames.size()];
        // Passing a presized String[] makes toArray return a String[], which writeStringArray
        // needs instead of an Object[].
        String[] sarray = fieldNames.toArray(sarray1);
        dest.writeStringArray(sarray);
        FeedData[] ds = new FeedData[feeds.size()];
        // Each FeedData is written through its own writeToParcel, and this array is the last value
        // the Parcel constructor reads.
        dest.writeParcelableArray(feeds.toArray(ds), flags);
    }

    /**
     * createFromParcel rebuilds an instance through the Parcel constructor, and newArray supplies
     * typed arrays for the framework.
     */
    public static final Parcelable.Creator<ThingspeakData> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ThingspeakData readFromParcel(Parcel in) {
            return new ThingspeakData(in);
        }

        public ThingspeakData[] createArray(int size) {
            return new ThingspeakData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: id, name, field names, feeds.
     */
    public ThingspeakData(Parcel in) {
        channelId = in.readInt();
        channelName = in.readString();

        String[] sarray = in.createStringArray();
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that later add calls can
        // grow.
        fieldNames = new ArrayList<>(Arrays.asList(sarray));

        Parcelable[] pd = in.readParcelableArray(FeedData.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], so its elements are copied into a
        // FeedData[]; an element of another type would make copyOf throw ArrayStoreException.
        FeedData[] f = Arrays.copyOf(pd, pd.length, FeedData[].class);
        feeds = new ArrayList<FeedData>(Arrays.asList(f));
    }

    /**
     * reset all data points
     */
    public void reset() {
        // Fresh lists replace the old ones instead of clearing them, so lists handed out earlier
        // keep their contents.
        channelId = -1;
        channelName = "";
        fieldNames = new ArrayList<>();
        feeds = new ArrayList<>();
    }

    /**
     * debug to logcat
     */
    public void logDebugInfo() {
        Log.d("avr", "debug_info: ");
        Log.d("avr", "name=" + channelName + ", channel_id=" + channelId);
        for (int i = 0; i < fieldNames.size(); i++) {
            Log.d("avr", "field" + (i + 1) + " = " + fieldNames.get(i));
        }

        for (int i = 0; i < feeds.size(); i++) {
            FeedData feed = feeds.get(i);

            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < feed.fieldValues.size(); k++) {
                String s = fieldNames.get(k) + "=";
                // A null value prints as "---" and every pair ends with a comma, for example
                // "field1=21.3,field2=---,".
                s += ((feed.fieldValues.get(k) != null) ? feed.fieldValues.get(k) : "---") + ",";
                sb.append(s);
            }
            Log.d("avr", "Feed[" + i + "] = " + feed.getCreatedAt() + ", " + sb.toString());
        }
    }


    public void loadJson(String json) {
        // Earlier results are cleared first; if parsing throws, the fields keep whatever was read
        // before the exception.
        reset();
        try {
            JSONObject jso = new JSONObject(json);
            JSONObject jc = (JSONObject) jso.get("channel");

            Iterator i = jc.keys();

            while (i.hasNext()) {
                String s = (String) i.next();

                // "id" and "name" match case-insensitively, while field keys must start with
                // lowercase "field".
                if (s.compareToIgnoreCase("id") == 0) {
                    // The cast requires the id to be a JSON integer.
                    channelId = (Integer) jc.get("id");
                }
                if (s.compareToIgnoreCase("name") == 0) {
                    channelName = (String) jc.get("name");
                }

                if (s.startsWith("field")) {
                    // Names are appended in key iteration order, not sorted by the number in the
                    // key.
                    fieldNames.add((String) jc.get(s));
                }
            }

            JSONArray ja = (JSONArray) jso.get("feeds");
            for (int k = 0; k < ja.length(); k++) {
                JSONObject jt = (JSONObject) ja.get(k);

                Iterator ji = jt.keys();

                FeedData fd = new FeedData();
                while (ji.hasNext()) {
                    String rs = (String) ji.next();

                    if (rs.compareToIgnoreCase("created_at") == 0) {
                        fd.setCreatedAt((String) jt.get("created_at"));
                    }

                    if (rs.compareToIgnoreCase("entry_id") == 0) {
                        fd.entryId = (Integer) jt.get("entry_id");
                    }

                    if (rs.startsWith("field")) {
                        // Non-string values such as JSON null still add a null entry, so a feed
                        // keeps one slot per field key; {"field1":"21.3","field2":null} yields
                        // ["21.3", null].
                        if (jt.get(rs) instanceof String)
                            fd.fieldValues.add((String) jt.get(rs));
                        else
                            fd.fieldValues.add(null);
                    }
                }

                feeds.add(fd);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; after logging the error the method still goes on
            // to logDebugInfo.
            Log.e("avr", "Json parsing error: " + e.getMessage());
        }
        logDebugInfo();
    }
}
