/*
 * Shows the installed version and checks a remote service for a newer one. onCreate binds the
 * views, then initVersionInfo fills in the version fields and wires the button that runs
 * checkForUpdates. That method fetches a version string, trying up to three addresses, and
 * compares it with the installed version as numbers. It then either loads release notes, sets
 * updateAvailable and calls showMessage, or reports that no update exists. showMessage's button
 * opens the store page only while updateAvailable is true, and with no connection a type 16 dialog
 * from showOptionsDialog offers a retry.
 */
package com.obvelin.mobile.Action;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppLogger;

import java.util.ArrayList;

public class Guncelleme extends myBaseActivity {

	/**
	 * Holds the versionName and is later parsed as a double. If the package lookup fails it stays
	 * empty, the parse throws, and no update is ever reported.
	 */
	String currentVersion="";
	int currentVersionCode=0;
    /**
     * Written by checkForUpdates and read by the button listener in showMessage to decide whether
     * to open the store.
     */
    boolean updateAvailable = false;

    Button updateButton;
    TextView descriptionText;
    TextView currentVersionText;
    TextView newVersionText;

    AlertDialog optionsDialog;
    /**
     * The items shown in the options dialog. For types above 15 it is cut down to a single entry.
     */
    String[] dialogItems;

    /**
     * Must run before initVersionInfo, which writes to and attaches listeners on these views.
     */
    private void bindViews(){
        updateButton = (Button) findViewById(R.id.btn_guncelle);
        descriptionText = (TextView) findViewById(R.id.txt_guncellemeaciklama);
        currentVersionText = (TextView) findViewById(R.id.txt_surum_durum);
        newVersionText = (TextView) findViewById(R.id.txt_surum_durum_2);

    }

    /**
     * Does nothing remote without a connection and shows the retry dialog instead. Otherwise every
     * path ends in a showMessage dialog.
     */
    private void checkForUpdates(){

        if(isNetworkAvailable()){

            String veri = AppLogger.fetchContent(this, "https://vendor.example/SoftUpg.php?life=dev2");
            // When the fetch returns "err", the next address is built by appending the previous
            // full address as the query value. A third attempt wraps the second address the same
            // way, and its result is used whatever it is.
            if (veri == "err") {
                String linkicerik = "https://www.d2.vendor.example/SoftUpg.php?sms="
                        + "https://vendor.example/SoftUpg.php?life=dev2";
                AppLogger.log("KontrolIslemleri, ikinci linke bakıyor linkicerik: "
                        + linkicerik);
                veri = AppLogger.fetchContent(this, linkicerik);
                if (veri == "err") {
                    AppLogger.logWithContext(this, "KontrolIslemleri, ÜÇÜNÇÜ linke bakıyor...");
                    String linkicerik2 = "https://www.mirror.example/SoftUpg.php?sms="
                            + linkicerik;
                    veri = AppLogger.fetchContent(this, linkicerik2);
                    AppLogger.log("KontrolIslemleri, ÜÇÜNÇÜ GelenVeri: " + veri);
                    AppLogger.log("KontrolIslemleri, ÜÇÜNÇÜ DÖNEN İÇERİK: "
                            + linkicerik2);
                }

            }
            // Drops the last character of the reply, so "3.41" becomes "3.4". Math.max keeps an
            // empty reply from giving a negative end index.
            String yeniversiyon_tarih_olmadan = veri.substring(0, Math.max(0, veri.length() - 1));

            // Reset on every check so a result from an earlier positive check cannot make this
            // run's dialog open the store.
            updateAvailable = false;
            boolean yeniSurumVar = false;

            double oankiSurum,yeniSurum=0;
            // A parse failure on either value is swallowed and leaves yeniSurumVar false, so the
            // no-update branch runs. Because the strings are compared as doubles, "1.9" against
            // "1.10" gives 1.9 > 1.1, which means no update.
            try {
                oankiSurum =  Double.parseDouble(currentVersion);
                yeniSurum =  Double.parseDouble(yeniversiyon_tarih_olmadan);
                if(oankiSurum < yeniSurum){
                    yeniSurumVar = true;
                }
            } catch (Exception e) {
            }

            if(yeniSurumVar)
            {


                currentVersionText.setText("Şimdiki sürüm: " + currentVersion);
                newVersionText.setText("Yeni sürüm: " + yeniversiyon_tarih_olmadan);
                // A second fetch gets the release notes. Each <br>-separated part is joined with a
                // trailing newline, so "a<br>b" becomes "a\nb\n".
                veri = AppLogger.fetchContent(this, "https://vendor.example/SoftUpg.php?life=dev2ex");
                String satirlar[] = veri.split("<br>");
                descriptionText.setText("");
                String yazi = "";

                for (int i = 0; i < satirlar.length; i++) {
                    yazi = yazi + satirlar[i] + "\n";
                }

                descriptionText.setText(yazi);

                // Must be set before showMessage so that its button opens the store.
                updateAvailable = true;
                showMessage(yazi, "Yeni Sürüm Var!");
            }
            else
            {
                String mesaj = getString(R.string.Mevcut_sürümden_daha_yeni_bir_sürüm_tespit_edilememiştir);

                currentVersionText.setText("Şimdiki sürüm: " + currentVersion);
                newVersionText.setText("Yeni sürüm: --");
                descriptionText.setText(mesaj);

                showMessage(mesaj, getString(R.string.Kararlı_Sürüm));
            }
        }
        else{
            // For dialog types above 15, index 0 is the title, index 1 the only item and index 2
            // the button label.
            ArrayList<String> mList = new ArrayList<String>();
            mList.add("Küçük Sorun..");
            mList.add("\nİnternet Bağlantınız Yok!.\n");
            mList.add("Y.Dene");
            showOptionsDialog(mList,16);
        }

    }

