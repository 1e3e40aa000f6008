/*
 * Wins an easy game six minutes in and checks what the win stores in preferences, history and
 * achievements, and what the result dialog shows. It then drives the dialog's replay, next and
 * index buttons in turn. The puzzle index and the serialized givens are saved before the first
 * win, so replay and next can be told apart. Frames run before each later win so the game is drawn
 * again first.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WinTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * The last digit wins; the score with its bonuses, the totals, play count and history
	 * are stored, achievements checked, and the result dialog shows them; replay restarts the same
	 * puzzle, next a new one, index goes back to the main menu.
	 */
	@Test
	public void lastDigitWinsAndTheResultDialogShowsAndActs() throws Exception {
		GameDriver d = GameDriver.startLevel(Board.DIFFICULTY_EASY);
		// Kept so replay can be checked to keep this puzzle and next to change it.
		int record = Board.instance.puzzleIndex;
		String givens = d.board().serialize();
		// Six minutes on the clock make the dialog's time read 06:00.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		SuccessView result = d.win();

		int total = ScoreCalculator.getTotalScore();
		int action = ScoreCalculator.getActionScore();
		// These are the first nine texts of the dialog in layout order; only the action score
		// depends on the fills made.
		assertEquals(Arrays.asList("0", "1000", "0", "1000", "06:00", "800", String.valueOf(action), "Total",
				String.valueOf(total)), AppTestSupport.texts(result).subList(0, 9));
		// The total is the action score plus the 1000, 1000 and 800 shown above, which sum to
		// 2800.
		assertEquals(action + 2800, total);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.activity);
		assertEquals(1, prefs.getInt("PlayedEasyTimes", 0));
		assertEquals(total, prefs.getInt("GameTotalScore", 0));
		GameStatus status = IndexActivity.getProgress();
		status.loadHistory();
		// History row for easy holds the total in its first column.
		assertEquals(total, status.getHistoryRow(Board.DIFFICULTY_EASY)[0]);
		assertEquals(R.drawable.clear_easy_icon, shadowOf(
				((ImageView) result.findViewById(R.id.success_level)).getDrawable()).getCreatedFromResId());
		int done = 0;
		// Counts achievements in the done state; the dialog must show exactly one child per done
		// achievement.
		for (int state : AchievementManager.instance.achievementStates) {
			done += state == AchievementManager.STATE_DONE ? 1 : 0;
		}
		assertTrue(done > 0);
		assertEquals(done, ((ViewGroup) result.findViewById(R.id.success_arch_layout)).getChildCount());
		// the whole dialog fits the default screen: each of its four buttons shows in full
		for (int id : new int[] { R.id.success_tacoty, R.id.success_next, R.id.success_replay, R.id.success_index }) {
			View button = result.findViewById(id);
			Rect shown = new Rect();
			// A false result or a clipped height means the button is off screen or cut.
			assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
		}

		result.findViewById(R.id.success_replay).performClick();
		// Replay keeps the puzzle index and brings back the board with only its givens.
		assertEquals(record, Board.instance.puzzleIndex);
		assertEquals(givens, d.board().serialize());
		d.frames();
		d.win().findViewById(R.id.success_next).performClick();
		// Next picks another puzzle and starts it unfilled.
		assertNotEquals(record, Board.instance.puzzleIndex);
		assertFalse(d.game.isFull());
		d.frames();
		d.win().findViewById(R.id.success_index).performClick();
		assertEquals(IndexActivity.class.getName(),
				shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName());
		// Three wins were played here, the first and one each after replay and next, so the easy
		// count reads 3.
		assertEquals(3, prefs.getInt("PlayedEasyTimes", 0));
	}
}
