/*
 * Builds the score for one game in static fields. applyAction and addFailurePenalty add table
 * values chosen by difficulty. calcAll then adds the completion points, computes the hint,
 * error-free and time bonuses from the GameStatus passed to setGameStatus, and sums everything
 * into totalScore. setGameStatus must be called before any fill scoring or calcAll, setDifficulty
 * selects the row of every table, and resetScore clears the running values between games.
 */
package cn.brirovia.nj.amazingsudoku;

import android.annotation.SuppressLint;

import cn.brirovia.nj.amazingsudoku.log.Logger;

@SuppressLint("ParserError")
public class ScoreCalculator {
	
	/**游戏状态信息 */
	private static GameStatus gameStatus = null;
	private static ScoreCalculator instance = null;
	
	/** 各难度等级的提示奖励与错误扣分 */
	private static final int[] HINT_BONUS = {1000, 700, 300, 0};
	private static final int[] FAILURE_PENALTY = {-50, -100, -150, -200};
	
	/**
	 * Rows follow difficulty; columns follow the ACTION_ constants: fill, note, error, undo,
	 * complete.
	 */
	private static int[][] ACTION_SCORE = { { 1, 9, 9, 28, 666 }, // 难度1级的所有操作得分：填写、批注、错位、恢复、完成
			{ 1, 19, 19, 48, 888 }, // 难度2级的所有操作得分：填写、批注、错位、恢复、完成
			{ 1, 29, 29, 68, 1200 }, // 难度3级的所有操作得分：填写、批注、错位、恢复、完成
			{ 1, 59, 59, 98, 4800 } }; // 难度4级的所有操作得分：填写、批注、错位、恢复、完成

	/**
	 * 填写格的基本得分，以此为起始按游戏时间进行衰减
	 */
	private static float[] fillScoreBase = {48, 88, 128, 158};
	/**
	 * How much of the fill factor is lost per second of play.
	 */
	private static final float[] FILL_SCORE_TIME = {0.1F, 0.098F, 0.11F, 0.088F};
	/**
	 * Five thresholds in minutes for each difficulty, used by calcTimeBonus.
	 */
	private static final int[][] TIME_LIMIT = {{5, 7, 10, 13, 16}, {10, 16, 22, 28, 34}, {20, 28, 36, 44, 52}, {30, 40, 50, 60, 70}};
	// 难度等级
	private static int easyLevel = Board.DIFFICULTY_EASY;
	private static int normalLevel = Board.DIFFICULTY_NORMAL;
	private static int hardLevel = Board.DIFFICULTY_HARD;
	private static int competitionLevel = Board.DIFFICULTY_COMPETITION;
	
	// 操作类型
	public static int ACTION_FILL = 0;
	public static int ACTION_NOTE = 1;
	public static int ACTION_ERROR = 2;
	public static int ACTION_UNDO = 3;
	public static int ACTION_COMPLETE = 4;
	
	// 游戏当前等级
	private static int difficulty;
	
	// 本盘所有得分之和
	private static int score = 0;
	
	// 无错位奖励
	private static int errorFreeBonus = 0;
	
	// 无提示奖励
	private static int hintBonus = 0;
	
	// 未超时奖励
	private static int timeBonus = 0;
	
	// 总分
	private static int totalScore = 0;
	
	/**
	 * 设置参考的游戏状态信息
	 * 
	 * @param gameStatusTmp
	 * 			从 GameStatus Singleton 单例获取的游戏状态信息
	 */
	public static void setGameStatus(GameStatus gameStatusTmp) {
		if (gameStatus == null) {
			gameStatus = gameStatusTmp;
		} else {
			gameStatus = gameStatusTmp;
		}
	}
	
	public static void setDifficulty(int difficultyTemp) {
		difficulty = difficultyTemp;
	}
	
	public static void setScore(int scoreTmp) {
		score = scoreTmp;
	}
	
	/**
	 * 根据动作类型和数量计算基础得分
	 * @param type		动作类型
	 * @param number	动作数量
	 */
	public static void applyAction(int type, int number) {
		
		if (type == ACTION_FILL) {
			// 填写格子
			addFillScore(number);
		} else if (type == ACTION_NOTE) {
			// 开启笔记
			addNoteScore(number);
		} else if (type == ACTION_ERROR) {
			// 出错惩罚
			addErrorScore(number);
		} else if (type == ACTION_UNDO) {
			// 恢复现场
			addUndoScore(number);
		} else if (type == ACTION_COMPLETE) {
			// 恭喜通关
			addCompleteScore();
		}

	}
	
