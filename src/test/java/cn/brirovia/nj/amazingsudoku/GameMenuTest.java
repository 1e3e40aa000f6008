/*
 * Robolectric test of the in-game menu dialog: it starts an easy level through the menus, opens
 * the dialog with the board's menu button, and checks what each button does to the game clock, the
 * puzzle and navigation. Time moves only through ShadowSystemClock, so the elapsed-time checks are
 * exact.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * The menu stops the clock; continue and cancel resume it, restart and skip start a new
	 * puzzle, and menu goes back to the main menu.
	 */
	@Test
	public void menuPausesAndItsButtonsResumeRestartSkipOrLeave() throws Exception {
		GameDriver d = GameDriver.startLevel(Board.DIFFICULTY_EASY);
		Dialog menu = openMenu(d);
		menu.findViewById(R.id.game_continue).performClick();
		assertFalse(menu.isShowing());
		assertClockRuns(d);

		// Cancelling, as the back key does, must resume the clock like continue; the looper is
		// idled so the cancel's queued callbacks run before the clock is checked.
		openMenu(d).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertClockRuns(d);

		for (int button : new int[] { R.id.game_restart, R.id.game_skip }) {
			// Restart and skip must both draw another record and reset the clock to 0; drawing
			// frames afterwards lets the new board settle before the next menu.
			int record = Board.instance.puzzleIndex;
			String board = d.board().serialize();
			openMenu(d).findViewById(button).performClick();
			assertNotEquals(record, Board.instance.puzzleIndex);
			assertNotEquals(board, d.board().serialize());
			assertEquals(0, d.game.getElapsedTime());
			d.frames();
		}

		openMenu(d).findViewById(R.id.game_menue).performClick();
		assertEquals(IndexActivity.class.getName(),
				shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName());
		// Leaving through the menu records no score.
		assertFalse(GameStatus.scoreChanged);
	}

	private static void assertClockRuns(GameDriver d) {
		long time = d.game.getElapsedTime();
		// A running clock follows the shadow clock exactly: advancing it by 10 s adds 10000 ms.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(time + 10000, d.game.getElapsedTime());
	}

	/** Taps the menu button; the clock stands still while the menu shows. */
	private static Dialog openMenu(GameDriver d) throws Exception {
		d.tapMenu();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		long time = d.game.getElapsedTime();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		assertEquals(time, d.game.getElapsedTime());
		return menu;
	}
}
