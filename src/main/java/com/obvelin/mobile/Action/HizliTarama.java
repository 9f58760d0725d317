/*
 * Runs a timed, on-screen walk through every launchable installed app, showing each one's label,
 * package name and icon, then a completion state. onCreate binds the views and loads a package
 * list from permcontact.txt under the app's external files directory, seeding that file if it is
 * absent. It then starts the step chain in scheduleNextStep: each step sleeps on a background
 * thread and then runs one phase on the UI thread, chosen by _appsIndex. The first phase loads the
 * apps and counts those requesting both contacts and internet permissions, storing that count and
 * the first registry matches in default shared preferences.
 */
package com.obvelin.mobile.Action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvelin.all.R;
import com.obvelin.mobile.Security.SafeAppRegistry;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import startup.guard.ActivityGuard;

public class HizliTarama extends myBaseActivity
{
	/**
	 * Static, so it is shared across instances in the process; it picks the short startup delay
	 * and decides whether the final phase opens the home action or just finishes.
	 */
	public static boolean firstScan = true;
	Thread _timerThread;
	Thread _textAnimationThread;
	PackageManager _pm;
	boolean _finished = false;
	boolean scanStarted = false;
	int contactPermCount = 0;
	/**
	 * Phase cursor: -1 means apps not loaded, 0..size-1 shows that app, size shows completion,
	 * size+1 ends the screen. With 3 apps the steps see -1, 0, 1, 2, 3, 4.
	 */
	int _appsIndex = -1;
	/**
	 * Milliseconds between scanning steps, recalibrated from the app count in loadLaunchableApps.
	 */
	int detailDelay = 50;
	TextView _scanningAppName;
	TextView _scanningAppDetails;
	ImageView _scanningAppIcon;
	LinearLayout startButton;
	LinearLayout stopButton;
	ArrayList<ApplicationInfo> installedApps;
	MessageNotifier messenger = new MessageNotifier(this);
	boolean textAnimating = true;
	/**
	 * Entries read from permcontact.txt, split on the B68654B delimiter; must be set before
	 * checkAppPermissions runs.
	 */
	String[] perms = null;

