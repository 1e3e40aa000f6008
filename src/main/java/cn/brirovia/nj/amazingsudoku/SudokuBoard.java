/*
 * Holds the single 9x9 board as 81 SudokuCell objects in row-major order (index = row*9 + col),
 * together with per-digit counts of cells left to fill. Givens come in through placeValue or
 * restoreValues, and the player picks cells with selectCell or selectIndex. inputValue then fills
 * the selected cell, refreshes highlights, spins finished rows, columns and boxes, prunes notes in
 * related cells and reports score actions to ScoreCalculator. Cells keep their own changed flags,
 * which hasChangedCells polls and clearChanged resets. serialize, serializeNotes, restoreValues
 * and restoreNotes convert the board to and from strings.
 */
package cn.brirovia.nj.amazingsudoku;

import cn.brirovia.nj.amazingsudoku.log.Logger;

public class SudokuBoard {

	private static SudokuBoard instance;

	private SudokuCell[] cells;
	/**
	 * Static and shared: remainingCounts[d-1] is how many more cells digit d may fill, starting at
	 * 9. initialCounts holds the count left after the givens, so comparing the two shows what the
	 * player has entered.
	 */
	private static int[] remainingCounts;
	private static int[] initialCounts;
	private boolean hasChanges;
	private int inputType = 0;

	/**
	 * -1 until the first selection; getSelectedCell and the input helpers index cells with it, so
	 * a cell must be selected before they run.
	 */
	private int selectedIndex = -1;
	private boolean completed = false;

	/**
	 * Cell indices of each 3x3 box, with boxes numbered left to right, then top to bottom; cell
	 * (r, c) lies in box (r/3)*3 + c/3.
	 */
	public static final int[][] boxIndices = { { 0, 1, 2, 9, 10, 11, 18, 19, 20 },
			{ 3, 4, 5, 12, 13, 14, 21, 22, 23 }, { 6, 7, 8, 15, 16, 17, 24, 25, 26 },
			{ 27, 28, 29, 36, 37, 38, 45, 46, 47 }, { 30, 31, 32, 39, 40, 41, 48, 49, 50 },
			{ 33, 34, 35, 42, 43, 44, 51, 52, 53 }, { 54, 55, 56, 63, 64, 65, 72, 73, 74 },
			{ 57, 58, 59, 66, 67, 68, 75, 76, 77 }, { 60, 61, 62, 69, 70, 71, 78, 79, 80 } };

	private SudokuBoard(SudokuCell[] cells) {
		this.cells = cells;
		initCells();
	}

	/**
	 * Gives each cell its row and column from its index, e.g. index 40 becomes row 4, column 4.
	 */
	private void initCells() {
		for (int index = 0; index < 81; index++) {
			cells[index].setPosition(index / 9, index % 9);
		}
	}

	/**
	 * Building the board also resets the static counts to nine per digit.
	 */
	private static SudokuBoard createBoard() {
		SudokuCell cells[] = new SudokuCell[81];
		for (int i = 0; i < 81; i++) {
			cells[i] = new SudokuCell();
		}
		remainingCounts = new int[9];
		for (int i = 0; i < 9; i++) {
			remainingCounts[i] = 9;
		}
		initialCounts = new int[9];
		for (int i = 0; i < 9; i++) {
			initialCounts[i] = remainingCounts[i];
		}
		return new SudokuBoard(cells);
	}

	public static SudokuBoard getInstance() {
		if (instance == null)
			instance = createBoard();
		return instance;
	}

	public boolean isEmpty() {
		boolean yes = true;
		for (int i = 0; i < 81; i++) {
			if (cells[i].getValue() != 0) {
				yes = false;
				break;
			}
		}
		return yes;
	}

	/**
	 * Used for givens: the cell becomes non-editable, and initialCounts moves with remainingCounts
	 * so a given is never counted as a player entry. A zero value means an empty cell and is
	 * ignored.
	 */
	public void placeValue(int index, int value) {
		if (value == 0)
			return;
		cells[index].setValue(value);
		cells[index].setEditable(false);
		cells[index].setChanged(true);
		cells[index].setSpinning(true);
		cells[index].setVisible(true);
		remainingCounts[value - 1]--;
		initialCounts[value - 1] = remainingCounts[value - 1];
	}

	public int[] getRemainingCounts() {
		return remainingCounts;
	}

