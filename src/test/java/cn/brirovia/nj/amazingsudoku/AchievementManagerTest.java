package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

	private GameStatus status;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		Robolectric.buildActivity(IndexActivity.class).create();
		status = IndexActivity.getProgress();
		status.loadTotalData();
		ScoreCalculator.setGameStatus(status);
	}

	private static AchievementManager manager() {
		return AchievementManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A clean win scored and checked the way Game.onWin does; returns the achievements reported. */
	private List<Integer> win(int level, int actionScore) {
		status.startNewGame(level);
		ScoreCalculator.resetScore();
		ScoreCalculator.setDifficulty(level);
		ScoreCalculator.setScore(actionScore);
		ScoreCalculator.calcAll();
		status.recordWin(ScoreCalculator.getTotalScore(), 60000);
		List<Integer> reported = new ArrayList<Integer>();
		for (int id : manager().checkAchievements()) {
			if (id >= 0) {
				reported.add(id);
			}
		}
		return reported;
	}

	/** Once-only achievements are reported once, also after a restart; repeatable ones on every win. */
	@Test
	public void onceOnlyAchievementsStayDoneRepeatableOnesComeAgain() {
		assertEquals(Arrays.asList(0, 4, 6, 7, 10), win(0, 100));
		AchievementManager.instance = null; // a restart: the states come back from the preferences
		assertEquals(Arrays.asList(4, 6, 7, 10), win(0, 100));
	}

	/** Of the score group (10k, 20k, 30k, 50k) one win reports only the highest reached, and marks the lower done. */
	@Test
	public void scoreGroupReportsOnlyTheHighestThresholdReached() {
		assertEquals(Arrays.asList(0, 5, 4, 6, 7, 10), win(0, 25000));
		assertEquals(AchievementManager.STATE_DONE, manager().achievementStates[1]);
	}

	/** "All boards" comes with the win that unlocks the last level: three wins each of easy, normal and hard. */
	@Test
	public void allBoardsComesWithTheLastUnlock() {
		for (int level = 0; level < 3; level++) {
			for (int i = 0; i < 3; i++) {
				boolean last = level == 2 && i == 2;
				assertEquals(last, win(level, 100).contains(11));
			}
		}
	}
}
