/*
 * Checks the reports that screens record through MessageNotifier and that RaporGoruntuleyci lists.
 * Each row must show the report text, today's date with a time, and an icon, with the newest
 * report first; reloading must not duplicate entries. setUp gives the static Servisim.appContext
 * the test application before anything records. The second test shows that nothing is recorded
 * while admin5142 is true.
 */
package com.obvelin.mobile.Action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Services.Servisim;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** What the app records through MessageNotifier is listed, newest first, in RaporGoruntuleyci. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        Servisim.appContext = app;
    }

    /**
     * Builds a new list screen on every call, so it shows the reports stored at that moment. Each
     * row is inflated through the adapter with no view to reuse.
     */
    private List<View> rows() {
        ListView list = Robolectric.buildActivity(RaporGoruntuleyci.class).setup().get().findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsOfTwoScreensAreListedNewestFirstAlsoWhenReadAgain() {
        // The welcome scan click and a rejected license code "123" record the reports listed
        // below.
        KarsilamaEkrani welcome = Robolectric.buildActivity(KarsilamaEkrani.class).setup().get();
        welcome.findViewById(R.id.btn_taramayagec_1).performClick();
        TamSurumGecisActivity full = Robolectric.buildActivity(TamSurumGecisActivity.class).setup().get();
        full.findViewById(R.id.btn_licencecodem).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.editInput_code_dialog_purchase_input_code)).setText("123");
        code.findViewById(R.id.btnConfirm_dialog_input_code).performClick();

        List<View> rows = rows();
        List<String> texts = new ArrayList<>();
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        for (View row : rows) {
            texts.add(text(row, R.id.app_name));
            // The second text field must be today's date, two spaces, then a time in hh:mm:ss.
            assertTrue(text(row, R.id.app_paackage).matches(today + "  \\d\\d:\\d\\d:\\d\\d"));
        }
        // Five rows in newest-first order: the rejected code is first and the install message is
        // last. Rows 2 and 4 are then checked by the resource id their icon drawable was created
        // from.
        assertEquals(Arrays.asList("Girilen kod geçerli değil, gözden geçirip tekrar deneyiniz..", "Lisans kontrolü...",
                app.getString(R.string.İlk_sistem_taraması_gerçekleştirildi),
                app.getString(R.string.Kullanıcı_Karşılama_Paneli_Görüntülendi), "Dev Secure; Mobile Edition Kuruldu."), texts);
        assertEquals(R.drawable.icon_temiz, icon(rows.get(2)));
        assertEquals(R.drawable.logo, icon(rows.get(4)));

        // Two reloads in a row still give five entries in each list, so a reload replaces the
        // lists instead of appending to them.
        MessageNotifier reports = new MessageNotifier(app);
        reports.reloadReports();
        reports.reloadReports();
        assertEquals(Arrays.asList(5, 5), Arrays.asList(reports.ZamanList.size(), reports.IconIdList.size()));
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void whileAdminIsSetNothingIsRecordedAndTheListIsEmpty() {
        // The six network fields passed to saveNetwork are the same in both calls.
        String[] network = {"Ev", "aa:bb:cc:dd:ee:ff", "2412", "WPA2", "CCMP", "gw"};
        // With admin5142 set, saving a network must record nothing, so the list is empty.
        prefs.edit().putBoolean("admin5142", true).commit();
        new NetworkListActivity(app, 100).saveNetwork(network);
        assertTrue(rows().isEmpty());

        // After admin5142 is cleared, the same save records exactly one report with its fixed
        // text.
        prefs.edit().putBoolean("admin5142", false).commit();
        new NetworkListActivity(app, 100).saveNetwork(network);
        List<View> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("Önaşama:Yeni şifreli ağ DB eklendi.", text(rows.get(0), R.id.app_name));
    }
}
