/*
 * Holds one shared 9x9 Sudoku state as 81-cell arrays and fills it in two ways. run() reads a
 * random line for the chosen difficulty from a puzzle resource and the same line from its answer
 * resource, then may swap two digit pairs in both grids. genAnswer() seeds random valid digits and
 * completes the grid with a timed backtracking search that keeps a bit set of allowed digits per
 * cell, and genSudoku() empties cells one at a time, keeping each hole only if that search still
 * succeeds. Callers get the single instance through getInstance, set the difficulty before run,
 * and read results through getSudoku and getAnswer.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;

import cn.brirovia.nj.amazingsudoku.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.HashSet;

/**
 * Cells are indexed row-major, index = 9 * row + col, and digits are 1 to 9 with 0 meaning empty
 * in cell, sudoku and answer.
 */
public class Puzzle {

  private static int SUDOKU_SIZE  = 81;

  private static int BLOCK_SIZE   = 9;

  public static Puzzle puzzleInstance;

  /**
   * Static, so the static getAnswer methods and the instance share one solution; saveAnswer
   * replaces it and clearAll zeroes it.
   */
  private static int[] answer = new int[SUDOKU_SIZE];

  /**
   * Working grid the solver writes into; genAnswer completes it and genSudoku empties cells in it.
   */
  private int[] cell = new int[SUDOKU_SIZE];

  /**
   * Puzzle grid handed to callers, with 0 for an empty cell.
   */
  private int[] sudoku = new int[SUDOKU_SIZE];

  /**
   * A set bit marks a cell the search must not change: a given, a seed, or a value currently being
   * tried.
   */
  private BitSet fixedSet = new BitSet(SUDOKU_SIZE);

  /**
   * Bit b set means digit b + 1 is not yet used in the cell's row, column or block; kept up to
   * date only for unfixed cells.
   */
  private BitSet[] possibleSet = new BitSet[SUDOKU_SIZE];

  /**
   * Digits still untried at a cell during backtracking, copied from possibleSet when the search
   * reaches the cell and used lowest first.
   */
  private BitSet[] candidatesSet = new BitSet[SUDOKU_SIZE];

  /**
   * One-based line number of the puzzle last read by loadSudoku; loadAnswer reads the answer from
   * the same line.
   */
  public int ranNumOfSudoku = 0;

  /**
   * Cells already emptied by generateHole, so no hole is drawn twice; a rejected hole is removed
   * again.
   */
  private HashSet<Integer> holeSet  = new HashSet<Integer>();

  private HashSet<Integer> checkSet = new HashSet<Integer>();

  /**
   * Puzzle line numbers already served, so run does not repeat a puzzle until all drawable lines
   * were used.
   */
  private HashSet<Integer> randomSet = new HashSet<Integer>();

  /**
   * Replaced on every getInstance call, so resources are read through the last context passed in.
   */
  private static Context sudokuContext;

  public static int SUDOKU_EASY_LEVEL        = 0;

  public static int SUDOKU_NORMAL_LEVEL      = 1;

  public static int SUDOKU_HARD_LEVEL        = 2;

  public static int SUDOKU_EXPERT_LEVEL      = 3;

  public static int SUDOKU_DIFFICULTY        = 4;

  public static int SUDOKU_FILE_LINE_HEADER  = 5;

  /**
   * Each resource line is a 5-byte header, 81 cell bytes and one trailing byte, 87 bytes in all.
   */
  public static int SUDOKU_FILE_LINE_LEN     = SUDOKU_SIZE +
                                                 SUDOKU_FILE_LINE_HEADER + 1;

  public static int SUDOKU_FILE_EMPTY_CELL   = '.';

  /**
   * Start of the current search; tryRecursion aborts once more than 3000 ms have passed since this
   * time.
   */
  private long startTime;

  private long endTime;

  private long runTime;

  private int difficulty;

  /**
   * Set by tryRecursion on timeout; it makes every active recursion level return false, and
   * genAnswer resets it before retrying.
   */
  private boolean isAborted;

  private boolean isRunning;

  private Puzzle() {
    initData();
  }

