package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SudokuBoardTest {

	private SudokuBoard board;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		GameStatus status = GameStatus.getInstance(RuntimeEnvironment.getApplication());
		status.startNewGame(Board.DIFFICULTY_EASY);
		ScoreCalculator.resetScore();
		ScoreCalculator.setGameStatus(status);
		ScoreCalculator.setDifficulty(Board.DIFFICULTY_EASY);
		GameStatus.unlockChanged = false;
		board = SudokuBoard.getInstance();
	}

	/** A valid solved grid: digit at (row, col). */
	private static int solved(int index) {
		int row = index / 9;
		return (row * 3 + row / 3 + index % 9) % 9 + 1;
	}

	/** Gives every cell its digit except the listed ones. */
	private void giveAllBut(int... empty) {
		board.reset();
		for (int i = 0; i < 81; i++) {
			if (java.util.Arrays.binarySearch(empty, i) < 0) {
				board.placeValue(i, solved(i));
			}
		}
	}

	private void input(int index) {
		board.selectIndex(index);
		board.inputValue(index, solved(index));
	}

	private int marked() {
		int count = 0;
		for (int i = 0; i < 81; i++) {
			count += board.getCellAt(i).isSpinning() ? 1 : 0;
		}
		return count;
	}

	/** An entry that completes no group scores the fill only; one that completes its row marks it. */
	@Test
	public void completingARowMarksItAndScoresItsBonus() {
		giveAllBut(7, 8, 16, 17);
		input(7);
		assertFalse(board.isCompleted());
		assertFalse(GameStatus.unlockChanged);
		assertEquals(0, marked());
		assertEquals(48 * solved(7), ScoreCalculator.getActionScore());

		ScoreCalculator.resetScore();
		input(8);
		assertTrue(board.isCompleted());
		assertTrue(GameStatus.unlockChanged);
		assertEquals(9, marked());
		assertTrue(board.getCell(0, 0).isSpinning());
		assertEquals((48 + 9) * solved(8), ScoreCalculator.getActionScore());
	}

	/** One entry that completes its column and its box marks both and scores both bonuses. */
	@Test
	public void completingAColumnAndABoxTogetherMarksAndScoresBoth() {
		giveAllBut(72, 80);
		input(80);
		assertEquals(9 + 9 - 3, marked());
		assertTrue(board.getCell(0, 8).isSpinning());
		assertTrue(board.getCell(6, 6).isSpinning());
		assertFalse(board.getCell(8, 3).isSpinning());
		assertEquals((48 + 9 + 28) * solved(80), ScoreCalculator.getActionScore());
	}

	/**
	 * Notes toggle per digit; a placed digit leaves the notes of its row, column and box peers,
	 * not others; notes survive a save.
	 */
	@Test
	public void notesToggleLeaveThePeersOfAPlacedDigitAndSurviveASave() {
		giveAllBut(0, 5, 10, 40, 45);
		int digit = solved(0);
		for (int cell : new int[] { 5, 10, 40, 45 }) {
			board.getCellAt(cell).toggleNote(digit);
			for (int i = 0; i < 3; i++) {
				board.getCellAt(cell).toggleNote(solved(cell));
			}
		}
		input(0);
		assertEquals("" + solved(5), board.getCellAt(5).getNotesString());
		assertEquals("" + solved(10), board.getCellAt(10).getNotesString());
		assertEquals("" + solved(45), board.getCellAt(45).getNotesString());
		assertEquals("" + digit + solved(40), board.getCellAt(40).getNotesString());

		String values = board.serialize();
		String notes = board.serializeNotes();
		board.reset();
		board.restoreValues(values);
		board.restoreNotes(notes);
		assertEquals(values, board.serialize());
		assertEquals("5:" + solved(5) + " 10:" + solved(10) + " 40:" + digit + solved(40) + " 45:"
				+ solved(45) + " ", board.serializeNotes());
	}
}
