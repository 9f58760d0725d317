/*
 * Reads the "language" default preference and, for tr or en only, sets both the JVM default locale
 * and the activity's resource configuration.
 */
package startup.guard;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Called first in every screen's onCreate. It applies the language the user chose ("tr" or "en")
 * to the activity's resources, as the language dialogs do at the moment of choice. Nothing happens
 * while no language has been chosen, and calling it twice changes nothing more.
 */
public class ActivityGuard {

    public static void install(Activity activity) {
        String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("language", "");
        // Any value other than these two returns here, leaving the locale untouched.
        if (!language.equals("tr") && !language.equals("en")) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // A copy is changed and passed to updateConfiguration, instead of editing the live
        // configuration object.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }
}