  /**
   * Creates the instance on the first call; later calls return the same object and only swap the
   * stored context.
   */
  public static Puzzle getInstance(Context context) {
    if (puzzleInstance == null) {
      puzzleInstance = new Puzzle();
    }
    sudokuContext = context;
    return puzzleInstance;
  }

  /**
   * Expects at least 81 digit characters; a null or empty string leaves the answer unchanged.
   */
  public void setSavedAnswer(String data) {
    if (data == null || data.equals("")) {
      LogUtil.d("Board class,setResumeSudokuCell parameters is null");
      return;
    }

    int k = 0;
    byte[] sudokuCell = data.getBytes();
    for (int i = 0; i < SUDOKU_SIZE; i++) {
      // Subtracting '0' turns an ASCII digit into its value, e.g. '7' becomes 7.
      answer[i] = sudokuCell[k++] - '0';
    }
  }

  public void setSavedSudoku(String data) {
    if (data == null || data.equals("")) {
      LogUtil.d("Board class,setResumeSudokuCell parameters is null");
      return;
    }

    int k = 0;
    byte[] sudokuCell = data.getBytes();
    for (int i = 0; i < SUDOKU_SIZE; i++) {
      sudoku[i] = sudokuCell[k++] - '0';
    }

  }

  /**
   * Chooses the puzzle resource by difficulty, reads one random unused line and decodes its 81
   * cells into sudoku.
   */
  private void loadSudoku() {
    byte[] buffer = null;
    int ranNum = 0;
    int numSudoku = 0;
    boolean isNewSudoku = false;
    int rawId = 0;

    if ( difficulty == SUDOKU_EASY_LEVEL) {
      rawId=R.raw.easy;
    } else if ( difficulty == SUDOKU_NORMAL_LEVEL ) {
      rawId=R.raw.normal;
    } else if ( difficulty == SUDOKU_HARD_LEVEL ) {
     rawId=R.raw.hard;
    } else if ( difficulty == SUDOKU_EXPERT_LEVEL ) {
     rawId=R.raw.competition;
    }
     
    try {
      InputStream in = sudokuContext.getResources().openRawResource(rawId);
      int len = in.available();
      // The stream's available byte count is taken as the file size, so 870 bytes count as 10
      // puzzles.
      numSudoku = len / SUDOKU_FILE_LINE_LEN;
      buffer = new byte[SUDOKU_FILE_LINE_LEN];
      // pick a puzzle line that has not been used before; once all were, start over
      if (randomSet.size() >= numSudoku - 1) {
        // Draws can reach only numSudoku - 1 distinct values, so once that many are used the loop
        // below could never find a new one; clearing lets puzzles repeat.
        randomSet.clear();
      }
      while (!isNewSudoku) {
        // With 10 lines, Math.random() * 9 truncates to 0..8, so ranNum is 1..9.
        ranNum = (int) (Math.random() * (numSudoku - 1)) + 1;
        LogUtil.d("new sudoku index is " + String.valueOf(ranNum));
        // randomSet keeps every index drawn since it was last emptied, so the loop repeats until
        // it finds an index not used before.
        isNewSudoku = randomSet.add(ranNum);
      }
      ranNumOfSudoku = ranNum;
      in.skip(SUDOKU_FILE_LINE_LEN * (ranNum - 1));
      in.read(buffer, 0, SUDOKU_FILE_LINE_LEN - 1);
      in.close();
    } catch (IOException e) {
    }

    // Cells are buffer bytes 5 to 85; each starts at 0 and a '.' keeps it empty.
    for (int i = SUDOKU_FILE_LINE_HEADER; i < SUDOKU_FILE_LINE_LEN - 1; i++) {
      sudoku[i - SUDOKU_FILE_LINE_HEADER] = 0;
      if (buffer[i] != SUDOKU_FILE_EMPTY_CELL) {
        sudoku[i - SUDOKU_FILE_LINE_HEADER] = buffer[i] - '0';
      }
    }
  }

