/*
 * Runs the welcome screen, which the user leaves by starting the first scan. On the first launch,
 * and on every later launch until a language is picked, onCreate opens the language dialog. It
 * then writes two report entries through the shared MessageNotifier, records free disk space in
 * the default preferences and wires the buttons. Both scan buttons set HizliTarama.firstScan, open
 * the scan screen and finish this one. Picking a language in the dialog stores it with the
 * dialog-shown flag, then restartWithLanguage applies the locale and relaunches this activity so
 * onCreate runs again with the new strings.
 */
package com.obvelin.mobile.Action;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppConstants;
import com.obvelin.mobile.Utils.AppLogger;

import java.util.Locale;

import startup.guard.ActivityGuard;

public class KarsilamaEkrani extends Activity{

	/**
	 * Single report recorder for this screen, created with the activity as its context; every
	 * saveReport call below goes through it.
	 */
	MessageNotifier scanHistory= new MessageNotifier(KarsilamaEkrani.this);
	LayoutInflater layoutInflater;
	View languageDialogView;
	AlertDialog.Builder dialogBuilder;
	AlertDialog languageDialog;
	SharedPreferences preferences;
	LinearLayout turkceBox;
	LinearLayout ingilizceBox;
	ImageView turkceFocus;
	ImageView ingilizceFocus;
	Button languageButton;
	String currentLanguage;
    Button privacyButton;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    // Runs before super.onCreate, ahead of any window or view setup.
	    ActivityGuard.install(this);

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because requesting them after
        // content is added throws, so these calls keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
  	     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.karsilama_ekrani);
        // The flag is written only when a language tile is tapped, so closing the dialog without
        // choosing brings it back on the next launch.
        boolean dialogShowed = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("dil_dialog_showed", false);
        if (!dialogShowed){
            showLanguageDialog();
        }
        // These entries are added on every onCreate, including the fresh instance that
        // restartWithLanguage starts, so a language change records them again.
        scanHistory.saveReport("Dev Secure; Mobile Edition Kuruldu.", AppConstants.REPORT_INFO);
        saveFreeDiskSpace();
		scanHistory.saveReport(getString(R.string.Kullanıcı_Karşılama_Paneli_Görüntülendi), AppConstants.REPORT_INFO);
        final Button button1 = (Button) findViewById(R.id.btn_taramayagec_1);
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(KarsilamaEkrani.this);
                // Only this button clears the ayarcheckbox preference; the image button below
                // starts the same scan without touching it.
                preferences.edit().putBoolean("ayarcheckbox", false).apply();
            	button1.startAnimation(AnimationUtils.loadAnimation(KarsilamaEkrani.this, R.anim.vanish3));
            	scanHistory.saveReport(getString(R.string.İlk_sistem_taraması_gerçekleştirildi), AppConstants.REPORT_CLEAN);
            	// The static flag is set before the launch so the next activity can read it when
            	// it starts.
            	HizliTarama.firstScan=true;
        		// Above API 16 the scan screen opens with the custom enter and exit animations; at
        		// API 16 and below it uses an implicit intent with the action string and no
        		// transition.
        		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        			Bundle option = ActivityOptions.
        					makeCustomAnimation(KarsilamaEkrani.this.getApplicationContext(), R.anim.animation5, R.anim.animation6).toBundle();
        			Intent intent = new Intent (KarsilamaEkrani.this, HizliTarama.class);
        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			KarsilamaEkrani.this.startActivity(intent, option );
        		} else {
        			Intent intent = new Intent ("android.intent.action.firstscan");
        			KarsilamaEkrani.this.startActivity(intent);
        		}
                // Finishing drops the welcome screen from the back stack, so Back from the scan
                // does not return here.
                finish();
            }
        });

        // Same launch path as button1, duplicated here, so a change to one launch usually needs
        // the same change in the other.
        final ImageView button2 = (ImageView) findViewById(R.id.btn_taramayagec_2);
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	scanHistory.saveReport(getString(R.string.İlk_sistem_taraması_gerçekleştirildi), AppConstants.REPORT_CLEAN);
            	HizliTarama.firstScan=true;
            	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            		Bundle option = ActivityOptions.
            				makeCustomAnimation(KarsilamaEkrani.this.getApplicationContext(), R.anim.animation5, R.anim.animation6).toBundle();
            		Intent intent = new Intent (KarsilamaEkrani.this, HizliTarama.class);
            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		KarsilamaEkrani.this.startActivity(intent, option );
            	} else {
            		Intent intent = new Intent ("android.intent.action.firstscan");
            		KarsilamaEkrani.this.startActivity(intent);
            	}
                finish();
            }
        });

        AppLogger.initScreen(AppConstants.SCREEN_WELCOME, KarsilamaEkrani.this);
        bindLanguageButton();

        // Opens the policy page in whichever app handles ACTION_VIEW for a web URI.
        privacyButton = (Button) findViewById(R.id.btn_gizlilik);
        privacyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri siteUri = Uri.parse("https://vendor.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, siteUri);
                startActivity(intent);
            }
        });
    }
    // Stores the free MB when storage is low, otherwise "1000"
    private void saveFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getBlockSize and getAvailableBlocks return int, so each is widened to long before
        // multiplying; for example 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which
        // is past the int range.
        long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
        long bytesTotal =(long)stat.getBlockSize() * (long)stat.getBlockCount();
        // 1048576 is 1024 × 1024 bytes; integer division truncates, so 30.9 MB free reads as 30.
        long megAvailable = bytesAvailable / 1048576;
        long megTotal = bytesTotal / 1048576;
        Log.wtf("", "Available MB : "+megAvailable);
        Log.wtf("", "megtotal MB : "+megTotal);
        // Two low-space cases store the real figure: under 30 MB free on any volume, or under 200
        // MB free on a volume larger than 512 MB. Example: 1000 MB total with 150 MB free stores
        // "150", while 400 MB total with 150 MB free stores "1000".
        if(megAvailable<30){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("diskkontrol", megAvailable+"" ).apply();
        }else{
            if(megTotal>512&&megAvailable<200){
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("diskkontrol", megAvailable+"" ).apply();
            }else
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("diskkontrol","1000" ).apply(); 
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void restartWithLanguage(String language) {
        // Sets both the default Locale and the resources configuration, so getString returns
        // strings in the chosen language for the rest of the process.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.karsilama_ekrani);//Activity a layout resource Set etmek için
        // This instance is then finished and a new one started, which runs onCreate again with the
        // changed resources; CLEAR_TOP removes any copy of this activity above it in the task.
        Intent i = new Intent(KarsilamaEkrani.this, KarsilamaEkrani.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    public void bindLanguageButton(){
        languageButton = (Button) findViewById(R.id.btn_language);
        languageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LanguageBTN", "Works!");
                // The language button reopens the same dialog at any time, whatever the
                // dil_dialog_showed flag holds.
                showLanguageDialog();
            }
        });
    }

    public void showLanguageDialog(){
        // Views and preferences are kept in fields because the tile click listeners below read and
        // update them after this method returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        layoutInflater = getLayoutInflater();
        languageDialogView = layoutInflater.inflate(R.layout.dil_secim, null);
        dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setView(languageDialogView);
        languageDialog = dialogBuilder.create();
        languageDialog.setCancelable(true);
        // The dialog is shown before its child views are looked up, because an AlertDialog
        // installs its content view on first show and findViewById on it returns null before then.
        languageDialog.show();

        AppLogger.debug("dilDigiştirme, alertDialog.isShowing()", languageDialog.isShowing()+"");

        turkceBox = (LinearLayout) languageDialog.findViewById(R.id.turkce_dili);
        final TextView turkceLangTitle = (TextView) languageDialog.findViewById(R.id.turkce_dili_title);
        turkceFocus = (ImageView) languageDialog.findViewById(R.id.turkce_dili_focus);

        ingilizceBox = (LinearLayout) languageDialog.findViewById(R.id.ingilizce_dili_kutu);
        final TextView ingilizceLangTitle = (TextView) languageDialog.findViewById(R.id.ingilizce_dili_title);
        ingilizceFocus = (ImageView) languageDialog.findViewById(R.id.ingilizce_dili_focus);
        // The fallback is the literal string "null"; when nothing is stored neither branch below
        // matches and no tile starts highlighted.
        currentLanguage = preferences.getString("language" , "null");

        if ("tr".equals(currentLanguage)) {
            turkceBox.setBackgroundColor(Color.parseColor("#d7d7d7"));
            turkceFocus.setVisibility(View.VISIBLE);
            ingilizceFocus.setVisibility(View.INVISIBLE);
        } else if ("en".equals(currentLanguage)) {
            turkceFocus.setVisibility(View.INVISIBLE);
            ingilizceBox.setBackgroundColor(Color.parseColor("#d7d7d7"));
            ingilizceFocus.setVisibility(View.VISIBLE);
        }
        turkceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turkceBox.setBackgroundColor(Color.parseColor("#d7d7d7"));
                turkceFocus.setVisibility(View.VISIBLE);
                ingilizceFocus.setVisibility(View.INVISIBLE);
                preferences = PreferenceManager.getDefaultSharedPreferences(KarsilamaEkrani.this);
                // Language and the shown flag go in separate apply calls, both queued before the
                // restart below rebuilds the screen.
                preferences.edit().putString("language", "tr").apply();
                preferences.edit().putBoolean("dil_dialog_showed", true).apply();
                languageDialog.dismiss();
                restartWithLanguage("tr");
            }
        });
        // Mirror of the Turkish tile that stores "en"; keep both handlers in step when changing
        // the stored keys.
        ingilizceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ingilizceBox.setBackgroundColor(Color.parseColor("#d7d7d7"));
                turkceFocus.setVisibility(View.INVISIBLE);
                ingilizceFocus.setVisibility(View.VISIBLE);
                preferences = PreferenceManager.getDefaultSharedPreferences(KarsilamaEkrani.this);
                preferences.edit().putString("language", "en").apply();
                preferences.edit().putBoolean("dil_dialog_showed", true).apply();
                languageDialog.dismiss();
                restartWithLanguage("en");
            }
        });
    }
    @Override
	protected void onPause() {
		super.onPause();
	}
	
}