    /**
     * Copies the list into dialogItems and picks a title by type. Types 1 to 3 use string
     * resources, and types above 15 read list entries 0 to 2, so those lists need at least three
     * elements. Other types get no title.
     */
    private void showOptionsDialog(ArrayList<String> list,int dialogType) {
        dialogItems = new String[list.size()];
        int i =0;
        for (i = 0; i < dialogItems.length; i++) {
            dialogItems[i] = list.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(dialogType == 1){
            builder.setTitle(getString(R.string.Bulunan_Riskler));
        }else if(dialogType == 2){
            builder.setTitle(getString(R.string.Aktif_Uygulamalar));
        }else if(dialogType == 3){
            builder.setTitle(getString(R.string.Bilgilendirme));
        }
        else if(dialogType > 15){
            builder.setTitle(list.get(0));

            dialogItems = new String[1];
            dialogItems[0] = list.get(1);
        }

        // Tapping an item does nothing. Only the buttons act.
        builder.setItems(dialogItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Type 3 adds a button that opens a contact page in an external viewer.
        if(dialogType == 3){
            builder.setNegativeButton("Onayla", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = "https://vendor.example/iletisim/";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    dialog.dismiss();
                }
            });
        }
        if(dialogType > 15){
            builder.setNegativeButton(list.get(2), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // For type 16 this second setNegativeButton call replaces the one above, so the button
        // re-runs checkForUpdates instead of only dismissing.
        if(dialogType == 16){
            builder.setNegativeButton(list.get(2), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkForUpdates();
                }
            });
        }


        optionsDialog = builder.create();
        // Stops taps outside the dialog from closing it, so the dialog closes through its buttons
        // or the back key.
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                optionsDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
                optionsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);

            }
        });

        optionsDialog.show();
    }

    /**
     * Reads versionName and versionCode from the package manager. If that fails, the fields keep
     * their defaults of "" and 0.
     */
    private void initVersionInfo() {
        try {
            currentVersion = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;

            currentVersionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentVersionText.setText(getString(R.string.Şimdiki_sürüm) + " " + currentVersion);
        newVersionText.setText(R.string.Yeni_sürüm);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUpdates();
            }

        });

        // Tapping the current version text shows the build number in a separate dialog.
        currentVersionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Guncelleme.this)
                        .setMessage("Yapı Numarası: " + currentVersionCode)
                        .setIcon(R.drawable.securejet2)
                        .setNeutralButton("Tamam",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

            }
        });
    }

    /**
     * The dialog's single button opens the store page only while updateAvailable is true. The
     * market: scheme is tried first and falls back to the web store page when no app handles it.
     */
    protected void showMessage(String message, String baslik) {
        new AlertDialog.Builder(this)
                .setTitle(baslik)
                .setMessage(message)
                .setNeutralButton("Tamam",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(updateAvailable){
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(myAppLinkToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                        + getPackageName())));
                                    }
                                }


                            }
                        }).show();
    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when an active network exists and is both available and connected. A
        // null active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set layout to activity
		super.setupContentView(R.layout.guncelleme);

        // On SDK levels above FROYO the thread policy permits every operation on this thread,
        // including the fetches that checkForUpdates runs from click handlers.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy
                    = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        bindViews();
        initVersionInfo();
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means leaving this screen closes it, and reopening starts again from
		// onCreate.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
