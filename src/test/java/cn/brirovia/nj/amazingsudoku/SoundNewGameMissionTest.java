/*
 * Tests three paths out of the main menu: the sound box with its setting and music player, new
 * game with and without a saved game, and the mission screen's level buttons with their unlock
 * count. The tests read GameDriver.click as the intent a click started and expect null when it
 * starts none. That is how they tell a started screen from a question dialog or a locked button.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.activities.MissonActivity;
import cn.brirovia.nj.amazingsudoku.activities.SudokuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoundNewGameMissionTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The sound box stores the inverted setting and pauses or plays the music. */
	@Test
	public void soundBoxTogglesTheSettingAndTheMusic() {
		IndexActivity menu = GameDriver.mainMenu();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		CheckBox sound = (CheckBox) menu.findViewById(R.id.index_sound);
		// The first recorded player is taken as the menu's music.
		MediaPlayer music = AppTestSupport.players.get(0);

		// Sound starts checked, so the first click turns it off; each getBoolean default is
		// opposite to the expected value, so a missing write fails.
		sound.performClick();
		assertFalse(sound.isChecked());
		assertFalse(prefs.getBoolean("Setting_Sound", true));
		assertFalse(music.isPlaying());

		sound.performClick();
		assertTrue(sound.isChecked());
		assertTrue(prefs.getBoolean("Setting_Sound", false));
		assertTrue(music.isPlaying());
	}

	/** New game opens the missions, or first asks whether to drop the saved game. */
	@Test
	public void newGameAsksBeforeDroppingASavedGame() {
		IndexActivity menu = GameDriver.mainMenu();
		assertEquals(MissonActivity.class.getName(),
				GameDriver.click(menu, R.id.index_newGame).getComponent().getClassName());

		// commit writes at once, so the next click already sees the saved-game flag.
		PreferenceManager.getDefaultSharedPreferences(menu).edit()
				.putBoolean("SavedPlayingGame", true).commit();
		// With a saved game, the click starts nothing and shows the question instead.
		assertNull(GameDriver.click(menu, R.id.index_newGame));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Abandon the saved game?", shadowOf(ask).getTitle().toString());
		// Negative keeps the saved game: no screen starts and hasSavedGame stays true.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(IndexActivity.getProgress().hasSavedGame());

		// back (or a tap outside) cancels the question; new game then asks again
		assertNull(GameDriver.click(menu, R.id.index_newGame));
		// The dialog is cancelled rather than answered; idling runs the cancel handling before the
		// next click, which must ask again.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(GameDriver.click(menu, R.id.index_newGame));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Positive drops the saved game and then opens the missions screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(IndexActivity.getProgress().hasSavedGame());
		assertEquals(MissonActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Idling the main looper after the click lets posted dialog handling finish before the caller
	 * asserts.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each level button starts a game at its level; a level stays locked until the level
	 * below was won 3 times.
	 */
	@Test
	public void levelButtonsStartTheirLevelOnceTheLevelBelowWasWonThreeTimes() {
		IndexActivity menu = GameDriver.mainMenu();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		// Easy, level 0, starts with no wins stored.
		assertStarts(missions(menu), 0);
		prefs.edit().putInt("PlayedEasyTimes", 2).commit();
		// With two easy wins stored, the level 1 button starts nothing.
		assertNull(GameDriver.click(missions(menu), GameDriver.LEVEL_BUTTONS[1]));
		prefs.edit().putInt("PlayedEasyTimes", 3).commit();
		// A third stored win unlocks level 1.
		assertStarts(missions(menu), 1);
	}

	/**
	 * Each call clicks new game again and builds a new missions screen, so its buttons are set up
	 * after the latest stored count.
	 */
	private static Activity missions(IndexActivity menu) {
		Intent intent = GameDriver.click(menu, R.id.index_newGame);
		return Robolectric.buildActivity(MissonActivity.class, intent).setup().get();
	}

	/**
	 * A new game must carry its level and ResumeSudoku false; the default of true makes a missing
	 * extra fail.
	 */
	private static void assertStarts(Activity missions, int level) {
		Intent game = GameDriver.click(missions, GameDriver.LEVEL_BUTTONS[level]);
		assertEquals(SudokuActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(level, game.getIntExtra("GameLevel", -1));
		assertFalse(game.getBooleanExtra("ResumeSudoku", true));
	}
}
