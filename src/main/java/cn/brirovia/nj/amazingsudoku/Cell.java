/*
 * Holds one board cell's state: its digit (0 when empty), whether the player may edit it, whether
 * it is valid, several display flags, and a nine-slot note array. Most mutators also update
 * isChanged, which callers read and reset through isChanged and setChanged; the display setters
 * set it to whether their flag actually flipped.
 */
package cn.brirovia.nj.amazingsudoku;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

public class Cell {
    /**
     * Both stay -1 until setIndex assigns the cell's board position.
     */
    private int rowIndex = -1;
    private int columnIndex = -1;
    private int cellValue;
    private boolean isEditable;
    private boolean isValid;
    private boolean isSpin;
    private boolean isChanged;
    private boolean isFactor;
    private boolean isHighlighted;
    private boolean isSelected;
    /**
     * Slot i is non-zero when digit i+1 is noted; for example, notes 1 and 3 occupy slots 0 and 2.
     */
    private int[] cellNote;

    private Cell(int value) {
        this.cellValue = value;
        // A non-zero starting digit makes the cell locked, and an empty cell is editable; the
        // public constructor always passes 0.
        if (value == 0) {
            this.isEditable = true;
        } else {
            this.isEditable = false;
        }
        this.isValid = true;
        this.isSpin = false;
        this.isChanged = false; //新的选中格子默认不需要重绘
        this.isFactor = false;
        this.isSelected = false;
        this.cellNote = new int[9];
        
    }

    public Cell() {
        this(0);
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Accepts 0 to empty the cell, and marks the cell changed even when the value is the same.
     */
    public void setValue(int value) {
        if (value < 0 || value > 9) {
            throw new IllegalArgumentException("Value must be between 0-9. " + value);
        }
        
        cellValue = value;
        isChanged = true;
    }

    public int getValue() {
        return cellValue;
    }

    public void clear() {
        // isChanged is set to false here, but clearNote below sets it back to true, so a cleared
        // cell always ends up flagged as changed.
        cellValue = 0;
        isChanged = false;
        isSelected = false;
        isEditable = true;
        isHighlighted = false;
        isValid = true;
        clearNote();
    }
    
    public boolean isEditable() {
        return isEditable;
    }
    
    public void setEditable(boolean editable) {
        isEditable = editable;
    }
    
    public void setValid(boolean valid) {
        isValid = valid;
    }
    
    public boolean isValid() {
        return isValid;
    }
    
    public void setHighlighted(boolean isHightlight)
    {
    	// Ignored entirely while IndexActivity.highlightEnabled is false.
    	if (IndexActivity.highlightEnabled)
    	{
        	// The XOR is true only when the new state differs from the old one, so a call that
        	// changes nothing leaves isChanged false.
        	isChanged = isHighlighted ^ isHightlight;
        	isHighlighted = isHightlight;
    	}
    }
    
    public boolean isHightlighed()
    {
    	return isHighlighted;
    }
    
    public void setSelected(boolean isSelected)
    {
        isChanged = this.isSelected ^ isSelected;
        this.isSelected = isSelected;
    }

    public boolean isSelected()
    {
        return isSelected;
    }
    
    public void setSpin(boolean isSpin)
    {
        isChanged = this.isSpin ^ isSpin;
        this.isSpin = isSpin;
    }
    
    public boolean isSpin()
    {
        return isSpin;
    }
    
    public void setChanged(boolean isChanged)
    {
        this.isChanged = isChanged;
    }
    
    public boolean isChanged()
    {
        return isChanged;
    }
    
    public boolean isFactor()
    {
    	return isFactor;
    }
    
    public void setFactor(boolean isFactor)
    {
        isChanged = this.isFactor ^ isFactor;
    	this.isFactor = isFactor;
    }

    protected void setIndex(int row, int col)
    {
        rowIndex = row;
        columnIndex = col;
    }
    
    public void setNotes(String notes)
    {
    	// Each character is read as its ASCII digit: '3' is byte 51, and 51 - 48 - 1 gives slot 2.
    	// Only '1' to '9' fall in range; existing notes are kept and isChanged is not touched.
    	byte[] noteBytes = notes.getBytes();
    	for(int i = 0; i < noteBytes.length; i++) {
        	cellNote[noteBytes[i] - 48 - 1] = 1;    		
    	}
    }
    
    public String getNotes()
    {
    	StringBuffer buffer = new StringBuffer();
    	// Digits come out in ascending order, so slots 0 and 2 give "13", the same form setNotes
    	// reads back.
    	for (int i = 0; i < 9; i++) {
        	if(cellNote[i] != 0){
        		buffer.append(i + 1);
        	}
    	}
		return buffer.toString();
	}
    
    public void removeNumFromNote(int value) {
    	
        if (value < 1 || value > 9)
        {
            throw new IllegalArgumentException("Number must be between 1-9.");
        }
        
        // Only an actual removal marks the cell changed.
        if (cellNote[value - 1] != 0)
        {
        	cellNote[value - 1] = 0;
        	isChanged = true;
        }
    }
    
    public void updateNote(int value) {
    	
        if (value < 1 || value > 9)
        {
            throw new IllegalArgumentException("Number must be between 1-9.");
        }
        
        // Toggles the note, so calling twice with the same digit restores the original state.
        if (cellNote[value - 1] == 0)
        {
        	cellNote[value - 1] = 1;
        }
        else
        {
        	cellNote[value - 1] = 0;
        }
        isChanged = true;
    }
    
    public void clearNote()
    {
    	for (int i = 0; i < 9; i++)
    	{
    		cellNote[i] = 0;
    	}
        isChanged = true;
    }
}
