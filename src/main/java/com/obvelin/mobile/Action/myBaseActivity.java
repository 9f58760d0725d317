/*
 * Gives the app's screens a shared base: a navigation drawer with a toolbar around each screen's
 * layout, plus two ways to unlock premium, in-app billing or a typed license code checked against
 * a server. onCreate builds the drawer, starts billing setup and wires the purchase-choice and
 * code-entry dialogs; setupContentView then places a screen's own layout into the content frame
 * and must run after onCreate has assigned contentFrame and drawerList. Premium state lives in
 * default SharedPreferences under "premium". The inventory query, the purchase callback and the
 * license server reply write it, and onCreate reads it to choose which purchase banner to show.
 * The static selectedDrawerItem carries the checked drawer row from one activity to the next.
 */
package com.obvelin.mobile.Action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.applist.MenuAdapter;

import startup.guard.ActivityGuard;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.obvelin.all.R;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;

import billing.BillingHelper;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tr.com.harunkor.gifviewplayer.GifMovieView;

public class myBaseActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so every activity built on this class shares it; selectDrawerItem writes it and
     * setupContentView reads it to re-check the row chosen in an earlier screen.
     */
    protected static int selectedDrawerItem;
    /**
     * Static and true only until the first onCreate in the process, which calls
     * selectDrawerItem(0) once: row 0 is checked, the drawer closes, and the default branch
     * returns without starting anything.
     */
    private static boolean firstLaunch = true;
    protected FrameLayout contentFrame;
    protected ListView drawerList;
    public Toolbar toolbar;
    protected RelativeLayout drawerContainer;
    public DrawerLayout drawerLayout;
    public SharedPreferences prefs;
    public BillingHelper mHelper;
    /**
     * Index 0 is the product bought through launchPurchaseFlow and matched in purchaseListener;
     * the whole array is queried at setup and walked by inventoryListener.
     */
    public static final String[] productIds = new String[]{"premiumdev"};
    /**
     * Passed to the BillingHelper constructor in onCreate.
     */
    private static final String licenseKey = AppConstants.publicKey;
    /**
     * Receives inventory results from setup and from bought(). A product that has been purchased
     * sets "premium" to true and hides the satin_alma banner. A product with no purchase leaves
     * the stored flag as it is, because nothing in this listener ever writes false.
     */
    private BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.i("Script", "onQueryInventoryFinished()");
            // A failed query is only logged, so the stored premium flag keeps its earlier value.
            if (result.isFailure()) {
                Log.i("Script", "onQueryInventoryFinished() : FAIL : " + result);
            } else if (inventory != null) {
                for (int i = 0; i < productIds.length; i++) {
                    // Products with no details in the inventory are skipped entirely, including
                    // the purchase check below.
                    if (inventory.hasDetails(productIds[i])) {
                        Log.i("Script", inventory.getSkuDetails(productIds[i]).getSku().toUpperCase());
                        Log.i("Script", "Sku: " + inventory.getSkuDetails(productIds[i]).getSku());
                        Log.i("Script", "Title: " + inventory.getSkuDetails(productIds[i]).getTitle());
                        Log.i("Script", "Type: " + inventory.getSkuDetails(productIds[i]).getType());
                        Log.i("Script", "Price: " + inventory.getSkuDetails(productIds[i]).getPrice());
                        Log.i("Script", "Description: " + inventory.getSkuDetails(productIds[i]).getDescription());
                        Log.i("Script", "Status purchase: " + (inventory.hasPurchase(productIds[i]) ? "COMPRADO" : "NÃO COMPRADO"));
                        onPurchaseStatus(inventory.hasPurchase(productIds[i]), productIds[i]);
                        Log.i("Script", "-------------------------------------");

                        // The banner is looked up in the current view tree on every call, so the
                        // banner id must exist in the layout set by onCreate.
                        if (inventory.getSkuDetails(productIds[i]).getSku().equals("premiumdev")) {
                            if (inventory.hasPurchase(productIds[i])) {
                                prefs.edit().putBoolean("premium", true).apply();
                                ((LinearLayout) findViewById(R.id.satin_alma)).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Returning false means no options menu is displayed for any activity built on this class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return false;
    }

    private void onPurchaseStatus(boolean status, String id) {


    }


    /**
     * Static and given its context explicitly, so other code can fill a drawer list with the same
     * menu rows.
     */
    public static void setMenuAdapter(Context context, ListView drawerList) {
        MenuAdapter menuAdapter = new MenuAdapter(context, R.layout.menu_listview_item);
        drawerList.setAdapter(menuAdapter);
    }

    /**
     * Both ends are inclusive: for 1000 and 9999, nextInt(9000) yields 0 to 8999 and adding 1000
     * gives 1000 to 9999. max must be at least min, since Random.nextInt throws
     * IllegalArgumentException when its bound is zero or negative.
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();
        int result = random.nextInt((max - min) + 1) + min;

        return result;
    }


    /**
     * Created in onCreate; verifyLicenseCode dismisses inputCodeDialog on success, and
     * showSuccessDialog replaces successDialog on each call.
     */
    Dialog inputCodeDialog, purchaseSelectDialog, successDialog;
    /**
     * Called by the helper after launchPurchaseFlow. A failure is only logged. A purchase of
     * productIds[0] starts consumption, stores the premium flag and the purchase date, and shows
     * the success dialog. Any other SKU is only logged.
     */
    protected BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.i("Script", "onIabPurchaseFinished()");

            SharedPreferences getprime = PreferenceManager.getDefaultSharedPreferences(myBaseActivity.this);

            if (result.isFailure()) {
                Log.i("Script", "onIabPurchaseFinished() : FAIL : " + result);
            } else {
                int indexSku = -1;
                // The match ignores case, so a SKU the store returns in a different case still
                // counts as the premium product.
                if (purchase.getSku().equalsIgnoreCase(productIds[0])) {
                    indexSku = 0;
                    // The consumption result arrives later in consumeListener.
                    mHelper.consumeAsync(purchase, consumeListener);
                }

                if (indexSku >= 0) {
                    getprime.edit().putBoolean("premium", true).apply();
                    // The date is stored here and read back only by the full-version info dialog
                    // in onCreate, so a premium unlock through a license code leaves it unset.
                    getprime.edit().putString("premium_tarih", getPurchaseDate()).apply();

                    ArrayList<String> arrayServerResponseSuccess;
                    arrayServerResponseSuccess = new ArrayList<>();
                    arrayServerResponseSuccess.add("Ürün Yükseltildi");
                    arrayServerResponseSuccess.add("Ürün Yükseltildi.\nSatın aldığınız için teşekkür ederiz. Dev Secure artık tam sürüm! Kısıtlama olmadan tüm özelliklerden ve gelecek güncellemelerden sınırsız faydalanabilirsiniz. \n");
                    arrayServerResponseSuccess.add(getString(R.string.Tamam));
                    showSuccessDialog();
                }

                Log.i("Script", purchase.getSku().toUpperCase());
                Log.i("Script", "Order ID: " + purchase.getOrderId());
                Log.i("Script", "DeveloperPayload: " + purchase.getDeveloperPayload());
            }
        }
    };
    /**
     * Reports the result of consumeAsync; on success it shows the success dialog, and on failure
     * it only logs.
     */
    private BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {

            if (result.isFailure()) {
                Log.i("Script", "onConsumeFinished() : FAIL : " + result);
            } else {
                Log.i("Script", "onConsumeFinished(" + purchase.getSku() + ") : SUCCESS");
                showSuccessDialog();

            }
        }
    };

    /**
     * Builds the date as day, then month, then year, with no separators. For example, day 5 with
     * Calendar.MONTH 2 gives "05" and "03", followed by the year as an int.
     */
    private String getPurchaseDate() {
        Calendar c = Calendar.getInstance();
        int d_mouth = c.get(Calendar.MONTH) + 1;
        int d_day = c.get(Calendar.DAY_OF_MONTH);
        int d_year = c.get(Calendar.YEAR);
        String mode_day;
        String mode_month;
        // Pads single-digit days with a leading zero so the day part always has two characters.
        if (d_day < 10) {
            mode_day = "0";
            mode_day = mode_day + d_day;
        } else {
            mode_day = d_day + "";
        }
        // Calendar.MONTH is 0-11, so 1 is added above
        if (d_mouth < 10) {
            mode_month = "0";
            mode_month = mode_month + d_mouth;
        } else {
            mode_month = d_mouth + "";
        }

        String date_purchase_setup = mode_day + mode_month + d_year;
        return date_purchase_setup;
    }


    /**
     * Shows a dialog with a cancel button and two link buttons. The first link writes an address
     * into Haber.pendingUrl before starting an intent with a custom action, so the value must be
     * set before startActivity. The second link opens a document through ACTION_VIEW.
     */
    public void showPartnerDialog() {
        ContextThemeWrapper ctw;
        // set theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
        }else{
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        // Inflated with a null root, so layout params in the dialog's root element are not applied
        // until the builder attaches the view.
        View dialogView = getLayoutInflater().inflate(R.layout.is_ortagi_dialog, null);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();


        // The cancel and support buttons use the same ids as the help dialog's layout, so both
        // layouts must declare them.
        Button cancel = dialogView.findViewById(R.id.yardimvedestekCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

            Button yardimvedestek_url = dialogView.findViewById(R.id.yardimvedestek_url);
            yardimvedestek_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from startActivity, such as no activity handling the action,
                    // is swallowed and the dialog stays open.
                    try {
                        Haber.pendingUrl = "http://www.vendor.example/bayiler/";
                        Intent intent = new Intent("android.intent.action.haber");
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });

        Button urun_katalog_url = dialogView.findViewById(R.id.urun_Katolagın_ulasin);
        urun_katalog_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/file/ObveLin-Kitap.pdf"));
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });


    }


    /**
     * Works in two stages. First, AppLogger.fetchContent queries up to three hosts one after
     * another; that result is only logged and decides which address server_links holds at the end.
     * Second, a Volley GET to that final address runs asynchronously, and its reply alone decides
     * whether premium is granted.
     */
    public void verifyLicenseCode(String vKey) {
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());


        // Copied into a final local so the anonymous response listener can log and report the
        // entered key.
        final String ds_key = vKey;

        String server_domain = "";
        String server_https = "https://vendor.example/SoftUpg.php?";
        // Uri.encode escapes the key so characters such as & or spaces cannot break the query
        // string.
        String server_infos = "mk=" + Uri.encode(ds_key) + "&type=android&id=000";
        String server_links = server_https + server_infos;


        AppLogger.log(getApplicationContext(), "PurchaseInput Basla2");
        // Seeded with "err" so the fallback checks and logs have a value even before the first
        // fetch returns.
        String server_result = "err";
        try {

            AppLogger.log(this, "GelenVeriiiStart: ");

            server_result = AppLogger.fetchContent(this, server_links);

            AppLogger.log(this, "GelenVeriiiEnd");

            // Each fallback host receives the same query, and server_links is reassigned each
            // time, so the Volley request below targets whichever host was tried last.
            if (server_result == "err") {
                server_domain = "https://mirror.vendor.example/SoftUpg.php?";//var başka bir link dene
                server_infos = "mk=" + Uri.encode(ds_key) + "&type=android&id=000";
                server_links = server_domain + server_infos;
                AppLogger.debug("CodeX, ikinci linke bakıyor " + "linkicerik: " + server_links);//yedek linke bak
                server_result = AppLogger.fetchContent(this, server_links);
                if (server_result == "err") {//ikisinde de çalışmadı 3.linki dene
                    server_domain = "https://www.backup.example/SoftUpg.php?";//var başka bir link dene
                    server_infos = "mk=" + Uri.encode(ds_key) + "&type=android&id=000";
                    server_links = server_domain + server_infos;
                    AppLogger.log(this,"KodGir| ÜÇÜNÇÜ linke bakıyor " + "linkicerik: " + server_links);//yedek linke bak
                    server_result = AppLogger.fetchContent(this, server_links);
                    AppLogger.debug("KodGir| ÜÇÜNÇÜ GelenVeri: " + server_result);
                    AppLogger.debug("KodGir| ÜÇÜNÇÜ DÖNEN İÇERİK: " + server_links);
                }
            }

            AppLogger.info("Link:" + server_links);

            AppLogger.log(this, "GelenVeri: " + server_result);

            AppLogger.debug("GelenVeriTest: " + server_result);

            // This check only logs and grants nothing; the grant happens in the Volley listener.
            if (server_result.contains("ds")) {
                AppLogger.log(getApplicationContext(), "Kod Doğrulandı!..");
            } else {
                AppLogger.log(getApplicationContext(), "Hatalı Kod ya da sunucu hatası.");
            }

            AppLogger.log(getApplicationContext(), "Link..:" + server_links + "\n GelenVeri: " + server_result);

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info("Exception.. C386");
        }


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_links,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //kod girişi için.
                        String server_response = response.trim();
                        AppLogger.log(getApplicationContext(), "Server, response: " + server_response);


                        // String.matches needs the whole body to match the pattern, so this logs
                        // only when the body is exactly "info".
                        if (server_response.matches("info")) {
                            AppLogger.log(getApplicationContext(), "Server> Değer içeriyor..");
                        }

                        // An exact comparison after trimming, so "ds\n" counts, but "ds" inside
                        // longer text falls to the server-error branch.
                        if (server_response.equals("ds")) {
                            String sent_success_msg = "TEBRİKLER! KODUNUZ DOĞRULANDI..";
                            Servisim.addReportEntry(sent_success_msg, 1);
                            sent_success_msg = "DEV SECURE; PREMIUM AKTİF.";
                            Servisim.addReportEntry(sent_success_msg, 1);

                            prefs.edit().putBoolean("premium", true).apply();
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.dialog_code_success), Toast.LENGTH_SHORT).show();
                            AppLogger.setOrientation(-1, myBaseActivity.this);

                            // dismiss, unlike cancel, does not fire the cancel listener set in
                            // onCreate, so the purchase-choice dialog is not reopened after a
                            // successful code.
                            inputCodeDialog.dismiss();
                            showSuccessDialog();

                        } else if (server_response.equals("code")) {
                            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.dialog_code_code_error), Toast.LENGTH_SHORT).show();
                            AppLogger.log(getApplicationContext(), "GİRİLEN KOD HATALI: " + ds_key);

                            String sent_error_msg = "GİRİLEN KOD HATALI: " + ds_key;
                            Servisim.addReportEntry(sent_error_msg, 2);
                            AppLogger.log(getApplicationContext(), "Server> Kod hatalı Test Yedek komut. BR800");

                        } else {

                            // Checked before the generic error branch so a reused key gets its own
                            // toast and report.
                            if (server_response.contains("Kod Kullanılmış!")) {
                                AppLogger.log(getApplicationContext(), "Server> Daha önce kullanılan kod. BR802");
                                Servisim.addReportNotice("KOD GİR;  Daha önce kullanılan kod. Kod: BR802", 1);
                                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.dialog_code_kullanilankod), Toast.LENGTH_SHORT).show();
                            } else {
                                AppLogger.log(getApplicationContext(), "Server> Server error yedek komut. BR801");
                                Servisim.addReportNotice("KOD GİR; Server error oluştu* Kod: BR801", 1);

                                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.dialog_code_server_eror), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                }
            }
        }) {
            // Both return fresh empty maps, so no extra headers are added. For a GET request
            // Volley does not put getParams into a body, and the key travels only in the query
            // string.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> getParams = new HashMap<String, String>();

                return getParams;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> getParams = new HashMap<String, String>();

                return getParams;
            }
        };


        // Adding the request starts it on the queue created at the top of this method.
        queue.add(stringRequest);
    }

    /**
     * Created in onCreate; onConfigurationChanged and onPostCreate call into it, so both depend on
     * onCreate having run.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Inflates the given layout into contentFrame, then looks up the toolbar inside it. Each
     * screen layout must therefore contain toolbar, toolbar_title and humberger_menu, or these
     * lookups return null.
     */
    public void setupContentView(int layout_id) {
        int selected = selectedDrawerItem;

        getLayoutInflater().inflate(layout_id, contentFrame);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden, and the app name shows through the custom toolbar_title
        // TextView instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setTitle("Dev Secure");

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Dev Secure");

        ImageView menuButton = toolbar.findViewById(R.id.humberger_menu);

        // Both the menu icon and the title open the drawer, so the drawer has two tap targets.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerContainer);
            }
        });

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerContainer);
            }
        });


        //show the user's previous menu selection
        drawerList.setItemChecked(selected, true);
    }

    /**
     * Positions count the drawer header as 0, so menu rows start at 1. Position 4 finishes the
     * current activity before opening settings, while the other screens stay on the back stack.
     * Position 7 opens the help dialog without changing screens. Position 0 and anything above 7
     * only check the row and close the drawer.
     */
    protected void selectDrawerItem(int menuItem) {
        drawerList.setItemChecked(menuItem, true);
        drawerLayout.closeDrawer(drawerContainer);
        // Stored statically so the next activity's setupContentView can check the same row.
        selectedDrawerItem = menuItem;

        Intent intent;

        switch (menuItem) {

            case 1:
                intent = new Intent(getBaseContext(), Anasayfa.class);
                break;

            case 2:
                intent = new Intent(getBaseContext(), ApplicationManager.class);
                break;

            case 3:
                intent = new Intent(getBaseContext(), RaporGoruntuleyci.class);
                break;

            case 4:
                finish();
                intent = new Intent(getBaseContext(), Ayarlar.class);
                break;

            case 5:
                intent = new Intent(getBaseContext(), Guncelleme.class);
                break;

            case 6:
                intent = new Intent(getBaseContext(), hakkinda.class);
                break;

            case 7:
                showHelpDialog();

                return;

            default:
                return;
        }
        startActivity(intent);
    }


    /**
     * Builds a non-cancelable dialog pinned to the bottom at 90% of the screen width; for example,
     * 1080 px gives 972 px. OK dismisses it, then finishes and restarts the same activity from
     * getIntent. The new onCreate then rereads "premium" and shows the full-version banner.
     */
    public void showSuccessDialog() {
        successDialog = new Dialog(this);
        successDialog.setContentView(R.layout.licensecode_success_dialog);
        successDialog.setCancelable(false);
        successDialog.getWindow().setGravity(Gravity.BOTTOM);
        successDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dailog_success);
        //set width successDialog
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        successDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        //show giphy titck
        GifMovieView checkGif = successDialog.findViewById(R.id.img_check);

        checkGif.setMovieResource(R.drawable.check_gif);

        Button ok = successDialog.findViewById(R.id.btn_ok_success);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                finish();
                startActivity(getIntent());


            }
        });

        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here. It freezes the check animation 3500 ms after the dialog is built.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkGif.setPaused(true);
            }
        }, 3500);

        successDialog.show();


    }

    /**
     * Takes a View so it can be bound as a layout onClick handler. It does nothing while billing
     * has no helper, and otherwise reruns the inventory query, which can set premium and hide the
     * banner.
     */
    public void bought(View v) {
        Log.i("Script", "bought()");
        if (mHelper == null) return;
        mHelper.queryInventoryAsync(inventoryListener); // query in app products
    }

    /**
     * Same themed-dialog pattern as showPartnerDialog, with only a cancel button and one support
     * link passed through Haber.pendingUrl.
     */
    public void showHelpDialog() {
        ContextThemeWrapper ctw;
        // set theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
        }else{
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        View dialogView = getLayoutInflater().inflate(R.layout.yardimvedestek, null);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();


        Button cancel = dialogView.findViewById(R.id.yardimvedestekCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

            Button yardimvedestek_url = dialogView.findViewById(R.id.yardimvedestek_url);
            yardimvedestek_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Haber.pendingUrl = "https://vendor.example/";
                        Intent intent = new Intent("android.intent.action.haber");
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });


    }

    /**
     * Only request code 1002, the one given to launchPurchaseFlow, with RESULT_OK reaches the
     * billing helper. super runs only when the helper does not claim the result. Other codes and
     * non-OK results are passed to neither.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Script", "onActivityResult(" + requestCode + ")");

        Log.i("Script", " Kontrol 3");
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Log.i("Script", " Kontrol 2");
            if (mHelper != null) {
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.i("Script", " Kontrol 1");
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        return;
    }


    /**
     * Keeps the drawer toggle's icon and state in line with the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Views are looked up only after setContentView, and prefs is assigned before the banner logic
     * and the dialogs that read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityGuard.install(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_base_layout);
        getWindow().setFlags(

        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        drawerContainer = (RelativeLayout) findViewById(R.id.drawerRelativeLayout);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.drawer_header, null);
        inflater.inflate(R.layout.drawer_footer, null);

        //set version name
        TextView menu_version_name = header.findViewById(R.id.menu_version_name);

        // This value is shown only if the package lookup below throws NameNotFoundException.
        String versionName = "3.42";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        menu_version_name.setText("" + versionName);
        // The header is added before the adapter is set, which older ListView versions require,
        // and it shifts every menu position by one.
        drawerList.addHeaderView(header);

        //set adapter
        setMenuAdapter(this, drawerList);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDrawerItem(position);
            }
        });


        // Create common drawer  toggle for all menu driven activities and set it as the drawer listener
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.app_name
        ) {
            // Opening and closing the drawer both invalidate the options menu, and closing also
            // resyncs the toggle icon.
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
                super.onDrawerClosed(drawerView);
                drawerToggle.syncState();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        // The check runs once per process, because the flag is static and cleared here.
        if (firstLaunch) {
            firstLaunch = false;
            selectDrawerItem(0);
        }

        // Billing is set up only when no helper exists. On success it queries details and
        // purchases for every product id, and inventoryListener handles the answer. Any exception
        // thrown during setup is swallowed, which leaves mHelper as constructed or null.
        try {
            if (mHelper == null) {
                mHelper = new BillingHelper( this, licenseKey);
                mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        Log.i("Script", "onIabSetupFinished()");

                        if (result.isFailure()) {
                            Log.i("Script", "onIabSetupFinished() : FAIL : " + result);
                            return;
                        }

                        Log.i("Script", "onIabSetupFinished() : SUCCESS");

                        List<String> moreSkus = new ArrayList<String>();
                        for (int i = 0; i < productIds.length; i++) {
                            moreSkus.add(productIds[i]);
                        }
                        mHelper.queryInventoryAsync(true, moreSkus, inventoryListener);
                    }
                });
            }
        } catch (Exception e) {

        }

        // These views come from drawer_base_layout, so every activity gets the same banners
        // whatever its content layout.
        LinearLayout satin_alma = findViewById(R.id.satin_alma);
        LinearLayout satin_alma_y = findViewById(R.id.satin_alma_yok_tamsurum);
        TextView is_ortakligi = findViewById(R.id.is_ortaklıgı);
        RelativeLayout ortaklıkislem = findViewById(R.id.RelativeLayoutxxx);
        // ORs in the underline flag so the other paint flags already on the text are kept.
        is_ortakligi.setPaintFlags(is_ortakligi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ortaklıkislem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPartnerDialog();
            }
        });


        //license codes ----------------------------------------------------------------------------
        inputCodeDialog = new Dialog(this);
        inputCodeDialog.setContentView(R.layout.dialog_purchase_input_code);
        inputCodeDialog.setCancelable(true);
        inputCodeDialog.setTitle(getResources().getString(R.string.app_name));

        Button btnConfirm = (Button) inputCodeDialog.findViewById(R.id.btnConfirm_dialog_input_code);
        EditText editInput = (EditText) inputCodeDialog.findViewById(R.id.editInput_code_dialog_purchase_input_code);

        // if button is clicked, send code string to the server
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppLogger.setOrientation(-1, myBaseActivity.this);

                Servisim.addReportNotice("Lisans kontrolü...", 1);

                AppLogger.info("Lisans kontrolü basla..");

                // The check needs at least 20 characters, counted before trimming. A 19-character
                // entry shows the alert with "(19)", while 20 characters ending in a space pass
                // the check and send 19 after trim.
                if (editInput.getText().length() > 19) {

                    AppLogger.log(getApplicationContext(), "KodGir: Karakter uzunluğu yolunda, sonraki adım1..");
                    verifyLicenseCode(editInput.getText().toString().trim());
                    AppLogger.log(getApplicationContext(), "KodGir: Karakter uzunluğu yolunda, sonraki adım2..");
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(myBaseActivity.this);
                    alertbox.setMessage("Dev Secure:\nKarakter uzunluğu uygun değil, tekrar deneyiniz. ("+editInput.getText().length()+")");
                    alertbox.show();

                    String sent_warn_msg = "Girilen kod geçerli değil, gözden geçirip tekrar deneyiniz..";

                    Servisim.addReportEntry(sent_warn_msg, 1);

                }
            }
        });


        // Offers three routes: an external store page, the in-app purchase flow, and manual code
        // entry.
        purchaseSelectDialog = new Dialog(this);
        purchaseSelectDialog.setContentView(R.layout.dialog_purchase_select);
        purchaseSelectDialog.setCancelable(true);
        purchaseSelectDialog.setTitle(getResources().getString(R.string.app_name));

        Button btnPurchase = purchaseSelectDialog.findViewById(R.id.MagazaGit);
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/satin-al/"));
                    startActivity(intent);

                } catch(Exception e) {
                    AppLogger.info("KodGir; Exception S155");
                }
            }
        });


        Button btnPurchase_googleplay = (Button) purchaseSelectDialog.findViewById(R.id.btnPurchase_dialog_purchase_select);
        Button btnInput = (Button) purchaseSelectDialog.findViewById(R.id.btnInput_dialog_purchase_select);

        btnPurchase_googleplay.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Request code 1002 must match the check in onActivityResult. The payload is
                // "token-" plus a number from 1000 to 9999.
                mHelper.launchPurchaseFlow( myBaseActivity.this, productIds[0], 1002, purchaseListener, "token-" + randomInRange(1000, 9999));

            }
        });

        btnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed rather than cancelled, so only one of the two dialogs is on screen at
                // a time.
                purchaseSelectDialog.dismiss();
                inputCodeDialog.show();
            }
        });

        // Back or an outside tap on the code dialog cancels it and returns to the purchase-choice
        // dialog; a dismiss after success does not.
        inputCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                purchaseSelectDialog.show();
            }
        });

        // Chooses which banner is visible from the stored flag as it stands at onCreate. Later
        // changes show only after the activity is recreated, or through the inventory listener
        // hiding satin_alma.
        if (!prefs.getBoolean("premium", false)) {


            satin_alma.setVisibility(View.VISIBLE);
            satin_alma_y.setVisibility(View.GONE);
            satin_alma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read again at click time, because the inventory query or a license reply may
                    // have set premium after onCreate chose this banner.
                    if (!prefs.getBoolean("premium", false)) {
                        purchaseSelectDialog.show();
                    } else {
                        String sent_warn_msg = "BURAYA UĞRAMIYOR TESPİT S1415";

                        AppLogger.debug("KodGir; " + sent_warn_msg);
                        Toast.makeText(myBaseActivity.this, "Ürün tam sürümdür", Toast.LENGTH_LONG).show();
                    }

                }
            });
        } else {


            satin_alma.setVisibility(View.GONE);
            satin_alma_y.setVisibility(View.VISIBLE);

            satin_alma_y.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resets the tap counter each time the info dialog opens, so the ten taps
                    // below must happen within one opening.
                    prefs.edit().putInt("arge_clicks", 0).apply();


                    // Falls back to an empty string when no purchase date was stored, for example
                    // after a license-code unlock.
                    String tarih = prefs.getString("premium_tarih", "");


                    new AlertDialog.Builder(myBaseActivity.this)
                            .setTitle("DEV SECURE @ 2021")
                            .setMessage("TEBRİKLER !!" +
                                    "\nTam Sürümsünüz." +
                                    "\n\nAktifleştirme Tarihi: -" + tarih +
                                    "\nLisans Süreniz: 1YIL")

                            .setNegativeButton("    ", null)
                            .setPositiveButton("Detaylı Bilgi", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                                    startActivity(intent);
                                }
                            })

                            .show().getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count;
                            int count_max = 0;
                            // Counts taps in prefs. At exactly 10, a fresh purchase-choice dialog
                            // is built from the layout and replaces the field's earlier instance;
                            // later taps only raise the count.
                            count = prefs.getInt("arge_clicks", count_max);
                            count = count + 1;
                            prefs.edit().putInt("arge_clicks", count).apply();

                            Toast.makeText(myBaseActivity.this, "Not closing " + count, Toast.LENGTH_SHORT).show();

                            if (count == 10) {

                                purchaseSelectDialog = new Dialog(myBaseActivity.this);
                                purchaseSelectDialog.setContentView(R.layout.dialog_purchase_select);
                                purchaseSelectDialog.setCancelable(true);
                                purchaseSelectDialog.setTitle(getResources().getString(R.string.app_name));
                                purchaseSelectDialog.show();

                            }


                        }
                    });
                }
            });
        }
    }

    /**
     * Returning false reports the popup menu click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }


    /**
     * Syncing after onPostCreate picks up the drawer's restored open or closed state for the
     * toggle icon.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }


    /**
     * Returning false keeps any options menu hidden whether or not the drawer is open.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerLayout.isDrawerOpen(drawerContainer);
        return false;
    }


    /**
     * Disposes the billing helper and clears the field, so later billing callers see null;
     * bought() already returns early in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
}
