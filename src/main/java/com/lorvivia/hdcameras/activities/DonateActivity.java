/*
 * Shows a no-title donation dialog unless the doHide flag is stored in the DonateActivity.prefs
 * preferences. The no and donate buttons store that flag through markHidden before closing. The
 * remind button only closes, so the dialog can appear again on a later launch.
 */
package com.lorvivia.hdcameras.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvivia.hdcameras.R;

public class DonateActivity extends Activity {
	/**
	 * These are static, so they are shared across the process. onCreate clears canShow at its
	 * start and sets wasCreated once the layout and texts are in place.
	 */
	public static boolean canShow = true;
	public static boolean wasCreated = false;
	
	private void markHidden(){
		SharedPreferences shp = getSharedPreferences("DonateActivity.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putBoolean("doHide", true);
		// commit writes synchronously, so the flag is stored before the activity goes on to close
		// or leave.
		editor.commit();
	}
	
	public void cancelClick(View v){
		markHidden();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canShow = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences shp = getSharedPreferences(
				"DonateActivity.prefs", Context.MODE_PRIVATE);
		boolean doHide = shp.getBoolean("doHide", false);
		if(doHide){
			finish();
		}
		setContentView(R.layout.donate_dialog);
		Spanned pleaseDonate = Html.fromHtml(getString(R.string.please_donate_msg));
		TextView pleaseDonate_txt = findViewById(R.id.please_donate_text);
		pleaseDonate_txt.setText(pleaseDonate);
		Button cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn.setText(android.R.string.no);
		wasCreated = true;
	}
	
	public void rate5Click(View v){
		finish();
		// finish only schedules the close, so markHidden and the store intent that follow it still
		// run.
		markHidden();
		Intent navigateToMarket = new Intent("android.intent.action.VIEW", 
				Uri.parse("market://details?id=com.lorvivia.donatehdcu"));
		startActivity(navigateToMarket);
	}
	
	public void remind5Click(View v){
		finish();
	}
}
