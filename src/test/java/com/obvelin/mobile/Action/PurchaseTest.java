/*
 * Tests the purchase flows against BillingHelper. A completed flow sets "premium" to true, stores
 * today's date in "premium_tarih" and shows a success dialog. setUp clears the recorded purchases
 * and resets ApplicationManager.pendingPackageFilter, both static, so nothing carries over between
 * tests. The flows are started from the full-version screen, the update screen's purchase choice,
 * the about screen's donate card, the main screen's upgrade prompt and the app manager's prompt,
 * and all are checked through assertFlowCompletes. Without a recorded purchase, the store button
 * ends with no premium key and no dialog.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.obvelin.all.R;
import com.obvelin.mobile.Loopers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import billing.BillingHelper;

/** Purchases and the full version, behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Recorded purchases are static in BillingHelper and would otherwise satisfy a store flow
        // in a later test.
        BillingHelper.clearPurchasesForTest();
        ApplicationManager.pendingPackageFilter = "yok";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog shown last, or null when none has been shown since Robolectric reset its
     * dialogs.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Records a purchase, runs the flow from the given click, and checks that it completed. */
    private void assertFlowCompletes(Runnable click) {
        // Removing both keys first means the assertions can pass only if this flow writes them.
        // Recording "premiumdev" before the click makes billing report the purchase; idling then
        // lets the posted result reach the preferences and the success dialog.
        prefs.edit().remove("premium").remove("premium_tarih").commit();
        BillingHelper.recordPurchaseForTest("premiumdev");
        click.run();
        idle();
        assertTrue(prefs.getBoolean("premium", false));
        // The date is compared as two-digit day and month followed by a four-digit year, with no
        // separators.
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), prefs.getString("premium_tarih", null));
        assertNotNull(latest().findViewById(R.id.btn_ok_success));
    }

    /**
     * Searches every shown dialog for a showing AlertDialog whose title matches exactly and
     * returns the first one found. It returns null when there is none, which lets waitFor poll on
     * it.
     */
    private static AlertDialog prompt(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void fullVersionScreenFreeOpensSetupFormAndStoreEndsUnpaid() {
        TamSurumGecisActivity t = Robolectric.buildActivity(TamSurumGecisActivity.class).setup().get();
        // No purchase is recorded, so the store button must leave no premium key, show no dialog
        // and start no activity.
        t.findViewById(R.id.pay_btn_google).performClick();
        idle();
        assertFalse(prefs.contains("premium"));
        assertNull(latest());
        assertNull(shadowOf(t).getNextStartedActivity());

        t.findViewById(R.id.free_gec).performClick();
        Intent form = shadowOf(t).getNextStartedActivity();
        // The form's target is resolved through the package manager to get the class name it would
        // open.
        assertEquals(KarsilamaEkrani.class.getName(), app.getPackageManager().resolveActivity(form, 0).activityInfo.name);
        assertTrue(t.isFinishing());
    }

    @Test
    public void drawerPurchaseChoiceOffersShopStoreAndCode() {
        Guncelleme g = Robolectric.buildActivity(Guncelleme.class).setup().get();
        // The "no purchase, full version" label stays hidden while the app is not premium.
        assertEquals(View.GONE, g.findViewById(R.id.satin_alma_yok_tamsurum).getVisibility());
        g.findViewById(R.id.satin_alma).performClick();
        Dialog choice = latest();
        choice.findViewById(R.id.MagazaGit).performClick();
        assertEquals("https://vendor.example/satin-al/", shadowOf(g).getNextStartedActivity().getDataString());
        // With no recorded purchase, the store button leaves the choice dialog open and still the
        // latest dialog.
        choice.findViewById(R.id.btnPurchase_dialog_purchase_select).performClick();
        idle();
        assertFalse(prefs.contains("premium"));
        assertTrue(choice == latest() && choice.isShowing());
        // Choosing code entry closes the choice dialog and opens the code input dialog instead.
        choice.findViewById(R.id.btnInput_dialog_purchase_select).performClick();
        assertFalse(choice.isShowing());
        assertNotNull(latest().findViewById(R.id.editInput_code_dialog_purchase_input_code));
    }

    @Test
    public void donateCardAndBothPromptsRunTheStoreFlow() throws InterruptedException {
        hakkinda h = Robolectric.buildActivity(hakkinda.class).setup().get();
        assertFlowCompletes(() -> h.findViewById(R.id.btn_bagisyap).performClick());

        // Setting girisislemler to "4" makes the next main screen start show the upgrade prompt,
        // whose title is the string wrapped in "< " and " >". The start also raises the count to
        // "5".
        prefs.edit().remove("premium").putString("girisislemler", "4").commit();
        Robolectric.buildActivity(Anasayfa.class).setup();
        AlertDialog tenth = prompt("< " + app.getString(R.string.Pro_yükseltin) + " >");
        assertFlowCompletes(() -> tenth.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertEquals("5", prefs.getString("girisislemler", null));

        prefs.edit().remove("premium").commit();
        ApplicationManager m = Robolectric.buildActivity(ApplicationManager.class).setup().get();
        ListView list = m.findViewById(android.R.id.list);
        // The list fills asynchronously, so the test waits for at least one row. The first row's
        // icon is then tapped three times, with the looper idled 600 ms after each tap, before the
        // app manager's upgrade prompt appears.
        Loopers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        for (int tap = 0; tap < 3; tap++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.app_icon).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        Loopers.waitFor(() -> prompt("< PRO Yükselt >") != null, 5000);
        assertFlowCompletes(() -> prompt("< PRO Yükselt >").getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
    }

    @Test
    public void recordedPurchaseMakesTheFullVersion() {
        Guncelleme g = Robolectric.buildActivity(Guncelleme.class).setup().get();
        g.findViewById(R.id.satin_alma).performClick();
        Dialog choice = latest();
        assertFlowCompletes(() -> choice.findViewById(R.id.btnPurchase_dialog_purchase_select).performClick());
        String date = prefs.getString("premium_tarih", null);
        assertNotNull(date);

        // Confirming the success dialog starts Guncelleme again. In that new instance the purchase
        // button is hidden, and the full-version label shows the activation date after "-" and
        // ends the line.
        latest().findViewById(R.id.btn_ok_success).performClick();
        Intent again = shadowOf(g).getNextStartedActivity();
        Activity full = Robolectric.buildActivity(Guncelleme.class, again).setup().get();
        assertEquals(View.GONE, full.findViewById(R.id.satin_alma).getVisibility());
        full.findViewById(R.id.satin_alma_yok_tamsurum).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Aktifleştirme Tarihi: -" + date + "\n"));
        // The full-version screen's store button completes as well, because assertFlowCompletes
        // clears the premium keys and records a new purchase first.
        TamSurumGecisActivity t = Robolectric.buildActivity(TamSurumGecisActivity.class).setup().get();
        assertFlowCompletes(() -> t.findViewById(R.id.pay_btn_google).performClick());
    }
}