	/**
	 * Each call starts a thread that waits 20 ms and then appends one dash on the UI thread and
	 * calls itself again, so the text grows by about fifty dashes a second until textAnimating
	 * becomes false.
	 */
	private void animateDots()
	{
		_textAnimationThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (textAnimating)
						{
							_scanningAppDetails.setText(_scanningAppDetails
									.getText() + "-");
							animateDots();
						}
					}
				});
			}
		});
		_textAnimationThread.start();
	}

	private void writePermContacts()
	{
		// Each entry joins a label and a package name with a marker and ends with the B68654B
		// delimiter, which lets loadPermissionList split them back apart.
		String[] appss =
		{"EmailA546846Acom.android.emailB68654B",
				"ContactsA546846Acom.android.contactsB68654B",
				"Google Play StoreA546846Acom.android.vendingB68654B",
				"MessagesA546846Acom.android.mmsB68654B",
				"My MagazineA546846Asstream.appB68654B",
				"S PlannerA546846Acom.android.calendarB68654B",
				"S NoteA546846Acom.samsung.android.snoteB68654B",
				"Group PlayA546846Acom.samsung.groupcastB68654B",
				"SettingsA546846Acom.android.settingsB68654B",
				"HelpA546846Acom.samsung.helphubB68654B",
				"Google AppA546846Acom.google.android.googlequicksearchboxB68654B",
				"Google Play servicesA546846Acom.google.android.gmsB68654B",
				"S VoiceA546846Acom.vlingo.midasB68654B",
				"GalleryA546846Acom.sec.android.gallery3dB68654B",
				"CameraA546846Acom.google.android.GoogleCameraB68654B",
				"CameraA546846Acom.sec.android.app.cameraB68654B",};

		// Opened in append mode for every entry, with no newlines, so the file holds all entries
		// on one line.
		final File traceFile = new File(getExternalFilesDir(null) + "/Contents",
				"permcontact.txt");

		// The bound of 16 equals the array length; adding an entry means raising it.
		for (int i = 0; i < 16; i++)
		{
			try
			{
				String thisLine = appss[i];
				BufferedWriter out = new BufferedWriter(new FileWriter(
						traceFile, true));

				out.write(thisLine);
				out.close();
				MediaScannerConnection.scanFile(this,
						new String[]
						{ traceFile.toString() }, null, null);
			}
			catch (IOException e)
			{
				Log.wtf("com.cindypotvin.FileTest",
						"Unable to write to the TraceFile.txt file.");
			}
		}
	}

	/**
	 * Matching is by substring, so a package name found anywhere inside an entry counts; for
	 * example "com.android.email" matches the email entry.
	 */
	private boolean isInPermissionList(String packageName)
	{
		boolean result = false;

		for (int i = 0; i < perms.length; i++)
		{
			if (perms[i].contains(packageName))
			{
				result = true;
			}
		}

		return result;
	}

	private void bindViews()
	{
		_pm = getPackageManager();
		_scanningAppName = (TextView) findViewById(R.id.txt_uyg_name);
		startButton = (LinearLayout) findViewById(R.id.btn_atla_start);
		stopButton = (LinearLayout) findViewById(R.id.btn_atla_stop);
		Animation stopBtnAnim = AnimationUtils.loadAnimation(this,
				R.anim.anime_tarama_stop);
		stopButton.startAnimation(stopBtnAnim);
		_scanningAppDetails = (TextView) findViewById(R.id.txt_uyg_pac);
		_scanningAppIcon = (ImageView) findViewById(R.id.txt_icon_uyg);
	}

	private void savePreference(String key, String value)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// apply() writes asynchronously; the in-memory value is visible immediately.
		editor.apply();
	}

	/**
	 * Walks installed apps in list order and stores the first two that appear in SafeAppRegistry
	 * under rpn1 and rpn2. Later matches only raise the counter, so with three matches the keys
	 * rpn1 and rpn2 are written and appCount ends at 4.
	 */
	private void saveTopPackages()
	{
		SafeAppRegistry list = new SafeAppRegistry();
		int appCount = 1;
		for (int i = 0; i < installedApps.size(); i++)
		{
			for (int a = 0; a < list.apps.size(); a++)
			{
				if (installedApps.get(i).packageName.equals(list.apps
						.get(a).packageName))
				{
					if (appCount < 3)
						savePreference("rpn" + appCount,
								installedApps.get(i).packageName);
					appCount++;
				}
			}
		}
	}

	/**
	 * Appends each package name plus the B68654B delimiter, so repeated scans keep adding to
	 * systemapk.txt.
	 */
	private void writeInstalledPackages(ArrayList<ApplicationInfo> installedApps)
	{
		final File traceFile = new File(getExternalFilesDir(null) + "/Contents",
				"systemapk.txt");
		int i;

		for (i = 0; i < installedApps.size(); i++)
		{
			try
			{
				String thisLine = installedApps.get(i).packageName + "B68654B";
				BufferedWriter out = new BufferedWriter(new FileWriter(
						traceFile, true));
				out.write(thisLine);
				out.close();
				MediaScannerConnection.scanFile(this,
						new String[]
						{ traceFile.toString() }, null, null);

			}
			catch (IOException e)
			{
				Log.wtf("com.cindypotvin.FileTest",
						"Unable to write to the TraceFile.txt file.");
			}
		}
	}

	private void onScanDone()
	{
	}

	/**
	 * Shows application data on the screen.
	 * Also saves matching package names to the preference file.
	 * @param appInfo application to show, or null when the scan is complete
	 */
	private void showAppInfo(final ApplicationInfo appInfo)
	{
		// Below Jelly Bean the icon is set through setBackgroundDrawable; later versions use
		// setBackground.
		final int currentApi = Build.VERSION.SDK_INT;

		if (appInfo != null)
		{
			_scanningAppName.setText(appInfo.loadLabel(_pm));
			_scanningAppDetails.setText("- " + appInfo.packageName);

			if (currentApi < Build.VERSION_CODES.JELLY_BEAN)
			{ // old version
				_scanningAppIcon.setBackgroundDrawable(appInfo.loadIcon(_pm));
			}
			else
			{ // new version
				_scanningAppIcon.setBackground(appInfo.loadIcon(_pm));
			}
			// Recomputed for every displayed app; with an unchanged list it writes the same two
			// keys each time.
			saveTopPackages();

			appInfo.packageName.contains("");
			appInfo.packageName.equals("");
		}
		else
		{
			// A null appInfo is the done phase, showing the completion string and the verified
			// drawable.
			_scanningAppName.setText(R.string.Tamamlandi);
			_scanningAppDetails.setText("-");
			if (currentApi < Build.VERSION_CODES.JELLY_BEAN)
			{
				_scanningAppIcon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.okverified));
			}
			else
			{
				_scanningAppIcon.setBackground(getResources().getDrawable(
						R.drawable.okverified));
			}
		}
	}

	/**
	 * checks if the applications contains some low level permissions.
	 * inernet permission and read contacts permission is what we are looking for.
	 * @param appInfo application info wanted to look permission details
	 */
	private void checkAppPermissions(ApplicationInfo appInfo)
	{
		PackageInfo packageInfo;

		try
		{
			// Its return value is not used; only the getPackageInfo result below drives the count.
			_pm.getLaunchIntentForPackage(appInfo.packageName);
			packageInfo = null;
			try
			{
				packageInfo = _pm.getPackageInfo(appInfo.packageName,
						PackageManager.GET_PERMISSIONS);
			}
			catch (PackageManager.NameNotFoundException e1)
			{
				e1.printStackTrace();
			}

			int permCount = 0;

			// get permissions for an package
			String[] requestedPermissions = packageInfo.requestedPermissions;

			for (int q = 0; q < requestedPermissions.length; q++)
			{
				if (requestedPermissions[q]
						.contains("permission.READ_CONTACTS"))
				{
					permCount += 1;
				}

				if (requestedPermissions[q]
						.contains("android.permission.INTERNET"))
				{
					permCount += 1;
				}
			}

			// Two matching entries, for example one READ_CONTACTS and one INTERNET, count the app
			// unless it appears in perms.
			if (permCount >= 2)
			{
				if (isInPermissionList(packageInfo.packageName))
				{// do not include
				}
				else
				{
					contactPermCount++;
				}
			}
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "Hata 1" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		// Written after every checked app, so the preference ends up holding the total after the
		// last one.
		savePreference("rehberizinadet", "" + contactPermCount);
	}

	/**
	 * Each call starts one thread that performs exactly one step; the scanning and done phases
	 * call this again while _finished is false, forming the chain.
	 */
	private void scheduleNextStep()
	{
		_timerThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Adds a 650 ms pause before the final phase, on top of detailDelay.
					if (_appsIndex == installedApps.size() + 1)
						Thread.sleep(650);
					if (_appsIndex < 0)
					{
						if (firstScan)
							Thread.sleep(50);
						else
							Thread.sleep(300);
					}
					else
					{
						Thread.sleep(detailDelay);
					}
				}
				catch (Exception e)
				{
					try
					{
						if (_appsIndex < 0)
						{
							if (firstScan)
								Thread.sleep(50);
							else
								Thread.sleep(300);
						}
						else
						{
							Thread.sleep(detailDelay);
						}
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// onPause finishes the activity, so pending steps stop here instead of
						// touching views.
						if (isFinishing())
							return;

							// This phase does not reschedule, so onCreate's second
							// scheduleNextStep call is what starts the scanning phase at index 0.
							if (_appsIndex < 0)
							{// init phase
								_appsIndex++;
								installedApps = loadLaunchableApps();
							}
							else
							{
								if (_appsIndex < installedApps.size())
								{// scanning phase
									if (_appsIndex == 2 && firstScan)
										saveTopPackages();

									if (_appsIndex < 1)
									{
										hideExtraIcon();
									}

									//get application info instance
									final ApplicationInfo appInfo = installedApps
											.get(_appsIndex);

									// show via textview
									showAppInfo(appInfo);
									// The posted UI runnable runs after the increment below, so
									// the next step sees the new index; only the sleep choice may
									// read the old value.
									if (!_finished)
										scheduleNextStep();

									_appsIndex++;// prepare for next index
								}
								else if (_appsIndex == installedApps.size())
								{// done phase
									_appsIndex++;
									// show null information
									showAppInfo(null);
									if (!_finished)
										scheduleNextStep();
									animateDots();
									onScanDone();
								}
								else
								{// finished phase

									// Stops the dash animation. On a first scan the home action is
									// opened once, guarded by _finished, and two reports are
									// logged; otherwise the activity just closes.
									textAnimating = false;
									if (firstScan)
									{
										if (!_finished)
										{// first time
											Intent intent = new Intent(
													"android.intent.action.anasayfa");
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											HizliTarama.this
													.startActivity(intent);
											_finished = true;
										}
										messenger
												.saveReport(
														"\u0130lk g\u00f6zden ge\u00e7irme tamamland\u0131..",
														AppConstants.REPORT_LEVEL_INFO);
										messenger
												.saveReport(
														"Bilgi g\u00f6r\u00fcnt\u00fcleme biti\u015f kayd\u0131..",
														AppConstants.REPORT_LEVEL_INFO);
									}
									else
									{ // not first time
										finish();
									}
								}
							}
					}
				});
			}
		});
		_timerThread.start();
	}

	private void hideExtraIcon()
	{
		findViewById(R.id.txt_icon_uyg2).setVisibility(View.GONE);
	}

	/**
	 * 
	 * @return installed application list
	 */
	private ArrayList<ApplicationInfo> loadLaunchableApps()
	{
		// Reset so a reload does not add to the previous total.
		contactPermCount = 0;
		List<ApplicationInfo> ai = _pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		ArrayList<ApplicationInfo> result = new ArrayList<ApplicationInfo>();

		for (ApplicationInfo info : ai)
		{
			try
			{
				Intent i = _pm.getLaunchIntentForPackage(info.packageName);
				// Only apps with a launch intent are kept. A failure while checking permissions is
				// logged, and the app stays in the list.
				if (i != null)
				{
					result.add(info);

					try
					{// get app extended info
						checkAppPermissions(info);
					}
					catch (Exception e)
					{
						AppLogger.logError("getallapp.HizliTarama, Exception G1410");
						e.printStackTrace();
					}

				}
			}
			catch (Exception e)
			{
				AppLogger.logError("getallapp.HizliTarama, Exception G1411");
				e.printStackTrace();
			}
		}

		// Fewer apps mean slower steps: under 30 gives 90 ms, under 60 gives 60, under 90 gives
		// 50, up to 120 gives 40, above that 30. With 75 apps the scan takes about 3.75 s.
		if (result.size() < 30)
		{// auto calibration detail millis
			detailDelay = 90;
		}
		else if (result.size() < 60)
		{
			detailDelay = 60;
		}
		else if (result.size() < 90)
		{
			detailDelay = 50;
		}
		else if (result.size() < 121)
		{
			detailDelay = 40;
		}
		else if (result.size() > 120)
		{
			detailDelay = 30;
		}

		// The list is written only while the welcomemedialog preference is true, which is the
		// default.
		if (prefs.getBoolean("welcomemedialog", true))
			writeInstalledPackages(result);

		return result;
	}

	protected void loadPermissionList()
	{
		final File dir = new File(getExternalFilesDir(null) + "/Contents");
		if (!dir.exists())
			dir.mkdir();

		final File traceFile = new File(getExternalFilesDir(null) + "/Contents",
				"permcontact.txt");

		// Seeding happens only when the file is missing, so an existing file keeps its contents
		// even if the array above changes.
		if (!traceFile.exists())
		{
			try
			{
				traceFile.createNewFile();
				writePermContacts();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		StringBuilder text = new StringBuilder();

		try
		{
			BufferedReader br = new BufferedReader(new FileReader(traceFile));
			String line;
			while ((line = br.readLine()) != null)
			{
				text.append(line);
				text.append('\n');
			}
			br.close();
		}
		catch (IOException e)
		{
			AppLogger.logError("Readperms, IOException: You'll need to add proper error handling here");
		}
		try
		{
			// A failed read leaves text empty, and "".split gives one empty entry, which contains
			// no non-empty package name.
			String[] separated = text.toString().split("B68654B");

			if (separated != null)
			{
				perms = null;
				perms = separated;
			}
			else
			{
				perms = null;
				perms = new String[1];
				perms[0] = "";
			}

		}
		catch (Exception e)
		{
			perms = null;
			perms = new String[1];
			perms[0] = "";
			AppLogger.logError("Readperms, Exception E4141");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The guard is installed before super.onCreate runs.
		ActivityGuard.install(this);
		super.onCreate(savedInstanceState);
		super.setupContentView(R.layout.hizli_tarama);



		_appsIndex = -1;
		contactPermCount = 0;


		bindViews();

		// Must run before the first step, because loading apps calls isInPermissionList on perms.
		loadPermissionList();

		MessageNotifier messageNotifier = new MessageNotifier(this);
		if (firstScan)
			messageNotifier.saveReport(
					getString(R.string.İlk_Tarama_Yapıldı_ve_Cihazınız_temiz),
					AppConstants.REPORT_LEVEL_SUCCESS);

		// The first step only loads apps; the second call at 636 supplies the step that begins
		// showing them.
		scheduleNextStep();

		if (!firstScan)
		{
			final Animation vanishAnimation = AnimationUtils.loadAnimation(this,
					R.anim.vanish3);
			startButton.startAnimation(vanishAnimation);
		}

		scanStarted = true;

		scheduleNextStep();

		// The button is hidden at once, but a click would start another step chain.
		startButton.setVisibility(View.INVISIBLE);
		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Animation vanishAnimation = AnimationUtils.loadAnimation(
						HizliTarama.this, R.anim.vanish3);
				startButton.startAnimation(vanishAnimation);
				scanStarted = true;
				scheduleNextStep();
				startButton.setVisibility(View.INVISIBLE);
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Animation vanishAnimation = AnimationUtils.loadAnimation(
						HizliTarama.this, R.anim.vanish3);
				stopButton.startAnimation(vanishAnimation);

				// Closes this screen and opens the home action as a new task.
				finish();

				Intent intent = new Intent("android.intent.action.anasayfa");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HizliTarama.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The status update happens only after a scan has begun, and leaving the screen always
		// finishes it; pending steps then return at their isFinishing check.
		if (scanStarted)
		{
			AppLogger.updateStatus(1, this);
		}

		finish();
		isFinishing();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