	public SudokuCell getCell(int row, int col) {
		return cells[row * 9 + col];
	}

	public SudokuCell getCellAt(int index) {
		return cells[index];
	}

	public SudokuCell getSelectedCell() {
		return cells[selectedIndex];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only an empty editable cell accepts the value; otherwise nothing changes. The later steps
	 * work on selectedIndex, so index should be the selected cell. clearAllFlags runs before
	 * highlighting and the completion check so that only their new marks remain.
	 */
	public void inputValue(int index, int value) {
		if (value < 1 || value > 9) {
			throw new IllegalArgumentException("Value must be between 0-9.");
		}
		SudokuCell cell = getCellAt(index);
		if (cell.getValue() == 0 && value != 0 && cell.isEditable()) {
			cell.setValue(value);
			remainingCounts[value - 1]--;
			cell.setEditable(false);
			clearAllFlags();
			cell.clearNotes();
			highlightSameValue();
			checkGroupsComplete();
			removePeerNotes();
			scoreEntry(value);
		}
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Clears the previous hint, highlight and spin marks first. An empty editable cell then marks
	 * the filled cells in its row and column, while a filled locked cell highlights every cell
	 * with the same digit. Any other combination is only logged.
	 */
	public void selectCell(int row, int col) {
		clearAllFlags();
		setSelected(row, col);

		SudokuCell cell = getCell(row, col);
		if (cell.isEditable() && cell.getValue() == 0) {
			hintRelatedCells();
		} else if (!cell.isEditable() && cell.getValue() != 0) {
			highlightSameValue();
		} else {
			Logger.debug("Board status is wrong, row + col + value " + row + " " + col + " "
					+ cell.getValue() + " " + cell.isEditable());
		}
	}

	public void selectIndex(int index) {
		selectCell(index / 9, index % 9);
	}

	/**
	 * True if any cell's changed flag is set since the last clearChanged.
	 */
	public boolean hasChangedCells() {
		// Rescans all cells on every call rather than relying on the field.
		hasChanges = false;
		for (int i = 0; i < 81; i++) {
			if (cells[i].isChanged()) {
				hasChanges = true;
				break;
			}
		}
		return hasChanges;
	}

	public void clearChanged() {
		hasChanges = false;
		for (int i = 0; i < 81; i++) {
			cells[i].setChanged(false);
		}
	}

	public void spinAll() {
		for (int i = 0; i < 81; i++) {
			cells[i].setSpinning(true);
		}
	}

	/**
	 * Tests whether the selected cell's row, column and box are now full. It sends ACTION_FILL for
	 * the entry plus one action per full group: ACTION_NOTE for the row, ACTION_ERROR for the
	 * column and ACTION_UNDO for the box. E.g. selectedIndex 40 gives row 4, column 4 and box 4.
	 */
	private void scoreEntry(int value) {
		int thisRow = selectedIndex / 9;
		int thisCol = selectedIndex % 9;
		int thisBox = (thisRow / 3) * 3 + (thisCol / 3);
		int[] boxIndex = boxIndices[thisBox];

		boolean columnFilled = true;
		boolean rowFilled = true;
		boolean boxFilled = true;

		for (int i = 0; i < 9; i++) {
			if (rowFilled && cells[thisRow * 9 + i].getValue() == 0) {
				rowFilled = false;
			}

			if (columnFilled && cells[i * 9 + thisCol].getValue() == 0) {
				columnFilled = false;
			}

			int index = boxIndex[i];
			if (boxFilled && cells[index].getValue() == 0) {
				boxFilled = false;
			}
		}
		ScoreCalculator.applyAction(ScoreCalculator.ACTION_FILL, value);
		if (rowFilled) {
			ScoreCalculator.applyAction(ScoreCalculator.ACTION_NOTE, value);
		}
		if (columnFilled) {
			ScoreCalculator.applyAction(ScoreCalculator.ACTION_ERROR, value);
		}
		if (boxFilled) {
			ScoreCalculator.applyAction(ScoreCalculator.ACTION_UNDO, value);
		}
	}

	private void setSelected(int row, int col) {
		if (selectedIndex != -1) {
			cells[selectedIndex].setSelected(false);
		}
		selectedIndex = row * 9 + col;
		cells[selectedIndex].setSelected(true);
	}

	public void clearAllFlags() {
		for (int index = 0; index < 81; index++) {
			cells[index].setHinted(false);
			cells[index].setHighlighted(false);
			cells[index].setSpinning(false);
		}
	}

	public void clearSpinning() {
		for (int index = 0; index < 81; index++) {
			cells[index].setSpinning(false);
		}
	}

	/**
	 * Clears every cell and restores nine per digit in both counts; selectedIndex, inputType and
	 * completed are left as they are.
	 */
	public void reset() {
		for (int i = 0; i < 81; i++) {
			cells[i].clear();
		}
		for (int i = 0; i < 9; i++) {
			remainingCounts[i] = 9;
		}

		for (int i = 0; i < 9; i++) {
			initialCounts[i] = remainingCounts[i];
		}
	}

	public boolean isFull() {
		boolean yes = true;
		for (int i = 0; i < 81; i++) {
			if (cells[i].getValue() == 0) {
				yes = false;
				break;
			}
		}
		return yes;
	}

	/**
	 * True only when the digit's remaining count is zero and no other digit's count has changed
	 * since the givens. Digits outside 1 to 9 give false.
	 */
	public boolean isDigitFinishedFirst(int digit) {
		if ((digit - 1) < 0 || (digit - 1) >= 9)
			return false;

		if (remainingCounts[(digit - 1)] == 0) {
			for (int i = 0; i < 9; i++) {
				if (i != (digit - 1)) {
					if (remainingCounts[i] != initialCounts[i]) {
						return false;
					}
				}
			}
		}
		return remainingCounts[(digit - 1)] == 0;
	}

	public boolean isSevenFinishedFirst() {
		return isDigitFinishedFirst(7);
	}

	/**
	 * True when exactly one digit has dropped by one since the givens and the other eight are
	 * unchanged. E.g. if the givens leave 4 fives and the player enters a five, the five's count
	 * is 3 against 4 and the other eight match, so the result is true.
	 */
	public boolean isFirstEntry() {
		int unchanged = 0;
		int placedOnce = 0;
		boolean yes = true;
		for (int i = 0; i < 9; i++) {
			if (remainingCounts[i] + 1 == initialCounts[i])
				placedOnce++;
			else if (remainingCounts[i] == initialCounts[i])
				unchanged++;
		}
		if (placedOnce == 1 && (unchanged + placedOnce) == 9)
			yes = true;
		else
			yes = false;
		return yes;
	}

	public void toggleInputType() {
		if (inputType == 0) {
			inputType = 1;
		} else {
			inputType = 0;
		}
		Logger.debug("select input type is " + inputType);
	}

	public int getInputType() {
		return inputType;
	}

	public String serialize() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 81; i++) {
			SudokuCell cell = cells[i];
			buffer.append(cell.getValue());
		}
		return buffer.toString();
	}

