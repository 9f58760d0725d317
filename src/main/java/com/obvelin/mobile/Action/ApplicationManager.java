/*
 * Lists the launchable installed apps and lets the user open one, view its requested permissions,
 * open its store page, uninstall it or open its system settings through dialogs. AppLoadTask loads
 * and sorts the list off the UI thread. onPostExecute copies it into the shown list or, in
 * contacts-permission mode, filters it down to apps that request contacts and internet access and
 * are absent from a permission file. installedApps holds the full sorted list and filteredApps the
 * rows on screen; selectedPosition, selectedAction, lastPosition and pendingPackage carry a tapped
 * row through the menu and uninstall steps. A self-rescheduling refresh loop polls static flags,
 * and onActivityResult handles uninstall results, the usage-access check and a pending lock tick
 * stored in PasswordStore.
 */
package com.obvelin.mobile.Action;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.applist.AppListAdapter;
import app.applist.core.data.LockMode;
import app.applist.core.data.LockedAppDao;
import app.applist.core.model.LockedApp;
import common.data.applock.store.PasswordStore;
import core.data.local.db.DatabaseHelper;

import startup.guard.ActivityGuard;

import com.obvelin.all.R;
import com.obvelin.mobile.Services.AppLockService;
import com.obvelin.mobile.Services.DownloadAndRemoveReceive;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Screen for the app list; most of its fields are shared between UI callbacks, the refresh loop
 * and AppLoadTask, so changes to one field's meaning affect several methods at once.
 */
public class ApplicationManager extends myBaseActivity {
    /**
     * Full launchable list in its current sort order; AppLoadTask replaces it as a whole, and
     * filterApps and the search watcher always scan it rather than the shown list.
     */
    private List<ApplicationInfo> installedApps = null;

    EditText searchEditText;
    TextView appCountText;
    TextView titleText;

    TextView searchCloseButton;

    ImageView sortButton;
    ImageView infoIcon;

    ListView appListView;
    Thread refreshThread;
    RelativeLayout searchBox;

    /**
     * Rows currently bound to the list adapter; selectedPosition and lastPosition are indices into
     * this list, not into installedApps.
     */
    ArrayList<ApplicationInfo> filteredApps = null;

    private PackageManager packageManager = null;

    private AppListAdapter listAdapter = null;
    /**
     * Set by a row tap and read later by the menus and performSelectedAction, so the list must not
     * change between the tap and Continue.
     */
    int selectedPosition;
    /**
     * When true, filterApps writes the found count straight into the text view; when false it
     * starts the count thread instead.
     */
    boolean countOnlyMode = false;
    /**
     * Index chosen in the sort dialog: 0 by name, 1 by size, 2 by install time, mapped to
     * AppLoadTask modes in sortApps.
     */
    int sortMode = 0;
    /**
     * Only onDestroy sets this to true; the refresh loop checks it before it reschedules itself.
     */
    boolean refreshStopped = false;

    /**
     * True while the search box is open; the text watcher ignores edits while it is false.
     */
    boolean searchActive = false;
    int reloadMode = 1;

    /**
     * Index of the chosen menu item, matching the cases in performSelectedAction; -1 means nothing
     * chosen, which falls to the default case.
     */
    int selectedAction = -1;
    /**
     * Row index of the app last sent to uninstall; onActivityResult removes that row on success,
     * and reload code keeps the adapter while the row still holds pendingPackage.
     */
    int lastPosition = 0;

    /**
     * Polled by the refresh loop every tick; when true the loop reloads the list and resets it to
     * false.
     */
    public static boolean reloadRequested;
    /**
     * The value "yok" selects the plain manager mode; any other value selects contacts-permission
     * mode, which changes the title, the row-tap menu, search and the post-load filter.
     */
    public static String pendingPackageFilter = "";
    /**
     * Holds this activity, set in onCreate before the first load, since the progress dialog, sort
     * dialog and several toasts are built on it.
     */
    public static Context appContext;

    /**
     * Package handed to the uninstall screen; kept only while the removal flag is set, and
     * compared against the row at lastPosition to decide whether the adapter is reattached.
     */
    String pendingPackage = "";
    Thread countThread;

    /**
     * Set by loadPermissions: true when the selected app has no requested-permission array or
     * could not be looked up.
     */
    boolean noPermissionInfo = false;
    /**
     * Requested permissions of the app last passed to loadPermissions; read by the menus for the
     * count and by showPermissionList for the items.
     */
    String[] permissions = null;
    /**
     * Chunks of the permission file split by a fixed marker; a package name found inside any chunk
     * is excluded in contacts-permission mode.
     */
    String[] permissionListEntries = null;
    String[] dialogItems;

    /**
     * Reset to 1 in onCreate; the refresh loop shows the upgrade prompt only while it equals 4 and
     * then increments it, so the prompt appears once for that value.
     */
    public static int premiumPromptCount = 1;

