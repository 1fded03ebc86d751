/*
 * Asks the user for a rating in a no-title dialog. showIfNeeded checks the doHide flag in
 * Please5StarsActivity.prefs before starting the activity; onCreate does not check it. The no and
 * rate buttons store that flag, the remind button only closes, and each call to finish clears
 * canShow.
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

public class Please5StarsActivity extends Activity {
	public static boolean canShow = true;
	/**
	 * Static, so shared across the process. wasShown is set when showIfNeeded starts the activity,
	 * and canShow is cleared by finish or when the stored flag is found.
	 */
	public static boolean wasShown = false;
	
	private void markHidden(){
		SharedPreferences shp = getSharedPreferences(
				"Please5StarsActivity.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putBoolean("doHide", true);
		editor.commit();
	}
	
	public void cancelClick(View v){
		markHidden();
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		canShow = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.please5starsdialog);
		Spanned please5stars = Html.fromHtml(getString(R.string.please_5stars_msg));
		TextView please5stars_txt = findViewById(R.id.please_5stars_text);
		please5stars_txt.setText(please5stars);
		Button cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn.setText(android.R.string.no);
	}
	
	public static void showIfNeeded(Activity activity){
		SharedPreferences shp = activity.getSharedPreferences(
				"Please5StarsActivity.prefs", Context.MODE_PRIVATE);
		boolean doHide = shp
				.getBoolean("doHide", false);
		// A stored flag only clears canShow. Otherwise the activity is started and wasShown is set
		// right away, before the dialog is drawn.
		if(doHide){
			canShow = false;
		}else{
			Intent intent = new Intent(activity, 
					Please5StarsActivity.class);
			activity.startActivity(intent);
			wasShown = true;
		}
	}
	
	public void rate5Click(View v){
		// finish only schedules the close, so markHidden and the rating intent still run after it.
		finish();
		markHidden();
		Intent navigateToMarket = new Intent("android.intent.action.VIEW", 
				Uri.parse("market://details?id=com.lorvivia.hdcameras"));
		startActivity(navigateToMarket);
	}
	
	public void remind5Click(View v){
		finish();
	}
}
