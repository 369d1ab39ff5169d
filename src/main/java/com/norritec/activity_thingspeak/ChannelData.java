package com.norritec.activity_thingspeak;

/**
 * The ThingSpeak channel a screen reports its visit to.
 */
public class ChannelData {
    public int channelId;

    public ChannelData(int channelId) {
        this.channelId = channelId;
    }

    /**
     * The app's channel (the one ThingspeakClient reads and updates).
     */
    public static ChannelData getDefault() {
        return new ChannelData(231137);
    }
}
