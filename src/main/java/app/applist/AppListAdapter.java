/*
 * Drives a list of installed apps in which each row shows the icon, label and package name, a
 * marker for apps first installed within the last week, a red label for apps with no recorded
 * installer, and a lock switch. getView fills a row and then wires three handlers: a guard button
 * that appends the app to a text file, an icon click that launches the app on a quick second tap
 * or otherwise toasts its details, and the lock switch. The lock switch checks usage-access and
 * overlay permission and a stored password before it saves lock state or starts PinEntryActivity.
 * The row position travels inside the guard button's text and is read back by the click handlers.
 * The context must be an Activity, because settings and PIN screens are started for a result
 * through it.
 */
package app.applist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.applist.core.data.LockMode;
import app.applist.core.data.LockedAppDao;
import app.applist.core.model.LockedApp;
import app.ui.dialog.DialogResultListener;
import app.ui.dialog.MessageDialog;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.ApplicationManager;
import com.obvelin.mobile.Action.PinEntryActivity;
import com.obvelin.mobile.Utils.AppLogger;

import common.data.applock.store.PasswordStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {

    /**
     * Same list that is passed to the superclass; getCount, getItem and getView all index this
     * field, so a position is always an index into it.
     */
    private List<ApplicationInfo> apps = null;

    private PackageManager packageManager;
    private Context context;
    /**
     * Package waiting for a second tap in handleTap; the empty string means no tap is pending.
     */
    String pendingPackage = "";
    /**
     * Replaced with a fresh PasswordStore on every isPasswordUnset call.
     */
    PasswordStore passwordStore;
    /**
     * Request code under which PinEntryActivity results come back to the hosting Activity.
     */
    static int pinRequestCode = 988;

    public AppListAdapter(final Context context, final int textViewResourceId,
                          final List<ApplicationInfo> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.apps = objects;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public ApplicationInfo getItem(final int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        if (null == view) {
            // A row is inflated only when the ListView has no view to reuse; with one view type
            // per position, a reused view always comes from this same position.
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.snippet_list_row, null);
        }

        final ApplicationInfo data = apps.get(position);
        if (null != data) {


            // bindGuardButton writes the row position into the guard button text, and the icon
            // click handler parses that text when clicked instead of using the position argument.
            bindGuardButton(position, view);
            bindIconClick(data, position, view);


            boolean uygulamaYeniYuklenmisMi = false;

            Long kurulus = 0l;
            try {
                // An app counts as new when its first install was less than a week ago. If the
                // package cannot be found, the row is shown as not new.
                kurulus = packageManager.getPackageInfo(data.packageName, PackageManager.GET_PERMISSIONS).firstInstallTime;

                final Calendar suanTarihi = Calendar.getInstance();

                // Example: an app installed three days ago gives 259,200,000 ms, below
                // WEEK_IN_MILLIS (604,800,000), so the row is marked new; eight days gives
                // 691,200,000 and it is not.
                final long fark_Milisecond = (suanTarihi.getTimeInMillis() - kurulus);

                if (fark_Milisecond < DateUtils.WEEK_IN_MILLIS) {
                    uygulamaYeniYuklenmisMi = true;
                } else {
                    uygulamaYeniYuklenmisMi = false;
                }


            } catch (PackageManager.NameNotFoundException e) {
                uygulamaYeniYuklenmisMi = false;
                e.printStackTrace();
            }


            final TextView uygulamaAdi_textView = view.findViewById(R.id.app_name);
            final TextView packageName_textView = view.findViewById(R.id.app_paackage);
            final ImageView imageView = view.findViewById(R.id.app_icon);


            final LinearLayout linearLayout = view.findViewById(R.id.app_name_back_ground);

            uygulamaAdi_textView.setText(data.loadLabel(packageManager));
            TextView yeni_textView = view.findViewById(R.id.app_is_new2);


            // New rows show the extra label and an off-white background; other rows hide the label
            // with GONE so it takes no space.
            if (uygulamaYeniYuklenmisMi) {
                yeni_textView.setVisibility(View.VISIBLE);
                linearLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                yeni_textView.setVisibility(View.GONE);
                linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            packageName_textView.setText(data.packageName);

            imageView.setImageDrawable(data.loadIcon(packageManager));

            // A package with no recorded installer gets a red label; the text color is set only in
            // this case.
            if (!isInstalledFromStore(apps.get(position).packageName, packageManager)) {
                uygulamaAdi_textView.setTextColor(Color.parseColor("#BF2319"));
            }

        }
        // Runs even when the item is null, so every row gets lock switch handlers.
        bindLockSwitch(position, view);
        return view;
    }

    /**
     * Starts the app's launcher activity; getLaunchIntentForPackage returns null for packages
     * without one, and then nothing happens. Any exception from starting it is logged, not thrown.
     */
    private void launchApp(ApplicationInfo data) {

        try {
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(data.packageName);
            if (null != launchIntent) {
                context.startActivity(launchIntent);//null pointer check in case package name was not found
            }

        } catch (Exception e) {
            AppLogger.error("UygulamaAc, Exception1");
        }
    }

    /**
     * Detects a double tap on the same app. The first tap records the package and starts a 500 ms
     * timer whose finish clears it; a second tap on the same package before then launches the app
     * and returns true. A tap on a different package only clears the pending one. Example: taps on
     * A at 0 ms and 300 ms launch A, while taps at 0 ms and 600 ms do not, because by then the
     * timer has cleared the state and the second tap starts a new pair.
     */
    private boolean handleTap(ApplicationInfo data) {


        if (pendingPackage.equals("")) {
            pendingPackage = data.packageName;

            //Dokunma Sonuçlandırıcı
            final CountDownTimer countDownTimer = new CountDownTimer(500, 300) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    pendingPackage = "";
                }
            }.start();
        } else {

            if (data.packageName.equals(pendingPackage)) {

                launchApp(data);

                // The icon click raised this count before calling handleTap, so a completed double
                // tap raises it by one in total.
                ApplicationManager.premiumPromptCount--;

                pendingPackage = "";
                return true;
            } else {
                pendingPackage = "";
            }
        }

        return false;
    }


    /**
     * Stores the row position as the button text at 1sp, so it is barely visible, and attaches the
     * save handler unless the shared package filter contains the marker "yok".
     */
    private void bindGuardButton(final int position, View view) {
        final TextView guardButton = view.findViewById(R.id.btn_guven);
        guardButton.setVisibility(View.VISIBLE);
        guardButton.setText("" + position);
        guardButton.setTextSize(1f);


        if (!ApplicationManager.pendingPackageFilter.contains("yok")) {
            guardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is parsed back from the button text at click time. The record
                    // is the label, a fixed marker, the package name and a closing marker, and
                    // records are appended to the file with nothing between them.
                    final CharSequence label = apps.get(Integer.parseInt("" + guardButton.getText())).loadLabel(packageManager);
                    final String uygulamaadiSonPaket = label + "A546846A" + apps.get(Integer.parseInt("" + guardButton.getText())).packageName + "B68654B";

                    try {
                        saveContactRecord(uygulamaadiSonPaket);
                        Toast.makeText(ApplicationManager.appContext, "'" + apps.get(Integer.parseInt("" + guardButton.getText())).loadLabel(packageManager) + "'\nİzinler Listesine Eklenmiştir..", Toast.LENGTH_LONG).show();

                    } catch (IOException e) {
                        AppLogger.info("GuvenButtonIslemleri, uygulamalarlistesi.get(position");
                        e.printStackTrace();
                        return;
                    }
                    // Once the record is written, sets a shared flag so the owner of
                    // ApplicationManager knows the list should be reloaded.
                    ApplicationManager.reloadRequested = true;
                }
            });
        } else {
            // INVISIBLE rather than GONE; the text still holds the position that the icon click
            // handler parses.
            guardButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Each icon click raises ApplicationManager.premiumPromptCount, runs handleTap and shows a
     * toast: a launching message if the tap launched the app, otherwise the label, first install
     * date, APK size and installer check.
     */
    private void bindIconClick(final ApplicationInfo data, final int position, View view) {

        final TextView guardButton = view.findViewById(R.id.btn_guven);

        final ImageView imageView = view.findViewById(R.id.app_icon);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only because bindGuardButton has already put this row's position into the
                // guard button text.
                final int rowPosition = Integer.parseInt(String.valueOf(guardButton.getText()));
                ApplicationManager.premiumPromptCount++;


                final ApplicationInfo uygulama = apps.get(rowPosition);
                final String appPackage = uygulama.packageName;

                final String uygulamaAdi = uygulama.loadLabel(packageManager).toString();

                // The check passes for any non-null installer package, whichever one it is.
                final String mesaj = isInstalledFromStore(appPackage, packageManager)
                        ? "\nGoogle Play Kontrol: Başarılı" : "\n\"Bilinmeyen Uygulama\"";


                String uygulamaTarihi = "";
                String uygulamaBoyutu = "";

                final boolean launched = handleTap(uygulama);


                // Size and date share one try block, so if the size lookup throws, the date also
                // stays empty and the toast shows blank fields.
                try {
                    // Bytes to MiB, then cut to one digit after the decimal point. Example:
                    // 12,345,678 bytes gives 11.773756..., the dot is at index 2, and substring(0,
                    // 4) yields "11.7".
                    uygulamaBoyutu = getAppSize(ApplicationManager.appContext, appPackage) / 1048576.0 + "";
                    uygulamaBoyutu = uygulamaBoyutu.substring(0, 1 + uygulamaBoyutu.indexOf(".") + 1);

                    final PackageInfo packageInfo = packageManager.getPackageInfo(appPackage, PackageManager.GET_PERMISSIONS);
                    final Long kurulus = packageInfo.firstInstallTime;
                    // Day-first pattern, formatted in the device's default time zone.
                    final DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss");
                    uygulamaTarihi = formatter.format(new Date(kurulus));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Capitalizes the first letter of the label; an empty label throws here, and
                    // the catch below then skips the toast.
                    final String adiBuyuk = Character.toUpperCase(uygulamaAdi.charAt(0)) + uygulamaAdi.substring(1);

                    AppLogger.info("(Bilgi düş) ApplicationManager.context> " + ApplicationManager.appContext);
                    final Toast toast = launched
                            ? Toast.makeText(ApplicationManager.appContext, "Uygulama Açılıyor ...", Toast.LENGTH_LONG)
                            : Toast.makeText(ApplicationManager.appContext, adiBuyuk + "\nYükleme Tarihi: " + uygulamaTarihi + "\nUygulama Boyutu: " + uygulamaBoyutu + " MB" + mesaj, Toast.LENGTH_LONG);
                    toast.show();

                } catch (Exception e) {
                    AppLogger.info("Exception, ToastAarlaTarihİsimBoyut S401");
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Returns the byte length of the package's public APK file; File.length gives 0 when the file
     * is absent or unreadable. Throws NameNotFoundException for an unknown package.
     */
    public long getAppSize(final Context context, final String packageName) throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

        return new File(appInfo.publicSourceDir).length();
    }

    /**
     * True when the package manager records any installer package for the app.
     * getInstallerPackageName throws IllegalArgumentException for a package that is not installed.
     */
    private boolean isInstalledFromStore(final String thepackageName, final PackageManager packageManager) {
        final boolean storeInstalled = packageManager.getInstallerPackageName(thepackageName) != null;
        return storeInstalled;
    }

    @Override
    public int getViewTypeCount() {
        // Every position is its own view type, because getItemViewType returns the position, so a
        // recycled row is only handed back to the same position. An empty list still reports one
        // type, because a ListView needs at least one.
        return apps.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * Binds the lock switch for the row. This is done on every getView, so a new LockedAppDao is
     * created per bind. The saved LockedApp is looked up by processName, not by packageName.
     */
    public void bindLockSwitch(final int position, final View view) {


        final Switch lockSwitch = view.findViewById(R.id.locked);


        final LockedAppDao appDao = new LockedAppDao(context);

        final LockedApp lockedApp = appDao.findByName(apps.get(position).processName);
        // Only a stored record that is marked locked turns the switch on here.
        if (lockedApp != null && lockedApp.isLocked()) {
            lockSwitch.setChecked(true);
        }

        lockSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The overlay prompt runs on every tap before any other check; it shows only on
                // the matching manufacturer and only when overlay permission is missing.
                requestMiuiPermission();
                // When isPasswordUnset is true, any tap unchecks the switch and then sends the user
                // either to the usage-access dialog or to PinEntryActivity in SET_PASSWORD mode.
                // Nothing is saved in this branch.
                if (isPasswordUnset()) {

                    // Without access, the tap is undone and a non-cancelable dialog is shown whose
                    // button opens the needed settings screens.
                    if (!hasUsageAccess()) {
                        lockSwitch.setChecked(false);

                        final MessageDialog yeniDialog =
                                new MessageDialog(context.getString(R.string.allow_other_apps_title),
                                        context.getString(R.string.allow_other_apps_message),
                                        null, new String[]{context.getString(R.string.ok_alert)},
                                        null, context, MessageDialog.DisplayStyle.Alert, new DialogResultListener() {
                                    @Override
                                    public void onResult(Object dialogResultArgs, int which) {

                                        // Access is checked again when the dialog button is
                                        // pressed. On Android Q and later, the overlay and
                                        // usage-access screens each open only if still missing,
                                        // with results returning under codes 6336 and 133; below Q
                                        // the usage-access screen opens every time.
                                        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                                        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                android.os.Process.myUid(), context.getPackageName());
                                        boolean granted = mode == AppOpsManager.MODE_ALLOWED;

                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                            if (!Settings.canDrawOverlays(context)) {
                                                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                                ((Activity) context).startActivityForResult(intent, 6336);
                                            }
                                            if (!granted) {
                                                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                                                ((Activity) context).startActivityForResult(intent, 133);
                                            }
                                        } else {
                                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                                ((Activity) context).startActivityForResult(intent, 133);
                                            }
                                        }
                                    }
                                });

                        yeniDialog.setCancelable(false);
                        yeniDialog.show();
                    } else {
                        lockSwitch.setChecked(false);

                        // The row position goes with the intent, and the result returns to the
                        // Activity under pinRequestCode.
                        Intent intent = new Intent(context, PinEntryActivity.class);
                        intent.putExtra("SET_PASSWORD", "SET_PASSWORD");
                        intent.putExtra("APP_TICK_POSITION", position);
                        ((Activity) context).startActivityForResult(intent, pinRequestCode);

                    }
                } else {
                    if (!hasUsageAccess()) {
                        lockSwitch.setChecked(false);

                        final MessageDialog yeniDialog =
                                new MessageDialog(context.getString(R.string.allow_other_apps_title),
                                        context.getString(R.string.allow_other_apps_message),
                                        null, new String[]{context.getString(R.string.ok_alert)},
                                        null, context, MessageDialog.DisplayStyle.Alert, new DialogResultListener() {
                                    @Override
                                    public void onResult(Object dialogResultArgs, int which) {

                                        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                                        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                android.os.Process.myUid(), context.getPackageName());
                                        boolean granted = mode == AppOpsManager.MODE_ALLOWED;

                                        // Same flow as the first dialog, except that the overlay
                                        // check starts at Android O and the usage-access screen
                                        // opens without a package URI.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            if (!Settings.canDrawOverlays(context)) {
                                                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                                ((Activity) context).startActivityForResult(intent, 6336);
                                            }
                                            if (!granted) {
                                                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                                ((Activity) context).startActivityForResult(intent, 133);
                                            }
                                        } else {
                                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                                ((Activity) context).startActivityForResult(intent, 133);
                                            }
                                        }
                                    }
                                });

                        yeniDialog.setCancelable(false);
                        yeniDialog.show();
                    } else {

                        // The stored state follows the switch after the tap. Checked maps to
                        // LockMode.ON_CLOSE and unchecked maps to LockMode.SCREEN_OFF.
                        boolean isChecked = lockSwitch.isChecked();
                        lockedApp.setLocked(isChecked);
                        lockedApp.setLockMode(isChecked ? LockMode.ON_CLOSE : LockMode.SCREEN_OFF);
                        appDao.update(lockedApp);
                    }
                    // Shown on every tap once a password exists, including taps that ended at the
                    // permission dialog.
                    Toast.makeText(context, "Uzun basarak şifresi değiştirebilirsiniz.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A long press always leads to the permission dialog or to PinEntryActivity in
        // SET_PASSWORD mode, whether or not a password is set. Returning true consumes the press,
        // so the click listener does not also run and the switch does not toggle.
        lockSwitch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestMiuiPermission();
                if (!hasUsageAccess()) {
                    lockSwitch.setChecked(false);

                    final MessageDialog yeniDialog =
                            new MessageDialog(context.getString(R.string.allow_other_apps_title),
                                    context.getString(R.string.allow_other_apps_message),
                                    null, new String[]{context.getString(R.string.ok_alert)},
                                    null, context, MessageDialog.DisplayStyle.Alert, new DialogResultListener() {
                                @Override
                                public void onResult(Object dialogResultArgs, int which) {

                                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                                    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                            android.os.Process.myUid(), context.getPackageName());
                                    boolean granted = mode == AppOpsManager.MODE_ALLOWED;

                                    // Same branching as the first dialog: the overlay and
                                    // usage-access screens on Android Q and later, only the
                                    // usage-access screen below Q.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                        if (!Settings.canDrawOverlays(context)) {
                                            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                            ((Activity) context).startActivityForResult(intent, 6336);
                                        }
                                        if (!granted) {
                                            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                            ((Activity) context).startActivityForResult(intent, 133);
                                        }
                                    } else {
                                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                            ((Activity) context).startActivityForResult(intent, 133);
                                        }
                                    }
                                }
                            });

                    yeniDialog.setCancelable(false);
                    yeniDialog.show();
                } else {
                    Intent intent = new Intent(context, PinEntryActivity.class);
                    intent.putExtra("SET_PASSWORD", "SET_PASSWORD");
                    intent.putExtra("APP_TICK_POSITION", position);

                    ((Activity) context).startActivityForResult(intent, pinRequestCode);
                }
                return true;
            }
        });
    }

    /**
     * Acts only on Android M or later, when the manufacturer matches the checked name and overlay
     * permission is missing. The dialog cannot be cancelled. Its button tries one permission
     * editor activity, then a second one if starting the first throws, and ignores failure of
     * both.
     */
    public void requestMiuiPermission() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
            boolean canDrawOverlays = Settings.canDrawOverlays(context);

            if (!canDrawOverlays) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(context.getString(R.string.allow_other_apps_title));
                alertDialog.setMessage(context.getString(R.string.allow_other_apps_message)
                        + "\n" + context.getString(R.string.permission_list));

                alertDialog.setPositiveButton(R.string.goto_settings, new DialogInterface.OnClickListener()

                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", context.getPackageName());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                intent.putExtra("extra_pkgname", context.getPackageName());
                                context.startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    }
                });

                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }


    /**
     * On Android Q and later both the usage-stats app op and overlay permission must be granted;
     * below Q only the app op counts. Any mode other than MODE_ALLOWED, including MODE_DEFAULT,
     * counts as denied.
     */
    public boolean hasUsageAccess() {
        boolean usageAccessGranted = false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());

        usageAccessGranted = (mode == AppOpsManager.MODE_ALLOWED);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (usageAccessGranted && Settings.canDrawOverlays(context)) {
                return true;
            } else {
                return false;
            }

        } else {
            return usageAccessGranted;
        }
    }

    /**
     * The password counts as unset only when the stored SET2_PASSWORD value equals the sentinel
     * "bos"; any other value counts as set.
     */
    public boolean isPasswordUnset() {
        passwordStore = new PasswordStore(context);
        String password = passwordStore.getValue("SET2_PASSWORD");
        if (password.equals("bos")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends the record to permcontact.txt under the Contents folder in external app storage.
     * IOExceptions are logged here and passed on to the caller.
     */
    public void saveContactRecord(final String record) throws IOException {

        try {
            // The Contents folder is not created here; if it does not exist, createNewFile throws
            // IOException, which is logged and rethrown below.
            File root = new File(ApplicationManager.appContext.getExternalFilesDir(null) + "/Contents");

            File file = new File(root, "permcontact" + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode, so each call adds its record to the end of the file without a
            // line break.
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bf = new BufferedWriter(fw);
            bf.write(record);
            bf.close();

        } catch (IOException e) {
            Log.wtf("com.example.FileTest", "Unable to write to the TraceFile" + ".txt file.");
            throw e;
        }

    }
}
