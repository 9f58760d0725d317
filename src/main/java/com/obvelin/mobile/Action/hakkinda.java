/*
 * Drives an "about" screen built on myBaseActivity. onCreate sets the layout, binds the buttons,
 * and then wires their listeners. Open buttons start an in-app screen, copy buttons put a fixed
 * address on the clipboard, and share buttons open a send chooser. The rate text, the
 * version-history button and the info cards all route through showOptionsDialog. That method takes
 * a list of strings — title, message, then button labels — and a numeric type that selects the
 * buttons. The donate area starts a purchase flow only when the premium preference is false.
 * Leaving the screen finishes it.
 */
package com.obvelin.mobile.Action;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import startup.guard.ActivityGuard;

import com.obvelin.all.R;

import java.util.ArrayList;

public class hakkinda extends myBaseActivity {

    /**
     * These fields are assigned in bindViews and are null before that, so every setup method that
     * attaches listeners must run after it.
     */
    LinearLayout
            usbOpenButton, usbShareButton,
            yapayOpenButton, yapayShareButton, yapayCopyButton,versionHistoryButton;
    TextView rateShareText;
    LinearLayout copyAppLinkButton;
    /**
     * showOptionsDialog overwrites dialogItems on every call. linkUrl is read only by the type 20
     * buttons, at the moment they are clicked.
     */
    String[] dialogItems;  String linkUrl = "";
    RelativeLayout donateLayout;


