/*
 * Runs the premium upgrade screen, which offers three paths: an in-app purchase through
 * BillingHelper, a license code checked by a remote server, or skipping straight to a setup form.
 * onCreate wires the buttons and shows the success dialog immediately if the "premium" preference
 * is already true. It then sets up billing, which queries inventory for the SKUs. A purchase
 * result comes back through onActivityResult to the helper; purchaseFinishedListener then consumes
 * the purchase, and consumeFinishedListener records premium in SharedPreferences. The license path
 * sends the entered code over HTTP and sets the same preference when the server answers "ds". Both
 * success paths end in showSuccessDialog, whose OK button closes this screen and opens the setup
 * form.
 */
package com.obvelin.mobile.Action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import startup.guard.ActivityGuard;

import com.android.volley.NetworkResponse;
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
import util.FontUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tr.com.harunkor.gifviewplayer.GifMovieView;

public class TamSurumGecisActivity extends AppCompatActivity implements android.view.View.OnClickListener{

	
	/**
	 * This field holds the code-entry dialog so that the server response handler can dismiss it
	 * after a successful check.
	 */
	Dialog dialog;

	
	/**
	 * skus[0] is the product launched by the pay button and the only one consumed after purchase;
	 * the inventory loop checks every entry.
	 */
	public static final String[] skus={"premiumdev"};
	private Button freeButton,payButton;
	private Button licenseCodeButton;
	private ImageView logoImage;
	
	private static final String b64EncodedPublicKey =
			
			AppConstants.publicKey;
	
	
	// Android market için gerekli alanlar
	public BillingHelper billingHelper; 
	/**
	 * Assigned in onCreate. Every listener that writes "premium" assumes onCreate has already run.
	 */
	public SharedPreferences prefs;