  /**
   * Relabels digits of a loaded puzzle and its answer: one of three equally likely choices swaps
   * 1/9 and 3/7, another swaps 4/6 and 2/8, the third changes nothing.
   */
  private void translateSudoku() {
    int type = 0;
    int[] trans = new int[SUDOKU_SIZE];
    trans = sudoku.clone();

    type = (int) (Math.random() * 3.0);

    // Every puzzle write reads the unchanged copy trans, so a cell just turned from 1 into 9 is
    // not turned back; answer has no copy, so its else-if chain swaps each cell once.
    if (type == 0) {
      for (int i = 0; i < SUDOKU_SIZE; i++) {
        if (trans[i] == 1) {
          sudoku[i] = 9;
        } else if (trans[i] == 9) {
          sudoku[i] = 1;
        }

        if (trans[i] == 3) {
          sudoku[i] = 7;
        } else if (trans[i] == 7) {
          sudoku[i] = 3;
        }

        if (answer[i] == 1) {
          answer[i] = 9;
        } else if (answer[i] == 9) {
          answer[i] = 1;
        } else if (answer[i] == 3) {
          answer[i] = 7;
        } else if (answer[i] == 7) {
          answer[i] = 3;
        }
      }
    } else if (type == 1) {
      for (int i = 0; i < SUDOKU_SIZE; i++) {
        if (trans[i] == 6) {
          sudoku[i] = 4;
        } else if (trans[i] == 4) {
          sudoku[i] = 6;
        }

        if (trans[i] == 2) {
          sudoku[i] = 8;
        }
        if (trans[i] == 8) {
          sudoku[i] = 2;
        }

        if (answer[i] == 6) {
          answer[i] = 4;
        } else if (answer[i] == 4) {
          answer[i] = 6;
        } else if (answer[i] == 2) {
          answer[i] = 8;
        } else if (answer[i] == 8) {
          answer[i] = 2;
        }
      }
    }
    return;
  }

  /**
   * Reads the solution line for the current difficulty into the static answer array; it must run
   * after loadSudoku.
   */
  private void loadAnswer() {
    byte[] buffer = null;
    int rawId = 0;
    if ( difficulty == SUDOKU_EASY_LEVEL) {
      rawId=R.raw.easyanswer;
    } else if ( difficulty == SUDOKU_NORMAL_LEVEL ) {
      rawId=R.raw.normalanswer;
    } else if ( difficulty == SUDOKU_HARD_LEVEL ) {
     rawId=R.raw.hardanswer;
    } else if ( difficulty == SUDOKU_EXPERT_LEVEL ) {
     rawId=R.raw.competitionanswer;
    }

    try {
      InputStream in = sudokuContext.getResources().openRawResource(rawId);
      buffer = new byte[SUDOKU_FILE_LINE_LEN];
      // This relies on ranNumOfSudoku set by loadSudoku, so the answer comes from the same line
      // number as the puzzle. Every answer byte is read as a digit, with no empty-cell handling.
      in.skip(SUDOKU_FILE_LINE_LEN * (ranNumOfSudoku - 1));
      in.read(buffer, 0, SUDOKU_FILE_LINE_LEN - 1);
      in.close();
    } catch (IOException e) {
    }

    // Byte 5 of the line becomes answer[0] and byte 85 becomes answer[80].
    for (int i = SUDOKU_FILE_LINE_HEADER; i < SUDOKU_FILE_LINE_LEN - 1; i++) {
      answer[i - SUDOKU_FILE_LINE_HEADER] = buffer[i] - '0';
    }
  }

  /**
   * The order matters: translateSudoku relabels the answer that loadAnswer just read, keeping it
   * matched to the givens.
   */
  public void run() {
    isRunning = true;

    loadSudoku();

    loadAnswer();

    translateSudoku();

    holeSet.clear();

    isRunning = false;
  }

  public boolean isRunning() {
    return isRunning;
  }

  /**
   * Allocates the per-cell bit sets once, with all nine digits possible and no candidates; other
   * methods only reset them.
   */
  private void initData() {

    for (int i = 0; i < SUDOKU_SIZE; i++) {
      possibleSet[i] = new BitSet(BLOCK_SIZE);
      possibleSet[i].set(0, BLOCK_SIZE, true);
      candidatesSet[i] = new BitSet(BLOCK_SIZE);
      candidatesSet[i].clear();
    }
  }

