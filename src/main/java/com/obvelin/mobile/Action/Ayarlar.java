/*
 * Hosts the settings preferences inside the drawer activity's layout: onCreate sets the layout
 * through myBaseActivity, then places a fragment that inflates R.xml.ayarlar into the
 * ayarlar_icerik container.
 */
package com.obvelin.mobile.Action;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.obvelin.all.R;

/**
 * The settings screen of the drawer: automatic cleaning on start, the battery thresholds and the
 * news notifications.
 */
public class Ayarlar extends myBaseActivity {

    public static class AyarlarFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.ayarlar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setupContentView(R.layout.ayarlar);
        // replace swaps out any fragment the container already holds instead of stacking a second
        // one.
        getFragmentManager().beginTransaction().replace(R.id.ayarlar_icerik, new AyarlarFragment()).commit();
    }
}
