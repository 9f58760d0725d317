/*
 * Main screen activity that gathers device risk and suggestion findings, shows them as two donut
 * charts with counts, and turns the user's choice in a list dialog into either a settings screen
 * or a stored ignore key. onCreate binds the views in initViews, then runStartupChecks wires the
 * buttons, runs the first collectRisks and collectSuggestions pass, starts a memory boost
 * animation and a ten-second RAM poll. Every collection pass must start from zeroed counters and
 * new message lists, because the collectors only ever append. Contact-permission scans run in
 * PermissionScanTask, where pendingAction picks between recording matching apps in permcontact.txt
 * and listing the ones not yet recorded. QR scan results are sent to a server check through
 * Volley, and the answer is shown in a dialog.
 */
package com.obvelin.mobile.Action;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.obvelin.all.R;
import com.obvelin.mobile.Security.SafeAppRegistry;
import com.obvelin.mobile.Services.AppLockService;
import com.obvelin.mobile.Services.Servisim;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;
import com.obvelin.mobile.Utils.NetworkUtil;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import startup.guard.ActivityGuard;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Uses toolbar, drawerLayout, drawerContainer, mHelper, productIds, purchaseListener and
 * randomInRange without declaring them, so they come from myBaseActivity. onMenuItemClick is the
 * listener for the tools popup built in setupSettingsButtons.
 */
public class Anasayfa extends myBaseActivity {

	/**
	 * runStartupChecks shows this text once in an alert when it is not the empty string, then sets
	 * it back to "".
	 */
	public static String pendingMessage="";
	Thread ramThread;
	SharedPreferences prefs2;
	ProgressBar memoryBar;
	Button boostButton;
	/**
	 * Both counts are raised only by collectRisks, collectSuggestions and loadRpnRisks, so every
	 * caller zeroes them first. updateRiskViews turns them into donut percentages.
	 */
	int riskCount,suggestionCount;
	String[] items;
	Animation clickAnimation;
	TextView ramText,riskText,suggestionText;
	ImageView ramInfoIcon,boostIcon,cleanWarningIcon;
	Thread delayThread;
	/**
	 * True during onCreate and just before a scan-button pass, and set false by onResume. It
	 * decides whether runMemoryBoost and the scan click save a report through notifier.
	 */
	boolean isStartup=true;
	/**
	 * Not strictly parallel to riskCount: the "pineapple" flag adds a risk with no message, so
	 * riskCount can be one more than riskMessages.size().
	 */
	ArrayList<String> riskMessages=new ArrayList<String>();
	ArrayList<String> suggestionMessages=new ArrayList<String>();
	LinearLayout appsLayout,settingsLayout,scanLayout,eventLayout;
	RelativeLayout startupDialogLayout;
	/**
	 * memoryCleaning is only ever set true in this class, and boostMemory does nothing while it is
	 * true. refreshPending tells onResume to redraw the charts with animation once.
	 */
	boolean memoryCleaning=false,refreshPending=false;
	String url;
	/**
	 * Counts taps on ramText. The sixth tap opens showAdminDialog and the count goes back to zero.
	 */
	int adminTapCount=0;
	/**
	 * killBackgroundApps skips killing while this is true. runMemoryBoost calls it before setting
	 * this false, so the boost at startup kills nothing and only later boosts do.
	 */
	boolean firstCleanup=true;
	Thread wifiThread;
	/**
	 * Counts cancels of the low-battery dialog (type 11) so it is shown again only once.
	 * runStartupChecks resets it.
	 */
	int cancelCount=0;

	MessageNotifier notifier = new MessageNotifier(this);
	/**
	 * Mode read by PermissionScanTask and checkAppPermissions: 1 appends matching apps to
	 * permcontact.txt, 2 lists matching apps not yet in the file, and -1 does neither.
	 */
	int pendingAction = -1;
	List<String> permissionApps = null;
	/**
	 * Index into items picked in showListDialog. -1 means no pick, so items[selectedIndex] throws
	 * and the catch blocks there show the "no selection" toast.
	 */
	int selectedIndex = -1;
	/**
	 * Shared by both text fields of the contact dialog, so a mix of taps on the two fields counts
	 * toward seven. showContactDialog resets it on every opening.
	 */
	int resetTapCount = 0;
	/**
	 * Draft of the contact form, kept across openings of the dialog. It is also what
	 * sendFeedbackAsync actually sends.
	 */
	String MessageText = "";
	String SubjectText = "";
	/**
	 * Entries of permcontact.txt as split by readPermissionFile. isContactAppListed refreshes it
	 * on every call.
	 */
	String[] permissionLines = null;
	int boostIconIndex = 0;
	int pendingCount = 0;

	public Anasayfa() {
		super();
	}

