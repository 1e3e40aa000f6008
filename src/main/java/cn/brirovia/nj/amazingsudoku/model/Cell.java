/*
 * Plain data holder for one grid cell, with its row, column and value each read and written
 * through getters and setters.
 */
package cn.brirovia.nj.amazingsudoku.model;

public class Cell {
	private int row;
	private int column;
	private int value;
	
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public int getColumn() {
		return column;
	}
	public void setColumn(int column) {
		this.column = column;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

}
