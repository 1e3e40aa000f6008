/*
 * Keeps one shared 9x9 sudoku state, row-major, with each cell an int from 0 to 9 and 0 meaning
 * empty. A puzzle record and the matching answer record are read from raw resources chosen by
 * difficulty. startNewGame runs the steps in order: loadPuzzle picks a record number, loadSolution
 * reads the same record number from the answer resource, and shuffleDigits relabels digits in
 * both. The player grid and the answer convert to and from 81-character digit strings. The answer
 * array is static, so getSolutionCell reads it without an instance.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.HashSet;

import cn.brirovia.nj.amazingsudoku.log.Logger;

/**
 * 数独盘面：从资源中载入题目与答案
 */
public class Board {

	/** 本类的单例 */
	public static Board instance;

	/** 上下文对象，用于读取Resource */
	private static Context context;

	/** 盘面单格数量（81） */
	private static int cellCount = 81;

	/** （单行或单列）格数（9） */
	private static int gridSize = 9;

	/**
	 * solutionCells 当前题目的答案，用于校验
	 */
	private static int[] solutionCells = new int[cellCount];

	public static int DIFFICULTY_EASY = 0;
	public static int DIFFICULTY_NORMAL = 1;
	public static int DIFFICULTY_HARD = 2;
	public static int DIFFICULTY_COMPETITION = 3;
	public static int difficultyCount = 4;

	/** dataOffset 每条记录中盘面数据的起始偏移（前5位不是盘面数据） */
	public static int dataOffset = 5;
	
	/** recordLength 资源中每条记录的长度 = 81位 + 5偏移 + 1 */
	public static int recordLength = cellCount + dataOffset + 1;

	/** emptyCellChar 空白格在资源中对应的（“.”）字符 */
	public static int emptyCellChar = '.';

	/** puzzleCells 对应当前题目的盘面 */
	private int[] puzzleCells = new int[cellCount];
	
	/** playerCells 对应当前用户填入的盘面*/
	private int[] playerCells = new int[cellCount];
	
	/** filledCells 记录所有已经填写（非空）的的盘面格的下标 */
	private BitSet filledCells = new BitSet(cellCount);
	/**
	 * One BitSet per cell with bits 0 to 8; initCandidates turns every candidate bit on and every
	 * note bit off.
	 */
	private BitSet[] candidateSets = new BitSet[cellCount];
	private BitSet[] noteSets = new BitSet[cellCount];

	/** puzzleIndex 对应当前使用的是资源中的第几题 */
	public int puzzleIndex = 0;
	
	/** difficulty 当前谜题的难度 */
	private int difficulty;
	
	/** generating 状态标志：是否正在生成题目 */
	private boolean generating;
	
	private HashSet<Integer> recentIndexes = new HashSet<Integer>();
	private HashSet<Integer> pendingIndexes = new HashSet<Integer>();
	/**
	 * Record numbers already drawn by loadPuzzle. The board is a singleton, so this set carries
	 * over from game to game until it is cleared.
	 */
	private HashSet<Integer> usedIndexes = new HashSet<Integer>();
	
	private Board() {
		initCandidates();
	};

	/**
	 * @param contextTmp
	 *            传入的context用于 在resouces中读取局面 <br>
	 */
	public static Board getInstance(Context contextTmp) {

		if (instance == null) {
			instance = new Board();
		}
		// The context is replaced on every call, even when the instance already exists, so later
		// resource reads use the most recent one.
		context = contextTmp;
		return instance;
	}
	
	public void setSolution(String sudokuS) {
		
		/* 将传入的答案字符串保存到 Board */
		byte[] digitBytes;

		// The string needs at least 81 characters, and each byte minus '0' gives the cell: '7'
		// becomes 7, '0' an empty cell. Null or empty input only logs and leaves the answer
		// unchanged.
		if (sudokuS != null && !sudokuS.equals("")) {
			digitBytes = sudokuS.getBytes();
			for (int i = 0; i < cellCount; i++) {
				solutionCells[i] = digitBytes[i] - '0';
			}
		} else {
			Logger.debug("Board class,setResumeSudokuCell parameters is null");
		}
	}
	
