/*
 * Walks from the main menu into SetupActivity and checks the two setup boxes and the clear-history
 * dialog. One win is recorded first so there is history to clear. Each box stores the opposite of
 * its checked state: rest starts checked and its click stores true, while highlight starts
 * unchecked and its click stores false. Clear is tried twice, refused with no and then accepted
 * with yes.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.activities.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The boxes store their inverted settings; clear asks, no keeps the history, yes empties it. */
	@Test
	public void setupStoresInvertedBoxesAndClearsHistoryOnYes() throws Exception {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		GameStatus status = IndexActivity.getProgress();
		status.startNewGame(0);
		// This 900 is the score looked for in history row 0 after the refused clear.
		status.recordWin(900, 60000L);
		menu.findViewById(R.id.index_setup).performClick();
		// The setup screen is built from the intent the menu's click started, so that click's
		// routing is tested too.
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		CheckBox rest = setup.findViewById(R.id.setup_rest);
		CheckBox highlight = setup.findViewById(R.id.setup_highlight);
		assertTrue(rest.isChecked());
		assertFalse(highlight.isChecked());

		rest.performClick();
		highlight.performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setup);
		assertTrue(prefs.getBoolean("Setting_Sleep", false));
		// The getBoolean defaults are the opposite of the expected values, so a missing write
		// fails the assert.
		assertFalse(prefs.getBoolean("Setting_Hightlihgt", true));
		// With the sleep setting stored as true, the setup window must carry the keep-screen-on
		// flag.
		assertTrue((setup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		setup.findViewById(R.id.setup_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// No must close the dialog and leave the stored history as it was.
		ask.findViewById(R.id.alert_no).performClick();
		assertFalse(ask.isShowing());
		// History is reloaded so the row reflects what storage holds after the dialog.
		status.loadHistory();
		assertEquals(900, status.getHistoryRow(0)[0]);

		setup.findViewById(R.id.setup_clear).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.findViewById(R.id.alert_yes).performClick();
		assertFalse(ask.isShowing());
		// the next win is the only record: the cleared one does not come back with it
		status.recordWin(500, 30000L);
		status.loadHistory();
		// Row 0 must now hold the new win's 500 rather than the cleared 900.
		assertEquals(500, status.getHistoryRow(0)[0]);
		assertEquals(0, status.getHistoryRow(0)[2]);
	}
}