	/**
	 * 扣分：错误惩罚
	 * 无论何时都扣分
	 */
	public static void addFailurePenalty() {
		// The penalties are negative, so this lowers the score.
		score += FAILURE_PENALTY[difficulty];
	}
	
	/**
	 * 计算填写一个格子的得分
	 * 
	 * @param number	本次填写了多少格子
	 */
	private static void addFillScore(int number) {

		// 根据动作类型，得到基本分数
		int baseScore = ACTION_SCORE[difficulty][ACTION_FILL];

		// 转换游戏已用时为秒
		int gameTimeInSecond = (int) (gameStatus.getGameRunTime() / 1000); // 游戏已运行多少秒
		
		// On easy after 120 s, the deduction is 0.1 * 120 = 12 and the factor is 48 - 12 = 36, so
		// each filled cell adds 36. Beyond 470 s the raw factor drops below 1 and is held at 1.
		float timeDeduction = FILL_SCORE_TIME[difficulty] * gameTimeInSecond; // 游戏时间对应的分数
		
		float rawFactor = fillScoreBase[difficulty] - timeDeduction; 
		float factor = (rawFactor < 1F) ? 1F : rawFactor; // 比例因子
		
		// The product is truncated before it is multiplied by number, so a factor of 35.5 gives 35
		// per cell.
		score = score + (int) (baseScore * factor) * number; // 累计基础分1

	}
	
	private static void addNoteScore(int number) {
		
		score = score + ACTION_SCORE[difficulty][ACTION_NOTE] * number;
	}
	
	private static void addErrorScore(int number) {
		
		score = score + ACTION_SCORE[difficulty][ACTION_ERROR] * number;
	}
	
	private static void addUndoScore(int number) {
		score = score + ACTION_SCORE[difficulty][ACTION_UNDO] * number;
	}
	
	private static void addCompleteScore() {
		
		score += ACTION_SCORE[difficulty][ACTION_COMPLETE];
	}
	
	public static int getHintBonus() {
		return hintBonus;
	}

	public static int getErrorFreeBonus() {
		return errorFreeBonus;
	}

	public static int getTimeBonus() {
		return timeBonus;
	}
	
	public static int getActionScore() {
		return score;
	}
	
	public static int getTotalScore() {
		return totalScore;
	}
	private static void calcTimeBonus() {
		
		// 游戏已用分钟数
		int playMinutes = (int) (gameStatus.getGameRunTime() / (60 * 1000));

		// 每个未超过的时限奖励200分
		timeBonus = 0;
		for (int i = 0; i < 5; i++) {
			// Each threshold not yet reached earns 200 points. Normal at 20 minutes is still under
			// 22, 28 and 34, which gives 600; the most possible is 1000.
			if (playMinutes < TIME_LIMIT[difficulty][i]) {
				timeBonus += 200;
			}
		}

	}
	private static void calcHintBonus() {
		
		int hintTimes = gameStatus.getHintTimes(); // 获取本盘几次使用提示

		// hintTimes indexes the bonus directly: 0 hints give 1000 on easy and 3 give 0. The value
		// must stay within 0 to 3.
		hintBonus = HINT_BONUS[hintTimes];
	}

	private static void calcErrorFreeBonus() {
		
		int failedTime = gameStatus.getFailedTimes(); // 获取本盘出错次数	
	
		// 没有出错时给予奖励，否则为0
		if (failedTime == 0) {
			// Adds to the running value, which resetScore sets to 0 beforehand.
			errorFreeBonus += 1000;
		} else {
			errorFreeBonus = 0;
		}
	}
	
	private static void calcTotal() {
		
		// Logs the previous total before it is recomputed.
		Logger.debug("Score calcAll is " + totalScore + " " + score + " " + hintBonus + " " + errorFreeBonus +  " " + timeBonus);
		totalScore = score + hintBonus + errorFreeBonus + timeBonus;
	}
	public static void resetScore() {
		totalScore = 0;
		score = 0;
		hintBonus = 0;
		errorFreeBonus = 0;
		timeBonus = 0;
	}
	/**
	 * 通关了，计算所有的得分 
	 */
	public static void calcAll() {
		
		// Completion points are added to score first so calcTotal includes them; the three bonus
		// steps only read GameStatus.
		addCompleteScore();
		calcHintBonus();
		calcErrorFreeBonus();
		calcTimeBonus();
		calcTotal();
	}

}