	public void setPlayerCells(String sudokuS) {
		
		/* 将传入的盘面字符串保存到 Board */
		byte[] digitBytes;

		if (sudokuS != null && !sudokuS.equals("")) {
			digitBytes = sudokuS.getBytes();
			for (int i = 0; i < cellCount; i++) {
				playerCells[i] = digitBytes[i] - '0';
			}
		} else {
			Logger.debug("Board class,setResumeSudokuCell parameters is null");
		}
	}
	
	/***
	 * function loadPuzzle() 随机获取难度等级为difficulty的一盘游戏 <br>
	 */
	private void loadPuzzle() {

		int resId = 0;
		InputStream inputstream = null;
		int size = 0;
		byte[] buffer = null;

		if (difficulty == DIFFICULTY_EASY) {
			resId = R.raw.easy;
		} else if (difficulty == DIFFICULTY_NORMAL) {
			resId = R.raw.normal;
		} else if (difficulty == DIFFICULTY_HARD) {
			resId = R.raw.hard;
		} else if (difficulty == DIFFICULTY_COMPETITION) {
			resId = R.raw.competition;
		}
		try {
			inputstream = context.getResources().openRawResource(resId);

			// size counts whole records; with 87-byte records, 8700 available bytes give 100.
			size = inputstream.available() / recordLength;
			buffer = new byte[recordLength];
		} catch (IOException e) {
			buffer = null;
		}

		if (buffer != null) {
			try {
				boolean isNewIndex = false;
				// Once every record that can be drawn was used in this run, the draw starts over.
				if (usedIndexes.size() >= size - 1) {
					usedIndexes.clear();
				}
				while (!isNewIndex) {
					// Math.random() * (size - 1) lies in 0..size-2, so the +1 gives a record
					// number from 1 to size-1. A number already in usedIndexes is drawn again.
					puzzleIndex = (int) (Math.random() * (size - 1)) + 1;
					Logger.debug("new sudoku index is " + String.valueOf(puzzleIndex));
					isNewIndex = usedIndexes.add(puzzleIndex);
				}

				// Record n starts at byte 87 * (n - 1), so n = 3 skips 174 bytes. Only the first
				// 86 bytes are read, which leaves out the record's final byte.
				inputstream.skip(recordLength * (puzzleIndex - 1));
				inputstream.read(buffer, 0, recordLength - 1);
				inputstream.close();

			} catch (IOException e) {
			}
		}

		// Bytes 5 to 85 are the 81 cells in order; '.' becomes 0 and a digit character becomes its
		// value.
		for (int i = dataOffset; i < recordLength - 1; i++) {
			playerCells[i - dataOffset] = 0;
			if (buffer[i] != emptyCellChar) {
				playerCells[i - dataOffset] = buffer[i] - '0';
			}
		}
	}

