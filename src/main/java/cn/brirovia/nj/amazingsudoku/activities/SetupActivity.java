/*
 * Settings screen with two inverted check boxes and a clear-history button. A checked rest box
 * means the screen may sleep, and a checked highlight box means highlighting is off. Each click
 * writes the new state into IndexActivity's static settings and shows a toast. The clear button
 * opens a custom two-button alert whose handlers either reset the history or just close the alert.
 * A banner ad is attached to the openxad container.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brirovia.nj.amazingsudoku.R;

import com.menue.adlibs.admob.AdMob;

public class SetupActivity extends Activity implements View.OnClickListener {
	
	private CheckBox restCheckBox;
	private CheckBox highlightCheckBox;
	private Button	clearButton;
	
	private AdMob ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup);
		restCheckBox = (CheckBox)findViewById(R.id.setup_rest);
		highlightCheckBox = (CheckBox)findViewById(R.id.setup_highlight);
		clearButton = (Button)findViewById(R.id.setup_clear);
		restCheckBox.setOnClickListener(this);
		highlightCheckBox.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Must run after the views are found, since it sets their checked state from the static
		// settings.
		syncCheckBoxes();
		
		ad = new AdMob(this);
		ad.set("YOUR_BANNER_AD_UNIT_ID");
        ad.buildAd();
        ad.start((LinearLayout)findViewById(R.id.openxad));
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        ad.resume();
    }
	@Override
	protected void onPause() {
		super.onPause();
		ad.pause();
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
        ad.destroy();
    }
	    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v == restCheckBox) {
			//change the status
			if(restCheckBox.isChecked()) {
				IndexActivity.setKeepScreenOn(false);
				//reset screen on
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Toast.makeText(this, R.string.use_rest, Toast.LENGTH_SHORT).show();
			} else {
				IndexActivity.setKeepScreenOn(true);
				//forbbiden sleep
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Toast.makeText(this, R.string.forbbiden_rest, Toast.LENGTH_SHORT).show();
			}
		} else if (v== highlightCheckBox) {
			if(highlightCheckBox.isChecked()) {
				// Inverted: checking the box turns highlighting off.
				IndexActivity.setHighlight(false);
				Toast.makeText(this, R.string.forbbiden_highlight, Toast.LENGTH_SHORT).show();
			} else {
				IndexActivity.setHighlight(true);
				Toast.makeText(this, R.string.use_highlight, Toast.LENGTH_SHORT).show();
			}
		} else if (v == clearButton) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			// The alert is shown before its content is set, because an AlertDialog installs its
			// own layout when first shown, which would replace clear_alert if that were set
			// earlier.
			alert.show();
			//set alert layout
			Window window = alert.getWindow();
			window.setContentView(R.layout.clear_alert);
			// The buttons are looked up in the dialog window rather than the activity layout,
			// since they belong to clear_alert.
			Button yesButton = (Button) window.findViewById(R.id.alert_yes);
			Button noButton = (Button) window.findViewById(R.id.alert_no);
			
			yesButton.setOnClickListener(new ClearHistoryListener(this, alert));
			noButton.setOnClickListener(new DismissAlertListener(this, alert));
			
		}
	}
	
	/**
	 * Mirrors the settings into the inverted boxes. For example, highlightEnabled true unchecks
	 * the highlight box, and keepScreenOn false checks the rest box.
	 */
	public void syncCheckBoxes() {
		if(IndexActivity.highlightEnabled) {
			highlightCheckBox.setChecked(false);
		} else {
			highlightCheckBox.setChecked(true);
		}
		
		if(IndexActivity.keepScreenOn) {
			restCheckBox.setChecked(false);
		} else {
			restCheckBox.setChecked(true);
		}
	}

}