	//Android Marketten aldığı onay ile başarılı bir şekilde ürünü satın alıyor.
	public BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {

			Log.i("Script", "onIabPurchaseFinished()");

			if ( result.isFailure() ){
				Log.i("Script", "onIabPurchaseFinished() : FAIL : " + result);
			}
			else {

				// Only a purchase of skus[0] is consumed, and consuming it is what eventually
				// grants premium. Any other SKU is only logged.
				if ( purchase.getSku().equalsIgnoreCase(skus[0])){
					billingHelper.consumeAsync(purchase, consumeFinishedListener);
				}

				Log.i("Script", purchase.getSku().toUpperCase());
				Log.i("Script", "Order ID: " + purchase.getOrderId());
				Log.i("Script", "DeveloperPayload: " + purchase.getDeveloperPayload());
			}

		}
	};

	private BillingHelper.OnConsumeFinishedListener consumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {

			if ( result.isFailure() ){
				Log.i("Script", "onConsumeFinished() : FAIL : " + result);
			}
			else {
				Log.i("Script", "onConsumeFinished(" + purchase.getSku() + ") : SUCCESS");

				// Two separate edits are applied. "premium_tarih" receives the day-month-year
				// string from currentDateString.
				prefs.edit().putBoolean("premium", true).apply();
				prefs.edit().putString("premium_tarih",currentDateString()).apply();


				showSuccessDialog();
			}

		}
	};

	private BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {

		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

			Log.i("Script", "onQueryInventoryFinished()");

			if ( result.isFailure() ){

				Log.i("Script", "onQueryInventoryFinished() : FAIL : " + result);

			} else {
				// For each owned SKU the details are logged. For "premiumdev", the pay button is
				// hidden so an owner is not offered the purchase again. This listener does not
				// write the premium preference.
				if ( inventory != null ){
					for ( int i = 0; i < skus.length; i++ ){
						if (inventory.hasPurchase(skus[i])) {

							Log.i("Script", (inventory.getSkuDetails(skus[i]).getSku().toUpperCase()));
							Log.i("Script", "Sku: " + inventory.getSkuDetails(skus[i]).getSku());
							Log.i("Script", "Title: " + inventory.getSkuDetails(skus[i]).getTitle());
							Log.i("Script", "Type: " + inventory.getSkuDetails(skus[i]).getType());
							Log.i("Script", "Price: " + inventory.getSkuDetails(skus[i]).getPrice());
							Log.i("Script", "Description: " + inventory.getSkuDetails(skus[i]).getDescription());
							Log.i("Script", "Status purchase: " + (inventory.hasPurchase(skus[i]) ? "COMPRADO" : "NÃO COMPRADO"));

							onPurchaseStatus(inventory.hasPurchase(skus[i]), skus[i]);

							Log.i("Script", "-------------------------------------");


							if (inventory.getSkuDetails(skus[i]).getSku().equals("premiumdev") &&
									inventory.hasPurchase(skus[i])) {

								// Set View is INVISIBLE

								payButton.setVisibility(View.INVISIBLE);

							}

						}
					}
				}
			}


		}
	};

	//satın alma durumuna göre yapılacaklar için ayrılmış, şimdilik boş
	private void onPurchaseStatus(boolean resultado, String produto){
	}

	/**
	 * Both bounds are inclusive. For randomInt(1000, 9999), range is 9000, nextInt gives 0 to
	 * 8999, and adding min yields 1000 to 9999.
	 */
	public static int randomInt(int min, int max) {
		int range = (max - min) + 1;
		return new Random().nextInt(range) + min;
	}

	/**
	 * Returns the date as ddMMyyyy without separators. For example, day 7 with Calendar month 0
	 * gives "0701" followed by the year.
	 */
	private String currentDateString(){
		Calendar takvim = Calendar.getInstance();
		int ay = takvim.get(Calendar.MONTH) + 1;
		int yil = takvim.get(Calendar.YEAR);
		int gun = takvim.get(Calendar.DAY_OF_MONTH);

		String tarih = (gun < 10 ? "0"+gun : gun+"");
		String ayString=(ay < 10 ? "0"+ay : ay+"");

		return tarih+ ayString +yil;

	}

	public void showCodeDialog() {

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_purchase_input_code);
		// The dialog is cancelable, so the user can close it without entering a code.
		dialog.setCancelable(true);
		dialog.setTitle(getResources().getString(R.string.app_name));
		dialog.show();

		Button button = (Button) dialog.findViewById(R.id.btnConfirm_dialog_input_code);
		final EditText input = (EditText) dialog.findViewById(R.id.editInput_code_dialog_purchase_input_code);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.setStatus(-1, TamSurumGecisActivity.this);

				Servisim.addReportNotice("Lisans kontrolü...",1);
				AppLogger.logInfo("Lisans kontrolü basla..");
				// The length is measured before trimming, so surrounding spaces count toward the
				// 20-character minimum. A code of 19 characters or fewer is rejected locally with
				// an alert showing its length, and no request is sent.
				if (input.getText().length() > 19) {

					AppLogger.logDebug(getApplicationContext(),"KodGir: Karakter uzunluğu yolunda, sonraki adım1..");

					verifyLicenseCode(input.getText().toString().trim());

					AppLogger.logDebug(getApplicationContext(),"KodGir: Karakter uzunluğu yolunda, sonraki adım2..");
				}
				else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TamSurumGecisActivity.this);
					alertDialogBuilder.setMessage("Dev Secure:\nKarakter uzunluğu uygun değil, tekrar deneyiniz. (" +
							input.getText().length() + ")");
					AlertDialog alert0 = alertDialogBuilder.create();
					alert0.show();
					Servisim.addReportEntry("Girilen kod geçerli değil, gözden geçirip tekrar deneyiniz..",1);

				}

			}
		});
	}

	public void verifyLicenseCode(final String key){
		RequestQueue queue;
		queue = Volley.newRequestQueue(this.getApplicationContext());
		// Uri.encode escapes characters such as spaces or '&' in the code, so they cannot break
		// the query parameters.
		String silmeyelim="mk="+Uri.encode(key)+"&type=android&id=000";
		String LinkIcerik="https://license.example/SoftUpg.php?"+silmeyelim; //ilk link
		//bağlantı kontrolü için yapacağımız sınama ile ilgili loglama
		AppLogger.logDebug(this.getApplicationContext(),"PurchaseInput Basla2");

		String GelenVeri="";


		// This block fetches up to three hosts in order, moving to the next host only when the
		// previous result compares equal to "err". Its outcome is only logged, but LinkIcerik
		// keeps the last host tried, and the request built below uses it. Any exception is logged,
		// and execution continues to that request.
		try{

			AppLogger.logDebug(this.getApplicationContext(),"GelenVeriiiStart: ");
			GelenVeri = AppLogger.fetchContent(TamSurumGecisActivity.this, LinkIcerik);
			AppLogger.logDebug(TamSurumGecisActivity.this,"GelenVeriiiEnd");
			if(GelenVeri=="err"){
				LinkIcerik = "https://www.backup.license.example/SoftUpg.php?"+silmeyelim; //ikinci yedek link
				AppLogger.logError("CodeX, ikinci linke bakıyor linkicerik: "+LinkIcerik);

				//aynı kod
				GelenVeri = AppLogger.fetchContent(TamSurumGecisActivity.this, LinkIcerik);
				if(GelenVeri=="err"){
					LinkIcerik = "https://www.mirror.example/SoftUpg.php?"+silmeyelim; //üçüncü yedek link
					AppLogger.logDebug(TamSurumGecisActivity.this,"KodGir| ÜÇÜNÇÜ linke bakıyor linkicerik: "+LinkIcerik);

					//aynı kod
					GelenVeri = AppLogger.fetchContent(TamSurumGecisActivity.this, LinkIcerik);
					AppLogger.logError("KodGir| ÜÇÜNÇÜ GelenVeri: "+GelenVeri);
					AppLogger.logError("KodGir| ÜÇÜNÇÜ DÖNEN İÇERİK: "+LinkIcerik);


				}
			}
			AppLogger.logInfo("Link:"+LinkIcerik);
			AppLogger.logDebug(this.getApplicationContext(),"GelenVeri: "+GelenVeri);

			AppLogger.logError("GelenVeriTest: "+GelenVeri);



			if(GelenVeri.contains("ds")){
				AppLogger.logDebug(this.getApplicationContext(), "Kod Doğrulandı!..");
			}else {
				AppLogger.logDebug(this.getApplicationContext(), "Hatalı Kod ya da sunucu hatası.");
			}
			AppLogger.logDebug(this.getApplicationContext(), "Link..:"+LinkIcerik+"\n GelenVeri: "+GelenVeri);







		}catch(Exception e){
			e.printStackTrace();
			AppLogger.logInfo("Exception.. C386");
		}

		//0: GET
		StringRequest stringRequest = new StringRequest(0, LinkIcerik, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				final String yanit= response.trim();

				AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(), "Server, response: "+yanit);

				// matches applies a regular expression to the whole string, so this is true only
				// for exactly "info". It only logs.
				if(yanit.matches("info")){
					AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(),"Server> Değer içeriyor..");
				}

				// This path sets "premium" but not "premium_tarih". It dismisses the code dialog
				// before showing the success dialog.
				if(yanit.equals("ds")){

					Servisim.addReportEntry("TEBRİKLER! KODUNUZ DOĞRULANDI..",1);
					Servisim.addReportEntry("DEV SECURE; PREMIUM AKTİF.",1);
					prefs.edit().putBoolean("premium", true).apply();
					Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.dialog_code_success),
							Toast.LENGTH_SHORT).show();

					AppLogger.setStatus(-1, TamSurumGecisActivity.this);

					dialog.dismiss();
					showSuccessDialog();
				}else if(yanit.equals("code")){

					Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.dialog_code_code_error),
							Toast.LENGTH_SHORT).show();

					AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(),
							"GİRİLEN KOD HATALI: "+key );
					Servisim.addReportEntry("GİRİLEN KOD HATALI: "+key,2);
					AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(),"Server> Kod hatalı Test Yedek komut. BR800");
				}else if(yanit.contains("Kod Kullanılmış!")){
					AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(),"Server> Daha önce kullanılan kod. BR802");
					Servisim.addReportNotice("KOD GİR;  Daha önce kullanılan kod. Kod: BR802",1);
					Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.dialog_code_kullanilankod),
							Toast.LENGTH_SHORT).show();
				}else{
					//sunucu hatası

					AppLogger.logDebug(TamSurumGecisActivity.this.getApplicationContext(), "Server> Server error yedek komut. BR801");
					Servisim.addReportNotice("KOD GİR; Server error oluştu* Kod: BR801",1);

					AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(TamSurumGecisActivity.this);
					alertDialogBuilder.setMessage(getResources().getString(
							R.string.dialog_code_server_eror));
					AlertDialog alert0=alertDialogBuilder.create();
					alert0.show();
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				if(response != null){
					byte[] data = response.data;
				}
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> params = new HashMap<String, String>();
				//yapacağımız değişiklikler buraya

				return params;
			}
			@Override
			protected Map<String, String> getParams() {
				return new HashMap<String, String>();
			}
		};

		// A new request queue is created on every call, and the request runs asynchronously, so
		// the result arrives later in onResponse.
		queue.add(stringRequest);
	}
	/**
	 * Shows a bottom-anchored, non-cancelable dialog at 90% of the screen width. For example, 1080
	 * pixels gives 972.
	 */
	public void showSuccessDialog() {

		final Dialog successDialog =new Dialog(this);

		successDialog.setContentView(R.layout.licensecode_have_success_dialog);
		successDialog.setCancelable(false);
		successDialog.getWindow().setGravity(Gravity.BOTTOM);
		successDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dailog_success);
		int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels
				* 0.90);
		successDialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

		final GifMovieView view = (GifMovieView) successDialog.findViewById(R.id.img_check);
		Button okButton = (Button) successDialog.findViewById(R.id.btn_ok_success);


		// The OK button is the only way out of the dialog. It finishes this screen and starts the
		// setup form action.
		okButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				successDialog.dismiss();
				finish();
				final Intent i = new Intent("android.intent.action.setupform");
				startActivity(i);
			}

		});

		view.setMovieResource(R.drawable.check_gif);

		// The check animation is paused after 3500 ms, so it plays once rather than looping.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setPaused(true);

			}
		}, 3500);
		successDialog.show();

	}

	/**
	 * Re-queries inventory through inventoryListener. It does nothing when the helper is null,
	 * which is the case after onDestroy.
	 */
	public void bought(View arg) {
		Log.i("Script", "bought()");

		if ( billingHelper == null ){
			return;
		}

		billingHelper.queryInventoryAsync(inventoryListener);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Script", "onActivityResult(" + requestCode + ")");
		Log.i("Script", " Kontrol 3");
		// Request code 1002 matches the one used by launchPurchaseFlow, and -1 is RESULT_OK. The
		// superclass is called only when the helper does not handle the result.
		if ( requestCode == 1002 && resultCode == -1) {
			Log.i("Script", " Kontrol 2");
			if ( billingHelper != null ){
				if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
					Log.i("Script", " Kontrol 1");
					super.onActivityResult(requestCode, resultCode, data);
				}
			}

		}else if(resultCode==7){
			Log.i("Script", " Kontrol 4 - önceden satın alınmış");

			prefs.edit().putBoolean("premium", true).apply();
			prefs.edit().putString("premium_tarih",currentDateString()).apply();


			showSuccessDialog();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_licencecodem:
				showCodeDialog();
				break;
			case R.id.pay_btn_google:
				// The request code must stay 1002 to match onActivityResult. The developer payload
				// is "token-" followed by a four-digit random number.
				billingHelper.launchPurchaseFlow(this, skus[0], 1002, purchaseFinishedListener, "token-"+randomInt(1000, 9999));
				break;
			case R.id.free_gec:
				//ücretsiz diye geç tuşu tıklandı, form açılsın.
				finish();
				final Intent intent = new Intent("android.intent.action.setupform");
				// The setup form starts in a new task after this screen finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;


			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityGuard.install(this);
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tam_surum_gecis);

		FontUtils.applyFont(this, getWindow().getDecorView().getRootView(),
				"Oswald-Light.ttf");


		freeButton=findViewById(R.id.free_gec);
		freeButton.setOnClickListener(this);

		payButton=findViewById(R.id.pay_btn_google);
		logoImage=findViewById(R.id.sag_tick_logo);

		payButton.setOnClickListener(this);



		licenseCodeButton=findViewById(R.id.btn_licencecodem);
		licenseCodeButton.setOnClickListener(this);

		// prefs must be assigned before the premium check below and before any billing callback
		// can write to it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		logoImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				// Returning true consumes the long press, so no default long-click handling
				// follows.
				return true;
			}
		});
		if (prefs.getBoolean("premium", false)){
			showSuccessDialog();
		}


		try {
			// Billing is set up only once per instance. After a successful setup, inventory is
			// queried for every SKU, and the result goes to inventoryListener, which may hide the
			// pay button.
			if ( billingHelper == null ){
				billingHelper = new BillingHelper(this, b64EncodedPublicKey);
				billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
					@Override
					public void onSetupFinished(BillingResult result)
					{

						Log.i("Script", "onIabSetupFinished()");

						if (!result.isFailure()){
							Log.i("Script", "onIabSetupFinished() : SUCCESS");

							List<String> list = new ArrayList<String>();

							for ( int i = 0; i < skus.length; i++ ){
								list.add(skus[i]);
							}

							billingHelper.queryInventoryAsync(true, list, inventoryListener);

						}
						else {
							Log.i("Script", "onIabSetupFinished() : FAIL : " + result);
						}

					}
				});
			}
		}
		catch (Exception e) {

		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		if ( billingHelper != null ){
			billingHelper.dispose();
		}
		// Nulling the helper makes the null checks in bought and onActivityResult skip billing
		// after destruction.
		billingHelper = null;

	}


}
