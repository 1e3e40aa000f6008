/*
 * Keeps the running score of the current Sudoku game in static fields shared by the whole app.
 * During play, valid adds points for each completed cell, row, column, block or the whole grid,
 * and failedTry subtracts a penalty for each wrong entry. When the puzzle is solved, statistics
 * adds the completion bonus, works out hint, no-failure and time bonuses, and sums them into
 * finalScores. setGameData and setDifficulty must run before any scoring, because the time-based
 * rules read gameData and every rule table is indexed by difficulty; clearScores resets the totals
 * between games.
 */
package cn.brirovia.nj.amazingsudoku;

import android.annotation.SuppressLint;

import cn.brirovia.nj.amazingsudoku.util.LogUtil;

@SuppressLint("ParserError")
public class Score {
	
	/**
	 * getInstance creates this on its first call, but every field and scoring method is static, so
	 * the instance holds no state of its own.
	 */
	private static Score scoreInstance = null;
	
	/**
	 * Stays null until setGameData runs; cellValid and the bonus updates read play time, hints and
	 * failures from it.
	 */
	private static GameStatus gameData = null;
	
	/**
	 * Used directly as the row index into every rule table below, so it must be 0 to 3, since each
	 * table has four rows.
	 */
	private static int difficulty;
	
	private Score(){
	}
	
	public static Score getInstance(){
		if(scoreInstance == null){
			scoreInstance = new Score(); 
		}
		return scoreInstance;
	}
	
	public static void setGameData(GameStatus gameData){
		Score.gameData = gameData; 
	}
	
	public static void setDifficulty(int mission){
		Score.difficulty = mission;
	}
	
	public static void setCurrScore(int value){
		Score.scores = value;
	}
		
	private static final int TIME_RULES_WEIGHTING = 1000;  
	
	private static final int NO_FALIED_RULE = 1000;
	
	/**
	 * Indexed by the number of hints used: 0 hints gives 1000, 1 gives 700, 2 gives 300 and 3
	 * gives 0.
	 */
	private static final int HINT_RULES[] = {1000, 700, 300, 0};
	
	/**
	 * Penalty per wrong entry, one value per difficulty; failedTry adds it, so each mistake lowers
	 * scores.
	 */
	private static final int FAILED_RULES[] = {-50, -100, -150, -200};
	
	/**
	 * Columns are indexed by CELL, ROW, COL, BLOCK and ALL, so on HARD a finished row adds 29
	 * times value and solving the grid adds 1200.
	 */
	private static int SCORE_RULES[][] = { {1,  9,  9,  28,  666},		// EASY	
										{1, 19, 19,  48,  888},		// NORMAL
										{1, 29, 29,  68, 1200},		// HARD
										{1, 59, 59,  98, 4800},		// EXPERT
	};
	
	/**
	 * Starting multiplier per difficulty for a correct cell; it shrinks by
	 * SCORE_CELL_MINUS_PER_SEC for each second played.
	 */
	private static float SCORE_CELL_RULES[] = { 48F, 88F, 128F, 158F };
	
	private static final float SCORE_CELL_MINUS_PER_SEC[] = {0.1F, 0.098F, 0.11F, 0.088F}; 
	
	/**
	 * Minute thresholds per difficulty for the time bonus; each threshold the game finishes under
	 * is worth 200 points.
	 */
	private static final  int TIME_RULES[][] = {{ 5, 7,  10, 13,  16},
										  {10, 16, 22, 28,  34},
										  {20, 28, 36, 44,  52},
										  {30, 40, 50, 60,  70}
	}; 		

	private static int EASY = 		Puzzle.SUDOKU_EASY_LEVEL;
	private static int NORMAL = 	Puzzle.SUDOKU_NORMAL_LEVEL;
	private static int HARD = 		Puzzle.SUDOKU_HARD_LEVEL;
	private static int EXPERT = 	Puzzle.SUDOKU_EXPERT_LEVEL;
	
	/**
	 * These double as column indices into SCORE_RULES, so they must keep the values 0 to 4 in this
	 * order.
	 */
	public static int CELL  = 0;
	public static int ROW   = 1;
	public static int COL   = 2;
	public static int BLOCK = 3;
	public static int ALL	= 4;

	
	private static int scores = 0;
	private static int failedBonus = 0;
	private static int hintBonus = 0;
	private static int timeBonus = 0;
	private static int finalScores = 0;
	
