package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one text document in the background. The progress bar goes from 0 to 5 while it
 * runs; at the end the dialog is dismissed and the handler gets a Message with arg1 = 1000 and
 * obj = the body, or null when the download failed.
 */
public class DbBenchmarkTask extends AsyncTask<String, Integer, String> {
    public static final int RESULT_ID = 1000;
    final String logTag = "avr";
    Context context;
    Activity activity;
    ProgressDialog dialog;
    Handler handler;
    String url;
    ProgressBar progressBar;

    public DbBenchmarkTask(Context context, Activity activity, ProgressDialog dialog, Handler handler, String url, ProgressBar progressBar) {
        this.context = context;
        this.activity = activity;
        this.dialog = dialog;
        this.handler = handler;
        this.url = url;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        publishProgress(1);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                publishProgress(2);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(logTag, "download " + url + ": HTTP " + connection.getResponseCode());
                    return null;
                }
                publishProgress(3);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                publishProgress(4);
                return sb.toString();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(logTag, "download " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressBar != null) {
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressBar != null) {
            progressBar.setProgress(5);
        }
        if ((dialog != null) && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = RESULT_ID;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
