package app.thingspeak;

import android.util.Log;

import java.util.Locale;

import app.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dealing with Thingspeak
 */
public class ThingspeakClient {
    public static String logTag = "avr";
    /**
     * Host of the ThingSpeak service. Runs and tests point it at a local replacement server.
     */
    public static String baseUrl = "https://api.thingspeak.com";
    int channelId = 231137;
    /**
     * This is the index into fieldValues that parseFeeds increments. With 3, field4 is increased
     * by one.
     */
    int slot = 3;
    String apiKey = "YOUR_THINGSPEAK_WRITE_API_KEY";
    int[] fieldValues = {0, 0, 0, 0};

    public String feedUrl() {
        // results=1 requests only the newest entry.
        return String.format(Locale.US, "%s/channels/%d/feeds.json?results=1", baseUrl, channelId);
    }

    public String updateUrl() {
        Log.d(logTag, String.format("write [%d,%d,%d,%d]", fieldValues[0], fieldValues[1], fieldValues[2], fieldValues[3]));
        // All four fields are written every time, so fieldValues must first hold current values,
        // normally from parseFeeds.
        return String.format(Locale.US, "%s/update?api_key=%s&field1=%d&field2=%d&field3=%d&field4=%d",
                baseUrl, apiKey, fieldValues[0], fieldValues[1], fieldValues[2], fieldValues[3]);
    }

    /**
     * Parse json feed, convert field1~4 into array
     *
     * @param json: json response
     * @return false when the feed could not be read, so its values must not be written back
     */
    public boolean parseFeeds(String json) {
        // Starts from zeros on each call, so a failed parse never carries over values from an
        // earlier read.
        fieldValues = new int[4];
        fieldValues[0] = fieldValues[1] = fieldValues[2] = fieldValues[3] = 0;
        boolean parsed = true;
        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray feeds = (JSONArray) jobj.get("feeds");
            String fieldlist[] = new String[]{"field1", "field2", "field3", "field4"};
            // If several entries arrive, the last one's values win.
            for (int i = 0; i < feeds.length(); i++) {
                JSONObject channels = (JSONObject) feeds.get(i);

                for (int j = 0; j < 4; j++) {
                    // An empty (null) field counts as 0.
                    String strValue = "";
                    // get throws JSONException when a field is missing. The catch then keeps the
                    // fields parsed so far, and the rest stay 0.
                    Object o = channels.get(fieldlist[j]);
                    if (o != null) {
                        if (o instanceof String) {
                            strValue = (String) o;
                        }
                    }
                    fieldValues[j] = NetworkUtil.parseIntOrDefault(strValue, 0);
                }
            }
        } catch (JSONException es) {
            Log.e(logTag, "Json parsing error: " + es.getMessage());
            parsed = false;
        }
        //update clickcount
        fieldValues[slot]++;
        return parsed;
    }
}
