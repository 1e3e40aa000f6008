/*
 * Plays a few moves of an easy game: one correct fill, one wrong digit, one hint and one note. It
 * then pauses and stops the game activity and checks that a fresh start resumes it. Values, notes,
 * action score and clock string are captured before the stop and compared with the resumed game,
 * and the hint and failure counts must each be 1.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SaveContinueTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * Leaving the game screen stores the game; after a new start the continue box reopens
	 * it as it was.
	 */
	@Test
	public void leavingStoresTheGameAndContinueReopensIt() throws Exception {
		GameDriver d = GameDriver.startLevel(Board.DIFFICULTY_EASY);
		// Filling changes which cell is first empty, so cell below is the next empty one.
		d.fill(d.firstEmpty(0));
		int cell = d.firstEmpty(0);
		d.touchCell(cell);
		d.tapDigit(d.wrongDigit(cell));
		// The bulb acts on the selected cell, the one that just took a wrong digit, giving the
		// single hint counted at the end.
		d.tapBulb();
		int noted = d.firstEmpty(0);
		d.tapPencil();
		d.touchCell(noted);
		d.tapDigit(Board.getSolutionCell(noted));
		// Advancing the clock gives the stored time a nonzero value, so a lost clock shows up as a
		// mismatch.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(75));
		String values = d.board().serialize();
		String notes = d.board().serializeNotes();
		int score = ScoreCalculator.getActionScore();
		String time = d.game.getTimeString();
		// Pausing then stopping is the only step that may store the game; no explicit save call is
		// made.
		d.controller.pause().stop();

		// A new start of the app: nothing of the game is left in memory.
		AppTestSupport.freshApp();
		// The score is reset so the action score asserted later can only come from the stored
		// game.
		ScoreCalculator.resetScore();
		IndexActivity menu = GameDriver.mainMenu();
		assertTrue(((CheckBox) menu.findViewById(R.id.index_continue)).isChecked());
		Intent resume = GameDriver.click(menu, R.id.index_continue);
		assertTrue(resume.getBooleanExtra("ResumeSudoku", false));
		// The game is rebuilt from the intent the continue click started, the same path the menu
		// uses.
		GameDriver again = new GameDriver(resume);

		assertEquals(values, again.board().serialize());
		assertEquals(notes, again.board().serializeNotes());
		assertEquals(score, ScoreCalculator.getActionScore());
		assertEquals(time, again.game.getTimeString());
		assertEquals(1, IndexActivity.getProgress().getHintTimes());
		assertEquals(1, IndexActivity.getProgress().getFailedTimes());
	}
}