	/**
	 * Relabels digits by fixed pair swaps, applied to puzzle and solution together so the given
	 * cells still match the answer and the grid stays valid. swapType is 0, 1 or 2; 2 leaves both
	 * unchanged.
	 */
	private void shuffleDigits() {
		
		// Each cell is tested against its value from before the swap. Testing playerCells directly
		// would let a 2 that was just set to 8 be turned back into 2 by the following 8 test.
		int[] tmpBoard = playerCells.clone();
		
		int swapType = (int) (Math.random() * 3.0F);
		if (swapType == 0) {
			for (int i=0; i<cellCount; i++) {
				
				// 1 <--> 9, 3 <--> 7
				if (tmpBoard[i] == 1) {
					playerCells[i] = 9;
				} else if (tmpBoard[i] == 9) {
					playerCells[i] = 1;
				}
				if (tmpBoard[i] == 3) {
					playerCells[i] = 7;
				} else if (tmpBoard[i] == 7) {
					playerCells[i] = 3;
				}
				// The answer is changed in place through a single else-if chain, so each cell is
				// relabelled at most once.
				if (solutionCells[i] == 1) {
					solutionCells[i] = 9;
				} else if (solutionCells[i] == 9) {
					solutionCells[i] = 1;
				} else if (solutionCells[i] == 3) {
					solutionCells[i] = 7;
				} else if (solutionCells[i] == 7) {
					solutionCells[i] = 3;
				}
			}
		} else if (swapType == 1) {
			for (int i=0; i<cellCount; i++) {
				// 4 <--> 6, 2 <--> 8
				if (tmpBoard[i] == 6) {
					playerCells[i] = 4;
				} else if (tmpBoard[i] == 4) {
					playerCells[i] = 6;
				}
				
				if (tmpBoard[i] == 2) {
					playerCells[i] = 8;
				}
				if (tmpBoard[i] == 8) {
					playerCells[i] = 2;
				}
				
				if (solutionCells[i] == 6) {
					solutionCells[i] = 4;
				} else if (solutionCells[i] == 4) {
					solutionCells[i] = 6;
				} else if (solutionCells[i] == 2) {
					solutionCells[i] = 8;
				}
				else if (solutionCells[i] == 8) {
					solutionCells[i] = 2;
				}
			}
		}
	}
	/** 
	 * 载入当前题目对应的答案
	 */
	private void loadSolution() {
		
		int resId = 0;
		InputStream is = null;
		byte[] buffer = null;
		
		if (difficulty == DIFFICULTY_EASY) {
			resId = R.raw.easyanswer;
		} else if (difficulty == DIFFICULTY_NORMAL) {
			resId = R.raw.normalanswer;
		} else if (difficulty == DIFFICULTY_HARD) {
			resId = R.raw.hardanswer;
		} else if (difficulty == DIFFICULTY_COMPETITION) {
			resId = R.raw.competitionanswer;
		}

		try {
			is = context.getResources().openRawResource(resId);
			buffer = new byte[recordLength];

			// Reuses the puzzleIndex chosen by loadPuzzle, so the answer resource must list its
			// records in the same order and layout as the puzzle resource.
			is.skip(recordLength * (puzzleIndex - 1));
			is.read(buffer, 0, recordLength - 1);
			is.close();
		} catch (IOException e) {

		}

		for (int i = dataOffset; i < recordLength - 1; i++) {
			solutionCells[i - dataOffset] = buffer[i] - '0';
		}
	}

	/**
	 * method startNewGame()
	 * 
	 * 生成新一盘游戏 <br>
	 */
	public void startNewGame() {

		// generating stays true across all three steps so isGenerating can report a game being
		// built. loadSolution needs loadPuzzle's puzzleIndex, and shuffleDigits must come after
		// both so one swap applies to puzzle and answer alike.
		generating = true;
		loadPuzzle();
		loadSolution();
		shuffleDigits();
		recentIndexes.clear();
		generating = false;
	}

	/**
	 * @return the generating
	 */
	public boolean isGenerating() {
		return generating;
	}

	/**
	 * 初始化每个格子的候选数（全部可选）与笔记（全部清空）
	 */
	private void initCandidates() {
		
		for (int i=0; i<cellCount; i++) {
			candidateSets[i] = new BitSet(gridSize);
			candidateSets[i].set(0, gridSize, true);
			
			noteSets[i] = new BitSet(gridSize);
			noteSets[i].clear();
		}
	}
	/**
	 * @param index
	 *            the cell index to be fetched
	 * @return the value of the specified cell
	 */
	public static int getSolutionCell(int index) {
		// An out-of-range index gives 0, the same value as an empty cell.
		return (((index >= 0) & (index < cellCount)) ? solutionCells[index] : 0);
	}

	public String getSolutionString() {
		// Stops at the first 0 and returns an empty string, so the result is either all 81 answer
		// digits or nothing, e.g. before any answer was loaded.
		boolean initDone = false;
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<cellCount; i++) {
			if (solutionCells[i] == 0) {
				initDone = false;
				break;
			}
			initDone = true;
			sb.append(solutionCells[i]);
		}
		if (!initDone) {
			if (sb.capacity() != 0) {
				sb.delete(0, sb.length());
			}
		}
		return sb.toString();
	}
	
	/**
	 * @param index
	 *            the cell index to be fetched
	 * @return the value of the specified cell
	 */
	public int getPlayerCell(int index) {
		// An out-of-range index gives -1, unlike getSolutionCell's 0, so it can be told apart from
		// an empty cell.
		return (((index >= 0) & (index < cellCount)) ? playerCells[index] : -1);
	}
	public String getPlayerString() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<cellCount; i++) {
			// Each cell is a single digit, so the result has 81 characters and setPlayerCells can
			// read it back.
			sb.append(playerCells[i]);
		}
		return sb.toString();
	}
	/**
	 * 
	 * @param dificultyTmp 题目难度
	 */
	public void setDifficulty (int dificultyTmp) {
		this.difficulty = dificultyTmp;
	}
}
