/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat is not served here).
 * Only the members this project calls; the support action bar is the framework one.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