	/**
	 * Loads launchable apps on a background thread, then runs checkAppPermissions for each app on
	 * the main thread in onPostExecute. pendingAction is read only at post time, so it must be set
	 * before execute() and left alone until the task finishes.
	 */
	public class PermissionScanTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;
		List<ApplicationInfo> apps = null;
		@Override
		protected Void doInBackground(Void... params) {
			apps = getLaunchableApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog shown in onPreExecute is closed first, before the per-app
			// checks. Those checks still run on the main thread, one getPackageInfo call per app.
			progressDialog.dismiss();
			permissionApps = new ArrayList<>();

			for (int i = 0; i < apps.size(); i++) {
				checkAppPermissions(apps.get(i));
			}
			// In mode 1 every matching app has just been written to the file, so the stored
			// contact-permission count is reset to "0" and the risk view is rebuilt. refreshRisks
			// recounts from zero, which drops the contact risk on its own.
			if (pendingAction == 1) {
				prefs2.edit().putString("rehberizinadet", "" + 0).apply();
				riskCount--;
				refreshRisks(false, true);
			} else if (pendingAction == 2) {
				int size = permissionApps.size();
				ArrayList<String> messages = new ArrayList<>();
				messages.add("Rehber İzin Yoksay! uyg:" + size);
				for (int i = 0; i < permissionApps.size(); i++) {
					messages.add(permissionApps.get(i));
				}
				showListDialog(messages, 36);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Anasayfa.this, null, "Loading application info...");
			super.onPreExecute();
		}
	}

    /**
     * Sets both the JVM default locale and the resource configuration, then starts this activity
     * again with CLEAR_TOP and NEW_TASK. The new instance is built with strings in the chosen
     * language. Called only from the language dialog after the choice has been saved.
     */
    private void restartWithLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.karsilama_ekrani);
        // Refresh the whole screen...
        Intent refresh = new Intent(this, Anasayfa.class);
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(refresh);
    }
	/**
	 * Appends to suggestionMessages and suggestionCount, so the caller must reset them first. The
	 * disk checks read the "diskkontrol" preference that checkDiskSpace writes, not live storage.
	 * For example, a stored 150 counts as low disk only, and a stored 20 counts as critical only.
	 * The listener is bound again on every pass and shows dialog type 6 only when there is at
	 * least one suggestion.
	 */
	private void collectSuggestions() {
		suggestionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suggestionText.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.abc_grow_fade_in_from_bottom));
				if (suggestionCount > 0) {
					showListDialog(suggestionMessages, 6);
				}
			}
		});

		if (isLowDisk() && isNotIgnored(AppConstants.ignoreKeyLowDisk)) {
			suggestionCount++;
			suggestionMessages.add(getString(R.string.Düşük_disk));
		}

		if (isCriticalDisk() && isNotIgnored(AppConstants.ignoreKeyCriticalDisk)) {
			suggestionCount++;
			suggestionMessages.add(getString(R.string.Kritik_disk__));
		}

		// The screen-lock suggestion is only checked on API 16 and up, and only while its ignore
		// key is not stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& isScreenLockMissing() && isNotIgnored(AppConstants.ignoreKeyScreenLock)) {
			suggestionCount++;
			suggestionMessages.add(getString(R.string.Cihaz_Kilidi_Yok));
		}
	}

	/**
	 * Keeps only installed packages for which the package manager returns a launch intent. A
	 * failure on one package is logged and that package is skipped, so the rest of the list still
	 * comes back.
	 */
	private ArrayList<ApplicationInfo> getLaunchableApps(){
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		ArrayList<ApplicationInfo> launchableApps = new ArrayList<>();
		for (ApplicationInfo tempInfo: list) {
			try {
				if (pm.getLaunchIntentForPackage(tempInfo.packageName) !=null) {
					launchableApps.add(tempInfo);
				}
			} catch (Exception e){
				AppLogger.logInfo("getallapp.Anasayfa, Exception G1310");
				e.printStackTrace();
			}
		}
		return launchableApps;
	}

	/**
	 * The contact icon lives in the toolbar inherited from the base activity, so this must run
	 * after setupContentView.
	 */
	private void setupContactButton() {
		final ImageView img_iletisim = (ImageView)toolbar.findViewById(R.id.img_iletisim);
		img_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				img_iletisim.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this,R.anim.vanish3));
				showContactDialog();
			}
		});
	}

	private EditText et_hocakonu, et_hocaAciklama;
	/**
	 * Builds the contact dialog and puts the last draft back into it. The dismiss listener saves
	 * the text again whenever the dialog closes, including a close without sending.
	 */
	private void showContactDialog() {
		resetTapCount = 0;
		final Dialog sendEmailDialog=new Dialog(this);
		sendEmailDialog.setContentView(R.layout.iletisimegec);
		EditText hocaemail = (EditText) sendEmailDialog.findViewById(R.id.hocaemail);
		et_hocakonu = (EditText) sendEmailDialog.findViewById(R.id.hocakonu);
		et_hocaAciklama = (EditText) sendEmailDialog.findViewById(R.id.hocaAciklama);
		et_hocakonu.setText("" + SubjectText);
		et_hocaAciklama.setText("" + MessageText);
		sendEmailDialog.setTitle(R.string.iletcime_gec);
		Button hocabSentEmail = (Button) sendEmailDialog.findViewById(R.id.hocabSentEmail);

		// Seven taps on a text field reset the stored network tables
		et_hocakonu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetTapCount++;
				// Checked with == and not >=, so only the seventh tap resets the table. Further
				// taps do nothing until the dialog is opened again and the counter is reset.
				if (resetTapCount == 7) {
					NetworkListActivity networkList = new NetworkListActivity(Anasayfa.this, 100);
					networkList.deleteNetworks();
					AppLogger.showMessage("Kapalı Ağ Tablosu Sıfırlandı", Anasayfa.this);
				}
			}
		});

		et_hocaAciklama.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetTapCount++;
				if (resetTapCount == 7) {
					NetworkListActivity networkList = new NetworkListActivity(Anasayfa.this, 101);
					networkList.deleteNetworks();
					AppLogger.showMessage("Açık Ağ Tablosu Sıfırlandı", Anasayfa.this);
				}
			}
		});

		hocabSentEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageText = et_hocaAciklama.getText() + "";
				SubjectText = et_hocakonu.getText() + "";
				// An empty message opens dialog type 3 with an info text instead of sending
				// anything. The contact dialog stays open.
				if (MessageText.equals("")){
					ArrayList<String> contactList=new ArrayList<String>();
					contactList.add(getString(R.string.bilgi_mesajı));
					contactList.add(getString(R.string.Mesaj_kutusuna_bir_şey_yaz));
					showListDialog(contactList, 3);
				} else {
					Intent email = new Intent(Intent.ACTION_SENDTO);
					email.setType("message/rfc822");
					email.setData(Uri.parse("mailto:support@acme.example"));
					email.putExtra(Intent.EXTRA_SUBJECT, SubjectText);
					email.putExtra(Intent.EXTRA_TEXT, MessageText);
					email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no mail app can handle the chooser, the error is swallowed and the
					// feedback is still sent through sendFeedbackAsync.
					try {
						startActivity(Intent.createChooser(email,"Send email.."));
					}
					catch (android.content.ActivityNotFoundException ex) {
					}
					sendFeedbackAsync(SubjectText, MessageText);
					sendEmailDialog.dismiss();
				}
			}
		});

		sendEmailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				MessageText = et_hocaAciklama.getText() + "";
				SubjectText = et_hocakonu.getText() + "";
			}
		});

		// The layout params are copied before show() and applied after it, so the window width set
		// to match parent takes effect on the shown dialog.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom( sendEmailDialog.getWindow().getAttributes() );
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		sendEmailDialog.show();
		sendEmailDialog.getWindow().setAttributes(lp);
		Button btnSorular = (Button) sendEmailDialog.findViewById(R.id.Merak_edilen_sorulari);
		btnSorular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpDialog();
			}
		});
	}

	/**
	 * Reads a count kept as a string. A value that is not a number throws NumberFormatException to
	 * the caller, which is collectRisks.
	 */
	private int storedContactPermissionCount() {
		return Integer.parseInt(prefs2.getString("rehberizinadet", "0"));
	}

	/**
	 * The "pineapple" flag is written outside this class. showWifiWarning clears it, so a single
	 * warning follows each time it is set.
	 */
	private void checkWifiWarning() {
		if(prefs2.getBoolean("pineapple", false))
		{
			AppLogger.logDebug("WifiWorningpTreat>");
			scheduleWifiWarning();
		}
	}
	/**
	 * Pre-increments before taking the remainder, so the first call shows icon2, then icon3, then
	 * icon1, and the cycle repeats.
	 */
	final void rotateBoostIcon(){
		switch(++boostIconIndex % 3) {
			case 0:
				boostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.hizlandir_icon1));
				break;
			case 1:
				boostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.hizlandir_icon2));
				break;
			case 2:
				boostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.hizlandir_icon3));
				break;
		}

	}

	final void resetBoostIcon()
	{
		boostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.hizlandir_icon1));
	}

	/**
	 * Splits the two donuts by share of findings, with integer division. For example, 1 risk and 2
	 * suggestions give 33 and 66. Zero findings give 50/50 in green, and one kind missing gives
	 * 0/100. Donuts are animated only when animated is true, but the texts and the warning icon
	 * are always updated.
	 */
	private void updateRiskViews(boolean animated) {
		int riskPercent, suggestionPercent;
		if (riskCount+suggestionCount == 0) {
			riskPercent = 50;
			suggestionPercent = 50;
		} else {
			if (riskCount == 0) {
				riskPercent = 0;
				suggestionPercent = 100;
			} else if (suggestionCount == 0) {
				riskPercent = 100;
				suggestionPercent = 0;
			} else {
				riskPercent = (riskCount*100)/(riskCount+suggestionCount);
				suggestionPercent = (suggestionCount*100)/(riskCount+suggestionCount);
			}
		}

		if (animated) {
			DonutProgress donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
			DonutProgress donutProgress2 = (DonutProgress) findViewById(R.id.donut_progress2);
			ObjectAnimator anim = ObjectAnimator.ofInt(donutProgress, "progress", 0, riskPercent);
			anim.setDuration(2000);
			anim.setInterpolator(new DecelerateInterpolator());
			if (riskCount+suggestionCount == 0){
				donutProgress.setFinishedStrokeColor(Color.parseColor("#0fa455"));
				donutProgress2.setFinishedStrokeColor(Color.parseColor("#0fa455"));

			} else {
				donutProgress.setFinishedStrokeColor(Color.parseColor("#d84238"));
				donutProgress2.setFinishedStrokeColor(Color.parseColor("#fbc944"));
			}
			anim.start();
			ObjectAnimator anim2 = ObjectAnimator.ofInt(donutProgress2, "progress", 0, (suggestionPercent));
			anim2.setDuration(2000);
			anim2.setInterpolator(new DecelerateInterpolator());
			anim2.start();
		}

		if (riskCount > 0) {
			riskText.setText(riskCount + getString(R.string.Risk));
		} else {
			riskText.setText("Risk Yok");
		}

		if (suggestionCount > 0) {
			suggestionText.setText(suggestionCount + " " + getString(R.string.oneri_adet));
		} else {
			suggestionText.setText(R.string.oneri_yok);
		}
		final int sdk = android.os.Build.VERSION.SDK_INT;
		if (riskCount > 0) {
			if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cleanWarningIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_tehlikeli));
			} else {
				cleanWarningIcon.setBackground(getResources().getDrawable(R.drawable.icon_tehlikeli));
			}
		} else {
			if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cleanWarningIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_temiz));
			} else {
				cleanWarningIcon.setBackground(getResources().getDrawable(R.drawable.icon_temiz));
			}
		}
	}
	/**
	 * Persists the choice so that showWelcomeAndStartup passes false to updateStartupDialog on
	 * later launches.
	 */
	private void hideStartupDialog() {
		this.prefs2.edit().putBoolean("ayarcheckbox2", false).apply();
	}

	/**
	 * Checks the keys "rpn1" and "rpn2" only, because i runs from 1 to 2. "bos" means the key is
	 * absent. The package name is mapped to a display name through SafeAppRegistry, the last match
	 * wins, and "-----" is used when none matches. handleRiskConfirm later finds the package to
	 * uninstall by searching the message for that name.
	 */
	private void loadRpnRisks() {
		for(int i = 1; i < 3; i++) {
			String rpndata = prefs2.getString("rpn" + i, "bos");
			if (!rpndata.equals("bos")) {
				SafeAppRegistry reg = new SafeAppRegistry();
				String appName = "-----";
				for (int k = 0; k < reg.apps.size(); k++) {
					if (rpndata.equals(reg.apps.get(k).packageName)) appName = reg.apps.get(k).name;
				}
				riskCount++;
				riskMessages.add(getString(R.string.Fazlalık) + ": " + appName);
			}
		}
	}

	/**
	 * The popup is built only on API 22 and up, so older devices get no menu from this icon. Any
	 * item in the menu starts the QR scanner.
	 */
	private void setupDotMenu() {
		final ImageView img_dot_main = (ImageView)toolbar.findViewById(R.id.img_dot_main);

		img_dot_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					PopupMenu popup = new PopupMenu(getApplicationContext(), img_dot_main, Gravity.CENTER,0, R.style.PopupMenuOverlapAnchor);
					//Inflating the Popup using xml file
					popup.getMenuInflater().inflate(R.menu.poupup_menu_action, popup.getMenu());

					//registering popup with OnMenuItemClickListener
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							startQrScanner();
							return true;
						}
					});
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ) {
						popup.setForceShowIcon(true);
					}
					popup.show();
				}
			}
		});
	}

	/**
	 * Startup memory boost. It computes used = total - available in MB and fills the bar to total.
	 * It then hands the animation to ProgressDelayTask, which starts at total when the
	 * "chc_ototemiz" preference is on and at used when it is off, and ends at used. It also binds
	 * the boost button and icon to boostMemory.
	 */
	private void runMemoryBoost() {
		memoryCleaning=true;
		if(isStartup){
			notifier.saveReport(getString(R.string.Ram_Temizliği_Yapıldı), AppConstants.reportTypeRamClean);
		}
		try {
			killBackgroundApps();
		} catch (Exception e) {
			showToast(this, "Hata Kod:120" + "->" + "Beklenmedik bir hat oluştu");
		}

		firstCleanup=false;
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		long availableMegs =memoryInfo.availMem / 1048576L;
		long totalMegs=1000;
		// Before API 16 there is no totalMem, so the first line of /proc/meminfo is read and the
		// second-to-last space-separated token is taken in kB. For example, "MemTotal:  2048000
		// kB" gives 2048000 / 1024 = 2000. If the read fails, total stays at 1000.
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN) {
			try {
				RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
				String load = reader.readLine();
				String[] items = load.split(" ");
				totalMegs = Integer.parseInt(load.split(" ")[items.length - 2]) / 1024;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			totalMegs = memoryInfo.totalMem / 1048576L;
		}
		long usedMegs=totalMegs-availableMegs;
		memoryBar.setMax((int)totalMegs);
		memoryBar.setProgress((int)totalMegs);
		memoryBar.setEnabled(false);
		if (prefs2.getBoolean("chc_ototemiz", true)) {
			startMemoryCleaner((int)usedMegs, (int)totalMegs, (int)totalMegs);
		} else{
			startMemoryCleaner((int)usedMegs, (int)usedMegs, (int)totalMegs);
		}
		boostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boostButton.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.vanish3));
				boostIcon.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.vanish3));
				boostMemory();
			}
		});
		boostIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boostButton.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.vanish3));
				boostIcon.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.vanish3));
				boostMemory();
			}
		});
	}
	/**
	 * Same used/total computation as runMemoryBoost, but it sets the bar and text directly with no
	 * animation. For example, total 3000 and available 1200 show "1800 / 3000 Mb".
	 */
	private void updateRamInfo() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		long availableMegs = memoryInfo.availMem / 1048576L;
		long totalMegs=1000;
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
			try {
				RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
				String load = reader.readLine();
				String[] items = load.split(" ");
				totalMegs = Integer.parseInt(load.split(" ")[items.length - 2])/1024;
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		} else {
			totalMegs  =   memoryInfo.totalMem / 1048576L;
		}
		long usedMegs=totalMegs-availableMegs;
		memoryBar.setProgress((int)usedMegs);
		ramText.setText(usedMegs + " / " + totalMegs + " Mb");
	}
	/**
	 * Deletes and recreates permcontact.txt so that it holds only this scan's results, then runs
	 * the scan in mode 1. Afterwards, mode 2 lists only apps that gained matching permissions or
	 * were installed since.
	 */
	private void scanContactPermissions() {
		File dir = new File(getExternalFilesDir(null) + "/Contents");
		File file = new File(dir, "permcontact.txt");
		file.delete();

		AppLogger.logInfo("RehberIzinTumuGuven login.");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		pendingAction = 1;
		new PermissionScanTask().execute();
	}

	/**
	 * Ignored while memoryCleaning is set. The animation always shows at least a 100 MB drop: with
	 * progress 1800 and used 1750 (a gap of 50) it starts at 1900, and with used 1500 it starts at
	 * 1800. Either way it ends at the measured used value.
	 */
	private void boostMemory() {
		if(!memoryCleaning){
			memoryCleaning=true;
			try {
				killBackgroundApps();
			} catch (Exception e) {
				showToast(this, "Hata Kod:120" + "->" + "Beklenmedik bir hat oluştu");
			}
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memoryInfo);
			long availableMegs = memoryInfo.availMem / 1048576L;
			long totalMegs=1000;
			if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
				try {
					RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
					String load = reader.readLine();
					String[] items = load.split(" ");
					totalMegs = Integer.parseInt(load.split(" ")[items.length - 2])/1024;
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			} else {
				totalMegs  =   memoryInfo.totalMem / 1048576L;
			}
			long usedMegs=totalMegs-availableMegs;
			notifier.saveReport(getString(R.string.Ram_Temizliği_Yapıldı), AppConstants.reportTypeRamClean);

			if (memoryBar.getProgress()-(int)usedMegs<100) {
				startMemoryCleaner((int)usedMegs, memoryBar.getProgress()+100, (int)totalMegs);
			} else startMemoryCleaner((int)usedMegs, memoryBar.getProgress(), (int)totalMegs);
		}
	}

	/**
	 * Appends to riskMessages and riskCount, so the caller must reset them first. The "pineapple"
	 * flag raises the count without a message. The contact risk message carries the stored count,
	 * and the redundant-app risks come from loadRpnRisks unless their ignore key is stored.
	 */
	private void collectRisks() {

		if(this.prefs2.getBoolean("pineapple", false)){
			riskCount++;
		}

		if (isUnknownSourcesAllowed() && isNotIgnored(AppConstants.ignoreKeyUnknownSources)){
			riskCount++;
			StringBuilder uygulamaLog = new StringBuilder();
			riskMessages.add(getString(R.string.Yabancı_Uygulamalar) + "\n" + uygulamaLog);
		}

		if (isAdbEnabled() && isNotIgnored(AppConstants.ignoreKeyUsbDebugging)){
			riskCount++;
			riskMessages.add(getString(R.string.USB_Hata_Ayıklama));
		}

		if (storedContactPermissionCount() > 0){
			riskCount++;
			riskMessages.add(getString(R.string.Potansiyel_tehlike_Rehbere) + storedContactPermissionCount() + ")");
		}

		if (isNotIgnored(AppConstants.ignoreKeyRedundantApps)) {
			loadRpnRisks();
		}
	}

	/**
	 * Recounts everything from zero, redraws the charts, and binds the scan and risk listeners
	 * again. The scan click does its own collection pass and sets isStartup to true just before
	 * it, so that pass always saves a report before starting the firstscan action.
	 */
	private void refreshRisks(boolean firstRun, boolean animated) {

		refreshPending=true;
		riskMessages=new ArrayList<String>();
		suggestionMessages=new ArrayList<String>();
		riskCount=0;
		suggestionCount=0;
		collectRisks();
		collectSuggestions();
		updateRiskViews(animated);
		scanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isStartup=true;
				scanLayout.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.vanish3));
				riskMessages = new ArrayList<>();
				suggestionMessages = new ArrayList<>();
				riskCount = 0;
				suggestionCount = 0;
				collectRisks();
				collectSuggestions();
				refreshPending = true;
				if (riskCount > 0) {
					if (isStartup) {
						notifier.saveReport(riskCount + getString(R.string.det_Risk_bulundu), AppConstants.reportTypeRisk);
					}
				} else if (isStartup){
					notifier.saveReport(getString(R.string.Tarama_yapıldı_Risk_bulunamadı), AppConstants.reportTypeRisk);
				}
				HizliTarama.firstScan = false;
				Intent intent = new Intent("android.intent.action.firstscan");
				startActivity(intent);
			}
		});
		riskText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				riskText.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this, R.anim.abc_grow_fade_in_from_bottom));
				// Recounts without animation before deciding, so the dialog reflects current
				// settings rather than the last drawn counts.
				refreshRisks(false, false);
				if (riskCount > 0) {

					showListDialog(riskMessages, 1);

				} else
				{
					ArrayList<String> analiz_sonucu=new ArrayList<String>();
					analiz_sonucu.add(getString(R.string.Sorun_Bulunmadı));
					analiz_sonucu.add(getString(R.string.Tebrikler_hic_risk_bulunması));
					analiz_sonucu.add(getString(R.string.Tamam));
					showListDialog(analiz_sonucu, 10);
				}

			}
		});
	}

	/**
	 * Each cycle is a new thread that sleeps ten seconds, posts updateRamInfo to the UI thread and
	 * then schedules the next cycle unless the activity is finishing. ramThread always holds the
	 * newest thread.
	 */
	private void scheduleRamUpdate() {
		ramThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateRamInfo();
						if (!Anasayfa.this.isFinishing()) {
							scheduleRamUpdate();
						}
					}
				});
			}
		});
		ramThread.start();
	}


	/**
	 * delayThread is also used by updateStartupDialog, so the field keeps only the most recent of
	 * the two tasks.
	 */
	final void startMemoryCleaner(int target, int current, int total){
		delayThread = new Thread(new ProgressDelayTask(this, target, current, total));
		delayThread.start();
	}
	/**
	 * Waits half a second off the UI thread, then plays the alert sound and shows the dialog on
	 * the UI thread.
	 */
	private void scheduleWifiWarning() {
		wifiThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppLogger.playSound(AppConstants.soundIdAlert, Anasayfa.this);
						AppLogger.logDebug("WifiWorningDialog>>");
						showWifiWarning();
					}
				});
			}
		});
		wifiThread.start();
	}

	/**
	 * Reads ADB_ENABLED from the System, Secure or Global table depending on API level. An absent
	 * setting counts as 0, which means disabled.
	 */
	private boolean isAdbEnabled()
	{
		int sdk = android.os.Build.VERSION.SDK_INT;
		if(sdk < android.os.Build.VERSION_CODES.CUPCAKE)
		{
			return android.provider.Settings.System.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
		}
		else if(sdk  < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return android.provider.Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
		}
		else
		{
			return android.provider.Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
		}
	}

	/**
	 * Four views open the same application manager after setting
	 * ApplicationManager.pendingPackageFilter to "yok". It is set before every launch because
	 * openPermissionApps sets it to "permcontact". On API 16 and up a custom animation is used;
	 * below that the activity is started by an implicit action.
	 */
	private void setupAppListButtons() {
		ApplicationManager.pendingPackageFilter = "yok";
		appsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appsLayout.startAnimation(clickAnimation);
				ApplicationManager.pendingPackageFilter = "yok";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent2 = new Intent(Anasayfa.this, ApplicationManager.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,
									R.anim.animation2).toBundle();
					startActivity(intent2, bndlanimation);
				}else {
					Intent intent2 = new Intent("android.intent.action.uygulamalisteleme");
					startActivity(intent2);
				}
			}
		});

		findViewById(R.id.lnl_uygulamalitesi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appsLayout.startAnimation(clickAnimation);
				ApplicationManager.pendingPackageFilter = "yok";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent2 = new Intent(Anasayfa.this, ApplicationManager.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,
									R.anim.animation2).toBundle();
					startActivity(intent2, bndlanimation);
				}else {
					Intent intent2 = new Intent("android.intent.action.uygulamalisteleme");
					startActivity(intent2);
				}
			}
		});
		findViewById(R.id.lnl_uygulamalitesi_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appsLayout.startAnimation(clickAnimation);
				ApplicationManager.pendingPackageFilter = "yok";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent2 = new Intent(Anasayfa.this, ApplicationManager.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,
									R.anim.animation2).toBundle();
					startActivity(intent2, bndlanimation);
				}else {
					Intent intent2 = new Intent("android.intent.action.uygulamalisteleme");
					startActivity(intent2);
				}
			}
		});

		findViewById(R.id.img_apps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appsLayout.startAnimation(clickAnimation);
				ApplicationManager.pendingPackageFilter = "yok";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent2 = new Intent(Anasayfa.this, ApplicationManager.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,
									R.anim.animation2).toBundle();
					startActivity(intent2, bndlanimation);
				}else {
					Intent intent2 = new Intent("android.intent.action.uygulamalisteleme");
					startActivity(intent2);
				}
			}
		});
	}

	/**
	 * Reloads the file on every call and matches by substring against whole stored entries. A
	 * package name that is part of a longer stored one also counts as listed: "com.a" matches an
	 * entry for "com.ab".
	 */
	private boolean isContactAppListed(String packageName) {

		readPermissionFile();
		int i = 0;
		while (i < permissionLines.length){
			final String thisLine = permissionLines[i];
			if (thisLine.contains(packageName)) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Counts requested permissions whose names contain any of three substrings, and flags the app
	 * at two or more. For example, contacts plus internet is flagged, and internet alone is not. A
	 * failed getPackageInfo leaves packageInfo null, and a package that requests nothing has a
	 * null array. In both cases the inner catch ends the loop and the app counts as 0.
	 */
	private void checkAppPermissions(ApplicationInfo info) {
		PackageInfo packageInfo = null;
		AppLogger.logInfo("UygulamaRehberIzin login.");
		int sensitivePermissionCount = 0;
		try {
			PackageManager pkgManager = getPackageManager();
			pkgManager.getLaunchIntentForPackage(info.packageName);
			try {

				packageInfo = pkgManager.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
				AppLogger.logError("UygulamaRehberIzin, Z10");
				e.printStackTrace();
			}
			try {
				String[] requestedPermissions = packageInfo.requestedPermissions;
				for (int i1 = 0; i1 < requestedPermissions.length; i1++) {
					if (requestedPermissions[i1].contains("permission.READ_CONTACTS")) {
						sensitivePermissionCount++;
					}
					if (requestedPermissions[i1].contains("android.permission.INTERNET")) {
						sensitivePermissionCount++;
					}
					if (requestedPermissions[i1].contains("permission.READ_SMS")) {
						sensitivePermissionCount++;
					}
				}
			} catch (Exception e) {
				AppLogger.logError("UygulamaRehberIzin, Z11");
				e.printStackTrace();
			}
			if (sensitivePermissionCount >= 2) {
				// Stored entry: label, separator, package name, end marker
				String perLine=""+info.loadLabel(pkgManager)+"A546846A"+info.packageName+"B68654B";
				if (pendingAction == 1) {
					writePermission(perLine);
					return;
				} else if (pendingAction == 2) {
					if (!isContactAppListed(info.packageName)) {
						permissionApps.add("" + info.loadLabel(pkgManager));
					}
				}
			}
		} catch (ActivityNotFoundException e) {
			AppLogger.logError("UygulamaRehberIzin, Z10 | e: " + e.getMessage());
		}
	}

	/**
	 * Asks the system uninstaller to remove the package. The user still confirms. If no activity
	 * handles the intent, the failure is reported and shown as an admin toast.
	 */
	private void uninstallPackage(String packageName){
		try{
			Uri packageUrı = Uri.parse("package:"+packageName);
			startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUrı));
		}catch (android.content.ActivityNotFoundException ex)
		{
			AppLogger.reportError(getApplicationContext(),   "UygulamaSil.Anasayfa, Exception Hata1 | Gelen: " + ex.getMessage());
			Servisim.showAdminToast(this,"UygulamaSil, Hata1 | Gelen: " + ex.getMessage());
		}
		catch (Exception e)
		{
			AppLogger.reportError(getApplicationContext(),   "UygulamaSil.Anasayfa, Exception Hata2 | Gelen: " + e.getMessage());
			Servisim.showAdminToast(this,"UygulamaSil, Hata2 | Gelen: " + e.getMessage());
		}
	}

	/**
	 * True for any stored value below 30. Since the default is "0", a device on which
	 * checkDiskSpace has never stored a value counts as critical.
	 */
	private boolean isCriticalDisk() {
		AppLogger.logInfo("Cihaz_Bellek_Boyut_Kritik, login.");
		int kapasite = Integer.parseInt(this.prefs2.getString("diskkontrol", "0"));
		if(kapasite < 30) {
			AppLogger.logInfo("Cihaz_Bellek_Boyut_Kritik, Çok düşük bellek, megAvailable> "+kapasite);
			return true;
		}
		return false;
	}

	/**
	 * True only for stored values from 30 to 199, so it never overlaps with isCriticalDisk. The
	 * stored "1000" written for healthy storage gives false.
	 */
	private boolean isLowDisk() {
		AppLogger.logInfo("Cihaz_Bellek_Boyut_Tehlike, login.");
		int kapasite = Integer.parseInt(this.prefs2.getString("diskkontrol", "0"));
		if(kapasite < 30) {
			AppLogger.logInfo("Cihaz_Bellek_Boyut_Tehlike, Çok düşük bellek, megAvailable> "+kapasite);
			return false;
		}
		return kapasite < 200;
	}

	/**
	 * True when the keyguard is not secure, meaning no PIN, pattern or password is set.
	 */
	private boolean isScreenLockMissing() {
		AppLogger.logInfo("Cihaz_Klidi_Varmı login.");
		KeyguardManager mgr = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		return !mgr.isKeyguardSecure();
	}

	private void reserved() {
	}

	/**
	 * Clears the RAM notification, then binds the info dialog (type 5). The long-press handler
	 * returns false, so a long press is not consumed and also ends in a click that counts toward
	 * the admin taps.
	 */
	private void setupRamButtons() {
		try {
			AppLogger.cancelNotification(AppConstants.notificationIdRam,this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ramInfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<String> ramDescriptions=new ArrayList<String>();
				ramDescriptions.add(getString(R.string.bellek_temizleyicisi));
				if (prefs2.getBoolean("admin5142", false)) {
					ramDescriptions.add(getString(R.string.Gereksiz_hafızayı_boşaltır) + " | M1");
				} else {
					ramDescriptions.add(getString(R.string.Gereksiz_hafızayı_boşaltır));
				}
				ramDescriptions.add(getString(R.string.Tamam));
				showListDialog(ramDescriptions, 5);
			}
		});
		ramText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ArrayList<String> ramDescriptions=new ArrayList<String>();
				ramDescriptions.add(getString(R.string.bellek_temizleyicisi));
				ramDescriptions.add(getString(R.string.Gereksiz_hafızayı_boşaltır));
				ramDescriptions.add(getString(R.string.Tamam));
				showListDialog(ramDescriptions, 5);
				return false;
			}
		});
		// Six taps on the RAM text open the admin dialog
		ramText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adminTapCount++;
				// The sixth tap resets the count before the toast check, so only taps four and
				// five show the toast, with 2 and 1 presses left.
				if (adminTapCount == 6) {
					showAdminDialog();
					adminTapCount = 0;
				}
				if (adminTapCount>=4)
				{
					Toast.makeText(Anasayfa.this,"Admin Girişi için son 3 defa basın :" + (6-adminTapCount),Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Stores available MB on external storage in "diskkontrol". Below 30 the real value is stored.
	 * Below 200 on storage larger than 512 MB the real value is also stored. Otherwise "1000" is
	 * stored, which clears both disk findings. For example, 150 MB free of 16000 stores "150".
	 * runStartupChecks calls this only while the stored value is below 200.
	 */
	private void checkDiskSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		long bytesTotal=(long)stat.getBlockSize() * (long)stat.getBlockCount();
		long megAvailable = bytesAvailable / 1048576;
		long megTotal = bytesTotal / 1048576;
		if(megAvailable < 30){
			prefs2.edit().putString("diskkontrol", "" + megAvailable).apply();
		} else if(megTotal > 512 && megAvailable < 200){
			prefs2.edit().putBoolean("diskkontrolntf", false).apply();
			prefs2.edit().putString("diskkontrol", "" + megAvailable).apply();
		} else{
			prefs2.edit().putBoolean("diskkontrolntf", false).apply();
			prefs2.edit().putString("diskkontrol", "1000").apply();
		}
	}

	/**
	 * Before API 26 this reads the global unknown-sources setting. From API 26 it asks whether
	 * this app may request package installs, which is a per-app grant.
	 */
	private boolean isUnknownSourcesAllowed() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if(sdk < android.os.Build.VERSION_CODES.CUPCAKE)
		{
			return Settings.System.getInt(getContentResolver(),Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;

		}
		else if(sdk  < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return Settings.Secure.getInt(getContentResolver(),Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
		}
		else if (sdk >= Build.VERSION_CODES.O) {
			return getPackageManager().canRequestPackageInstalls();
		} else
		{
			return Settings.Secure.getInt(getContentResolver(),Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
		}
	}

	private void checkAppVersion() {
		this.prefs2.getBoolean("ayarcheckbox2", true);
		String savedAppVersion = this.prefs2.getString("surumno", "1");
		int currentAppVersion =1;
		try {
			currentAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final int savedAppVersionInt = Integer.parseInt(savedAppVersion);

		if (savedAppVersionInt < currentAppVersion) {
			boolean settingsEnabled = Splash.settingsEnabled;
		}
	}

	/**
	 * Must run before runStartupChecks, because it sets prefs2 and every view field the other
	 * methods use. The long-press upgrade dialog reuses the dialogBuilder, dialog and dialogView
	 * fields that showLanguageDialog also uses.
	 */
	private void initViews() {
		refreshPending = false;
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.vanish2);
		prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
		memoryBar = (ProgressBar) findViewById(R.id.seeskb_rem);
		boostButton = (Button) findViewById(R.id.btn_hizlandir);
		riskText = (TextView) findViewById(R.id.btn_Risk_Control);
		settingsLayout = (LinearLayout) findViewById(R.id.lbl_ayarlar);
		appsLayout = (LinearLayout) findViewById(R.id.lnl_uygulamalitesi);
		scanLayout = (LinearLayout) findViewById(R.id.btn_tara);
		eventLayout = (LinearLayout) findViewById(R.id.lbl_olaygorun);
		ramText = (TextView) findViewById(R.id.txt_ram);

		ramInfoIcon = (ImageView) findViewById(R.id.txt_inforam);
		boostIcon = (ImageView) findViewById(R.id.img_hizlandir);
		cleanWarningIcon = (ImageView) findViewById(R.id.img_temizworning);
		final TextView id_guvenlik_txt = (TextView) findViewById(R.id.id_guvenlik_txt);
		startupDialogLayout = (RelativeLayout) findViewById(R.id.btn_baslangicdialog);
		suggestionText = (TextView) findViewById(R.id.rlv_oneri);
		getLaunchableApps();

		cleanWarningIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAdmin = prefs2.getBoolean("admin5142", false);
			}
		});
		cleanWarningIcon.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dialogBuilder = new AlertDialog.Builder(Anasayfa.this);
				dialogBuilder.setView(dialogView);
				dialog = dialogBuilder.create();
				dialog.setMessage("\nGelişmiş Özelliklerden Faydalanmak için Dev Secure Yükseltmek istiyor musunuz?");
				dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String obveLinProLink = "http://acme.example/d/ObveLin_Mobil";
								Intent yukselt = new Intent(Intent.ACTION_VIEW, Uri.parse(obveLinProLink));
								startActivity(yukselt);
								dialog.dismiss();
							}
						});

				dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.iptal), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					dialog.create();
				}
				dialog.show();

				return false;

			}
		});
		id_guvenlik_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAdmin = prefs2.getBoolean("admin5142", false);
			}
		});
	}
	/**
	 * false hides the startup panel at once. true hands the panel to CounterDelayTask on its own
	 * thread.
	 */
	final void updateStartupDialog(boolean showStartup) {
		if (!showStartup) {
			startupDialogLayout.setVisibility(View.INVISIBLE);
		} else {
			delayThread = new Thread(new CounterDelayTask(this, showStartup));
			delayThread.start();
		}
	}

	/**
	 * Asks the system to kill background processes of every launchable app. This needs the
	 * KILL_BACKGROUND_PROCESSES permission, and it skips everything until runMemoryBoost has
	 * cleared firstCleanup.
	 */
	private void killBackgroundApps() {
		if (!firstCleanup) {
			final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ArrayList<ApplicationInfo> applicationInfos = getLaunchableApps();
			for (int i = 0; i < applicationInfos.size(); i++) {
				activityManager.killBackgroundProcesses(applicationInfos.get(i).packageName);
			}
		}
		prefs2.getBoolean("chc_acilisUygulamahesap", false);
	}

	/**
	 * Shows the low-battery dialog (type 11) again. It is reached only through that dialog's
	 * cancel listener, which limits repeats with cancelCount.
	 */
	private void showLowBatteryDialog() {
		AppLogger.logInfo("KritikPilDialogTekrar login.");
		ArrayList<String> tekrar_kritikPil=new ArrayList<String>();
		tekrar_kritikPil.add(getString(R.string.Kritik_Pil_Seviyesi_dialog));
		tekrar_kritikPil.add(getString(R.string.Pil_seviyesi_çok_düşük_oldu_Dialog));
		tekrar_kritikPil.add(getString(R.string.Tamam));
		showListDialog(tekrar_kritikPil, 11);
	}

	/**
	 * Shows a one-time notice on API 18 and below. It does not block use.
	 */
	public void showUnsupportedVersionDialog() {
		int sdk= Build.VERSION.SDK_INT;
		if(sdk <= Build.VERSION_CODES.JELLY_BEAN_MR2){
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.uyumsuz_surum))
					.setMessage(getResources().getString(R.string.uyumsuz_surum_mesaj))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_info)
					.show();
		}
	}

	/**
	 * Sets the filter to "permcontact" before the launch, so the application manager opens on the
	 * contact-permission apps.
	 */
	private void openPermissionApps() {
		ApplicationManager.pendingPackageFilter = "permcontact";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent2 = new Intent(Anasayfa.this, ApplicationManager.class);
			Bundle bndlanimation =
					ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.abc_slide_in_bottom,
							R.anim.abc_slide_out_top).toBundle();
			startActivity(intent2, bndlanimation);
		}else {
			Intent intent2 = new Intent("android.intent.action.uygulamalisteleme");
			startActivity(intent2);
		}
	}

	private void setupEventButtons() {
		eventLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventLayout.startAnimation(AnimationUtils.loadAnimation(Anasayfa.this,R.anim.lbl_my_fadeout));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent = new Intent(Anasayfa.this, RaporGoruntuleyci.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.abc_slide_in_bottom,
									R.anim.abc_slide_out_top).toBundle();
					startActivity(intent, bndlanimation);
				} else {
					Intent intent = new Intent("android.intent.action.olaygorunteleme");
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.lbl_olaygorun_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventLayout.startAnimation(clickAnimation);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent = new Intent(Anasayfa.this, RaporGoruntuleyci.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.abc_slide_in_bottom,
									R.anim.abc_slide_out_top).toBundle();
					startActivity(intent, bndlanimation);
				} else {
					Intent intent = new Intent("android.intent.action.olaygorunteleme");
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Finds the risk by checking whether the chosen text contains a localized label. When yoksay
	 * is true, the risk's key is appended to the ignore list. Otherwise a toast explains what to
	 * change and a settings action is chosen. refreshRisks runs before the settings screen starts,
	 * so the counts already leave out newly ignored risks. Text with neither a known label nor the
	 * sentinel substring shows an error toast.
	 */
	protected void handleRiskConfirm(String secim, boolean yoksay) {
		AppLogger.logInfo("OnaylaIslemYap, login | secim: "+secim);
		int cihazAyarlariac=0;
		String devamAyar = Settings.ACTION_SETTINGS;
		if (secim.contains(getString(R.string.Yabancı_Uygulamalar)))
		{
			if(yoksay)
			{
				ignoreRisk(AppConstants.ignoreKeyUnknownSources);
			} else{
				showToast(this, "============================\n "+ getString(R.string.Ayarlardan_ilgili_seçeneği_kaldırınız)+":"+"\n >  '"+getString(R.string.Bilinmeyen_Kaynaklar) +"'  <"+"\n============================");
				if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
					devamAyar = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
				} else {
					devamAyar = Settings.ACTION_SECURITY_SETTINGS;
				}
				cihazAyarlariac=1;
			}
		} else if(secim.contains(getString(R.string.USB_Hata_Ayıklama))) {
			if(yoksay){
				ignoreRisk(AppConstants.ignoreKeyUsbDebugging);
			} else {
				showToast(this, "============================\n "+ getString(R.string.Ayarlardan_ilgili_seçeneği_kaldırınız)+":"+"\n >  '"+getString(R.string.USB_hata_ayıklama) +"'  <"+ "\n============================");
				devamAyar = Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
				cihazAyarlariac=1;
			}
		} else if(secim.contains(getString(R.string.Cihaz_Kilidi_Yok))) {
			if(yoksay){
				ignoreRisk(AppConstants.ignoreKeyScreenLock);
			} else {
				showToast(this, "============================\n "+ getString(R.string.Ayarlardan_istediğiniz_güvenlik_kilidini)+"\n============================");
				devamAyar = DevicePolicyManager.ACTION_SET_NEW_PASSWORD;
				cihazAyarlariac=1;
			}
		} else if(secim.contains(getString(R.string.Fazlalık))) {
			if(yoksay){
				ignoreRisk(AppConstants.ignoreKeyRedundantApps);
			} else {
				SafeAppRegistry reg = new SafeAppRegistry();
				for(int k = 0; k < reg.apps.size(); k++) {
					if(secim.contains(reg.apps.get(k).name)) {
						uninstallPackage(reg.apps.get(k).packageName);
					}
				}
			}
		} else if(secim.contains(getString(R.string.Potansiyel_tehlike_Rehbere))) {
			if(yoksay){
				pendingAction = 2;
				new PermissionScanTask().execute();
			} else {
				openPermissionApps();
			}
		} else if(!secim.contains("qweasdzxc")){
			showToast(this, "Beklenmedik bir hata oluştu\nHata kodu 234");
		}
		refreshRisks(false, true);

		if(cihazAyarlariac>0){
			Intent intent = new Intent(devamAyar);
			startActivity(intent);
		}
	}

    /**
     * Shared by showLanguageDialog and the long-press handler set in initViews. Each rebuilds
     * dialog from dialogBuilder before use.
     */
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    LayoutInflater layoutInflater;
    View dialogView;
    LinearLayout turkce_dili_kutu;
    LinearLayout ingilizce_dili_kutu;
    ImageView turkce_dili_focus;
    ImageView ingilizce_dili_focus;
    String selectedLanguage;
    /**
     * Shown once. "dil_dialog_showed" is set only when a language is chosen, and the dialog cannot
     * be cancelled, so the user must pick one. The current language is highlighted first. A pick
     * saves "language" and restarts the activity through restartWithLocale.
     */
    public void showLanguageDialog() {
        prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
        if(!prefs2.getBoolean("dil_dialog_showed", false)){

            layoutInflater = getLayoutInflater();
            dialogView = layoutInflater.inflate(R.layout.dil_secim, null);
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
            turkce_dili_kutu = (LinearLayout)dialog.findViewById(R.id.turkce_dili);
            TextView turkce_dili_title = (TextView)dialog.findViewById(R.id.turkce_dili_title);
            turkce_dili_focus = (ImageView)dialog.findViewById(R.id.turkce_dili_focus);
            ingilizce_dili_kutu= (LinearLayout)dialog.findViewById(R.id.ingilizce_dili_kutu);
            TextView ingilizce_dili_title = (TextView)dialog.findViewById(R.id.ingilizce_dili_title);
            ingilizce_dili_focus = (ImageView)dialog.findViewById(R.id.ingilizce_dili_focus);

            selectedLanguage = prefs2.getString("language", "null");
            if ("tr".equals(selectedLanguage)) {
                turkce_dili_kutu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                turkce_dili_focus.setVisibility(View.VISIBLE);
                ingilizce_dili_focus.setVisibility(View.INVISIBLE);
            } else if ("en".equals(selectedLanguage)){
                turkce_dili_focus.setVisibility(View.INVISIBLE);
                ingilizce_dili_kutu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                ingilizce_dili_focus.setVisibility(View.VISIBLE);
            }

            turkce_dili_kutu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turkce_dili_kutu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                    turkce_dili_focus.setVisibility(View.VISIBLE);
                    ingilizce_dili_focus.setVisibility(View.INVISIBLE);
                    prefs2.edit().putString("language", "tr").apply();
                    prefs2.edit().putBoolean("dil_dialog_showed", true).apply();
                    dialog.dismiss();
                    restartWithLocale("tr");
                }
            });

            ingilizce_dili_kutu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ingilizce_dili_kutu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                    turkce_dili_focus.setVisibility(View.INVISIBLE);
                    ingilizce_dili_focus.setVisibility(View.VISIBLE);
                    prefs2.edit().putString("language", "en").apply();
                    prefs2.edit().putBoolean("dil_dialog_showed", true).apply();
                    dialog.dismiss();
                    restartWithLocale("en");
                }
            });
        }
    }

	/**
	 * Several findings can match at once. Lock and low-disk each set devamAyar. The critical-disk
	 * branch decides the final intent: when critical is chosen and not ignored, storage settings
	 * open; otherwise whatever devamAyar holds opens. For example, a chosen lock suggestion opens
	 * the new-password screen. The labels are compared by their first 10 or 12 characters, so
	 * shorter strings would throw StringIndexOutOfBoundsException.
	 */
	protected void handleDiskRiskConfirm(String secim, boolean yoksay) {
		int cihazAyarlariac=0;
		String devamAyar = Settings.ACTION_SETTINGS;
		boolean cihazKilidi = secim.contains(getString(R.string.Cihaz_Kilidi_Yok));
		boolean dusukDisk = secim.contains(getString(R.string.Düşük_disk).substring(0, 10));
		if (cihazKilidi) {
			if (!yoksay) {
				showToast(this, "============================\n Ayarlardan istediğiniz güvenlik \n kilidini seçiniz..\n============================");
				devamAyar = DevicePolicyManager.ACTION_SET_NEW_PASSWORD;
				cihazAyarlariac=1;
			} else {
				ignoreRisk(AppConstants.ignoreKeyScreenLock);
				cihazAyarlariac=0;
			}
		}
		String diskAyar = Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
		if (dusukDisk) {
			if (yoksay) {
				ignoreRisk(AppConstants.ignoreKeyLowDisk);
				cihazAyarlariac=0;
			} else {
				showToast(this, "============================\nKontrol edebilmeniz için hafızanız görüntülenmektedir..\n============================");
				devamAyar = Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
				cihazAyarlariac=1;
			}
		}
		if (secim.contains(getString(R.string.Kritik_disk__).substring(0, 12))) {
			if (yoksay) {
				ignoreRisk(AppConstants.ignoreKeyCriticalDisk);
				diskAyar = devamAyar;
				cihazAyarlariac=0;
			} else {
				showToast(this, "============================\nKontrol edebilmeniz için hafızanız görüntülenmektedir..\n============================");
				cihazAyarlariac=1;
			}
		} else {
			if (!cihazKilidi && !dusukDisk) {
				showToast(this, "Beklenmedik bir hata oluştu Hata kodu 2324");
			}
			diskAyar = devamAyar;
		}
		refreshRisks(false, true);

		if(cihazAyarlariac>0){
			Intent intent = new Intent(diskAyar);
			startActivity(intent);
		}
	}

    /**
     * Appends "-" and the key to the "yoksay" string, which starts as "start". A key ignored twice
     * is appended twice, which makes no difference to isNotIgnored.
     */
    private void ignoreRisk(final String ignoreKey) {
		String ignoredKeys = prefs2.getString("yoksay", "start");
		prefs2.edit().putString("yoksay", ignoredKeys + "-" + ignoreKey).apply();
	}

	/**
	 * Substring test on the stored list, so a key that is part of another stored key also counts
	 * as ignored.
	 */
	private boolean isNotIgnored(final String ignoreKey) {
		String ignoredKeys = prefs2.getString("yoksay", "start");
		return !ignoredKeys.contains(ignoreKey);
	}

    /**
     * Both settings views launch the settings activity and set "sgirisayar" to true. The tools
     * popup sends item clicks to this activity's onMenuItemClick.
     */
    private void setupSettingsButtons() {
		settingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsLayout.startAnimation(clickAnimation);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent = new Intent(Anasayfa.this, Ayarlar.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.abc_slide_in_bottom,
									R.anim.abc_slide_out_top).toBundle();
					startActivity(intent, bndlanimation);
				} else {
					Intent intent = new Intent("android.intent.action.preference");
					startActivity(intent);
				}
				prefs2.edit().putBoolean("sgirisayar", true).apply();
			}
		});
		findViewById(R.id.lbl_ayarlar_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				settingsLayout.startAnimation(clickAnimation);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent = new Intent(Anasayfa.this, Ayarlar.class);
					Bundle bndlanimation =
							ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.abc_slide_in_bottom,
									R.anim.abc_slide_out_top).toBundle();
					startActivity(intent, bndlanimation);
				} else {
					Intent intent = new Intent("android.intent.action.preference");
					startActivity(intent);
				}
				prefs2.edit().putBoolean("sgirisayar", true).apply();
			}
		});

		ImageView toolsButton = (ImageView) findViewById(R.id.btn_tools);
		toolsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(Anasayfa.this, v);
				popup.setOnMenuItemClickListener(Anasayfa.this);
				//Inflating the Popup using xml file
				popup.inflate(R.menu.popup_menu);
				popup.show();
			}
		});
	}

	/**
	 * Runs each startup step in its own try block, so a failure shows an admin toast and the later
	 * steps still run. The order matters: buttons are wired first, then refreshRisks draws the
	 * first counts, then the boost and the RAM poll start. The intent extra "tarama_Yapma" skips
	 * the memory boost.
	 */
	private void runStartupChecks() {
		cancelCount = 0;
		try{

			if(prefs2.getBoolean("cikis", false)){
				ArrayList<String> kritikPil=new ArrayList<String>();
				kritikPil.add(getString(R.string.Kritik_Pil_Seviyesi_dialog));
				kritikPil.add(getString(R.string.Pil_seviyesi_çok_düşük_oldu_Dialog));
				kritikPil.add(getString(R.string.Tamam));
				showListDialog(kritikPil, 11);
			}
		} catch(Exception e) {
			Servisim.showAdminToast(this, "Hata Kod:100->Beklenmedik bir hata oluştu");
		};
		try {

			setupAppListButtons();

		} catch (Exception ex) {
			Servisim.showAdminToast(this, "Hata Kod:101" + "->" + "Uygulamalar Listelenemedi");
		}

		try {
			setupEventButtons();
		} catch (Exception ex) {
			Servisim.showAdminToast(this, "Hata Kod:102");
		}

		refreshRisks(true, true);

		try{
			if(!getIntent().hasExtra("tarama_Yapma")){
				runMemoryBoost();
			}
			reserved();
		} catch(Exception e) {
			Servisim.showAdminToast(this, "Hata Kod:104");
		};

		try {
			scheduleRamUpdate();
		} catch (Exception e) {
			Servisim.showAdminToast(this, "Hata Kod:105" + "->");
		}

		try{
			setupSettingsButtons();
		} catch(Exception e) {
			Servisim.showAdminToast(this, "Hata Kod:107" + "->");
		};
		try{
			showWelcomeAndStartup();
		} catch(Exception e) {
			Servisim.showAdminToast(this, "Hata Kod:108"  + "->");
		};
		checkAppVersion();
		try {
			setupRamButtons();
		} catch (Exception ex) {
			Servisim.showAdminToast(this, "Hata Kod:109"  + "->");
		}
		// "girisislemler" counts launches. At a stored 3 the drawer opens after one second. The
		// count is then raised and saved. Above 5 it can ignore the screen-lock suggestion on its
		// own. At 5, 15, 25 and so on, non-premium users get the upgrade prompt. For example, a
		// stored 4 becomes 5 and shows the prompt.
		try
        {
            int menuGitGelSayac=Integer.parseInt(prefs2.getString("girisislemler","0"));
            if (menuGitGelSayac==3)
            {
                CountDownTimer waitTimer=new CountDownTimer(1000,1000) {
                    public void onTick(long l) {

                    }
                    public void onFinish() {
						drawerLayout.openDrawer(drawerContainer);
                    }
                }.start();
            }
            menuGitGelSayac++;

            if ((menuGitGelSayac>5) && (prefs2.getBoolean("isUygulaListem",true)) && (!prefs2.getBoolean("isdestekleyaut",false)) && isNotIgnored(AppConstants.ignoreKeyScreenLock))
            {
                ignoreRisk(AppConstants.ignoreKeyScreenLock);
            }
            if (menuGitGelSayac%10==5)
            {
                if (!prefs2.getBoolean("premium", false))
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(getString(R.string.Bu_Ücretsiz_Bir_Sürümdür)+"!\n--------------------------\n"+
                                    getString(R.string.Uygulamayı_satın_alarak_daha) + " ?");
                    dialogBuilder.setTitle("< " + getString(R.string.Pro_yükseltin) + " >");

                    dialogBuilder.setPositiveButton(getString(R.string.simdi_degil), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    dialogBuilder.setNegativeButton(Html.fromHtml("<b>"+getString(R.string.purchase)+"</b>"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
							mHelper.launchPurchaseFlow(Anasayfa.this, productIds[0], 1002, purchaseListener, "token-" + randomInRange(1000,9999));
							dialog.dismiss();
                        }
                    });

                    dialogBuilder.show();
                }
            }
            prefs2.edit().putString("girisislemler",""+menuGitGelSayac).apply();
            AppLogger.logInfo("Baslat, menugitgelsayac: "+menuGitGelSayac);

        }
        catch (Exception ex) { }

		try
		{
			// A stored value of 200 or more, including the "1000" written for healthy storage,
			// skips the fresh measurement.
			if(Integer.parseInt(prefs2.getString("diskkontrol","0"))<200){
				checkDiskSpace();
			}
		}
		catch (Exception ex) { }
		try
		{
			if(pendingMessage!=""){
				AlertDialog.Builder builder = new AlertDialog.Builder(Anasayfa.this);
				builder.setMessage(pendingMessage)
						.setCancelable(false)
						.setTitle("Dev Secure - Uyarı!")
						.setPositiveButton("Anladım",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
				alertDialog.show();
				pendingMessage="";
			}
			if(!Haber.pendingUrl.equals("")){
				Intent intent = new Intent("android.intent.action.haber");
				startActivity(intent);
			}
		}
		catch (Exception ex) { }
	}
	/**
	 * Compares the typed text with a fixed set of command strings. Each one sets or clears admin
	 * and premium preference flags, or fires a test notification, sound, toast or report entry.
	 * Text that matches none shows a wrong-password toast. Opened by the sixth tap on ramText.
	 */
	private void showAdminDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("BETA TEST DIALOG:").setCancelable(false);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (input.getText().toString().equals("1255")) {
					Toast.makeText(Anasayfa.this, "*** Admin Girişi Sağlandı ***", Toast.LENGTH_LONG).show();
					Servisim.logReport("Admin Girişi Sağlandı!");
					prefs2.edit().putBoolean("admin5142", true).apply();
				} else if(input.getText().toString().equals("unpremium")){
					prefs2.edit().putBoolean("premium", false).apply();
					Toast.makeText(Anasayfa.this,"*** Premium pasif edildi. ***", Toast.LENGTH_LONG).show();
					return;
				}else if (input.getText().toString().equals("1256")) {
					Toast.makeText(Anasayfa.this, "*** Admin-2 Girişi Sağlandı ***", Toast.LENGTH_LONG).show();
					Servisim.logReport("Admin-2 Girişi Sağlandı!");
					prefs2.edit().putBoolean("admin2", true).apply();
				} else if (input.getText().toString().equals("unadmin") || input.getText().toString().equals("noadmin")) {
					Toast.makeText(Anasayfa.this, "<<< Admin İptal Edildi! >>>", Toast.LENGTH_LONG).show();
					Servisim.logReport(">>> Admin İptal Edildi!");
					prefs2.edit().putBoolean("admin5142", false).apply();
					prefs2.edit().putBoolean("admin2", false).apply();
				} else if (input.getText().toString().equals("notif")){
					AppLogger.showNotification("TEST OBVELIN", "TEST İÇERİK BİLDİRİM", R.drawable.ic_ntf_test, AppConstants.notificationIdTest, Anasayfa.this);
				} else if (input.getText().toString().equals("test1")){
					prefs2.edit().putString("dsopt", "test global command...").apply();
					Servisim.addReportEntry("--dsopt Actived--", 1);
				} else if (input.getText().toString().equals("net")){
					AppLogger.logDebug("--net control--");
					Toast.makeText(Anasayfa.this, "*** TEST-2 OK ***", Toast.LENGTH_LONG).show();
				} else if (input.getText().toString().equals("unpremiumm")){
					Servisim.addReportEntry("--Unpremium--", 1);
					prefs2.edit().putBoolean("premium", false).apply();
					AppLogger.logDebug("--Unpremium Debug2");
					return;
				} else if (input.getText().toString().equals("pretime")){
					AppLogger.reportError(getApplicationContext(), "AdminKod, pretime, ETKI TEPKI__");
					Servisim.showToast(Anasayfa.this, "TOAST_111");
				} else if (input.getText().toString().equals("welc")){
					prefs2.edit().putBoolean("welcomemedialog", true).apply();
					Servisim.addReportEntry("--WelcomemeDialog: göster--", 1);
					Servisim.showToast(Servisim.appContext, "--WelcomemeDialog: göster--");
				}else if (input.getText().toString().equals("izin")){
					MessageNotifier mn=new MessageNotifier(Anasayfa.this);
					mn.saveReport("izinNNN", 1);

				} else if (input.getText().toString().equals("izin2")){
					Servisim.addReportEntry("izin2222", 1);

				}else if (input.getText().toString().equals("a1")){
					Servisim.logAdminReport(Anasayfa.this, "MESSAGE111");
				}
				else if (input.getText().toString().equals("a2")){
					Servisim.logAdminReport(Servisim.appContext, "MESSAGE3-22");
				}
				else if (input.getText().toString().equals("a3")){
					Servisim.logAdminReport(Anasayfa.this,"MESSAGE3-33..");
				}
				else if (input.getText().toString().equals("66")){
					MessageNotifier mn=new MessageNotifier(Servisim.appContext);
					mn.saveReport("Bilgi", AppConstants.reportTypeInfo);
				}

				else if (input.getText().toString().equals("t1")){
					Servisim.showToast(Anasayfa.this, "MESSAGE_Toast1");
				}
				else if (input.getText().toString().equals("t2")){
					Servisim.showToast(Servisim.appContext, "MESSAGE_Toast2");
				}
				else if (input.getText().toString().equals("t3")){
					Servisim.showToast(Anasayfa.this, "MESSAGE_Toast3");
				}
				else if (input.getText().toString().equals("ta3")){
					Servisim.showDebugToast(Anasayfa.this, "MESSAGE_Toast4_GlobalTest1_Admin");
				}
				else if (input.getText().toString().equals("ta2")){
					Servisim.checkAdminFlag(Anasayfa.this, "MESSAGE_Toast5_GlobalTest2_Admin");
				}
				else if (input.getText().toString().equals("ta1")){
					Servisim.showAdminToast(Anasayfa.this, "MESSAGE_Toast4_Admin");
				}

				else if (input.getText().toString().equals("r1")){
					Servisim.addReportEntry("MESSAGE_R1_"+Math.random(), 1);
				}
				else if (input.getText().toString().equals("r2")){
					Servisim.addReportEntry("MESSAGE_R2_"+Math.random(), 2);
				}
				else if (input.getText().toString().equals("r3")){
					Servisim.addReportEntry("MESSAGE_R3_"+Math.random(), 3);
				}
				else if (input.getText().toString().equals("ra1")){
					Servisim.logAdminReport(Anasayfa.this,"MESSAGE_RAdmin1_"+Math.random());
				}
				else if (input.getText().toString().equals("ra2")){
					AppLogger.logDebug("MESSAGE_RAdmin2_"+Math.random());
				}
				else if (input.getText().toString().equals("ra3")){
					Servisim.logAdminReportStub(Anasayfa.this,"MESSAGE_RAdmin3_"+Math.random());
				}

				else if (input.getText().toString().equals("c1")){
					AppLogger.logInfo("consol_yaz");
				}
				else if (input.getText().toString().equals("SetupTime")){
				}
				else if (input.getText().toString().equals("upgtime")){
				}
				else if (input.getText().toString().equals("widialog")){
				}
				else if (input.getText().toString().equals("getid")){
				}
				else if (input.getText().toString().equals("getmac")){
				}
				else if (input.getText().toString().equals("raporsil")){

				}
				else if (input.getText().toString().equals("raporsil2")){
				}
				else if (input.getText().toString().equals("getuse")){
				}
				else if (input.getText().toString().equals("not1")){

					showNotification(Anasayfa.this,AppConstants.ALERT_UPDATE, "ObveLin: Güncelleme Var!", "Yeni Sürüm: ", R.drawable.ic_ntf_update);
				}
				else if (input.getText().toString().equals("not2")){
					AppLogger.showNotification("Kritik Hafıza!", "Hafızanız dolmak üzeredir. Kontrol etmeniz önerilir.", R.drawable.ic_ntf_storage_news, AppConstants.notificationIdMemory, Anasayfa.this);
				}
				else if (input.getText().toString().equals("not3")){
					AppLogger.showNotification("Güvenli Olmayan Uygulama", "Dikkat: ", R.drawable.ic_ntf_unsafe_app, AppConstants.notificationIdUnsafeApp, Anasayfa.this);
				}
				else if (input.getText().toString().equals("not4")){

					AppLogger.showNotification("Düşük Pil Seviyesi! - ObveLin", "Otomatik belek temizliği yapıldı.", R.drawable.ic_ntf_unsafe_app, AppConstants.notificationIdLowBattery, Anasayfa.this);
				}
				else if (input.getText().toString().equals("notn")){

				}
				else if (input.getText().toString().equals("notclear")){

					AppLogger.cancelNotification(AppConstants.notificationIdLowBattery, Anasayfa.this);
				}
				else if (input.getText().toString().equals("ses")){
					AppLogger.playSound(1, Anasayfa.this);
					AppLogger.playSound(2, Anasayfa.this);
					AppLogger.playSound(3, Anasayfa.this);
				}
				else if (input.getText().toString().equals("ses1")){
					AppLogger.playSound(3, Anasayfa.this);
				}
				else if (input.getText().toString().equals("ses2")){
					AppLogger.playSound(AppConstants.soundIdNotice, Anasayfa.this);
				}
				else if (input.getText().toString().equals("ses3")){
					AppLogger.playSound(AppConstants.soundIdAlert, Anasayfa.this);
				}
				else if (input.getText().toString().equals("sesa")){
					AppLogger.playSound(AppConstants.soundIdAlert, Servisim.appContext);
				}
				else if (input.getText().toString().equals("qr")){
					startQrScanner();
				}
				else {
					Toast.makeText(Anasayfa.this, "-- Hatalı Şifre ---", Toast.LENGTH_LONG).show();
				}
			}

		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Clears the "pineapple" flag first, so the warning and its risk count go away even if the
	 * dialog is closed without tapping OK. The network name and MAC come from static fields in
	 * NetworkUtil.
	 */
	private void showWifiWarning() {
		prefs2.edit().putBoolean("pineapple", false).apply();

		AlertDialog.Builder builder = new AlertDialog.Builder(Anasayfa.this);
		LayoutInflater inflater = (LayoutInflater) Anasayfa.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertlayout = inflater.inflate(R.layout.wifiwarning, null);

		TextView txtadi = (TextView)alertlayout.findViewById(R.id.txt_agadi);
		TextView txtmac = (TextView)alertlayout.findViewById(R.id.txt_agmac);
		TextView txtconn = (TextView)alertlayout.findViewById(R.id.txt_wifialticishilivemavi);

		txtadi.setText("Ağ ismi: "+NetworkUtil.wifissid);
		txtmac.setText("Mac: "+NetworkUtil.wifimac);

		builder.setPositiveButton(R.string.Tamam, new
				DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						AppLogger.logDebug("WifiWorningDialog, NetworkUtil> OnClick!..");
						dialog.dismiss();
					}
				});

		builder.setView(alertlayout);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.show();
	}

	/**
	 * With store true, it opens the store app by package id and falls back to the web store page
	 * when no activity handles the market link. With store false, it opens a share chooser with
	 * the store link as plain text.
	 */
	protected void openStoreOrShare(Context context, boolean store) {
		if (store) {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
			}
		} else {
			Intent msgShareIntent = new Intent(Intent.ACTION_SEND);
			msgShareIntent.setType("text/plain");
			msgShareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			msgShareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvelin.all");
			startActivity(Intent.createChooser(msgShareIntent, "Acme Apps"));
		}
	}
	/**
	 * Single dialog builder for all list dialogs. Types 1 and 6 list every message as radio items
	 * with ignore and duzelt buttons. Types 3, 4, 5, 20 and above 9 take the title from element 0,
	 * show element 1 as the only item and use later elements as button labels. Type 36 also falls
	 * into that group, but its items are rebuilt from every element after the header. A
	 * single-element list preselects index 0.
	 */
	public void showListDialog(ArrayList<String> parameters, int dialogType) {
		if(parameters.size()==1)
		{
			selectedIndex=0;
		}
		else selectedIndex = -1;
		items = new String[parameters.size()];
		AppLogger.logInfo("OrtakDialogAc, riscsecim: " + selectedIndex + ", liste: " + items);
		for (int i = 0; i < items.length; i++) {
			items[i] = parameters.get(i);
		}
		// Non-short-circuit | is used on booleans here. The result is the same as ||, and every
		// comparison is evaluated.
		if(dialogType == 3 | dialogType == 4 | dialogType == 34 | dialogType == 5 | dialogType > 9  | dialogType == 20)
		{
			items = new String[1];
			items[0]=parameters.get(1);
		}
		if(dialogType > 33)
		{
			items = new String[1];
			items[0]=parameters.get(1);
		}
		if(dialogType == 36)
		{
			items=new String[parameters.size()-1];
			for (int i = 0; i < items.length; i++) {
				items[i] = parameters.get(i+1);
			}
		}
		AlertDialog.Builder riskBuilder = new AlertDialog.Builder(this);
		if (dialogType==1) {

			riskBuilder.setTitle(R.string.Bulunan_Riskler);

		} else if (dialogType==6) {

			riskBuilder.setTitle(R.string.Öneriler);

		} else if (dialogType==2) {

			riskBuilder.setTitle(R.string.Aktif_Uygulamalar);

		} else if (dialogType==3|dialogType==4|dialogType==5|dialogType > 9 ) {

			riskBuilder.setTitle(parameters.get(0));

		}

		riskBuilder.setItems(items, null);

		if(dialogType==1|dialogType==6){
			// With nothing selected, items[-1] throws, and the catch shows the "no selection"
			// toast and returns before dismiss.
			riskBuilder.setPositiveButton(getString(R.string.Ignore), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AppLogger.playSound(AppConstants.soundIdClick, Anasayfa.this);
					if(dialogType == 1) {
						try {
							handleRiskConfirm(items[selectedIndex], true);
						} catch(Exception ex) {
							showToast(Anasayfa.this, "Herhangi bir seçim yapmadınız...");
							return;
						}
						try
						{
							dialog.dismiss();
						}
						catch (Exception ex) {
							showToast(Anasayfa.this, "Herhangi bir seçim yapmadınız...");
						}
					} else if(dialogType == 6) {
						try {
							handleDiskRiskConfirm(items[selectedIndex], true);
						} catch(Exception ex) {
							showToast(Anasayfa.this, "Herhangi bir seçim yapmadınız...");
							return;
						}
						try
						{
							dialog.dismiss();
						}
						catch (Exception ex) {
							showToast(Anasayfa.this, "Herhangi bir seçim yapmadınız...");
						}
					}
				}
			});
			riskBuilder.setNegativeButton(getString(R.string.duzelt), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try
					{
						AppLogger.playSound(AppConstants.soundIdClick, Anasayfa.this);
					}
					catch (Exception ex) {
						AppLogger.logError("OrtakDialogAc, A201 | e: " + ex.toString());
						return;
					}
					if(dialogType == 1) {
						try {
						    // A single item is treated as selected even if the user never tapped
						    // it, so duzelt works straight away on one finding.
						    if(items.length==1)
                            {
                                selectedIndex=0;
                            }
							handleRiskConfirm(items[selectedIndex], false);
							dialog.dismiss();
							return;
						} catch(Exception ex) {
							// falls through to the selection warning below
						}
					} else if(dialogType == 6) {
						try {
                            if(items.length==1)
                            {
                                selectedIndex=0;
                            }
							handleDiskRiskConfirm(items[selectedIndex], false);
							dialog.dismiss();
							return;
						} catch(Exception ex) {
							// falls through to the selection warning below
						}
					} else {
						return;
					}
                    try
                    {
                        showToast(Anasayfa.this, "Herhangi bir seçim yapmadınız...");
                    }
                    catch (Exception ex2)
                    {
                        AppLogger.logError("OrtakDialogAc, A201 | e: " + ex2.toString());
                    }
				}
			});
		}
		if(dialogType==1|dialogType==6){
			// For types 1 and 6 this replaces the plain list set above with a radio list. Each tap
			// stores the index and shows a toast explaining that finding.
			riskBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					AppLogger.playSound(AppConstants.soundIdClick, Anasayfa.this);
					if(dialogType == 1) {
						selectedIndex = item;
						try {
							showRiskDescription(items[item]);
						} catch(Exception ex) {
							AppLogger.logError("OrtakDialogAc, A202 | e: " + ex.toString());
						}
					} else if(dialogType == 6) {
						selectedIndex = item;
						try {
							showSuggestionDescription(items[item]);
						} catch(Exception ex) {
							AppLogger.logError("OrtakDialogAc, A203 | e: " + ex.toString());
						}
					}

				}
			});
		}

		if (dialogType==3) {
			riskBuilder.setNegativeButton("Devam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(parameters.get(0).contains("Bilgilendirme"))
					{
						String iletisimUrl = "https://acme.example/iletisim/";
						Intent iletisim = new Intent(Intent.ACTION_VIEW, Uri.parse(iletisimUrl));
						startActivity(iletisim);
					}
					dialog.dismiss();
				}
			});
		}

		if (dialogType==4) {
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					openStoreOrShare(Anasayfa.this, true);
				}
			});
			riskBuilder.setPositiveButton(parameters.get(3), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					openStoreOrShare(Anasayfa.this, false);
				}
			});
		}

		if (dialogType==34) {
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					prefs2.edit().putBoolean("cikis2", true).apply();
					finish();
				}
			});
			riskBuilder.setPositiveButton(parameters.get(3), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}

		if (dialogType==36) {
			riskBuilder.setNegativeButton("Göz At", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					openPermissionApps();
				}
			});
			riskBuilder.setPositiveButton(R.string.Tümünü_Yoksay, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					scanContactPermissions();
				}
			});
		}

		if (dialogType==5) {
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(dialogType == 5 && parameters.get(1).length() < 150) {
						openStoreOrShare(Anasayfa.this, true);
					} else {
						dialog.dismiss();
					}
				}
			});
		}


		if (dialogType==10) {
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
		if (dialogType == 11) {
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						killBackgroundApps();
					} catch (Exception e) {
                        AppLogger.logError("OrtakDialogAc, A204 | e: " + e.toString());
					}
					finish();
					showToast(Anasayfa.this, getString(R.string.Pil_seviyesi_çok_düşük_oldu_Toast));
					showToast(Anasayfa.this, getString(R.string.Pil_seviyesi_çok_düşük_oldu_Toast));
					dialog.dismiss();
				}
			});
		}

		if(dialogType==20){
			riskBuilder.setNegativeButton(parameters.get(2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent iletisim = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(iletisim);
				}
			});
		}

        // Cancelling the low-battery dialog shows it again only on the first cancel: cancelCount 1
        // shows it, and 2 stops.
        riskBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if(dialogType==11)
                {
                    cancelCount += 1;
                    if(cancelCount < 2)
                        showLowBatteryDialog();
                }
            }
        });

		AlertDialog riskAlert = riskBuilder.create();
		if(dialogType==1111){
			riskAlert.setCanceledOnTouchOutside(false);
		} else {
			riskAlert.setCanceledOnTouchOutside(true);
		}
		riskAlert.show();

	}

	/**
	 * The tap handler hides the startup panel and persists that choice. The welcome dialog appears
	 * only for "tr" or "en" and clears "welcomemedialog" on OK. With any other language value,
	 * nothing is shown and the flag stays set.
	 */
	protected void showWelcomeAndStartup() {
		startupDialogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startupDialogLayout.setVisibility(View.INVISIBLE);
				hideStartupDialog();
			}
		});
		boolean showStartup = prefs2.getBoolean("ayarcheckbox2", true);

		if(prefs2.getBoolean("welcomemedialog", true)){
			String lang=prefs2.getString("language", "null");
			if (lang.equals("tr"))
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(Anasayfa.this).setTitle("Tehditlerden Özgürlüğe").setCancelable(false);
				ad.setMessage("Hoşgeldiniz,\nArtık eskisinden daha güçlü bir korumaya sahip olacaksınız..\n\nDev Secure arkaplanda çalışarak \naktif bir kontrol ve koruma sağlar.").setPositiveButton("Tamam", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs2.edit().putBoolean("welcomemedialog", false).apply();
					}
				}).show();
			}
			else if(lang.equals("en"))
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(Anasayfa.this).setTitle("Freedom from threats").setCancelable(false);
				ad.setMessage("Welcome,\nYou'll now have a stronger protection than before ..\n\nDev Secure working in the background\nIt provides an active control and protection.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs2.edit().putBoolean("welcomemedialog", false).apply();
					}
				}).show();
			}

		}
		updateStartupDialog(showStartup);
	}

	/**
	 * From API 23 the camera permission is requested first with code 998, and
	 * onRequestPermissionsResult starts the scanner once it is granted. Results come back to
	 * onActivityResult under REQUEST_CODE_QR_SCAN.
	 */
	public void startQrScanner() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission( Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 998);
			} else {
				Intent i = new Intent(Anasayfa.this, QrCodeActivity.class);
				startActivityForResult(i, REQUEST_CODE_QR_SCAN);
			}
		} else {
			Intent i = new Intent(Anasayfa.this, QrCodeActivity.class);
			startActivityForResult(i, REQUEST_CODE_QR_SCAN);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 998 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission( Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			Intent i = new Intent(Anasayfa.this, QrCodeActivity.class);
			startActivityForResult(i, REQUEST_CODE_QR_SCAN);
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts two notifications from the same builder. The first uses notifId and a web-view intent.
	 * The second uses id 0 after the content intent is switched to reopen this activity.
	 */
	public void showNotification(Context c, int notifId, String title, String desc, int iconid)
	{
		AppLogger.logInfo("YeniBildirimCubugu  bas");
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(c);
		mBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert); // notification icon
		String url = "https://www.journaldev.com/"; // url to open on notification click
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setContentTitle("Notifications Title"); // title for notification
		mBuilder.setContentText("Your notification content here."); // message for notification
		mBuilder.setSubText("Tap to view the website."); // small text at the bottom

		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		AppLogger.reportError(getApplicationContext(),   "YeniBildirimCubugu  son");
		mNotificationManager.notify(notifId, mBuilder.build());

		Intent intent = new Intent(c, Anasayfa.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		NotificationManager mNotificationManager2 =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager2.notify(0, mBuilder.build());

	}

	public static final int REQUEST_CODE_QR_SCAN = 101;

	/**
	 * The fallback text reports the current riskCount. A choice containing the sentinel substring
	 * returns with no toast.
	 */
	protected void showRiskDescription(String secim) {
		AppLogger.logInfo("AciklamaIslemYap, login | secim: " + secim);
		String temizyaz = getString(R.string.Sisteminizde) + riskCount + " " + getString(R.string.adet_Risk_bulundu_İlgili_seçeneğ);

		if (secim.contains(getString(R.string.Yabancı_Uygulamalar))) {
			temizyaz = getString(R.string.GooglePlaydışındabilinmeyenkaynaklar);
		} else if (secim.contains(getString(R.string.USB_Hata_Ayıklama))) {
			temizyaz = getString(R.string.Bu_seçenek_etkin_olursa_zinsiz_giriş);
		} else  if(secim.contains(getString(R.string.Fazlalık))){
			temizyaz = getString(R.string.Cihazdaeşzamanlı_iki_veya_daha_fazla);
		} else if(secim.contains(getString(R.string.Potansiyel_tehlike_Rehbere))){
			temizyaz = getString(R.string.Kisirehberinizeerisebilenuygulamalar);
		} else {
			if(secim.contains("qweasdzxc")){
				return;
			}
		}
		showToast(this, temizyaz);
	}
	protected void showSuggestionDescription(String secim) {
		AppLogger.logInfo("AciklamaIslemYap2, login | secim: " + secim);
		String temizyaz = getString(R.string.Sisteminizde) + riskCount + " " + getString(R.string.adet_Risk_bulundu_İlgili_seçeneğ);
		if (secim.contains(getString(R.string.Cihaz_Kilidi_Yok))) {
			temizyaz = getString(R.string.Kişisel_güvenliğiniz_için_bir_ekran_kiliti_koymanızı_öneriyoruz);
		} else  if(secim.contains(getString(R.string.Fazlalık))){
			temizyaz = getString(R.string.Cihazda_eş_zamanlı_iki_veya_daha_fazla_Antivirüs_kullanmak);
		} else if(secim.contains(getString(R.string.Düşük_disk))) {
			temizyaz = getString(R.string.Disk_boyutu_dolmak_üzeredir);
		} else if(secim.contains(getString(R.string.Kritik_disk))) {
			temizyaz = getString(R.string.Disk_boyutu_dolmak_üzeredir_);
		} else {
			if(secim.contains("qweasdzxc")){
				return;
			}
		}
		showToast(this, temizyaz);
	}

	/**
	 * Sends the URL-encoded scan content with a GET request on a new Volley queue, and shows the
	 * dialog only from a callback. A trimmed "1" turns the dialog into a warning. Any other answer
	 * marks the content as harmless. For content containing "http", the open-link button stores it
	 * in Haber.pendingUrl and starts the haber action. A network error shows only a failure
	 * message.
	 */
	public void checkQrCode(final AlertDialog dialog, final String veri) {

		final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		String urlQR ="https://acme.example/SoftUpg.php?qr=" + encodeParam(veri);

		final StringRequest stringRequest = new StringRequest(Request.Method.GET, urlQR, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The server answers "1" for a QR content known to be harmful
				if(response.trim().equals("1")){
					dialog.setMessage("Dev Secure sizi uyarıyor!\n Okuttuğunuz QR kod zararlı içerik barındırmaktadır.\n" + veri);
					dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.tekrartara), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startQrScanner();
							dialog.dismiss();
						}
					});
					dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setIcon(getResources().getDrawable(R.drawable.ic_antibacterial_antibody));
					dialog.setCancelable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						dialog.create();
					}
					AppLogger.playSound(AppConstants.soundIdAlert, Anasayfa.this);
				} else{
					if(veri.contains("https") || veri.contains("http")){
						dialog.setButton(Dialog.BUTTON_NEUTRAL, getString(R.string.link_git), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Haber.pendingUrl = veri.trim();
								Intent haber = new Intent("android.intent.action.haber");
								startActivity(haber);
								dialog.dismiss();
							}
						});
						dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.tekrartara), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startQrScanner();
								dialog.dismiss();
							}
						});
						dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
					dialog.setIcon(getResources().getDrawable(R.drawable.ic_safety));
					dialog.setCancelable(false);
					dialog.setMessage("Okuttuğunuz QR kod güvenlidir. \n " + veri);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						dialog.create();
					}
				}
				dialog.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.setMessage("Sunucudan bilgi alınamadı.");
				dialog.show();
			}
		})
		{

			@Override
			protected Map<String, String> getParams() {
				return new HashMap<String, String>();
			}
			@Override
			public Map<String, String> getHeaders() {
				return new HashMap<String, String>();
			}
		};
		queue.add(stringRequest);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result means the scanner returned nothing, for example when the user backs out,
		// so no check runs.
		if (requestCode == REQUEST_CODE_QR_SCAN) {
			if (data == null)
				return;
			//Getting the passed result
			String decodeError = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
			String scanResult = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
			// On a decode error, the error text replaces the scan result, so that text is what
			// gets sent for checking.
			if (decodeError != null) {
				scanResult = decodeError;
			}

			AlertDialog dia = new AlertDialog.Builder(this).create();
			dia.setTitle("Güvenlik Kontrolü");

			checkQrCode(dia, scanResult );
			// Set right after the asynchronous request is queued. The response handler can replace
			// this button with its own.
			dia.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ActivityGuard.install runs before super.onCreate. initViews must come before
	 * runStartupChecks because that method uses prefs2 and the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityGuard.install(this);
		super.onCreate(savedInstanceState);
		setupContentView(R.layout.anasayfa);
		setupToolbarAndMenus();

		showLanguageDialog();
		initViews();
		isStartup = true;
		runStartupChecks();
		showUnsupportedVersionDialog();

		File dir = new File(getExternalFilesDir(null) + "/Contents");

		File file = new File(dir, "systemapk.txt");
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
			AppLogger.logInfo("Eroro:You'll need to add proper error handling here");
		}

		// "cikis2" is set by the exit button of dialog type 34. On the next launch this shows a
		// one-time notice and clears the flag.
		if(prefs2.getBoolean("cikis2", false)) {
			ArrayList<String> infox=new ArrayList<String>();
			infox.add("Dev Secure");
			infox.add("Program  yeniden aktif edildi..");
			infox.add("Tamam");
			showListDialog(infox, 10);
			prefs2.edit().putBoolean("cikis2", false).apply();
		}

		checkWifiWarning();
	}

	public void setupToolbarAndMenus() {
		TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		setupContactButton();
		setupDotMenu();
	}

	/**
	 * The hardware menu key opens the navigation drawer inherited from the base activity. Every
	 * other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AppLogger.logInfo("Anasayfa, onKeyDown start.");
		switch (keyCode) {

			case KeyEvent.KEYCODE_MENU:
				AppLogger.logInfo("Anasayfa, onKeyDown> KeyEvent.KEYCODE_MENU" );
				drawerLayout.openDrawer(drawerContainer);
				return true;

			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.Dev_Secure_Hiz_Testi:
				final Dialog sendEmailDialog=new Dialog(this);
				sendEmailDialog.setContentView(R.layout.iletisimegec);
				sendEmailDialog.show();
				Toast.makeText(Anasayfa.this, "Anlasıldı", Toast.LENGTH_LONG).show();
				for (int  i =1; i <10001; i++)
				{
					Random rand = new Random();
					int  n = rand.nextInt(91);

				}
				return true;
		}
		return false;
	}

	/**
	 * Starts AppLockService on every pause, not only when finishing. The exit transition is
	 * applied only when the activity is finishing.
	 */
	@Override
	protected void onPause() {
		if (isFinishing()) {
			overridePendingTransition(R.anim.animation3, R.anim.animation4);
		}
		Intent guardIntent = new Intent(Anasayfa.this, AppLockService.class);
		startService(guardIntent);
		super.onPause();
	}

	/**
	 * Recounts risks on every return to the screen. isStartup is set false first, so the report
	 * branches below save nothing. The charts are redrawn only when refreshPending was set since
	 * the last resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(!Haber.pendingUrl.equals("")){
				Intent intent = new Intent("android.intent.action.haber");
				startActivity(intent);
			}
		} catch (Exception ex){}
		prefs2=PreferenceManager.getDefaultSharedPreferences(this);
		isStartup = false;
		riskMessages = new ArrayList<String>();
		suggestionMessages = new ArrayList<String>();
		riskCount = 0;
		suggestionCount = 0;
		collectRisks();
		collectSuggestions();
		if(riskCount > 0){
			if(isStartup){
				notifier.saveReport(riskCount+" "+getString(R.string.adet_Risk_bulundu), AppConstants.reportTypeRisk);
			} else {
				if(isStartup){
					notifier.saveReport(getString(R.string.Tarama_yapıldı_Risk_bulunamadı), AppConstants.reportTypeRisk);
				}
			}
		}
		if (refreshPending) {
			updateRiskViews(true);
			refreshPending = false;
		}
	}

	/**
	 * Fires a GET request and closes the response without reading it. It does network I/O on the
	 * calling thread, so it must not run on the main thread, which is why sendFeedback goes
	 * through sendFeedbackAsync.
	 */
	protected void sendRequest(String address) {
		URLConnection connection = null;
		URL requestUrl;
		try {
			requestUrl = new URL(address);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			requestUrl = null;
		}
		try {
			connection = requestUrl.openConnection();
			connection.setRequestProperty("Accept-Charset", "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			new BufferedInputStream(connection.getInputStream()).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UTF-8 form encoding. String.valueOf turns a null value into the text "null".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	public void sendFeedback(String subject, String message) {
		String macAddress;
		try {
			macAddress = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			macAddress = "0.0.0.0";
		}
		String androidVersion;
		try {
			androidVersion = "" + Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
			androidVersion = "0";
		}
		sendRequest("https://acme.example/SoftUpg.php?ms1=" + encodeParam(subject) + "&ms2=" + encodeParam(message)
				+ "&and=" + androidVersion + "&id=" + macAddress);
		prefs2.edit().putBoolean("ilkurulumlinkat", false).apply();
	}

	/**
	 * Runs sendFeedback on a new thread. The finally block sends even if the sleep is interrupted.
	 * It sends the SubjectText and MessageText fields, which the send button sets to the same
	 * values just before calling this.
	 */
	public void sendFeedbackAsync(String subject, String message) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				} finally {
					sendFeedback(SubjectText, MessageText);
				}
			}
		}.start();
	}

	/**
	 * Appends without a newline. Each entry ends with the marker that readPermissionFile splits
	 * on. If the Contents folder does not exist, createNewFile throws, and the failure is reported
	 * and the entry is lost.
	 */
	public void writePermission(String data){
		try{
			File dir = new File(getExternalFilesDir(null) + "/Contents");
			File file = new File(dir, "permcontact.txt");
			if(!file.exists()) {
				file.createNewFile();
			}
			BufferedWriter bwr = new BufferedWriter(new FileWriter(file,true));
			bwr.write(data);
			bwr.close();
		}
		catch (IOException ex)
		{
			AppLogger.reportError(getApplicationContext(),  "writePerms");
			Log.wtf("com.example.FileTest", "Unable to write to the TraceFile.txt file.");
		}
	}

	/**
	 * Joins the lines of the file with '\n' and splits the text on the end marker. A missing file
	 * leaves the text empty, which gives a single "" entry that contains no package name.
	 */
	protected void readPermissionFile() {
		File dir = new File(getExternalFilesDir(null) + "/Contents");

		File file = new File(dir, "permcontact.txt");
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
			AppLogger.logInfo("Eroro:You'll need to add proper error handling here");
		}
		try {
			permissionLines = text.toString().split("B68654B");
		} catch (Exception ex) {
			permissionLines = new String[1];
			permissionLines[0] = "";
			AppLogger.logInfo("Hata Readperms");
		}
	}
}
