package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a chosen language to the running app: the default Locale and the resources'
 * configuration, so later getString calls and new screens use it.
 */
public class LocaleHelper {
    Context context;

    public LocaleHelper(Context context) {
        this.context = context;
    }

    public void setLocale(String lang, String country) {
        Locale locale = new Locale(lang, country == null ? "" : country);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            apply(app.getResources(), locale);
        }
    }

    static void apply(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
