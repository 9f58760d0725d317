/*
 * Checks that Splash, once created, starts the Servisim service and then opens one of two screens.
 * The choice depends on the preference "dil_dialog_showed": launch() asserts the service start and
 * returns the activity the splash opened, and the two tests differ only in whether that preference
 * is written first.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;


import com.obvelin.mobile.Services.Servisim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Splash starts the background service and opens the first-run screen, or the main
 * screen once a language has been chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * setup() runs the activity through create, start and resume. The service check sits here
     * because both paths must start Servisim, whichever screen follows.
     */
    private Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Servisim.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheFullVersionScreen() {
        assertEquals(TamSurumGecisActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageOpensTheMainScreen() {
        // This is written before launch() builds the activity, so Splash reads it while choosing
        // its next screen. Without it the default path is taken.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("dil_dialog_showed", true).apply();
        assertEquals(Anasayfa.class.getName(), launch().getComponent().getClassName());
    }
}
