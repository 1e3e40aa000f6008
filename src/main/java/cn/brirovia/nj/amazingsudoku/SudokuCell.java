/*
 * One board square: its digit (0 for empty), whether the player may still fill it, nine note
 * flags, and display flags for selection, hint, highlight, spin and visibility. Most setters
 * update a changed flag, which SudokuBoard reads through hasChangedCells and resets with
 * clearChanged.
 */
package cn.brirovia.nj.amazingsudoku;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

public class SudokuCell {

	private int value;
	private boolean editable;
	private boolean visible;
	private boolean highlighted;
	private boolean spinning;
	private boolean changed;
	private boolean selected;

	private boolean hinted;

	/**
	 * -1 until SudokuBoard calls setPosition.
	 */
	private int row = -1;
	private int col = -1;

	/**
	 * notes[d-1] is 1 when digit d is noted and 0 otherwise.
	 */
	private int[] notes;

	/**
	 * A zero value makes an editable empty cell; the public constructor always passes zero.
	 */
	private SudokuCell(int value) {
		super();
		this.value = value;
		if (value == 0) {
			editable = true;
		} else {
			editable = false;
		}
		visible = true;
		spinning = false;
		changed = false;
		hinted = false;
		selected = false;
		notes = new int[9];
	}

	public SudokuCell() {
		this(0);
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public void setValue(int value) {
		if (value < 0 || value > 9) {
			throw new IllegalArgumentException("Value must be between 0-9. "
					+ value);
		}
		this.value = value;
		changed = true;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Leaves spinning and hinted as they are. clearNotes sets changed back to true.
	 */
	public void clear() {
		this.value = 0;
		changed = false;
		selected = false;
		editable = true;
		highlighted = false;
		visible = true;
		clearNotes();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setHighlighted(boolean highlighted) {
		if (IndexActivity.highlightEnabled) {
			// changed is assigned rather than combined, so setting the same value again leaves
			// changed false even if an earlier change had set it. Nothing happens while
			// highlighting is disabled in IndexActivity.
			changed = (this.highlighted ^ highlighted);
			this.highlighted = highlighted;
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setSelected(boolean selected) {
		changed = (this.selected ^ selected);
		this.selected = selected;
	}

	public void setSpinning(boolean spinning) {
		changed = (this.spinning ^ spinning);
		this.spinning = spinning;
	}

	public boolean isSpinning() {
		return spinning;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isHinted() {
		return hinted;
	}

	public void setHinted(boolean hinted) {
		changed = (this.hinted ^ hinted);
		this.hinted = hinted;
	}

	protected void setPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/**
	 * Each character must be a digit from 1 to 9, e.g. "27" sets the notes for 2 and 7; a repeated
	 * digit just sets the same flag again. changed is not touched.
	 */
	public void addNotes(String note) {
		byte[] notesBytes = note.getBytes();

		for (int i = 0; i < notesBytes.length; i++) {
			notes[notesBytes[i] - '0' - 1] = 1;
		}
	}

	/**
	 * Returns the noted digits in ascending order, or an empty string when there are none.
	 */
	public String getNotesString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 9; i++) {
			if (notes[i] != 0)
				buffer.append(i + 1);
		}
		return buffer.toString();
	}

	public void removeNote(int value) {
		if (value < 1 || value > 9) {
			throw new IllegalArgumentException("Number must be between 1-9.");
		}
		// changed is set only when a note actually disappears.
		if (notes[value - 1] != 0) {
			notes[value - 1] = 0;
			changed = true;
		}
	}

	public void toggleNote(int value) {
		if (value < 1 || value > 9) {
			throw new IllegalArgumentException("Number must be between 1-9.");
		}
		if (notes[value - 1] == 0)
			notes[value - 1] = 1;
		else
			notes[value - 1] = 0;

		changed = true;
	}

	public void clearNotes() {
		for (int i = 0; i < 9; i++) {
			notes[i] = 0;
		}
		changed = true;
	}
}
