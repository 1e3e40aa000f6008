/*
 * Checks ScoreCalculator's win bonuses and per-fill score against a GameStatus that each test
 * fills in by hand. startGame fixes the call order: a new game in the status, a score reset, then
 * the status and level handed to the calculator.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreCalculatorTest {

	private GameStatus status;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		status = GameStatus.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Resetting after startNewGame keeps the previous case's action score out of the next case.
	 */
	private void startGame(int level) {
		status.startNewGame(level);
		ScoreCalculator.resetScore();
		ScoreCalculator.setGameStatus(status);
		ScoreCalculator.setDifficulty(level);
	}

	/** The win adds the level's completion score, a bonus per hint left, error-free and per time limit. */
	@Test
	public void winBonusesFollowHintsErrorsAndTimeLimits() {
		startGame(Board.DIFFICULTY_NORMAL);
		status.useHint();
		status.setGameRunTime(15 * 60000L);
		// One hint used, no errors, 15 minutes: the hint bonus is 700, error-free 1000 and time
		// 800, added to the 888 that normal completion gives.
		ScoreCalculator.calcAll();
		assertEquals(700, ScoreCalculator.getHintBonus());
		assertEquals(1000, ScoreCalculator.getErrorFreeBonus());
		assertEquals(800, ScoreCalculator.getTimeBonus());
		assertEquals(888 + 700 + 1000 + 800, ScoreCalculator.getTotalScore());

		startGame(Board.DIFFICULTY_NORMAL);
		status.useHint();
		status.useHint();
		status.useHint();
		status.incrementFailedTimes();
		status.setGameRunTime(34 * 60000L);
		// Three hints, one error and 34 minutes leave every bonus at zero, so the total is the
		// completion score of 888 alone.
		ScoreCalculator.calcAll();
		assertEquals(0, ScoreCalculator.getHintBonus());
		assertEquals(0, ScoreCalculator.getErrorFreeBonus());
		assertEquals(0, ScoreCalculator.getTimeBonus());
		assertEquals(888, ScoreCalculator.getTotalScore());
	}

	/** A filled cell is worth the level's base less a share per second played, never under 1. */
	@Test
	public void fillScoreDecaysWithPlayTimeDownToOne() {
		startGame(Board.DIFFICULTY_EASY);
		status.setGameRunTime(100000L);
		// At 100 s the fill adds 38; at 600 s a second fill adds only 1, giving 39, the floor of
		// one per fill.
		ScoreCalculator.applyAction(ScoreCalculator.ACTION_FILL, 1);
		assertEquals(38, ScoreCalculator.getActionScore());
		status.setGameRunTime(600000L);
		ScoreCalculator.applyAction(ScoreCalculator.ACTION_FILL, 1);
		assertEquals(39, ScoreCalculator.getActionScore());
	}
}