  private void initPossible() {

    for (int i = 0; i < SUDOKU_SIZE; i++) {
      possibleSet[i].set(0, BLOCK_SIZE, true);
    }
  }

  private final void initPossible(int index) {
    possibleSet[index].set(0, BLOCK_SIZE, true);
  }

  /**
   * Resets grids, bit sets and timers; possibleSet ends empty, so genAnswer calls initPossible
   * afterwards.
   */
  public void clearAll() {
    for (int i = 0; i < SUDOKU_SIZE; i++) {
      cell[i] = 0;
      answer[i] = 0;
      sudoku[i] = 0;
      possibleSet[i].clear();
      candidatesSet[i].clear();
    }

    fixedSet.clear();
    startTime = 0;
    endTime = 0;
    runTime = 0;
    isAborted = false;
    isRunning = false;
    holeSet.clear();
    checkSet.clear();
  }

  /**
   * Only the combined index 9 * row + col is range checked; outside 0..80 it returns 0.
   */
  public static int getAnswer(int row, int col) {
    int ret = 0;
    int index = BLOCK_SIZE * row + col;
    if ((index >= 0) & (index < SUDOKU_SIZE)) {
      ret = answer[index];
    }
    return ret;
  }

  public static int getAnswer(int index) {
    int ret = 0;
    if ((index >= 0) & (index < SUDOKU_SIZE)) {
      ret = answer[index];
    }
    return ret;
  }

  /**
   * Returns the 81 digits, or an empty string if any cell is 0, as after clearAll.
   */
  public String getAnswer() {
    StringBuffer buf = new StringBuffer();
    boolean isValid = true;

    for (int i = 0; i < SUDOKU_SIZE; i++) {
      if (answer[i] == 0) {
        isValid = false;
        break;
      }
      buf.append(answer[i]);
    }

    if (!isValid) {
      if (buf.capacity() != 0) {
        buf.delete(0, buf.length());
      }
    }

    return buf.toString();

  }

  /**
   * A search that fails without timing out just starts over with a new seed and does not count
   * toward the three timeouts.
   */
  public void genAnswer() {
    int tryTimes = 0;

    while (!isAborted && tryTimes < 3) {
      clearAll();
      // Order matters: clearAll empties possibleSet, initPossible refills it, generateSalt fixes
      // the seeds, and updatePossible removes their digits from every empty cell.
      initPossible();
      generateSalt();
      updatePossible();
      startTime = System.currentTimeMillis();
      if (tryRecursion(0)) {
        endTime = System.currentTimeMillis();
        LogUtil.d("running time is " + (endTime - startTime));

        break;
      }
      if (isAborted) {
        LogUtil.d("Aborted during gen Answer, times is " + tryTimes);
        tryTimes++;
        isAborted = false;
      }
    }

    // Only three timed-out attempts reach 3; isAborted was reset after each of them.
    if (tryTimes >= 3) {
      // Here answer still holds the zeros set by clearAll, so getAnswer() returns an empty string.
      LogUtil.d("Aborted because too complicated");
    } else {
      saveAnswer();
    }

    return;
  }

  /**
   * Returns -1 outside 0..80, unlike getAnswer, which returns 0.
   */
  public int getSudoku(int index) {
    int retValue = -1;
    if (index >= 0 & index < SUDOKU_SIZE) {
      retValue = sudoku[index];
    }

    return retValue;
  }