    /**
     * Keeps only apps that have a launch intent, so services and libraries without a launcher
     * entry are dropped; a lookup that throws for one app skips just that app, and an empty input
     * gives an empty list.
     */
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> apps) {
        ArrayList<ApplicationInfo> filtered = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            try {
                if (this.packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                    filtered.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    /**
     * Ensures every listed app has a row in the lock database, keyed by processName; apps that
     * already have a row are left unchanged, so their saved lock state survives reloads.
     */
    private void addMissingLockRows(Context context, List<ApplicationInfo> apps) {
        LockedAppDao appDao = new LockedAppDao(context);
        for (ApplicationInfo app : apps) {
            if (appDao.findByName(app.processName) == null) {
                LockedApp lockedApp = new LockedApp();
                lockedApp.setName(app.processName);
                lockedApp.setLocked(false);
                lockedApp.setHidden(false);
                try {
                    // The icon is looked up with processName used as a package name; if no package
                    // has that name, the exception is logged and the row is still inserted without
                    // an icon.
                    lockedApp.setIcon(this.packageManager.getApplicationIcon(lockedApp.getName()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The id returned by the insert is stored back on the model.
                lockedApp.setId(appDao.insert(lockedApp));
            }
        }
    }

    /**
     * The permission list has to be loaded first, because filterApps calls isInPermissionList,
     * which reads permissionListEntries.
     */
    private void reloadData() {
        loadPermissionList();
        filterApps();
    }

    /**
     * Mode 0 sorts by label right here on the UI thread and hands the result to AppLoadTask mode
     * 3, which keeps that order; mode 1 maps to task mode 2 (APK size) and mode 2 to task mode 1
     * (install time); any other value does nothing.
     */
    private void sortApps(int mode) {
        if (mode == 0) {
            ArrayList<ApplicationInfo> sorted = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < this.installedApps.size(); i++) {
                // Labels are turned into plain strings; Collections.sort then uses String order,
                // which is case-sensitive, so "Zoo" sorts before "apple".
                names.add("" + this.installedApps.get(i).loadLabel(this.packageManager));
            }
            Collections.sort(names);
            for (int i = 0; i < names.size(); i++) {
                // Each sorted label takes the first app with that label and removes it from
                // installedApps, so duplicate labels map to different apps; for labels [b, a, b]
                // the first "b" takes index 0 and the second takes the remaining one.
                for (int j = 0; j < this.installedApps.size(); j++) {
                    if (("" + this.installedApps.get(j).loadLabel(this.packageManager)).equals(names.get(i))) {
                        sorted.add(this.installedApps.get(j));
                        this.installedApps.remove(j);
                        break;
                    }
                }
            }
            // This constructor replaces installedApps with the sorted list before the task runs.
            new AppLoadTask(3, sorted).execute();
        } else if (mode == 1) {
            new AppLoadTask(2).execute();
        } else if (mode == 2) {
            new AppLoadTask(1).execute();
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the web page when no activity
     * handles it; if the fallback also has no handler, the outer catch logs it and nothing opens.
     */
    private void openInStore(String packageName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } catch (ActivityNotFoundException e3) {
            AppLogger.logError(getApplicationContext(), "GoogleUygulamaAc, Hata1: ActivityNotFoundException" + e3.getMessage());
        } catch (Exception e4) {
            AppLogger.logError(getApplicationContext(), "GoogleUygulamaAc, Hata2: Exception" + e4.getMessage());
        }
    }

    /**
     * Uses a substring test, so a package name that is part of a longer name in an entry also
     * counts, e.g. "com.a" matches an entry containing "com.ab"; loadPermissionList must have run
     * first.
     */
    private boolean isInPermissionList(String packageName) {
        for (int i = 0; i < this.permissionListEntries.length; i++) {
            if (this.permissionListEntries[i].contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the search and list views and wires the close button; it must run before setupSearch,
     * which attaches a watcher to searchEditText.
     */
    private void bindViews() {
        this.appListView = (ListView) findViewById(android.R.id.list);
        this.searchEditText = (EditText) findViewById(R.id.edt_serch);
        this.searchBox = (RelativeLayout) findViewById(R.id.edt_serch_box);
        this.searchCloseButton = (TextView) findViewById(R.id.edt_serch_close);
        this.appCountText = (TextView) findViewById(R.id.txt_uygulamasayisi);
        this.titleText = (TextView) findViewById(R.id.txt_uygulamaliste_baslik);

        this.searchCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The text is cleared while searchActive is still true, so the watcher runs with
                // an empty query and restores the unfiltered list before search is marked
                // inactive.
                ApplicationManager.this.searchEditText.setText("");
                ApplicationManager.this.searchCloseButton.setVisibility(View.GONE);
                ApplicationManager.this.searchBox.setVisibility(View.GONE);
                ApplicationManager.this.searchActive = false;
                ApplicationManager.this.toolbar.findViewById(R.id.img_search_2).setVisibility(View.GONE);
            }
        });
        this.searchBox.setVisibility(View.GONE);
        this.searchCloseButton.setVisibility(View.GONE);
    }

    /**
     * Builds the five-item action menu for the tapped row; item 0 is preselected and
     * selectedAction starts at 0, so Continue without a choice launches the app.
     */
    private void showAppMenu() {
        AppLogger.log("ListDialogAc..");
        String appName = "" + this.filteredApps.get(this.selectedPosition).loadLabel(this.packageManager);
        try {
            // Capitalizes the first letter of the label; an empty label makes charAt throw, which
            // is caught and leaves the label as it was.
            appName = Character.toUpperCase(appName.charAt(0)) + appName.substring(1);
        } catch (Exception e) {
            AppLogger.log("ListDialogAc, Exception1E");
        }
        // Must run before the items are built, because noPermissionInfo and permissions decide the
        // second item's text.
        loadPermissions(this.filteredApps.get(this.selectedPosition).packageName);
        this.selectedAction = 0;
        CharSequence[] menuItems;
        if (this.noPermissionInfo) {
            menuItems = new CharSequence[]{"Uygulama Aç", "Kullanılan İzin Yok", "Google Play'de Görüntüle", "Uygulama Sil", "Detayları Yönet"};
        } else {
            SpannableString izinMetni = new SpannableString("Toplam İzin Sayısı: ");
            // The 20-character span covers the whole label prefix, so only the prefix gets the
            // absolute size and the count that follows is set in bold.
            izinMetni.setSpan(new AbsoluteSizeSpan(30), 0, 20, 0);
            String sayi = "" + this.permissions.length;
            SpannableString span2 = new SpannableString(sayi);
            span2.setSpan(new StyleSpan(Typeface.BOLD), 0, sayi.length(), 0);
            menuItems = new CharSequence[]{"Uygulama Aç", TextUtils.concat("Uygulama İzinleri Görüntüle\n", izinMetni, span2), "Google Play'de Görüntüle", "Uygulama Sil", "Detayları Yönet"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(appName);
        builder.setSingleChoiceItems(menuItems, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ApplicationManager.this.selectedAction = which;
                AppLogger.log("ListDialogAc_1A");
                try {
                    AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
                } catch (Exception e) {
                    AppLogger.log("ListDialogAc, Exception1B; db.sescikart");
                }
            }
        });

        builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.log("ListDialogAc> onClick: Kapat");
                dialog.dismiss();
                try {
                    AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
                } catch (Exception e) {
                    AppLogger.log("ListDialogAc, Exception; db.sescikart");
                }
            }
        });

        builder.setPositiveButton("Devam Et", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.log("ListDialogAc> onClick: Devam Et");
                dialog.dismiss();
                // Runs the action stored in selectedAction against the row at selectedPosition.
                ApplicationManager.this.performSelectedAction();
                try {
                    AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
                } catch (Exception e) {
                    AppLogger.log("ListDialogAc, Exception; db.sescikart");
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same items as showAppMenu but with a fixed title and no preselected item, so Continue does
     * nothing until the user picks one.
     */
    private void showPermissionMenu() {
        AppLogger.log("ListDialogAc2..");
        loadPermissions(this.filteredApps.get(this.selectedPosition).packageName);
        this.selectedAction = -1;
        CharSequence[] menuItems;
        if (this.noPermissionInfo) {
            menuItems = new CharSequence[]{"Uygulama Aç", "Kullanılan İzin Yok", "Google Play'de Görüntüle", "Uygulama Sil", "Detayları Yönet"};
        } else {
            SpannableString izinMetni = new SpannableString("Toplam İzin Sayısı: ");
            izinMetni.setSpan(new AbsoluteSizeSpan(30), 0, 20, 0);
            String sayi = "" + this.permissions.length;
            SpannableString span2 = new SpannableString(sayi);
            span2.setSpan(new StyleSpan(Typeface.BOLD), 0, sayi.length(), 0);
            menuItems = new CharSequence[]{"Uygulama Aç", TextUtils.concat("Uygulama İzinleri Görüntüle\n", izinMetni, span2), "Google Play'de Görüntüle", "Uygulama Sil", "Detayları Yönet"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Uygulanın Kulanlandığı İzinler");
        builder.setSingleChoiceItems(menuItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // The stored action is the item index, as in showAppMenu: items 0 to 4 match the
                // cases in performSelectedAction. With no item chosen, the action stays -1 and
                // Continue does nothing.
                ApplicationManager.this.selectedAction = which;
                AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
            }
        });
        builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Devam Et", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.log("ListDialogAc2> onClick");
                dialog.dismiss();
                ApplicationManager.this.performSelectedAction();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // Runs every 500 ms on the UI thread and reschedules itself until refreshStopped is set.
    private void scheduleRefresh() {
        // Each tick creates a new thread that sleeps 500 ms and then posts its work to the UI
        // thread, which starts the next tick; the chain continues until refreshStopped is true.
        this.refreshThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ApplicationManager.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The upgrade prompt is shown only while the counter equals 4 and the
                        // "premium" preference is false.
                        if (ApplicationManager.premiumPromptCount == 4) {
                            if (!ApplicationManager.this.prefs.getBoolean("premium", false)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.appContext);
                                builder.setMessage("Bu Ücretsiz Bir Sürümdür!\n--------------------------\nUygulamayı satın alarak daha fazla özelliklerden faydalanmak ister misiniz ?");
                                builder.setTitle("< PRO Yükselt >");
                                builder.setPositiveButton("Şimdi Değil", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton(Html.fromHtml("<b>Satın Al</b>"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Starts the purchase flow with request code 1002, the
                                        // first product id and a token built from a random number
                                        // between 1000 and 9999.
                                        ApplicationManager.this.mHelper.launchPurchaseFlow(ApplicationManager.this, myBaseActivity.productIds[0], 1002, ApplicationManager.this.purchaseListener, "token-" + myBaseActivity.randomInRange(1000, 9999));
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                // Incrementing past 4 stops the prompt from appearing again on the
                                // next tick.
                                ApplicationManager.premiumPromptCount = ApplicationManager.premiumPromptCount + 1;
                            }
                        }
                        // A requested reload decrements the stored counter, then runs a full
                        // mode-0 load with countOnlyMode set, so the count text is written
                        // directly instead of by the count thread.
                        if (ApplicationManager.reloadRequested) {
                            ApplicationManager.this.decrementContactCount();
                            ApplicationManager.this.reloadMode = 1;
                            ApplicationManager.this.countOnlyMode = true;
                            new AppLoadTask().execute();
                            ApplicationManager.reloadRequested = false;
                        }
                        if (!ApplicationManager.this.refreshStopped) {
                            ApplicationManager.this.scheduleRefresh();
                        }
                    }
                });
            }
        });
        this.refreshThread.start();
    }

    /**
     * Shows the selected app's requested permissions with the count in the title; the caller
     * checks noPermissionInfo first, because this needs a non-null permissions array.
     */
    private void showPermissionList() {
        AppLogger.log("ListİzinDialogAc..");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Kullanılan İzin: " + this.permissions.length);
        builder.setItems(this.permissions, null);
        builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds filteredApps from installedApps in contacts-permission mode and sets the count; it
     * runs from reloadData after the permission file has been read.
     */
    private void filterApps() {
        this.filteredApps = new ArrayList<>();
        Log.e("Durm", "---->" + this.installedApps.size());
        int actual = 0;
        for (int i = 0; i < this.installedApps.size(); i++) {
            try {
                ApplicationInfo currentApp = this.installedApps.get(i);
                // An app is kept only when it requests both contacts-read and internet permissions
                // and no entry in the permission list contains its package name.
                if (hasNetworkAndContacts(currentApp) && !isInPermissionList(currentApp.packageName)) {
                    this.filteredApps.add(this.installedApps.get(i));
                    actual++;
                }
                // The adapter is rebuilt for every app scanned, so the last pass binds the
                // complete filtered list.
                this.listAdapter = new AppListAdapter(this, R.layout.snippet_list_row, this.filteredApps);
                // While the row at lastPosition still holds the package being uninstalled, the
                // current adapter is kept; an index past the filtered list's current end throws
                // and is caught below, so no adapter is set on those passes.
                if (!this.filteredApps.get(this.lastPosition).packageName.equals(this.pendingPackage)) {
                    this.appListView.setAdapter(this.listAdapter);
                }
            } catch (Exception e) {
                Log.e("Hata", "applist ----> " + i);
            }
        }
        // When no app qualifies, the screen closes.
        if (actual == 0) {
            finish();
        }
        if (this.countOnlyMode) {
            this.appCountText.setText(actual + " adet Uygulama Bulundu");
        } else {
            startCountThread(actual);
        }
    }

    /**
     * Picks the title from the content number: 1, 2 and 3 use string resources, and 123 takes its
     * title, single item and button label from the first three list entries, so it needs at least
     * three; any other number shows the items with no title.
     */
    private void showInfoDialog(ArrayList<String> strings, int icerikno) {
        this.dialogItems = new String[strings.size()];
        for (int i = 0; i < this.dialogItems.length; i++) {
            this.dialogItems[i] = strings.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (icerikno == 1) {
            builder.setTitle(getString(R.string.Bulunan_Riskler));
        }
        if (icerikno == 2) {
            builder.setTitle(getString(R.string.Aktif_Uygulamalar));
        }
        if (icerikno == 3) {
            builder.setTitle(getString(R.string.Bilgilendirme));
        }
        if (icerikno == 123) {
            this.dialogItems = new String[1];
            this.dialogItems[0] = strings.get(1);
            builder.setTitle(strings.get(0));
        }
        builder.setItems(this.dialogItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            }
        });
        // Only content 3 and 123 get a button, and both open the same contact page in a browser.
        if (icerikno == 3) {
            builder.setNegativeButton("Onayla", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ApplicationManager.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/iletisim/")));
                    dialog.dismiss();
                }
            });
        }
        if (icerikno == 123) {
            builder.setNegativeButton(strings.get(2), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ApplicationManager.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/iletisim/")));
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    // Orders keys by descending value; never returns 0, so entries with equal values are all kept.
    class InstallTimeComparator implements Comparator<String> {
        /**
         * Values are looked up by key on each comparison, so every key compared must be in this
         * map, or get returns null and unboxing throws.
         */
        Map<String, Long> installTimes;

        public InstallTimeComparator(Map<String, Long> base) {
            this.installTimes = base;
        }

        /**
         * Larger values sort first: with a=300 and b=100 the result is -1, so a comes before b;
         * equal values also give -1 in both directions.
         */
        public int compare(String a, String b) {
            return this.installTimes.get(a).longValue() >= this.installTimes.get(b).longValue() ? -1 : 1;
        }
    }

    /**
     * The counter is stored as a string; "3" becomes "2", and a missing value reads as "0" and is
     * stored as "-1".
     */
    private void decrementContactCount() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        int rehberNo = Integer.parseInt(shared.getString("rehberizinadet", "0")) - 1;
        shared.edit().putString("rehberizinadet", "" + rehberNo).apply();
    }

    /**
     * When the package has no launch intent, nothing starts and no toast is shown.
     */
    private void launchApp(ApplicationInfo app) {
        try {
            Intent launchIntent = this.packageManager.getLaunchIntentForPackage(app.packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
                Toast.makeText(appContext, "Uygulama Açılıyor ...", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Hata 1" + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e2) {
            Toast.makeText(this, "Hata 2" + e2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the system details screen for the package through a "package:" URI; failures only
     * produce a toast.
     */
    private void openAppSettings(String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Hata 1" + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e2) {
            Toast.makeText(this, "Hata 2" + e2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * sortMode is reset to 2 on each opening to match the preselected item, so OK without a new
     * choice sorts by install time.
     */
    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        this.sortMode = 2;
        final String[] items = new String[]{"Uygulama ismine Göre", "Boyuta Göre", "Tarihe Göre (Varsayılan)"};
        builder.setTitle("Uygulama Sırala")
                .setSingleChoiceItems(items, 2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ApplicationManager.this.sortMode = item;
                        try {
                            AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
                        } catch (Exception e) {
                            AppLogger.log("UygulamaListeFilitle, Exception E447");
                        }
                    }
                })
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ApplicationManager.this.sortApps(ApplicationManager.this.sortMode);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Vazgec", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // However the dialog closes, the dismiss listener hides the second sort icon and shows the
        // sort button again, reversing the swap made by the button's click handler.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ApplicationManager.this.findViewById(R.id.uygulama_sirala_2).setVisibility(View.GONE);
                ApplicationManager.this.sortButton.setVisibility(View.VISIBLE);
                AppLogger.playSound(AppConstants.soundIdClick, ApplicationManager.this);
            }
        });
        alertDialog.show();
    }

    /**
     * Each requested permission adds one hit for each of the two substrings it contains, and two
     * or more hits pass; with the platform's permission names that means both contacts-read and
     * internet are requested.
     */
    private boolean hasNetworkAndContacts(ApplicationInfo testApp) {
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.packageManager.getPackageInfo(testApp.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String[] perms = packageInfo.requestedPermissions;
            int hitCount = 0;
            for (int i = 0; i < perms.length; i++) {
                if (perms[i].contains("permission.READ_CONTACTS")) {
                    hitCount++;
                }
                if (perms[i].contains("android.permission.INTERNET")) {
                    hitCount++;
                }
            }
            if (hitCount >= 2) {
                return true;
            }
            return false;
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(this, "Hata 1" + e2.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Starts the system uninstall screen for a package; the package matching this app's own name
     * is refused with a toast instead.
     */
    private void uninstallApp(String packageName) {
        AppLogger.log("UygulamaSil, app.packageName> " + packageName);
        if (packageName.contains("com.obvelin.all")) {
            Toast.makeText(this, "Şu an bu uygulamayı silmeye çalışıyorsunuz.. : - )", Toast.LENGTH_LONG).show();
        } else {
            try {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                AppLogger.log("UygulamaSil, packageUri> " + packageUri);
                // The package is recorded before the uninstall screen starts, so the reload that
                // follows can tell whether the row at lastPosition is still that package.
                this.pendingPackage = packageName;
                AppLogger.log("UygulamaSil, step2");
                // Request code 1 is matched in onActivityResult, which drops the row only on
                // RESULT_OK.
                startActivityForResult(intent, 1);
                AppLogger.log("UygulamaSil, step3");
                // Unless the removal flag is set, the pending package is cleared right away and
                // the next reload reattaches the adapter as usual.
                if (!DownloadAndRemoveReceive.removalInProgress) {
                    this.pendingPackage = "";
                }
                // On every path countOnlyMode is cleared, so the next filterApps starts the count
                // thread.
                this.countOnlyMode = false;
            } catch (ActivityNotFoundException e2) {
                AppLogger.logError(getApplicationContext(), "UygulamaSil.ApplicationManeger, Exception Hata1 | Gelen: " + e2.getMessage());
                Servisim.showAdminToast(this, "UygulamaSil, Hata1 | Gelen: " + e2.getMessage());
                this.countOnlyMode = false;
            } catch (Exception e3) {
                AppLogger.logError(getApplicationContext(), "UygulamaSil.ApplicationManeger, Exception Hata2 | Gelen: " + e3.getMessage());
                Servisim.showAdminToast(this, "UygulamaSil, Hata2 | Gelen: " + e3.getMessage());
                this.countOnlyMode = false;
            }
        }
    }

    /**
     * Each call starts a new thread running an AppCountUpdater with the given count; earlier
     * threads are not stopped.
     */
    final void startCountThread(int count) {
        this.countThread = new Thread(new AppCountUpdater(this, count));
        this.countThread.start();
    }

    private void setupSearch() {
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Edits made while search is closed, such as the text cleared by the close button
                // after searchActive is false, are ignored here.
                if (ApplicationManager.this.searchEditText.getText().toString().contains("\n") || !ApplicationManager.this.searchActive) {
                    // A typed newline is removed and closes the keyboard instead of filtering.
                    if (ApplicationManager.this.searchActive) {
                        String typedText = ApplicationManager.this.searchEditText.getText().toString();
                        // The last character is dropped on the assumption that it is the newline;
                        // setText fires this watcher again, and that pass filters on the trimmed
                        // text.
                        ApplicationManager.this.searchEditText.setText(typedText.substring(0, typedText.length() - 1));
                        ApplicationManager.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        ApplicationManager.this.appListView.requestFocus();
                        return;
                    }
                    return;
                }
                ApplicationManager.this.filteredApps = new ArrayList<>();
                String searchText = ApplicationManager.this.searchEditText.getText().toString().toLowerCase();
                // The close button is shown only while the query is non-empty.
                if (searchText.length() > 0) {
                    ApplicationManager.this.searchCloseButton.setVisibility(View.VISIBLE);
                } else {
                    ApplicationManager.this.searchCloseButton.setVisibility(View.GONE);
                }
                int found = 0;
                // Search always works on the full installedApps list, not on the current filtered
                // list; in contacts-permission mode it keeps only the apps that filterApps keeps.
                // Both the label and the query are lowercased, so matching ignores case, and an
                // empty query matches every app.
                for (int i = 0; i < ApplicationManager.this.installedApps.size(); i++) {
                    try {
                        ApplicationInfo currentApp = ApplicationManager.this.installedApps.get(i);
                        String thisName = currentApp.loadLabel(ApplicationManager.this.packageManager).toString().toLowerCase();
                        if (thisName.contains(searchText) && (ApplicationManager.pendingPackageFilter.equals("yok")
                                || ApplicationManager.this.hasNetworkAndContacts(currentApp) && !ApplicationManager.this.isInPermissionList(currentApp.packageName))) {
                            found++;
                            ApplicationManager.this.filteredApps.add(ApplicationManager.this.installedApps.get(i));
                        }
                    } catch (Exception e) {
                    }
                }
                // The count reflects only the apps that matched this query, not the full list.
                ApplicationManager.this.appCountText.setText(found + " " + ApplicationManager.this.getString(R.string.adet_Uygulama_Bulundu));
                ApplicationManager.this.listAdapter = new AppListAdapter(ApplicationManager.this, R.layout.snippet_list_row, ApplicationManager.this.filteredApps);
                ApplicationManager.this.appListView.setAdapter(ApplicationManager.this.listAdapter);
            }
        });
    }

    /**
     * Reads the requested permissions of one package into permissions and noPermissionInfo, which
     * the menus and performSelectedAction read afterwards.
     */
    private void loadPermissions(String packageName) {
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null permission array, or an app no longer installed, is reported through
            // noPermissionInfo. The menus then show "no permissions used", and action 1 shows a
            // toast instead of the list.
            this.permissions = packageInfo == null ? null : packageInfo.requestedPermissions;
            if (this.permissions == null) {
                this.noPermissionInfo = true;
            } else {
                this.noPermissionInfo = false;
            }
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(this, "Hata 1" + e2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the size in bytes of the package's base APK file at publicSourceDir; an unknown
     * package throws NameNotFoundException to the caller.
     */
    public long getApkSize(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return new File(context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir).length();
    }

    /**
     * The switch cases match the menu item indices: 0 launch, 1 permission list, 2 store page, 3
     * uninstall, 4 settings; -1 or any other value does nothing.
     */
    protected void performSelectedAction() {
        String targetPackage = this.filteredApps.get(this.selectedPosition).packageName;
        ApplicationInfo applicationInfo = this.filteredApps.get(this.selectedPosition);
        switch (this.selectedAction) {
            case 0:
                launchApp(applicationInfo);
                return;
            case 1:
                if (this.noPermissionInfo) {
                    Toast.makeText(this, "Kullanılan İzin Yok", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    showPermissionList();
                    return;
                }
            case 2:
                openInStore(targetPackage);
                AppLogger.log("SSS, applistactif.get(position).packageName> " + targetPackage);
                AppLogger.log("applistactif.get(position)> " + applicationInfo);
                return;
            case 3:
                // lastPosition is set before uninstalling so that the result handler and the
                // reload check refer to this row.
                this.lastPosition = this.selectedPosition;
                AppLogger.log("applistactif.get(position)> " + applicationInfo);
                AppLogger.log("applistactif.get(position).packageName> " + targetPackage);
                uninstallApp(targetPackage);
                return;
            case 4:
                openAppSettings(targetPackage);
                return;
            default:
                return;
        }
    }

    /**
     * Reads the permission file from the app's external files directory line by line, joins the
     * lines with newlines and splits the text on a fixed marker.
     */
    protected void loadPermissionList() {
        File textFile = new File(getExternalFilesDir(null) + "/Contents", "permcontact.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(textFile));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        try {
            this.permissionListEntries = text.toString().split("B68654B");
        } catch (Exception e2) {
            this.permissionListEntries = new String[1];
            this.permissionListEntries[0] = "";
            AppLogger.log("Hata Readperms");
        }
    }

    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 comes from uninstallApp. The row at lastPosition is removed only when
            // the uninstall succeeded; a cancelled or failed one keeps it.
            this.filteredApps.remove(this.lastPosition);
            this.listAdapter = new AppListAdapter(this, R.layout.snippet_list_row, this.filteredApps);
            this.listAdapter.notifyDataSetChanged();
            this.appListView.setAdapter(this.listAdapter);
        }
        // Request 133 checks the usage-stats app-op. On API 29 and above,
        // overlay permission is also required. The PIN setup screen opens only when every required
        // permission is granted, after a 1000 ms delay; otherwise a toast is shown.
        if (requestCode == 133) {
            AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(APP_OPS_SERVICE);
            final boolean usageAccessGranted = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), appContext.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final boolean canDrawOverlays = Settings.canDrawOverlays(this);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (canDrawOverlays && usageAccessGranted) {
                            Intent pinIntent = new Intent(ApplicationManager.appContext, PinEntryActivity.class);
                            pinIntent.putExtra("SET_PASSWORD", "SET_PASSWORD");
                            ApplicationManager.appContext.startActivity(pinIntent);
                            return;
                        }
                        Toast.makeText(ApplicationManager.appContext, ApplicationManager.this.getResources().getString(R.string.izin_verme), Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (usageAccessGranted) {
                            Intent pinIntent = new Intent(ApplicationManager.appContext, PinEntryActivity.class);
                            pinIntent.putExtra("SET_PASSWORD", "SET_PASSWORD");
                            ApplicationManager.appContext.startActivity(pinIntent);
                            return;
                        }
                        Toast.makeText(ApplicationManager.appContext, ApplicationManager.this.getResources().getString(R.string.izin_verme), Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }
        }
        PasswordStore tickStore = new PasswordStore(this);

        // "bos" marks that no tick is pending. Any other value is the adapter position of the row
        // whose switch was tapped; that row's switch is checked, its app is locked with ON_CLOSE,
        // and the value is reset to "bos".
        String tickValue = tickStore.getValue("APP_TICK");
        if (!tickValue.equals("bos")) {
            // getChildAt counts only the rows laid out on screen, so the position is made relative
            // to the first visible row.
            int tickPosition = Integer.parseInt(tickValue);
            ((Switch) this.appListView.getChildAt(tickPosition - this.appListView.getFirstVisiblePosition()).findViewById(R.id.locked)).setChecked(true);
            LockedAppDao appDao = new LockedAppDao(appContext);
            // The lock row is found by processName, the same key addMissingLockRows uses, so every
            // loaded app has a row to update.
            LockedApp lockedApp = appDao.findByName(((ApplicationInfo) this.appListView.getItemAtPosition(tickPosition)).processName);
            lockedApp.setLocked(true);
            lockedApp.setLockMode(LockMode.ON_CLOSE);
            appDao.update(lockedApp);
            tickStore.putValue("APP_TICK", "bos");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the screen, starts the first load and the refresh loop, and wires the search, sort,
     * info, row-tap and long-press handlers.
     */
    public void onCreate(Bundle savedInstanceState) {
        ActivityGuard.install(this);
        super.onCreate(savedInstanceState);
        super.setupContentView(R.layout.uygulamalar_yoneticisi);

        // Resets the upgrade-prompt counter for this screen instance.
        premiumPromptCount = 1;
        new DatabaseHelper(getBaseContext());
        // appContext is set before the first AppLoadTask, whose onPreExecute builds its progress
        // dialog on it.
        appContext = this;

        bindViews();

        this.infoIcon = (ImageView) findViewById(R.id.info_rehber_izin);
        this.infoIcon.setVisibility(View.GONE);
        this.sortButton = (ImageView) findViewById(R.id.uygulama_sirala);

        setupSearch();

        // packageManager must be set before execute, because doInBackground uses it straight away.
        this.packageManager = getPackageManager();
        this.refreshStopped = false;
        this.countOnlyMode = false;

        new AppLoadTask().execute();
        scheduleRefresh();
        Toast.makeText(this, "YENİ: Artık uygulamayı kaldırmak için uzun basmanız yeterli!", Toast.LENGTH_LONG).show();
        // Anything other than "yok" switches the title and icon to contacts-permission mode and
        // shows the info icon.
        if (!pendingPackageFilter.equals("yok")) {
            this.titleText.setText(R.string.rehber_izin);
            this.infoIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.rehberizin_mainicon).setBackgroundDrawable(getResources().getDrawable(R.drawable.rehber_izni_icon));
        } else {
            this.titleText.setText(R.string.uygulama_yoneticisi);
        }
        this.infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("Bilgi:");
                strings.add("Bu liste hem kişi listenize erişebilen hem de internet bağlantısı yetkisine sahip uygulamaları listeler. Tanıdığınız ve güvendiğiniz uygulamaları güvenli listeye alabilirsiniz.\nHiç tanımadığınız yahut bu izinlerle alakası olmayan uygulamaları da tespit edebilir ve isteğe göre kaldırabilirsiniz.");
                strings.add("Tamam");
                ApplicationManager.this.showInfoDialog(strings, 123);
            }
        });
        this.sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApplicationManager.this.showSortDialog();
                ApplicationManager.this.findViewById(R.id.uygulama_sirala_2).setVisibility(View.VISIBLE);
                ApplicationManager.this.sortButton.setVisibility(View.GONE);
            }
        });
        // A row tap records the position and opens the permission menu in contacts-permission mode
        // or the action menu otherwise.
        this.appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ApplicationManager.this.selectedPosition = position;
                if (!ApplicationManager.pendingPackageFilter.equals("yok")) {
                    ApplicationManager.this.showPermissionMenu();
                } else {
                    ApplicationManager.this.showAppMenu();
                }
            }
        });

        // A long press skips the menu and starts the uninstall of that row, recording its position
        // first.
        this.appListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
                ApplicationManager.this.appListView.getItemAtPosition(position).toString();
                ApplicationManager.this.lastPosition = position;
                ApplicationManager.this.uninstallApp(ApplicationManager.this.filteredApps.get(position).packageName);
                return true;
            }
        });
        // Stores a preference flag marking that this manager screen has been opened.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isUygulamalarYoneticisi", true).apply();
        ImageView searchButton1 = (ImageView) this.toolbar.findViewById(R.id.img_search_1);
        // Opening search shows the box, close button and second search icon, sets searchActive so
        // the watcher filters, and asks for the soft keyboard.
        searchButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ApplicationManager.this.searchBox.setVisibility(View.VISIBLE);
                ApplicationManager.this.searchCloseButton.setVisibility(View.VISIBLE);
                ApplicationManager.this.toolbar.findViewById(R.id.img_search_2).setVisibility(View.VISIBLE);
                ApplicationManager.this.searchActive = true;
                ApplicationManager.this.searchEditText.requestFocus();
                ((InputMethodManager) ApplicationManager.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ApplicationManager.this.searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * While search is open, any key press closes it and is consumed; clearing the text first runs
     * the watcher with an empty query, restoring the list.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!this.searchActive) {
            return super.onKeyDown(keyCode, event);
        }
        this.searchEditText.setText("");
        this.searchCloseButton.setVisibility(View.GONE);
        this.searchBox.setVisibility(View.GONE);
        this.searchActive = false;
        this.toolbar.findViewById(R.id.img_search_2).setVisibility(View.GONE);
        return true;
    }

    /**
     * Starts the lock service on every pause, as a foreground service on API 26 and above.
     */
    protected void onPause() {
        Intent notificationintent = new Intent(this, AppLockService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(notificationintent);
        } else {
            startService(notificationintent);
        }
        super.onPause();
    }

    public void onDestroy() {
        // Ends the refresh loop, which otherwise reschedules itself after the screen is gone.
        this.refreshStopped = true;
        super.onDestroy();
    }

    /**
     * Reloads when an uninstall left a pending package and the removal flag has already been
     * cleared.
     */
    protected void onResume() {
        super.onResume();
        if (!this.pendingPackage.equals("") && !DownloadAndRemoveReceive.removalInProgress) {
            new AppLoadTask().execute();
        }
    }

    /**
     * Loads or re-sorts installedApps in the background, adds lock rows and builds the adapter,
     * then fills filteredApps and binds the list in onPostExecute.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * 0 reloads from the package manager, 1 and 2 re-sort the current list by install time or
         * APK size, 3 keeps the list given to the constructor.
         */
        int mode = 0;

        public AppLoadTask(int mod) {
            this.mode = mod;
        }

        public AppLoadTask(int mod, List<ApplicationInfo> applicationInfoList) {
            this.mode = mod;
            // installedApps is replaced here on the UI thread, before the task runs.
            ApplicationManager.this.installedApps = applicationInfoList;
        }

        public AppLoadTask() {
            this.mode = 0;
        }

        // mode 0 reloads the installed apps, modes 0 and 1 sort by install time, mode 2 by APK size,
        // mode 3 keeps the given order. This app itself is always moved to the end of the list.
        protected Void doInBackground(Void... params) {
            try {
                List<ApplicationInfo> tempInstalledApps = null;
                // Mode 3 skips sorting entirely; installedApps is already the list from the
                // constructor.
                if (this.mode < 3) {

                    if (this.mode == 0) {
                        tempInstalledApps = ApplicationManager.this.filterLaunchable(ApplicationManager.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                    } else {
                        tempInstalledApps = ApplicationManager.this.installedApps;
                    }
                    ApplicationManager.this.installedApps = new ArrayList<>();
                    ApplicationInfo currentApp;
                    Map<String, Long> installTimes = new HashMap<>();
                    Comparator<String> installTimesComparator = new InstallTimeComparator(installTimes);
                    // Keys are list indices as strings, so apps that share a time or size stay
                    // separate; iteration runs from the largest value down, e.g. times {0:100,
                    // 1:300, 2:200} give the order 1, 2, 0.
                    TreeMap<String, Long> installTimeSortedMap = new TreeMap<>(installTimesComparator);

                    for (int i = 0; i < tempInstalledApps.size(); i++) {
                        // Modes 0 and 1 key by firstInstallTime, read with GET_PERMISSIONS.
                        // Mode 2 keys by APK size in bytes.
                        if (this.mode < 2) {
                            installTimes.put("" + i, ApplicationManager.this.packageManager.getPackageInfo(tempInstalledApps.get(i).packageName, PackageManager.GET_PERMISSIONS).firstInstallTime);
                        } else {
                            if (this.mode == 2) {
                                installTimes.put("" + i, ApplicationManager.this.getApkSize(ApplicationManager.appContext, tempInstalledApps.get(i).packageName));
                            }
                        }
                    }
                    installTimeSortedMap.putAll(installTimes);

                    // Index of this app's own package in tempInstalledApps, found during the walk
                    // below; it starts at the last index.
                    int mahremIdx = tempInstalledApps.size() - 1;
                    for (Map.Entry<String, Long> entry : installTimeSortedMap.entrySet()) {
                        currentApp = tempInstalledApps.get(Integer.parseInt(entry.getKey()));
                        if (currentApp.packageName.equals("com.obvelin.all")) {
                            mahremIdx = Integer.parseInt(entry.getKey());
                        } else {
                            ApplicationManager.this.installedApps.add(currentApp);
                        }
                    }
                    ApplicationManager.this.installedApps.add(tempInstalledApps.get(mahremIdx));
                }
            } catch (Exception e4) {
                final String errorMessage = "Hata XXX_56562" + e4.getMessage();
                ApplicationManager.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ApplicationManager.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
                ApplicationManager.this.installedApps = ApplicationManager.this.filterLaunchable(ApplicationManager.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                e4.printStackTrace();
            }
            // Lock rows are added for every listed app before the adapter is built, so each app has a
            // row in the lock database once loading finishes.
            ApplicationManager.this.addMissingLockRows(ApplicationManager.appContext, ApplicationManager.this.installedApps);
            // The adapter is built here but only attached in onPostExecute, on the UI thread.
            ApplicationManager.this.listAdapter = new AppListAdapter(ApplicationManager.this, R.layout.snippet_list_row, ApplicationManager.this.installedApps);
            return null;
        }

        protected void onPostExecute(Void result) {
            // filteredApps starts as a copy of the whole list; in contacts-permission mode
            // reloadData then replaces it with the filtered one.
            ApplicationManager.this.filteredApps = new ArrayList<>();
                for (int i = 0; i < ApplicationManager.this.installedApps.size(); i++) {
                    ApplicationManager.this.filteredApps.add(ApplicationManager.this.installedApps.get(i));
                }
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (!ApplicationManager.pendingPackageFilter.equals("yok")) {
                ApplicationManager.this.reloadData();
            } else {
                // In plain mode the count thread gets the full list size.
                ApplicationManager.this.startCountThread(ApplicationManager.this.installedApps.size());
            }
            // While the row at lastPosition is still the package being uninstalled, the current
            // adapter, lastPosition and pendingPackage are kept. A position past the end (an empty
            // list, or the last row removed) holds no such row.
            if (ApplicationManager.this.lastPosition >= ApplicationManager.this.filteredApps.size() || !ApplicationManager.this.filteredApps.get(ApplicationManager.this.lastPosition).packageName.equals(ApplicationManager.this.pendingPackage)) {
                ApplicationManager.this.lastPosition = 0;
                ApplicationManager.this.pendingPackage = "";
                ApplicationManager.this.appListView.setAdapter(ApplicationManager.this.listAdapter);
            }
            super.onPostExecute(result);
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(ApplicationManager.appContext);
            this.progressDialog.setMessage("Loading application info...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            super.onPreExecute();
        }
    }
}