    /**
     * prefs, mHelper, purchaseListener and productIds are not declared here and come from the base
     * class.
     */
    private void setupPremiumSection(){
        boolean isPremium = prefs.getBoolean("premium", false);

        if(isPremium ){

            // When premium, only the icon and text change. No click listener is attached, so
            // tapping the donate area does nothing.
            findViewById(R.id.drop_purchase_icon_chance).setBackgroundDrawable(getResources().getDrawable(R.drawable.dropfull));
            ((TextView) findViewById(R.id.drop_purchase_text_chance)).setText(getString(R.string.Tam_Sürüm));

        }else{

            donateLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // The preference is re-read at click time because it can change while the
                    // screen is open, for example after a purchase completes.
                    boolean isPremium = prefs.getBoolean("premium", false);

                    if (!isPremium) {

                        // Buys the first product id with request code 1002. The token is "token-"
                        // followed by the number from randomInRange(1000, 9999), for example
                        // "token-4821".
                        String donate = myBaseActivity.productIds[0];

                        String token = "token-"+ myBaseActivity.randomInRange(1000,9999);

                        mHelper.launchPurchaseFlow(hakkinda.this, donate, 1002, purchaseListener, token);
                    }
                }
            });

        }

    }

    /**
     * Both cards open a type 5 dialog: options[0] is the title, options[1] is the only list item,
     * and options[2] labels a button that just dismisses.
     */
    private void setupModeCards() {
        RelativeLayout akilliTemizlemeCard = findViewById(R.id.rlv_akili_temizleme__);
        RelativeLayout otomatikUltraCard = findViewById(R.id.rlv_otomatik_ultra__);

        akilliTemizlemeCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<String> dialogTexts = new ArrayList<String>();
                dialogTexts.add("Akıllı Bellek Temizliği Modülü");
                dialogTexts.add("Akıllı telefonunuzun şarjı azaldığı durumlarda belleği temizleyerek şarjınızın daha uzun süre gitmesine yardımcı olur");
                dialogTexts.add("Tamam");

                showOptionsDialog(dialogTexts, 5);
            }
        });

        otomatikUltraCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<String> dialogTexts = new ArrayList<String>();
                dialogTexts.add("Otomatik Ultra Pasif Mod!");
                dialogTexts.add("Dev Secure hem güvenliğinizi üst düzeyde koruyacak hem de sisteminizi hızlandıracak şekilde tasarlanmıştır." +
                        " Şarj seviyeniz %3 ve altına düştüğünde son bellek temizliğini yaparak kendisini devre dışı bırakır. Bu bütün fonksiyonların kapatıldığı" +
                        " en iyi verimlilik modudur ve şarj seviyesi yükseldiğinde otomatik olarak kendini aktif eder.");

                dialogTexts.add("Tamam");

                showOptionsDialog(dialogTexts, 5);
            }
        });

    }

    /**
     * Besides binding the fields, this wires the version-history button. onCreate calls it first
     * so the other setup methods find non-null views.
     */
    private void bindViews() {
        rateShareText = (TextView) findViewById(R.id.txt_puanverpaylas);
        usbOpenButton = (LinearLayout) findViewById(R.id.btn_usb_ac);
        usbShareButton = (LinearLayout) findViewById(R.id.btn_usb_paylas);
        copyAppLinkButton = (LinearLayout) findViewById(R.id.button123);
        yapayOpenButton = (LinearLayout) findViewById(R.id.btn_yapay_ac);
        yapayShareButton = (LinearLayout) findViewById(R.id.btn_yapay_paylas);
        yapayCopyButton = (LinearLayout) findViewById(R.id.btn_yapay_pano);
        versionHistoryButton = (LinearLayout) findViewById(R.id.btn_surumgecmisi);
        donateLayout = (RelativeLayout) findViewById(R.id.btn_bagisyap);
        versionHistoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Type 5 layout: the title comes first, then the entire history text as the single
                // list item, then the close label.
                ArrayList<String> versionHistoryList = new ArrayList<String>();
                versionHistoryList.add("Sürüm Geçmişi");

                versionHistoryList.add("--- Dev Secure —-\n" +
                        "- Tüm Yenilikler -\n\n" +

                        "SURUM 2.45 \n" +
                        "> Uygulamalar GÜVENLİK Analizi Eklendi\n" +
                        "> Artık Her URL Kendi İçinde Açılacak!\n" +
                        "> Entegre WebPanel Menü Yapısı Özellikleri Kazandırıldı\n" +
                        "_________________________\n" +


                        "SURUM 2.44 \n" +
                        "> Temizlik Hızlandır Widget Hatası Çözüldü\n" +
                        "> İngilizce Dil İyileştirmesi yapıldı\n" +
                        "_________________________\n" +

                        "SURUM 2.40 \n" +
                        "> Temizlik Hızlandır Masaüstü Widget Özelliği Geldi!\n" +
                        "> Sürüm numarası menü kolay erişimi eklendi\n" +
                        "_________________________\n" +


                        "SURUM 2.0 (Evrensel Sürüm)\n" +
                        "> İNGİLİZCE Dil Desteği Eklendi!\n" +
                        "_________________________\n" +

                        "SURUM 0.92 \n" +
                        "> Arabirim sorunları giderildi, \n" +
                        "> Türkçe karakter sorunları çözüldü,\n" +
                        "> Bir çok uyumsuzluk sorunu çözüldü,\n" +
                        "> Ve daha bir çok küçük iyileştirmeler..\n" +
                        "_________________________\n" +

                        "SURUM 0.94 \n" +
                        "> Android 4.0 altı cihaz desteği geldi *** \n" +
                        "> Resetlenme, Donma ve Beklenmedik durma sorunları çözüldü ***\n" +
                        "> Ayarlar paneli kullanıma açıldı! ***\n" +
                        "> Hızlı açılış ve ana panele erişim sağlandı..\n" +
                        "> Menü erişim kısayolu eklendi..\n" +
                        "> Yeni açıklamalar eklendi..\n" +
                        "_________________________\n" +

                        "SURUM 0.95 \n" +
                        "> Kablosuz ağ analizi ve zararlı ağların tespiti\n" +
                        "> Ayarlar paneline sistem bilgileri eklendi.\n" +
                        "> Güncelleme Kontrolü yenilendi.\n" +
                        "> Uygulama tarayıcısı yenilendi!..\n" +
                        "> Öneri bölümü eklendi.\n" +
                        "_________________________\n" +

                        "SURUM 0.90 (İlk Sürüm!) \n" +
                        "> Temel Sistem Koruması\n" +
                        "> RAM/Bellek temizliği\n" +
                        "> Uygulama Yöneticisi\n" +
                        "> Olay Kaydı Görüntüleyicisi\n" +
                        "> Güncelleme Kontrolü\n" +
                        ""



                );
                versionHistoryList.add("Tamam");

                showOptionsDialog(versionHistoryList, 5);

            }
        });
    }

    /**
     * Type 4 needs four entries. The third labels the rate button and the fourth labels the share
     * button.
     */
    private void setupRateButton() {
        rateShareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<String> rateDialogList = new ArrayList<String>();
                rateDialogList.add("ObveLin - Değerlendir");
                rateDialogList.add("Uygulamayı beğendiyseniz puan vererek veya paylaşarak desteğinizi sunabilirsiniz...");
                rateDialogList.add("Puan Ver");
                rateDialogList.add("Paylaş");
                showOptionsDialog(rateDialogList, 4);
            }
        });
    }

    /**
     * Copies the list into an array used as the dialog items. For types 3, 4, 5 and 20, only
     * options[1] is shown as an item. Type 5 reads options[2], while types 4 and 20 also read
     * options[3], so shorter lists throw IndexOutOfBoundsException from get.
     */
    private void showOptionsDialog(final ArrayList<String> options, int dialogType) {
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = options.get(i);
        }
        dialogItems = items;
        // For example, the four-entry rate list reduces to a single item holding its message, and
        // options[0] becomes the title.
        if (dialogType == 3 || dialogType == 4 || dialogType == 5 || dialogType == 20) {
            dialogItems = new String[1];
            dialogItems[0] = options.get(1);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Types 1 and 6 share the risks title and type 2 uses the apps title. Types 3, 4, 5 and 20
        // use options[0] as the title, and any other type gets no title.
        if (dialogType == 1) {
            dialogBuilder.setTitle(getString(R.string.Bulunan_Riskler));
        }
        if (dialogType == 6) {
            dialogBuilder.setTitle(getString(R.string.Bulunan_Riskler));
        }else
        if (dialogType == 2) {
            dialogBuilder.setTitle(getString(R.string.Aktif_Uygulamalar));
        } else if (dialogType == 3 || dialogType == 4 || dialogType == 5 || dialogType == 20) {
            dialogBuilder.setTitle(options.get(0));
        }
        // With a null listener, tapping an item only dismisses the dialog.
        dialogBuilder.setItems(dialogItems, null);

        if (dialogType == 1 || dialogType == 6) {
            // For types 1 and 6, this replaces the plain list with a single-choice list that has
            // nothing preselected (-1). Its listener is empty, so a choice only marks the radio
            // button.
            dialogBuilder.setSingleChoiceItems(dialogItems, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        if (dialogType == 1 || dialogType == 6) {
            // The button has no action of its own and simply closes the dialog.
            dialogBuilder.setNegativeButton("Düzelt", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        if (dialogType == 3) {
            dialogBuilder.setNegativeButton("Devam", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // The page opens only when the title contains that word. The dialog is
                    // dismissed either way.
                    if (options.get(0).contains("Bilgilendirme")) {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://northwind.example/iletisim/"));
                        startActivity(mIntent);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (dialogType == 4) {
            // The negative button calls rateOrShare with true to rate, and the positive button
            // calls it with false to share. With the rate list, "Puan Ver" rates and "Paylaş"
            // shares.
            dialogBuilder.setNegativeButton(options.get(2), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    rateOrShare(hakkinda.this, true);
                }
            });
            dialogBuilder.setPositiveButton(options.get(3), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    rateOrShare(hakkinda.this, false);
                }
            });
        }
        if (dialogType == 5) {
            dialogBuilder.setNegativeButton(options.get(2), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // The negative button opens the current linkUrl in a viewer. The positive button copies it
        // as plain text and shows a toast.
        if (dialogType == 20) {
            dialogBuilder.setNegativeButton(options.get(2), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    startActivity(mIntent);
                }
            });
            dialogBuilder.setPositiveButton(options.get(3), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", linkUrl);
                    clipboard.setPrimaryClip(clip);

                    Toast t = Toast.makeText(hakkinda.this, "Link Kopyalanmıştır..", Toast.LENGTH_LONG);
                    t.show();
                }
            });
        }


        AlertDialog alertDialog = dialogBuilder.create();
        // Tapping outside the dialog dismisses it as well.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Each button puts its fixed address on the clipboard as plain text under the label "label",
     * replacing the previous primary clip, then confirms with a long toast.
     */
    private void setupCopyButtons() {
        copyAppLinkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", "https://northwind.example");
                clipboard.setPrimaryClip(clip);

                Toast t = Toast.makeText(hakkinda.this, "Link Kopyalanmıştır..", Toast.LENGTH_LONG);
                t.show();
            }
        });


        yapayCopyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", "https://northwind.example/yapay-klavye/");
                clipboard.setPrimaryClip(clip);

                Toast t = Toast.makeText(hakkinda.this, "Link Kopyalanmıştır..", Toast.LENGTH_LONG);
                t.show();
            }
        });
    }

    /**
     * Each button sends its address through an ACTION_SEND chooser with an empty subject.
     */
    private void setupShareButtons() {
        usbShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://northwind.example");
                startActivity(Intent.createChooser(sendIntent, "Northwind"));
            }
        });


        yapayShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://northwind.example/yapay-klavye/");
                startActivity(Intent.createChooser(sendIntent, "Northwind"));
            }
        });
    }

    /**
     * Rates or shares the application on Google Play.
     *
     * @param context context whose package name is used for the store link.
     * @param rate    Boolean declaring whether to launch Application's page.
     *                Otherwise it does application sharing.
     */
    protected void rateOrShare(Context context, boolean rate) {
        // Tries the market: scheme first. If no installed app handles it,
        // ActivityNotFoundException triggers the web store page instead. The share branch does not
        // use context and sends a fixed store address.
        if (rate) {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" +
                                context.getPackageName())));
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvelin.all");
            startActivity(Intent.createChooser(sendIntent, "Northwind"));
        }
    }

    /**
     * Each button stores its address in the static Haber.pendingUrl before starting the activity
     * for the custom action. Because startActivity returns before the new screen is created, the
     * field is already set by then.
     */
    protected void setupOpenButtons() {
        usbOpenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Haber.pendingUrl = "https://northwind.example";
                startActivity(new Intent("android.intent.action.haber"));

            }
        });


        yapayOpenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Haber.pendingUrl = "https://northwind.example/yapay-klavye/";
                startActivity(new Intent("android.intent.action.haber"));

            }
        });
    }

    /**
     * The order matters: the layout must be set before bindViews can find the views, and bindViews
     * must run before the setup calls that use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityGuard.install(this);
        super.onCreate(savedInstanceState);

        // Uses the base class's setupContentView rather than calling setContentView directly.
        super.setupContentView(R.layout.hakkinda);
        
        bindViews();
        setupOpenButtons();
        setupCopyButtons();
        setupRateButton();
        setupPremiumSection();
        setupModeCards();
        setupShareButtons();
        
                 
        // The purchase link asks for confirmation first. Only the positive button opens the page,
        // then cancels the dialog.
        TextView satınalurl = (TextView) findViewById(R.id.Satın_Al_url);
        
        satınalurl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	 
		            AlertDialog.Builder builder = new AlertDialog.Builder(hakkinda.this);
		    		builder
		    			.setCancelable(true)	    			
		    			.setMessage("Şimdi satın alma sayfasına yönlendirileceksiniz..")
		    			.setPositiveButton("Tamam", new DialogInterface.OnClickListener(){
		    				public void onClick(DialogInterface dialog,int id) {
		    	    			Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://northwind.example/satin-al/"));
		    	    			startActivity(mIntent);
		    	    			dialog.cancel();
		    				}
		    			});
		    
		    			AlertDialog alert = builder.create();
		    			// The window type is set on the created dialog before show is called.
		    			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		    	        alert.show();


            }
        });

        // toolbar comes from the base class. The like button repeats rateOrShare's rate branch:
        // the market: scheme first, then the web page on ActivityNotFoundException.
        ImageView likeButton=(ImageView)toolbar.findViewById(R.id.like_us_app);
        likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    getPackageName())));
                }

            }
        });
    }

    /**
     * Finishing in onPause means the screen is not kept once the user leaves it. The transition
     * override is called after finish so the two animations apply to this closing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
        overridePendingTransition(R.anim.animation3,R.anim.animation4);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