  /**
   * Concatenates the 81 values with 0 for empty cells, the format setSavedSudoku reads back.
   */
  public String getSudoku() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < SUDOKU_SIZE; i++) {
      buf.append(sudoku[i]);
    }

    return buf.toString();
  }

  /**
   * Empties cells of the grid in cell one at a time, storing each accepted state in sudoku.
   */
  private void genSudoku() {
    int hole = 0;
    int holeIndex = 0;
    int holeValue = 0;
    int holeNum = 0;
    int holeAppendix = 0;

    // Hard and expert get 0 or 1 extra hole, so hard removes 53 or 54 cells.
    if (difficulty > SUDOKU_NORMAL_LEVEL) {
      holeAppendix = (int) (Math.random() * 2.0);
    }
    holeNum = getHoleNum();
    for (hole = 0; hole < (holeNum + holeAppendix); hole++) {
      holeIndex = generateHole();
      // A repeated index gives -1; hole-- keeps the count of removed cells unchanged.
      if (holeIndex == -1) {
        hole--;
        continue;
      }
      holeValue = answer[holeIndex];
      // sudoku keeps the grid with the new hole while the solver overwrites cell; copyFromSudoku
      // then undoes the solver's fills.
      copyToSudoku();

      updatePossible();
      // Only nonzero cells become fixed, so the search fills the holes alone.
      updateFixed();

      startTime = System.currentTimeMillis();
      // keep the hole only if the puzzle is still solvable
      if (tryRecursion(0)) {
        copyFromSudoku();
      } else {
        // A failed or timed-out search puts the value back and frees the index to be drawn again.
        restoreFromSudoku(holeIndex, holeValue);
        hole--;
      }
    }
    return;
  }

  /**
   * Depth-first search over cells in index order; reaching index 81 means every cell is filled and
   * the solution is in cell. Each level tries its cell's untried digits lowest first and
   * backtracks on failure.
   */
  private boolean tryRecursion(int index) {
    boolean flag = false;

    runTime = System.currentTimeMillis();

    // Not checked at index 0; once 3000 ms pass, isAborted is set and each level above also
    // returns false.
    if (index > 0 && (runTime - startTime > 3000)) {
      LogUtil.d("Runtime is in recursion is : " + (runTime - startTime));
      LogUtil.d("Current index is " + index);
      isAborted = true;
      return flag;
    }

    updateCandidates(index);

    if (index >= SUDOKU_SIZE) {
      return true;
    } else if (isFixed(index)) {
      flag = tryRecursion(index + 1);
      return flag;
    } else {
      flag = true;
      // flag is false after each failed try; the flip at the bottom turns it true again so the
      // next candidate is tried.
      while (!isFixed(index) && !isEmptyCandidates(index) && flag
          && isAborted == false) {
        if (setValueFromCandidates(index)) {
          // Placing a digit refreshes the unfixed cells in its row, column and block, and
          // checkPossible rejects it if any of them has no digit left.
          updateBlockPossible(index);

          flag = checkPossible();
          if (flag) {
            if (flag = tryRecursion(index + 1)) {
              return flag;
            } else {
              cell[index] = 0;
              fixedSet.clear(index);
            }
          } else {
            fixedSet.clear(index);
            cell[index] = 0;

            // Recomputes this cell's own allowed digits now that it is empty again.
            updatePossible(index);
          }
        } else {
          cell[index] = 0;
        }

        if (flag) {
          flag = false;
        } else {
          flag = true;
        }
      }

      // No digit worked, so the cell is cleared and its candidates refilled from possibleSet
      // before returning false to the previous cell.
      if (isEmptyCandidates(index)) {
        cell[index] = 0;
        fixedSet.clear(index);
        updateCandidates(index);
        return false;
      } else if (isAborted) {
        LogUtil.d("return 4 flag is " + String.valueOf(flag));
        return false;
      } else {
        LogUtil.d("return 5 flag is " + String.valueOf(flag));
        return flag;
      }
    }
  }

  /**
   * Seeds the empty grid with 12 nonzero digits that break no Sudoku rule, one of them at cell 0,
   * so each search starts from a different partial grid.
   */
  private void generateSalt() {

    int ranNum = 0;
    int index = 0;
    HashSet<Integer> indexSet = new HashSet<Integer>();

    for (int i = 0; i < 12; i++) {
      // ranNum is 0..9 and index 0..79; a 0 or a clash with an earlier seed undoes the cell and
      // redraws.
      ranNum = (int) (Math.random() * 10);
      index = (int) (Math.random() * 80);
      if (i == 0) {
        index = 0;
        // Index 0 is taken too: drawn again, a clashing digit would empty it while it stays fixed.
        indexSet.add(index);
      } else {
        if (!indexSet.add(index)) {
          i--;
          continue;
        }
      }
      cell[index] = ranNum;
      // Except for cell 0, a rejected index stays in indexSet, so the retry draws another cell.
      if (!isValid(index) || ranNum == 0) {
        cell[index] = 0;
        i--;
        continue;
      }
      fixedSet.set(index);

      updatePossible(index);
    }

    return;
  }

  /**
   * Draws 0..79 and empties that cell if it is not already a hole; -1 tells genSudoku to draw
   * again.
   */
  private int generateHole() {
    int ranNum = (int) (Math.random() * 80);
    if (holeSet.add(ranNum)) {
      cell[ranNum] = 0;
    } else {
      ranNum = -1;
    }

    return ranNum;
  }

  public void setDifficulty(int level) {
    difficulty = level;
  }

  /**
   * Hole counts: 43 for easy or an unknown level, 51 normal, 53 hard, 57 expert.
   */
  private int getHoleNum() {
    int num = 43;
    switch (difficulty) {
    case 0:
      num = 43;
      break;
    case 1:
      num = 51;
      break;
    case 2:
      num = 53;
      break;
    case 3:
      num = 57;
      break;
    default:
      num = 43;
    }
    return num;
  }

  private void saveAnswer() {
    answer = cell.clone();
    return;
  }

  private void copyToSudoku() {
    sudoku = cell.clone();
    return;
  }

  private void copyFromSudoku() {
    cell = sudoku.clone();
    return;
  }

  /**
   * Resets cell to the puzzle, puts the removed value back and lets that index be drawn again.
   */
  private void restoreFromSudoku(int id, int value) {
    cell = sudoku.clone();
    cell[id] = value;
    holeSet.remove(id);
    return;
  }

  private boolean updatePossible() {

    boolean ret = false;
    for (int i = 0; i < SUDOKU_SIZE; i++) {
      if (cell[i] == 0) {
        updatePossible(i);
      }
    }
    return ret;
  }

  /**
   * The cell at index is fixed here, so it is skipped; checkSet makes a peer shared by row and
   * block get recomputed once.
   */
  private void updateBlockPossible(int index) {
    int row = index / BLOCK_SIZE;
    int col = index % BLOCK_SIZE;
    int blockIndex = getBlockIndex(row, col);
    int valueRow = 0;
    int valueCol = 0;
    int valueBlock = 0;

    int[] allCell = new int[BLOCK_SIZE];
    // SudokuBoard.boxIndices[blockIndex] is used as the 9 cell indices of that block.
    allCell = SudokuBoard.boxIndices[blockIndex];

    for (int i = 0; i < BLOCK_SIZE; i++) {
      valueRow = (BLOCK_SIZE * row) + i;
      valueCol = (BLOCK_SIZE * i) + col;
      valueBlock = allCell[i];
      if (!isFixed(valueRow) && checkSet.add(valueRow)) {
        updatePossible(valueRow);
      }

      if (!isFixed(valueCol) && checkSet.add(valueCol)) {
        updatePossible(valueCol);
      }

      if (!isFixed(valueBlock) && checkSet.add(valueBlock)) {
        updatePossible(valueBlock);
      }
    }

    checkSet.clear();

    return;

  }

  /**
   * Resets to all nine digits and clears bit v - 1 for each value v in the row, column and block;
   * a 5 in the row clears bit 4.
   */
  private void updatePossible(int index) {

    if (!isFixed(index)) {
      initPossible(index);

      int rowIndex = index / BLOCK_SIZE;
      int colIndex = index % BLOCK_SIZE;
      int blockIndex = getBlockIndex(rowIndex, colIndex);
      int valueRow = 0;
      int valueCol = 0;
      int valueBlock = 0;

      int[] allCell = new int[BLOCK_SIZE];
      allCell = SudokuBoard.boxIndices[blockIndex];

      for (int i = 0; i < BLOCK_SIZE; i++) {
        valueRow = cell[BLOCK_SIZE * rowIndex + i];
        valueCol = cell[BLOCK_SIZE * i + colIndex];
        valueBlock = cell[allCell[i]];

        if (valueRow != 0) {
          possibleSet[index].clear(valueRow - 1);
        }

        if (valueCol != 0) {
          possibleSet[index].clear(valueCol - 1);
        }

        if (valueBlock != 0) {
          possibleSet[index].clear(valueBlock - 1);
        }
      }

    }

    return;

  }

  /**
   * False as soon as any unfixed cell has no allowed digit, meaning the current placement leads
   * nowhere.
   */
  private boolean checkPossible() {
    boolean inValid = false;

    for (int i = 0; !inValid && i < SUDOKU_SIZE; i++) {
      if (!isFixed(i)) {
        inValid = possibleSet[i].isEmpty();
      }
    }

    return !inValid;
  }

  /**
   * Blocks are numbered 0..8 row-major; row 4, column 7 gives 1 * 3 + 2 = 5.
   */
  private int getBlockIndex(int row, int col) {
    return (row / 3 * 3 + col / 3);
  }

  private void updateFixed(int index) {
    if (cell[index] != 0) {
      fixedSet.set(index);
    } else {
      fixedSet.clear(index);
    }
  }

  private void updateFixed() {

    for (int i = 0; i < SUDOKU_SIZE; i++) {
      updateFixed(i);
    }

  }

  private final boolean isFixed(int index) {
    return fixedSet.get(index);
  }

  /**
   * Cloning keeps possibleSet intact while candidates are used up.
   */
  private void updateCandidates(int index) {
    if (index < SUDOKU_SIZE) {
      candidatesSet[index] = (BitSet) possibleSet[index].clone();
    }
    return;
  }

  private int getCandidates(int index) {
    int idx = -1;
    if (!candidatesSet[index].isEmpty()) {
      idx = candidatesSet[index].nextSetBit(0);
    }

    return idx;
  }

  private boolean isEmptyCandidates(int index) {
    return candidatesSet[index].isEmpty();
  }

  /**
   * Places the lowest untried digit, drops it from the candidates so the next call moves on, and
   * fixes the cell while it is tried.
   */
  private boolean setValueFromCandidates(int index) {
    boolean ret = false;
    int idx = getCandidates(index);
    if (idx != -1) {
      candidatesSet[index].clear(idx);
      fixedSet.set(index);
      cell[index] = idx + 1;
      ret = true;
    }

    return ret;
  }

  /**
   * True when row, column and block hold no repeated nonzero digit; the plain & evaluates all
   * three checks.
   */
  public boolean isValid(int index) {
    int row = index / BLOCK_SIZE;
    int col = index % BLOCK_SIZE;
    return (checkRowSet(row) & checkColSet(col) & checkBlockSet(row, col));
  }

  /**
   * Scans row x and stops at the first digit seen twice; zeros are ignored.
   */
  public boolean checkRowSet(int x) {
    boolean ret = true;
    int i = 0;
    HashSet<Integer> rowSet = new HashSet<Integer>();

    int index;
    while (i < BLOCK_SIZE && ret) {
      index = i + x * BLOCK_SIZE;
      i++;

      if (cell[index] != 0 && !rowSet.add(cell[index])) {
        ret = false;
      }

    }
    return ret;
  }

  public boolean checkColSet(int y) {
    boolean ret = true;
    int i = 0;
    HashSet<Integer> colSet = new HashSet<Integer>();
    int index;
    while (i < BLOCK_SIZE && ret) {
      index = i * BLOCK_SIZE + y;
      i++;

      if (cell[index] != 0 && !colSet.add(cell[index])) {
        ret = false;
      }

    }

    return ret;
  }

  public boolean checkBlockSet(int x, int y) {
    int blockIndex = x / 3 * 3 + y / 3;
    int[] allCell = new int[BLOCK_SIZE];
    allCell = SudokuBoard.boxIndices[blockIndex];

    boolean ret = true;

    int i = 0;
    int index;
    HashSet<Integer> blockSet = new HashSet<Integer>();

    while (i < BLOCK_SIZE && ret) {
      index = allCell[i];
      i++;

      if (cell[index] != 0 && !blockSet.add(cell[index])) {
        ret = false;
      }

    }
    return ret;
  }
}