	/**
	 * Writes "index:digits " for each cell that has notes, e.g. cell 3 with notes 1, 2 and 5 gives
	 * "3:125 "; restoreNotes reads this format back.
	 */
	public String serializeNotes() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 81; i++) {
			SudokuCell cell = cells[i];
			String note = cell.getNotesString();
			if (!note.equals("")) {
				buffer.append(i);
				buffer.append(':');
				buffer.append(note);
				buffer.append(' ');
			}
		}
		return buffer.toString();
	}

	/**
	 * Reads the first 81 characters as digits and places each non-zero one as a given, then
	 * selects the first filled cell.
	 */
	public void restoreValues(String raw) {
		if (raw == null || raw.equals("")) {
			Logger.debug("Board class,setResumeSudokuCell parameters is null");
			return;
		}
		int index = -1;

		byte valueBytes[] = raw.getBytes();
		for (int i = 0; i < 81; i++) {
			int value = valueBytes[i] - '0';
			if (value != 0) {
				if (index == -1) {
					index = i;
				}
				placeValue(i, value);
			}
		}
		selectIndex(index);
	}

	public void restoreNotes(String raw) {
		if (raw == null || raw.equals("")) {
			Logger.debug("Board class,setResumeSudokuCell parameters is null");
			return;
		}
		// Java's split drops the trailing empty item left by the final space.
		String[] items = raw.split(" ");
		for (int i = 0; i < items.length; i++) {
			int delim = items[i].indexOf(':');
			int cellIndex = Integer.valueOf(items[i].substring(0, delim));
			cells[cellIndex].addNotes(items[i].substring(delim + 1));
		}
	}

	/**
	 * For each empty cell that shares the selected cell's row, column or box, removes from its
	 * notes every digit already placed in the group they share.
	 */
	private void removePeerNotes() {
		int thisRow = selectedIndex / 9;
		int thisCol = selectedIndex % 9;
		int thisBox = (thisRow / 3) * 3 + (thisCol / 3);

		int[] boxIndex = boxIndices[thisBox];

		for (int i = 0; i < 9; i++) {
			if (cells[thisRow * 9 + i].getValue() == 0) {
				removeCandidates(thisRow * 9 + i, 0);
			}

			if (cells[i * 9 + thisCol].getValue() == 0) {
				removeCandidates(i * 9 + thisCol, 1);
			}

			int index = boxIndex[i];
			if (cells[index].getValue() == 0) {
				removeCandidates(index, 2);
			}
		}
	}

	// type: 0 = row, 1 = column, 2 = box
	private void removeCandidates(int nodeIndex, int type) {
		SudokuCell currentCell = cells[nodeIndex];
		// Only editable cells are pruned.
		if (!currentCell.isEditable())
			return;

		int thisRow = nodeIndex / 9;
		int thisCol = nodeIndex % 9;
		int thisBox = (thisRow / 3) * 3 + (thisCol / 3);
		int value = 0;
		int[] boxIndex = boxIndices[thisBox];

		for (int i = 0; i < 9; i++) {
			if (type == 0) {
				value = cells[thisRow * 9 + i].getValue();
				if (value != 0)
					currentCell.removeNote(value);
			}

			if (type == 1) {
				value = cells[i * 9 + thisCol].getValue();
				if (value != 0)
					currentCell.removeNote(value);
			}
			if (type == 2) {
				value = cells[boxIndex[i]].getValue();
				if (value != 0)
					currentCell.removeNote(value);
			}
		}
	}

	/**
	 * Marks every cell of a completed row, column or box as spinning. It also sets completed and
	 * GameStatus.unlockChanged.
	 */
	private void checkGroupsComplete() {
		// A cell made invisible through setVisible(false) skips the check.
		if (!cells[selectedIndex].isVisible())
			return;

		int thisRow = selectedIndex / 9;
		int thisCol = selectedIndex % 9;
		int thisBox = (thisRow / 3) * 3 + (thisCol / 3);
		int boxIndex[] = boxIndices[thisBox];
		boolean columnFilled = true;
		boolean rowFilled = true;
		boolean boxFilled = true;

		for (int i = 0; i < 9; i++) {
			if (rowFilled && cells[thisRow * 9 + i].getValue() == 0) {
				rowFilled = false;
			}

			if (columnFilled && cells[i * 9 + thisCol].getValue() == 0) {
				columnFilled = false;
			}

			if (boxFilled && cells[boxIndex[i]].getValue() == 0) {
				boxFilled = false;
			}
		}

		int index;
		for (int i = 0; i < 9; i++) {
			if (rowFilled) {
				cells[thisRow * 9 + i].setSpinning(true);
			}

			if (columnFilled) {
				cells[i * 9 + thisCol].setSpinning(true);
			}

			if (boxFilled) {
				index = boxIndex[i];
				cells[index].setSpinning(true);
			}
		}

		// Both flags are only set here; neither is cleared in this method.
		if (rowFilled || columnFilled || boxFilled) {
			completed = true;
			GameStatus.unlockChanged = true;
		}
	}

	/**
	 * Only the row and column are scanned here, not the box.
	 */
	private void hintRelatedCells() {
		if (cells[selectedIndex].getValue() != 0) {
			return;
		}

		int curRow = cells[selectedIndex].getRow();
		int curCol = cells[selectedIndex].getCol();

		for (int i = 0; i < 9; i++) {
			if (cells[curRow * 9 + i].getValue() != 0) {
				cells[curRow * 9 + i].setHinted(true);
			}
			if (cells[i * 9 + curCol].getValue() != 0) {
				cells[i * 9 + curCol].setHinted(true);
			}
		}
		cells[selectedIndex].setHinted(true);
	}

	/**
	 * setHighlighted has effect only while IndexActivity.highlightEnabled is on; with it off, this
	 * marks nothing.
	 */
	private void highlightSameValue() {
		int value = cells[selectedIndex].getValue();
		if (value == 0)
			return;

		for (int i = 0; i < 81; i++) {
			if (cells[i].getValue() == value) {
				cells[i].setHighlighted(true);
			}
		}
	}
}
