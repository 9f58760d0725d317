/*
 * Shows one web page in a WebView, with the address passed in through the static pendingUrl, which
 * onCreate reads and then clears. A progress dialog covers each page load. Pressing back closes
 * the activity only as the second of two key presses that arrive before a repeating reset clears
 * the first one. The options menu opens the current address externally or shares it, and the
 * activity finishes when paused.
 */
package com.obvelin.mobile.Action;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obvelin.all.R;

import java.lang.reflect.Field;

public class Haber extends myBaseActivity {
	private WebView webView;
	public String currentUrl="";
	/**
	 * Set before this activity is started. It is cleared once read, so a later start does not
	 * reload the same address.
	 */
	public static String pendingUrl="";
	boolean finishing=false;

	Thread backResetThread;
	boolean backPressedOnce = false;

	/**
	 * Each round sleeps 500 ms, clears backPressedOnce on the UI thread and starts the next round
	 * until finishing is set. A first key press therefore expires within about 500 ms.
	 */
	private void scheduleBackReset(){
		backResetThread = new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						backPressedOnce = false;
						if (!finishing) scheduleBackReset();
					}
				});
			}
		});
		backResetThread.start();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set layout to activity
		super.setupContentView(R.layout.haberxml);

		// Sets the private sHasPermanentMenuKey flag to false through reflection so the options
		// menu shows as an overflow in the action bar. Any failure is only logged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		scheduleBackReset();

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new dialog is opened on every page start, replacing an earlier one, and dismissed in
				// onPageFinished. Back on the dialog closes the activity.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = ProgressDialog.show(Haber.this, null, "Yükleniyorum...");
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							progressDialog.dismiss();
							Haber.this.finish();
						}
						return false;
					}
				});
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The address is copied before pendingUrl is cleared so that currentUrl stays available to
		// the menu actions.
		currentUrl = pendingUrl;
		pendingUrl="";
		webView.loadUrl(currentUrl);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.digermenu, menu);
		return true;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any first key press sets the flag and shows the toast. While the flag is set, only back
		// finishes the activity, and every key press is consumed.
		if (backPressedOnce) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finishing = true;
				this.finish();
			}
			return true;
		}

		backPressedOnce = true;
		Toast.makeText(this, "Çıkmak istiyorsanız bir daha basınız", Toast.LENGTH_LONG).show();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent intent;

		switch(item.getItemId()){

			case R.id.menu_ac:

				// Opens the page currently shown in an external viewer. The share case sends the
				// same address as plain text through a chooser.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
				startActivity(intent);
				return true;

			case R.id.menu_paylas:

				intent =  new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, currentUrl);
				intent = Intent.createChooser(intent,"AppVendor");
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}


	}

	@Override
	protected void onPause() {
		super.onPause();
		// finishing is set before finish so that the reset thread stops scheduling new rounds.
		finishing = true;
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
