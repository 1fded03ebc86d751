/*
 * Shows a no-title dialog recommending another app, unless the doHide flag is stored in the
 * InstallMPUltraActivity.prefs preferences. The no and details buttons store that flag through
 * markHidden before closing. The remind button only closes, so the dialog may return on a later
 * launch.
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

public class InstallMPUltraActivity extends Activity {
	public static boolean canShow = true;
	/**
	 * These are static, so they are shared across the process. onCreate clears canShow at its
	 * start and sets wasCreated after the layout and texts are set.
	 */
	public static boolean wasCreated = false;
	
	private void markHidden(){
		SharedPreferences shp = getSharedPreferences(
				"InstallMPUltraActivity.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putBoolean("doHide", true);
		// commit writes synchronously, so the flag is stored before the method returns.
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
				"InstallMPUltraActivity.prefs", Context.MODE_PRIVATE);
		boolean doHide = shp.getBoolean("doHide", false);
		if(doHide){
			finish();
		}
		setContentView(R.layout.please_install_mpultra_dialog);
		Spanned pleaseInstall = Html
				.fromHtml(getString(R.string.please_install_mp_ultra));
		TextView pleaseInstall_txt = findViewById(R.id.please_install_mp_ultra_text);
		pleaseInstall_txt.setText(pleaseInstall);
		Button cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn.setText(android.R.string.no);
		wasCreated = true;
	}
	
	public void detailsClick(View v){
		// finish only schedules the close, so markHidden and the store intent still run after it.
		finish();
		markHidden();
		Intent navigateToMarket = new Intent("android.intent.action.VIEW", 
				Uri.parse("market://details?id=com.lorvivia.ultramusicplayer"));
		startActivity(navigateToMarket);
	}
	
	public void remind5Click(View v){
		finish();
	}
}
