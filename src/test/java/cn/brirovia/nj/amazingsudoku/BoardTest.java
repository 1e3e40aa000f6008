package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	private static final int[][] RAW = { { R.raw.easy, R.raw.easyanswer }, { R.raw.normal, R.raw.normalanswer },
			{ R.raw.hard, R.raw.hardanswer }, { R.raw.competition, R.raw.competitionanswer } };
	/** The relabellings the swap may apply: none, 1-9 and 3-7, 2-8 and 4-6. */
	private static final String[] SWAPS = { "123456789", "927456381", "183654729" };

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/**
	 * Each level loads a record of its own puzzle file: its empty cells, and givens and solution
	 * equal to the record's answer relabelled by the same swap; every swap occurs.
	 */
	@Test
	public void loadedRecordMatchesItsAnswerUnderOneDigitSwap() throws Exception {
		Board board = Board.getInstance(RuntimeEnvironment.getApplication());
		Set<String> seen = new HashSet<String>();
		for (int load = 0; load < 40; load++) {
			int level = load % 4;
			board.setDifficulty(level);
			board.startNewGame();
			String puzzle = GameDriver.record(RAW[level][0], board.puzzleIndex);
			String answer = GameDriver.record(RAW[level][1], board.puzzleIndex);
			String swap = swapOf(answer);
			seen.add(swap);
			for (int i = 0; i < 81; i++) {
				char cell = puzzle.charAt(i);
				assertEquals(cell == '.' ? 0 : swap.charAt(cell - '1') - '0', board.getPlayerCell(i));
				assertTrue(cell == '.' || board.getPlayerCell(i) == Board.getSolutionCell(i));
			}
		}
		assertEquals(SWAPS.length, seen.size());
	}

	/** A long run draws each record of the level once, then starts over. */
	@Test(timeout = 10000)
	public void aLongRunDrawsEveryRecordOnceThenStartsOver() throws Exception {
		Board board = Board.getInstance(RuntimeEnvironment.getApplication());
		board.setDifficulty(Board.DIFFICULTY_EASY);
		int records = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.easy)
				.available() / Board.recordLength;
		Set<Integer> drawn = new HashSet<Integer>();
		for (int load = 1; load < records; load++) {
			board.startNewGame();
			assertTrue(drawn.add(board.puzzleIndex));
		}
		board.startNewGame();
		assertTrue(drawn.contains(board.puzzleIndex));
	}

	/** The swap that turns the answer record into the loaded solution. */
	private static String swapOf(String answer) {
		for (String swap : SWAPS) {
			boolean all = true;
			for (int i = 0; i < 81; i++) {
				all &= Board.getSolutionCell(i) == swap.charAt(answer.charAt(i) - '1') - '0';
			}
			if (all) {
				return swap;
			}
		}
		throw new AssertionError("the solution is not the answer record under a swap");
	}
}
