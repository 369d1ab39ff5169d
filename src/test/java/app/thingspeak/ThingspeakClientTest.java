package app.thingspeak;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
