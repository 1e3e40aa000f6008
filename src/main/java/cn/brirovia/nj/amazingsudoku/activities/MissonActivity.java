/*
 * Difficulty selection screen. Four buttons start SudokuActivity as a new game at the chosen
 * difficulty, and four check boxes act as lock indicators, where a checked box means that level
 * may be played. Easy is checked once in initViews, and the other boxes are checked on each resume
 * from the unlock flags of the shared GameStatus. The screen also hosts a banner ad and loads an
 * interstitial, which it hands to the application object.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.brirovia.nj.amazingsudoku.Board;
import cn.brirovia.nj.amazingsudoku.GameStatus;
import cn.brirovia.nj.amazingsudoku.R;

import com.menue.adlibs.admob.AdMob;
import com.menue.adlibs.admob.AdmobApplication;
import com.menue.adlibs.admob.AdmobInterstitial;

public class MissonActivity extends Activity implements View.OnClickListener {

	/**
	 * Checked means unlocked; onClick reads these check box states, not the progress flags.
	 */
	private CheckBox easyLockCheckBox;
	private CheckBox normalLockCheckBox;
	private CheckBox hardLockCheckBox;
	private CheckBox hardcoreLockCheckBox;
	
	private Button easyButton;
	private Button normalButton;
	private Button hardButton;
	private Button hardcoreButton;
	
	
	//admob modules
	private AdMob ad;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		// Runs after initViews because ad.start needs the openxad container from the mission
		// layout.
		ad = new AdMob(this);
		
		ad.set("YOUR_BANNER_AD_UNIT_ID");
        ad.buildAd();
        ad.start((LinearLayout)findViewById(R.id.openxad));
		AdmobInterstitial interstitial = new AdmobInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID").load();
		// The application class must be an AdmobApplication, or this cast throws.
		AdmobApplication application = (AdmobApplication) getApplication();
		application.setInterstitial(interstitial);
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
	
	
	public void initViews() {
		setContentView(R.layout.mission);
		
		easyLockCheckBox = (CheckBox)findViewById(R.id.mission_easy_lock);
		normalLockCheckBox = (CheckBox)findViewById(R.id.mission_normal_lock);
		hardLockCheckBox = (CheckBox)findViewById(R.id.mission_hard_lock);
		hardcoreLockCheckBox = (CheckBox)findViewById(R.id.mission_hardcore_lock);
	
		easyButton = (Button)findViewById(R.id.mission_easy_button);
		normalButton = (Button)findViewById(R.id.mission_normal_button);
		hardButton = (Button)findViewById(R.id.mission_hard_button);
		hardcoreButton = (Button)findViewById(R.id.mission_hardcore_button);
		
		easyButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		hardButton.setOnClickListener(this);
		hardcoreButton.setOnClickListener(this);
		
		// Easy is the only box checked here; refreshLocks never touches it.
		easyLockCheckBox.setChecked(true);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so that levels unlocked during a game show on return.
        refreshLocks();
        ad.resume();

    }
	
	  @Override
	    protected void onStart() {
	        super.onStart();
	    }
	    
	    @Override
	    protected void onStop() {
	        super.onStop();
	    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SudokuActivity.class);
		// false makes SudokuActivity start a fresh game at GameLevel instead of resuming a saved
		// one.
		intent.putExtra("ResumeSudoku", false);
		
		if(v == easyButton) {
			intent.putExtra("GameLevel", Board.DIFFICULTY_EASY);
			startActivity(intent);
		} else if (v == normalButton) {
			// Tapping a locked level does nothing.
			if(normalLockCheckBox.isChecked()) {
				intent.putExtra("GameLevel", Board.DIFFICULTY_NORMAL);
				
				startActivity(intent);
			}
		} else if (v == hardButton) {
			if(hardLockCheckBox.isChecked()) {
				intent.putExtra("GameLevel", Board.DIFFICULTY_HARD);
				
				startActivity(intent);
			}
		} else if (v == hardcoreButton) {
			if(hardcoreLockCheckBox.isChecked()) {
				intent.putExtra("GameLevel", Board.DIFFICULTY_COMPETITION);
				
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Copies the unlock flags into the check boxes. A flag of 1 at a difficulty index checks that
	 * box; for example, flags[Board.DIFFICULTY_HARD] == 1 checks the hard box. Boxes are only ever
	 * checked, never cleared, and nothing changes when no progress exists. The flags array must
	 * hold at least Board.difficultyCount entries.
	 */
	public void refreshLocks() {
		GameStatus gs = IndexActivity.getProgress();
		if(gs != null) {
			int[] flags = gs.getUnlockFlags();
			
			for(int index = 0; index < Board.difficultyCount; index++) {
				if(flags[index] == 1) {
					//unlock
					if(index == Board.DIFFICULTY_NORMAL) {
						normalLockCheckBox.setChecked(true);
					} 
					else if (index == Board.DIFFICULTY_HARD) {
						hardLockCheckBox.setChecked(true);
					}
					else if (index == Board.DIFFICULTY_COMPETITION) {
						hardcoreLockCheckBox.setChecked(true);
					}
				}
			}
		}
	}
	
	
}