	/**
	 * Routes to the matching rule by type; a type outside CELL..ALL adds nothing.
	 */
	public static void valid(int type, int value)
	{
		if(type == CELL)
		{
			cellValid(value);
		}
		else if(type == ROW)
		{
			rowValid(value);
		}
		else if(type == COL)
		{
			colValid(value);
		}
		else if(type == BLOCK)
		{
			blockValid(value);
		}
		else if(type == ALL)
		{
			allValid();
		}
	}
	
	public static void failedTry(){
		scores += FAILED_RULES[difficulty];
	}
	private static void cellValid(int value){
		int base = SCORE_RULES[difficulty][CELL];
		
		// Example on row 0 after 120 s: deduction is 120 × 0.1 = 12 and multi is 48 − 12 = 36.
		// After 500 s, 48 − 50 = −2, which is raised to 1.
		int playedSeconds = (int)(gameData.getGameRunTime()/1000);  
		float timeDeduction = playedSeconds * SCORE_CELL_MINUS_PER_SEC[difficulty];
		float multi = (SCORE_CELL_RULES[difficulty] - timeDeduction);
		if(multi < 1) {
			multi = 1;  // minus time ,but don't set minus
		}
		// The product base × multi is cut to an int before it is multiplied by value, so fractions
		// of a point are dropped.
		scores += (int)(base * multi) * value;
	}
	
	private static void rowValid(int value){
		scores += SCORE_RULES[difficulty][ROW] * value;
	}
	private static void colValid(int value){
		scores += SCORE_RULES[difficulty][COL] * value;
	}
	private static void blockValid(int value){
		scores += SCORE_RULES[difficulty][BLOCK] * value;
	}
	private static void allValid(){
		
		scores += SCORE_RULES[difficulty][ALL];
	}
	
	public static int getHintBonus(){
		return hintBonus;
	}
	
	public static int getFailedBounus(){
		return failedBonus;
	}
	
	public static int getTimeBonus(){
		return timeBonus;
	}
	
	public static int getCurrScores(){
		return scores;
	}
	public static int getFinalScores(){
		return finalScores;
	}
	
	private static void updateTimeBonus(){
		// Whole minutes, found by integer division; 8 min 59 s counts as 8.
		int runTime = (int)(gameData.getGameRunTime()/(60 * 1000));   // mintues
		timeBonus = 0;
		// On row 0 at 8 minutes, the thresholds 10, 13 and 16 are not yet reached, so the bonus is
		// 3 × 200 = 600; the most it can be is 1000.
		for(int i=0; i<5; i++){
			if(runTime < TIME_RULES[difficulty][i]){
				timeBonus += 200;
			}
		}
	}
	
	private static void updateHintBonus(){
		int hints = gameData.getHintTimes();
		// The hint count is used as an index into HINT_RULES, so it must be 0 to 3.
		hintBonus = HINT_RULES[hints];
	}
	
	private static void updateFailedBonus(){
		int failed = gameData.getFailedTimes();
		if(failed == 0)
			failedBonus += NO_FALIED_RULE;
		else
			failedBonus = 0;
	}
	
	private static void calcAll(){
		LogUtil.d("Score calcAll is " + finalScores + " " + scores +" " + hintBonus+" " + failedBonus+" " +timeBonus);
		// Sum of the running score and the three bonuses; the log line above prints the value
		// finalScores had before this sum.
		finalScores = scores + hintBonus + failedBonus + timeBonus;
	}
	
	/**
	 * playGame calls this before each new board so that totals from the previous game do not carry
	 * over.
	 */
	public static void clearScores()
	{
		finalScores = 0;
		scores = 0;
		hintBonus = 0;
		failedBonus = 0;
		timeBonus = 0;
	}

	/**
	 * Order matters: allValid adds the completion bonus to scores first, and calcAll must come
	 * last because it reads scores and all three bonuses.
	 */
	public static void statistics(){
		
		allValid();
		
		updateHintBonus();
		
		updateFailedBonus();
		
		updateTimeBonus();
		
		calcAll();
	}
}
