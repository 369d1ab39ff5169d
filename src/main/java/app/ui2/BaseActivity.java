package app.ui2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. Each screen sets its own Toolbar as the action bar with
 * setSupportActionBar, then calls ActivityHelper.setup.
 */
public class BaseActivity extends AppCompatActivity {
}
