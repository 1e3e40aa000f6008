/*
 * Main menu activity. It loads the highlight, screen and sound settings from the default shared
 * preferences into static flags that other code reads, such as soundEnabled in Game.playSound. It
 * also keeps the GameStatus singleton that Game fetches through getProgress, and plays background
 * music from a static MediaPlayer. Buttons open help, setup or history, resume a saved game, or
 * open mission selection after confirming that a saved game will be abandoned. The continue and
 * sound checkboxes mirror the saved-game and sound state.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.AchievementManager;
import cn.brirovia.nj.amazingsudoku.GameStatus;
import cn.brirovia.nj.amazingsudoku.R;
import cn.brirovia.nj.amazingsudoku.log.Logger;

import com.menue.adlibs.admob.AdMob;

import java.io.IOException;

public class IndexActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and onResume; getProgress returns null before the first onCreate.
     */
    static GameStatus progress;
    private CheckBox continueCheck, soundCheck;
    private Button newGameButton, setupButton, helpButton, historyButton;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;
    Dialog abandonDialog;

    public static boolean highlightEnabled, keepScreenOn, soundEnabled;
    /**
     * Fetched once and kept static; the static setters use it, so loadSettings must have run
     * first.
     */
    private static SharedPreferences preferences;
    private static MediaPlayer music = null;
    private AchievementManager achievements;
    private AdMob adMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadSettings();
        // Created on each onCreate and released in onDestroy.
        music = MediaPlayer.create(this, R.raw.main);
        progress = GameStatus.getInstance(getApplicationContext());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        achievements = AchievementManager.getInstance(this);

        // 对齐XAD布局初始化
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 居底对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        initListeners();
        // Reads progress, so it runs after progress is set above.
        updateCheckboxes();
        Logger.debug("IndexActivity onCreate");

        initAds();

        // Admob用begin
        adMob = new AdMob(this);
        adMob.set("ca-app-pub-0000000000000000/0000000000");
        adMob.buildAd();
        adMob.start((LinearLayout) findViewById(R.id.openxad));
        // Admob用end
    }

    @Override
    protected void onPause() {
        super.onPause();
        adMob.pause();
    }

    private void initAds() {

    }

    public void initViews() {
        setContentView(R.layout.index);
        helpButton = (Button) findViewById(R.id.index_help);
        soundCheck = (CheckBox) findViewById(R.id.index_sound);
        setupButton = (Button) findViewById(R.id.index_setup);
        continueCheck = (CheckBox) findViewById(R.id.index_continue);
        newGameButton = (Button) findViewById(R.id.index_newGame);
        historyButton = (Button) findViewById(R.id.index_history);
        // 设置监听
        helpButton.setOnClickListener(this);
        soundCheck.setOnClickListener(this);
        setupButton.setOnClickListener(this);
        continueCheck.setOnClickListener(this);
        newGameButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    private void initListeners() {
        confirmListener = new MissionDialogListener(this);

        cancelListener = new DismissDialogListener(this);
    }

    public static GameStatus getProgress() {
        return progress;
    }

    private void loadSettings() {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults are highlight on, screen sleep off and sound on.
        highlightEnabled = preferences
                .getBoolean("Setting_Hightlihgt", true);
        keepScreenOn = preferences.getBoolean("Setting_Sleep", false);
        soundEnabled = preferences.getBoolean("Setting_Sound", true);
    }

    /**
     * Set highlight state
     */
    public static void setHighlight(boolean enabled) {
        highlightEnabled = enabled;
        // Each setter commits at once, so the setting is kept for the next launch.
        Editor editor = preferences.edit();
        editor.putBoolean("Setting_Hightlihgt", highlightEnabled);
        editor.commit();
    }

    public static void setKeepScreenOn(boolean enabled) {
        keepScreenOn = enabled;
        Editor editor = preferences.edit();
        editor.putBoolean("Setting_Sleep", keepScreenOn);
        editor.commit();
    }

    public static void toggleSound() {
        soundEnabled = !soundEnabled;
        Editor editor = preferences.edit();
        editor.putBoolean("Setting_Sound", soundEnabled);
        editor.commit();
    }

    public static void playMusic() {
        // Plays only when sound is on; music must have been created by onCreate.
        if (soundEnabled)
            music.start();
    }

    public static void pauseMusic() {
        if (music != null) {
            if (music.isPlaying()) {
                // A stopped MediaPlayer must be prepared again before start can play it, so it is
                // re-prepared here; failures are only logged.
                music.stop();
                try {
                    music.prepare();
                } catch (IllegalStateException e) {
                    Logger.debug("state is not correct");
                } catch (IOException e) {
                    Logger.debug("IO exception");
                }
            }
        }
    }

    public static void releaseMusic() {
        if (music != null) {
            music.reset();
            music.release();
        }
        // Nulling the field makes pauseMusic skip a released player.
        music = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about:
                showAboutDialog();
                break;
            case R.id.menu_feedback:
                showFeedbackDialog();
                break;
            default:
                break;
        }
        return true;
    }

    private void showFeedbackDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.feedback_title))
                .setMessage(getText(R.string.feedback_info))
                .setPositiveButton(getText(R.string.feedback_send),
                        new IndexActionDialogListener(this))
                .setNegativeButton(getText(R.string.feedback_close),
                        new NoOpDialogListener(this)).show();
    }

    final void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + "feedback@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "AmazingSudoku feedback");

        // The mail body carries the device maker, model, SDK and release levels; if no app handles
        // the intent, the exception is only printed.
        StringBuffer body = new StringBuffer();
        body.append("\nPhone Model:\n");
        body.append(android.os.Build.MANUFACTURER).append("_");
        body.append(android.os.Build.MODEL).append("_");
        body.append(android.os.Build.VERSION.SDK).append("_");
        body.append(android.os.Build.VERSION.RELEASE).append("\n");
        body.append(getText(R.string.feedback_declaration));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAboutDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View aboutView = inflater.inflate(R.layout.about_layout, null);
        TextView versionView = (TextView) aboutView
                .findViewById(R.id.aboutProductVersion);
        TextView moreProductView = (TextView) aboutView
                .findViewById(R.id.aboutMoreProduct);
        TextView rateMeView = (TextView) aboutView.findViewById(R.id.aboutRateMe);
        // Stays Unknown when the package lookup fails.
        String versionName = "Unknown";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        Resources resources = getResources();
        versionView.setText(resources
                .getString(R.string.about_product_version)
                + versionName);
        moreProductView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreProductView.setOnClickListener(new MarketLinkListener(this));

        rateMeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rateMeView.setOnClickListener(new RateMeListener(this));

        new AlertDialog.Builder(this).setTitle(R.string.about_product_name)
                .setCancelable(true).setView(aboutView)
                .setNegativeButton(R.string.about_button_close,
                        new CancelDialogListener(this)).create().show();
        // Opening the about dialog marks the about-us achievement as done.
        achievements.markAboutUsDone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progress = GameStatus
                .getInstance(getApplicationContext());
        // Music restarts on each return to the menu, and the checkboxes are refreshed because the
        // saved-game state may differ.
        playMusic();
        if (continueCheck != null)
            updateCheckboxes();

        adMob.resume();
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
    protected void onDestroy() {
        // Releases the static music player when the menu is destroyed.
        releaseMusic();
        Logger.debug("IndexActivity onDestroy");
        super.onDestroy();

        adMob.destroy();
    }

    @Override
    public void onClick(View view) {
        if (view == helpButton) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (view == soundCheck) {
            // Music is paused before sound is turned off, and sound is turned on before playing,
            // because playMusic checks soundEnabled.
            if (soundEnabled) {
                soundCheck.setChecked(false);
                pauseMusic();
                toggleSound();
            } else {
                soundCheck.setChecked(true);
                toggleSound();
                playMusic();
            }
        } else if (view == setupButton) {
            Intent intent = new Intent(this, SetupActivity.class);
            startActivity(intent);
        } else if (view == continueCheck) {
            // A CheckBox has already flipped its state when onClick runs. A box that is now
            // checked was unchecked, so it is reset. A box that is now unchecked was checked, so
            // with a saved game it is checked again and the game resumes with the ResumeSudoku
            // extra.
            if (continueCheck.isChecked()) {
                continueCheck.setChecked(false);
            } else {
                if (progress.hasSavedGame()) {
                    continueCheck.setChecked(true);
                    Intent intent = new Intent(this, SudokuActivity.class);
                    intent.putExtra("ResumeSudoku", true);
                    startActivity(intent);
                } else {
                    continueCheck.setChecked(false);
                }
            }
        } else if (view == newGameButton) {
            // With a saved game, the player must confirm abandoning it. Otherwise the game goes
            // straight to mission selection. A question cancelled with back is asked anew.
            if (progress.hasSavedGame()) {
                // A dialog is built only when none is showing, so repeated taps don't stack
                // dialogs.
                if (abandonDialog == null || !abandonDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setPositiveButton(getResources().getString(
                            R.string.confirm), confirmListener);
                    builder.setNegativeButton(getResources().getString(
                            R.string.cancle), cancelListener);
                    builder.setTitle(getResources().getString(
                            R.string.abandon_saved));
                    abandonDialog = builder.create();
                    abandonDialog.show();
                }
            } else {
                Intent intent = new Intent(this, MissonActivity.class);
                startActivity(intent);
            }
        } else if (view == historyButton) {
            Intent intent = new Intent(this, HistoryScoreTestActivity.class);
            startActivity(intent);
        }
    }

    public void updateCheckboxes() {
        // The continue box mirrors whether a saved game exists, and the sound box mirrors the
        // sound flag.
        if (progress.hasSavedGame()) {
            continueCheck.setChecked(true);
        } else {
            continueCheck.setChecked(false);
        }
        if (soundEnabled) {
            soundCheck.setChecked(true);
        } else {
            soundCheck.setChecked(false);
        }
    }
}
