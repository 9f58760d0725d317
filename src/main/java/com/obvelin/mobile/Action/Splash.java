/*
 * Runs once per launch and ends itself: finish after startActivity drops it from the back stack,
 * so pressing back on the next screen never returns here.
 */
package com.obvelin.mobile.Action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obvelin.mobile.Services.Servisim;

/**
 * The launcher. Starts the background service, then opens the full-version screen on the first
 * run (no language chosen yet: full version -> setup form -> first scan -> main screen), else the
 * main screen.
 */
public class Splash extends Activity {

    public static boolean settingsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, Servisim.class));
        // The key is missing on a first run, so the default false sends the user to
        // TamSurumGecisActivity.
        boolean languageChosen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dil_dialog_showed", false);
        startActivity(new Intent(this, languageChosen ? Anasayfa.class : TamSurumGecisActivity.class));
        finish();
    }
}
