/*
 * Runs a ThingSpeak click-count round trip off the UI thread. onPreExecute may show a progress
 * dialog and starts a timer. doInBackground checks the network, reads the latest feed, lets
 * ThingspeakClient parse it and bump one field, then writes all four fields back. onPostExecute
 * dismisses the dialog and reports the new count to a Handler, or to the log if there is none. The
 * steps share state through the task's fields, notably feed, clickCount and startTime.
 */
package app.thingspeak;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.activity_thingspeak.ChannelData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.NetworkUtil;

public class ThingspeakTask extends AsyncTask<String, Integer, Void> {
    public static String logTag = "avr";
    Context context;
    Activity activity;
    ProgressDialog dialog;
    int progress = 0;
    ThingspeakClient feed;

    Handler handler;
    ChannelData channel;

    String result;
    int mode;

    int clickCount = 0;

    public ThingspeakTask(Context context, Activity activity, ProgressDialog dialog, Handler handler, ChannelData channel, int mode) {
        attempts = 0;
        clickCount = 0;
        feed = new ThingspeakClient();

        this.context = context;
        this.activity = activity;
        this.dialog = dialog;
        this.handler = handler;
        this.channel = channel;
        this.mode = mode;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        publishProgressUpdate(values);
    }

    int attempts = 0;
    long startTime, elapsedTime;

    @Override
    protected Void doInBackground(String... strings) {
        return fetchInBackground(strings);
    }

    /**
     * Always returns null. The outcome travels in clickCount, which showResult reads on the UI
     * thread.
     */
    protected Void fetchInBackground(String... strings) {
        String url = strings[0];
        result = "";

        // 1. check network
        if (NetworkUtil.isNetworkAvailable(context)) {

            {  // 2. read feed (with click count) from thingspeak
                // Null means the read failed. An empty string then fails JSON parsing, and
                // nothing is written back.
                result = fetchFeed();
                if (result == null) {
                    result = "";
                }
                Log.d(logTag, "doInBackground: " + result);
                // This must run before sendFieldUpdate. The update writes all four fields, so a
                // feed that was not read would be sent as 0 and erase the channel's values.
                if (feed.parseFeeds(result)) {
                    // parseFeeds has already added one to the slot field, so this is the count
                    // after the click; for example, a field4 value of 41 gives 42 here.
                    clickCount = feed.fieldValues[feed.slot];

                    // 3. update clickcount by one
                    sendFieldUpdate();
                }
            }
        }  //network available

        return null;
    }

    protected void publishProgressUpdate(Integer... values) {

    }

    protected void showResult(Void unused) {
        // startTime is set in onPreExecute, so the elapsed time covers the dialog setup, both
        // network calls and the parsing.
        elapsedTime = System.currentTimeMillis() - startTime;
        Log.v("avr", "=== end of pin compare = " + elapsedTime + " ms");
        if (!activity.isFinishing()) {
            dismissDialog();
        }

        if (handler != null) {
            Message mesg = new Message();
            mesg.what = 0;
            // what is always 0. clickCount stays 0 when the network was unavailable or the feed
            // failed to parse, because it is only set after a successful parse.
            mesg.arg1 = clickCount;
            handler.sendMessage(mesg);
        } else {
            Log.d(logTag, "async : click count = " + clickCount);
        }
    }

    @Override
    protected void onPreExecute() {
        // A dialog is shown only if the caller passed a non-null one. That instance is then
        // replaced by a new ProgressDialog built on the context, and dismissDialog later closes
        // the new one.
        if (dialog != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Reading json data ... ");
            dialog.setCancelable(false);
            dialog.show();
        }

        progress = 0;
        startTime = System.currentTimeMillis();
    }

    /**
     * Read json feed.
     * Will be blocked if data not present. So should execute in background.
     *
     * @return null if connection failed
     */
    public String fetchFeed() {
        try {
            String json_url = feed.feedUrl();
            URL url = new URL(json_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                // getInputStream blocks until the server answers and throws on connection failures
                // or HTTP error statuses, which the outer catch turns into null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                return stringBuilder.toString();
            } finally {
                // disconnect runs whether reading succeeded or threw, releasing the connection
                // before any exception reaches the catch.
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Send update to Thingspeak
     */
    public String sendFieldUpdate() {
        try {
            // updateUrl builds the write URL from the fieldValues that parseFeeds left behind,
            // with the slot field already incremented.
            String json_url = feed.updateUrl();
            URL url = new URL(json_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                return stringBuilder.toString();
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // onPostExecute runs on the UI thread, so showResult can touch the dialog and post to the
        // handler.
        showResult(unused);
    }
}
