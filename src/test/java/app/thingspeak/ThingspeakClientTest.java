package app.thingspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.norritec.whatsnew.Activity_whatsnewTest.field4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

import com.norritec.activity_thingspeak.ChannelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ThingspeakClientTest {

    @Test
    public void emptyFieldCountsAsZeroNotAsThePreviousField() {
        ThingspeakClient client = new ThingspeakClient();
        client.parseFeeds("{\"feeds\":[{\"entry_id\":3,\"field1\":\"4\",\"field2\":null,\"field3\":\"9\",\"field4\":null}]}");
        String url = client.updateUrl();
        assertTrue(url, url.endsWith("&field1=4&field2=0&field3=9&field4=1"));
    }

    @Test
    public void unreadableFeedWritesZerosAndOneClick() {
        ThingspeakClient client = new ThingspeakClient();
        client.parseFeeds("");
        String url = client.updateUrl();
        assertTrue(url, url.endsWith("&field1=0&field2=0&field3=0&field4=1"));
    }

    static ThingspeakTask taskOn(LocalServer server, Handler handler) throws Exception {
        ThingspeakClient.baseUrl = server.getBaseUrl();
        new URL(server.getBaseUrl() + "/update?api_key=YOUR_THINGSPEAK_WRITE_API_KEY&field1=3&field2=0&field3=0&field4=41").openStream().close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ThingspeakTask(activity, activity, null, handler, ChannelData.getDefault(), 100);
    }

    @Test
    public void failedFeedReadWritesNothingBack() throws Exception {
        LocalServer server = new LocalServer().start();
        String saved = ThingspeakClient.baseUrl;
        try {
            ThingspeakTask task = taskOn(server, null);
            task.feed.channelId = 999;  // no such channel: the read answers 404
            task.fetchInBackground("");
            assertEquals(41, field4(server.getBaseUrl()));
        } finally {
            ThingspeakClient.baseUrl = saved;
            server.stop();
        }
    }

    @Test
    public void handlerReceivesTheRaisedClickCount() throws Exception {
        LocalServer server = new LocalServer().start();
        String saved = ThingspeakClient.baseUrl;
        try {
            int[] received = {-1};
            ThingspeakTask task = taskOn(server, new Handler(Looper.getMainLooper(), m -> {
                received[0] = m.arg1;
                return true;
            }));
            task.fetchInBackground("");
            task.showResult(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(42, field4(server.getBaseUrl()));
            assertEquals(42, received[0]);
        } finally {
            ThingspeakClient.baseUrl = saved;
            server.stop();
        }
    }
}
