package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStatusTest {

	private GameStatus status;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		status = GameStatus.getInstance(RuntimeEnvironment.getApplication());
		status.loadTotalData();
	}

	/** Wins rank by score, a tie by the shorter time; five stay per level, and the file keeps them. */
	@Test
	public void historyRanksByScoreThenTimeKeepsFiveAndSurvivesRestart() throws Exception {
		status.startNewGame(1);
		int[] wins = {500, 90000, 800, 100000, 500, 60000, 300, 1000, 500, 120000, 900, 200000, 200, 5000};
		for (int i = 0; i < wins.length; i += 2) {
			status.recordWin(wins[i], wins[i + 1]);
		}
		status.startNewGame(3);
		status.recordWin(4800, 300000);

		AppTestSupport.freshApp(); // a restart: the history comes back from its file
		GameStatus restarted = GameStatus.getInstance(RuntimeEnvironment.getApplication());
		restarted.loadHistory();
		assertArrayEquals(new int[10], restarted.getHistoryRow(0));
		assertArrayEquals(new int[] {900, 200000, 800, 100000, 500, 60000, 500, 90000, 500, 120000},
				restarted.getHistoryRow(1));
		assertArrayEquals(new int[] {4800, 300000, 0, 0, 0, 0, 0, 0, 0, 0}, restarted.getHistoryRow(3));
	}

	/** A level unlocks once the level below was won three times; progress counts the wins still needed. */
	@Test
	public void levelUnlocksAfterThreeWinsOfTheLevelBelow() {
		status.startNewGame(0);
		status.recordWin(100, 1000);
		status.recordWin(100, 1000);
		assertArrayEquals(new int[] {1, 0, 0, 0}, status.getUnlockFlags());
		assertEquals(1, status.getUnlockProgress(0));

		status.recordWin(100, 1000);
		assertArrayEquals(new int[] {1, 1, 0, 0}, status.getUnlockFlags());
		assertEquals(-1, status.getUnlockProgress(0));
		assertEquals(3, status.getUnlockProgress(1));
	}
}
