/*
 * Helpers that read which activity a screen launched, either by draining the started-activity
 * queue or by resolving an intent through the package manager.
 */
package com.obvelin.mobile.Action;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The activities a screen started, as the tests of several screens read them. */
final class Started {

    private Started() {
    }

    /** The last activity the screen started, dropping the earlier ones. */
    static Intent last(Activity a) {
        // Each call to getNextStartedActivity removes one intent, so the loop keeps only the final
        // one. It returns null when the screen started nothing.
        Intent i, last = null;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) last = i;
        return last;
    }

    /** The class of the activity an intent resolves to. */
    static String target(Intent i) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
    }
}
