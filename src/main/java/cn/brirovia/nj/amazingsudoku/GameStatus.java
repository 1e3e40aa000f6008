/*
 * Keeps the current game's counters and board strings in instance fields, and the lifetime totals
 * and per-level play counts in static fields, all behind one singleton. A running game is written
 * to and read back from the default SharedPreferences by saveGame and restoreGame; the totals go
 * through saveTotalData and loadTotalData. The leaderboard has four rows of five score/time pairs
 * and lives in the private file history.dat, which loadHistory parses and saveHistory rewrites. On
 * a win, recordWin raises the play count for the current difficulty, adds score and time to the
 * totals, saves them, and inserts the result into the leaderboard, which saves the file.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

import cn.brirovia.nj.amazingsudoku.log.Logger;

public class GameStatus {

	/**
	 * Static so any screen can read and reset them; markAllChanged sets the score, time and stats
	 * flags together.
	 */
	public static boolean scoreChanged = false;
	public static boolean timeChanged = false;
	public static boolean statsChanged = false;
	public static boolean unlockChanged = false;
	public static boolean modeChanged = false;
	
	// 解锁分级所需要达到的已玩过的该等级的数目
	public static int unlockThreshold = 3;
	
	// 各个难度等级允许使用的提示次数
	private static int[] hintLimits = {3, 3, 3, 3};
	
	// 难度等级的解锁情况，1为已解锁，0为未解锁
	private static int[] unlockFlags = {1, 1, 1, 1};
	
	// 总分数
	private static int totalScore = 0;
	
	// 总的游戏时间
	private static long totalTime = 0L;
	
	// 连续玩了多少天
	private static int continueDays = 0;
	
	// 一共玩了多少局各个等级的对局
	private static int playedEasy = 0;
	private static int playedNormal = 0;
	private static int playedHard = 0;
	private static int playedExpert = 0;
	
	// 应用程序的上下文，由constructor传入
	private static Context appContext = null;
	
	// 本类的单例
	private static GameStatus instance = null;
	
	// 历史记录有多少行
	private static int historyRows = 5;
	// 每条记录由成绩与用时两个数组成
	private static int pairWidth = 2;
	// 历史文件开头记录各难度条数的部分的长度
	private static int historyHeaderLength = 8;
	
	// 当前局的得分
	private int savedScore = 0;
	
	// 当前失败的次数（错位）
	private int failedTimes = 0;
	
	// 当前使用提示的次数
	private int hintTimes = 0;
	
	// 游戏等级
	private int difficulty = 0;
	
	// 游戏运行时间
	private long gameRunTime = 0L;
	private long firstValueTime = 0L;
	
	// 是否开启笔记功能
	private boolean noteUsed = false;
	
	// 各难度的排行榜，成绩与用时成对存放
	private int[][] history;
	
	// 是否开启相邻辅助功能
	private boolean highlightUsed = false;
	
	// 全七提示
	private boolean sevenLucky = false;
	
	// 游戏数据
	private String gameData = null;
	/**
	 * Board and note strings pass through saveGame and restoreGame unchanged; answerData also
	 * decides whether saveGame writes anything.
	 */
	private String cellNotes = null;
	private String answerData = null;
	private String initData = null;
	private SharedPreferences prefs = null;
	
	/***************** Consturctor *******************************************/
	
	private GameStatus(Context context) {
		
		// The context is stored statically because loadHistory, clearHistory and saveHistory use
		// it for file access.
		appContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static GameStatus getInstance (Context context) {
		if (instance == null) {
			// Only the first call's context is kept; later calls return the existing instance and
			// ignore their argument.
			instance = new GameStatus(context);
		}
		return instance;
	}
	
	/**
	 * 标明所有的GameStatus内容均改变了，用于通知其它Activity数据更新
	 */
	public static void markAllChanged () {
		statsChanged = true;
		timeChanged = true;
		scoreChanged = true;
	}
	/**
	 * 开始一盘新游戏，初始化游戏状态信息
	 * @param level 游戏难度等级，目前只有 easy，normal，hard，expert
	 */
	public void startNewGame(int level) {
		
		// Resets only the per-game counters and flags; savedScore, the board strings and the
		// lifetime totals keep their values.
		markAllChanged();
		setDifficulty(level);
		setHintTimes(0);
		setFailedTimes(0);
		setGameRunTime(0L);
		setFirstValueTime(0L);
		setNoteUsed(false);
		setHighlightUsed(false);
		setSevenLucky(false);
	}
	
	/**
	 * 用于检测是否有上一局未玩完的游戏
	 * @return 	<code>true</code> 如果有将要继续游戏;
	 * 			<code>false</code> 如果应该开始全新的一局游戏
	 */
	public boolean hasSavedGame() {
		// The flag is set by saveGame and cleared by restoreGame and clearSavedGame.
		return prefs.getBoolean("SavedPlayingGame", false);
	}
	
	/**
	 * 清除上一盘保存的游戏数据
	 */
	public void clearSavedGame() {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SavedPlayingGame",false);
		editor.putString("SavedGameData", "");
		editor.putString("SavedGameAnswer", "");
		editor.commit();
	}
	/**
	 * 从persistent中载入游戏数据，并清除保存标志
	 */
	public void restoreGame() {
		
		// Fields are loaded only when a saved game is flagged, but the flag is cleared either way,
		// so a saved game is restored at most once.
		if (prefs.getBoolean("SavedPlayingGame", false)) {
			difficulty = prefs.getInt("SavedGameDifficulty", 
					Board.DIFFICULTY_EASY);
			gameData = prefs.getString("SavedGameData", "");
			initData = prefs.getString("SavedGameInitData","");
			answerData = prefs.getString("SavedGameAnswer", "");
			cellNotes = prefs.getString("SavedCellNotes", "");
			savedScore = prefs.getInt("CurrSocres", 0);
			hintTimes = prefs.getInt("HintTimes", 0);
			failedTimes = prefs.getInt("FailedTimes", 0);
			noteUsed = prefs.getBoolean("NoteUsed", false);
			highlightUsed = prefs.getBoolean("HightlightUsed", false);
			firstValueTime = prefs.getLong("FirstValueTime", 0L);
			gameRunTime = prefs.getLong("GameRunTime", 0L);
			sevenLucky = prefs.getBoolean("SevenLucky", false);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SavedPlayingGame", false);
		editor.commit();
	}
	/**
	 * 从persistent中载入全局数据
	 */
	public void loadTotalData() {
		// prefs is normally set in the constructor; if it is null, this rebuilds it from the
		// stored context.
		if (prefs == null) {
			Logger.error("Pref is null during loadTotalData");
			prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		}
		totalScore = prefs.getInt("GameTotalScore",0);
		totalTime = prefs.getLong("GameTotalTime", 0L);
		continueDays = prefs.getInt("PlayedContinueDays", 0);
		playedEasy = prefs.getInt("PlayedEasyTimes", 0);
		playedNormal = prefs.getInt("PlayedNormalTimes", 0);
		playedHard = prefs.getInt("PlayedHardTimes", 0);
		playedExpert = prefs.getInt("PlayedExpertTimes", 0);
		Logger.error("the current playedTimes is " + playedEasy + " " + playedNormal + " " + playedHard + " " + playedExpert);
	}
	
	/**
	 * 保存当前游戏状态
	 */
	public void saveGame() {
		
		SharedPreferences.Editor editor = prefs.edit();
		// answerData must be set before this call. An empty answer means there is no game to save:
		// nothing is written, and any earlier saved flag stays as it was.
		if (answerData.length() == 0) {
			editor.commit();
			return;
		}
		editor.putBoolean("SavedPlayingGame", true);
		editor.putInt("SavedGameDifficulty", difficulty);
		editor.putString("SavedGameData", gameData);
		editor.putString("SavedGameInitData", initData);
		editor.putString("SavedGameAnswer", answerData);
		editor.putString("SavedCellNotes", cellNotes);
		editor.putInt("CurrSocres",savedScore);
		editor.putInt("HintTimes", hintTimes);
		editor.putInt("FailedTimes", failedTimes);
		editor.putBoolean("NoteUsed", noteUsed);
		editor.putBoolean("HightlightUsed", highlightUsed);
		editor.putLong("FirstValueTime", firstValueTime);
		editor.putLong("GameRunTime", gameRunTime);
		editor.putBoolean("SevenLucky", sevenLucky);
		editor.commit();
	}
	/**
	 * 保存全局游戏数据
	 */
	public void saveTotalData() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("GameTotalScore", totalScore);
		editor.putLong("GameTotalTime", totalTime);
		editor.putInt("PlayedContinueDays", continueDays);
		editor.putInt("PlayedEasyTimes", playedEasy);
		editor.putInt("PlayedNormalTimes", playedNormal);
		editor.putInt("PlayedHardTimes", playedHard);
		editor.putInt("PlayedExpertTimes", playedExpert);
	
		editor.commit();
	}
	/**
	 * 根据游戏难度等级获取该等级的排行榜
	 * @param row 游戏难度等级
	 * @return 该难度的排行榜，成绩与用时成对存放
	 */
	public int[] getHistoryRow(int row) {
		
		// row is a difficulty from 0 to 3, and history must already be loaded or created, e.g. by
		// loadHistory.
		return this.history[row];
	}
	
	/**
	 * 从本地Private文件夹读取保存的本地成绩
	 */
	public void loadHistory() {
		
		// 声明文件Stream/Buffer等
		ByteArrayOutputStream buffer;
		FileInputStream stream = null;
		
		buffer = new ByteArrayOutputStream();
		int[] ranks = new int[Board.difficultyCount];
		// Keeps retrying. A missing file is replaced with an empty history by clearHistory before
		// the next attempt.
		while(stream == null) {
			try {
				stream = appContext.openFileInput("history.dat");
			} catch (FileNotFoundException e) {
				Logger.debug("loadHistory, exception during open file");
				clearHistory();
			}
		}
		// 读取文件
		try {
			int i;
			// Reads byte by byte until the end of the stream; a read error keeps whatever was read
			// so far.
			do {
				i = stream.read();
				if (i == -1)
					break;
				buffer.write(i);
			
			} while (true);
		} catch (IOException e1) {
			Logger.debug("loadHistory, exception during read file 2nd");
		}
		
		// 读取排名，并重新生成传给插入函数的数组
		String header = buffer.toString().substring(0, historyHeaderLength);
		String[] rankFields = header.split(" ");
		for (int i = 0; i < rankFields.length; i++) {
			ranks[i] = Integer.parseInt(rankFields[i]);
		}
		
		// 读取排名对应的成绩/时间
		String body = buffer.toString().substring(historyHeaderLength);
		// The body holds score and time pairs for each difficulty in order. With header "1 0 0 0 "
		// and body "900 120 ", history[0][0] becomes 900 and history[0][1] becomes 120. A freshly
		// cleared file's body is just a newline, and no pairs are read from it.
		String[] entryFields = body.split(" ");
		
		
		if (history == null) {
			// Four rows of 10 ints, each row five pairs of score then time.
			int[] dim = {Board.difficultyCount, historyRows * pairWidth};
			history = (int[][]) Array.newInstance(int.class, dim);
		} else {
			// When the array is reused, every slot is zeroed first, so entries beyond the loaded
			// counts do not survive a reload.
			for (int i = 0; i < Board.difficultyCount; i++) {
				for (int j = 0; j < historyRows * pairWidth; j++) {
					history[i][j] = 0;
				}
			}
		}
		
		int k = 0;
		for (int i = 0; i < Board.difficultyCount; i++) {
			
			// k walks the body across all rows, so each count in the header must match the number
			// of pairs that follow it.
			for (int j = 0; j < ranks[i] * pairWidth; j += pairWidth) {
				history[i][j] = Integer.parseInt(entryFields[k++]);
				history[i][j + 1] = Integer.parseInt(entryFields[k++]);
			}
		}
		
		try {
			stream.close();
		} catch (IOException e) {
			Logger.debug("loadHistory, exception during close file");
		}
	}
	
	public void clearHistory() {
		// 声明文件Stream/Buffer等
		FileOutputStream stream = null;
		
		try {
			stream  =  appContext.openFileOutput("history.dat" , 
					Context.MODE_PRIVATE );
		} catch (FileNotFoundException e2) {
			Logger.debug("saveEmptyHistory, exception during open file");
		}
		
		StringBuffer emptyHistory = new StringBuffer();
		// Four zero counts in the 8-character header form, with no entries after them.
		emptyHistory.append("0 0 0 0 ")
			.append('\n');
		try {
			stream.write(emptyHistory.toString().getBytes());
			stream.close();
		} catch (IOException e1) {
		}
	}
	/**
	 * 将历史成绩保存到本地Private文件夹
	 */
	public void saveHistory() {
		
		// 声明文件Stream/Buffer等
		FileOutputStream stream;
		StringBuffer buffer = new StringBuffer();
		
		if (history == null) {
			int[] dim = {Board.difficultyCount, historyRows * pairWidth};
			history = (int[][]) Array.newInstance(int.class, dim);
		}
		
		int[] ranks = new int[Board.difficultyCount];
		for (int i = 0; i < Board.difficultyCount; i++) {
			// A slot counts as filled when its score is nonzero. Only the first ranks[i] pairs are
			// written, which relies on filled slots sitting at the front of each row, the order
			// insertHistoryEntry keeps.
			for (int j = 0; j < historyRows * pairWidth; j += pairWidth) {
				if (history[i][j] != 0) {
					ranks[i]++;
				}
			}
			// The header is written first in the "2 0 1 0 " form that loadHistory reads.
			buffer.append(ranks[i]);
			buffer.append(' ');
		}
		
		for (int i = 0; i < Board.difficultyCount; i++) {
			for (int j = 0; j < ranks[i] * pairWidth; j += pairWidth) {
				buffer.append(history[i][j]);
				buffer.append(' ');
				buffer.append(history[i][j + 1]);
				buffer.append(' ');
			}
		}
		
		try {
			stream  =  appContext.openFileOutput("history.dat" , 
					Context.MODE_PRIVATE );
		} catch (FileNotFoundException e2) {
			Logger.debug("saveHistory, excepiton during open file");
			return;
		}
		try {
			stream.write(buffer.toString().getBytes());
			stream.close();
		} catch (IOException e1) {
			Logger.debug("saveHistory, excepiton during write/close file");
		}
	}
	
	/**
	 * 游戏胜利保存数据用
	 * @param score	本局得分
	 * @param time	通关所用时间
	 */
	public void recordWin(int score, long time) {
		
		// The play count must change before saveTotalData so that the saved count includes this
		// win.
		incrementPlayedCount();
		setTotalScore(getTotalScore() + score);
		setTotalTime(getTotalTime() + time);
		saveTotalData();
		insertHistoryEntry(score ,time , difficulty);
	}
	
	public int getFailedTimes() {
		return failedTimes;
	}
	private void setFailedTimes(int failedTimes) {
		this.failedTimes = failedTimes;
	}
	public void incrementFailedTimes() {
		this.failedTimes++;
	}
	public int getHintTimes() {
		return this.hintTimes;
	}
	
	public int getRemainingHints() {
		// With a limit of 3, repeated useHint calls take the remaining count from 3 down to 0.
		return hintLimits[difficulty] - hintTimes;
	}
	public void useHint() {
		hintTimes++;
		// 如果超过上限，设置成上限
		if (hintTimes >= hintLimits[difficulty]) {
			hintTimes = hintLimits[difficulty];
		}
	}
	public void setHintTimes(int hintTimes) {
		this.hintTimes = hintTimes;
	}
	public int getDifficulty() {
		return difficulty;
	}
	private void setDifficulty(int difficulty) {
		
		// Out-of-range levels fall back to easy, so lookups in hintLimits stay within its four
		// entries.
		if ((difficulty >= Board.DIFFICULTY_EASY) && 
				(difficulty <= Board.DIFFICULTY_COMPETITION)) {
			this.difficulty = difficulty;
		} else {
			this.difficulty = Board.DIFFICULTY_EASY;
		}

	}
	public long getGameRunTime() {
		return gameRunTime;
	}
	public void setGameRunTime(long gameRunTime) {
		this.gameRunTime = gameRunTime;
	}
	public long getFirstValueTime() {
		return firstValueTime;
	}
	public void setFirstValueTime(long firstValueTime) {
		this.firstValueTime = firstValueTime;
	}
	public boolean isSevenLucky() {
		return sevenLucky;
	}
	public void setSevenLucky(boolean sevenLucky) {
		this.sevenLucky = sevenLucky;
	}
	public int getContinueDays() {
		return continueDays;
	}
	public boolean isNoteUsed() {
		return noteUsed;
	}
	public void setNoteUsed(boolean noteUsed) {
		this.noteUsed = noteUsed;
	}
	public boolean isHighlightUsed() {
		return highlightUsed;
	}
	public void setHighlightUsed(boolean highlightUsed) {
		this.highlightUsed = highlightUsed;
	}
	public int getCurrentScore() {
		return savedScore;
	}
	public void setCurrentScore(int score) {
		this.savedScore = score;
	}
	private void setTotalScore(int score) {
		GameStatus.totalScore = score;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public long getTotalTime() {
		return totalTime;
	}
	private void setTotalTime(long time) {
		GameStatus.totalTime = time;
	}
	
	public int[] getUnlockFlags() {
		
		// Reloads the totals first so the flags reflect the saved play counts. Level 0 keeps its
		// initial 1, and level i+1 opens once level i has reached 3 recorded wins, e.g. playedEasy
		// = 3 sets flags[1] to 1.
		loadTotalData();
		for (int i = 0; i < Board.difficultyCount - 1; i++) {
			if (getPlayedCount(i) >= unlockThreshold) {
				unlockFlags[i+1] = 1;
			} else {
				unlockFlags[i+1] = 0;
			}
		}
		return unlockFlags;
	}
	
	public int getUnlockProgress(int level) {
		
		// 下一等级未解锁时返回还需玩的局数，否则返回-1
		int playedTimes = getPlayedCount(level);
		// level must be 0 to 2 because the next level's flag is read, as last computed by
		// getUnlockFlags. With the next level locked and 1 game played, this returns 2; once that
		// level is unlocked it returns -1.
		if ((unlockFlags[level + 1] == 0) && (playedTimes <= unlockThreshold)) {
			return unlockThreshold - playedTimes;
		}
		return -1;
	}
	
	private static int getPlayedCount(int level) {
		int times = 0;
		if (level == Board.DIFFICULTY_EASY) {
			times = playedEasy;
		}
		else if (level == Board.DIFFICULTY_NORMAL) {
			times = playedNormal;
		}
		else if (level == Board.DIFFICULTY_HARD) {
			times = playedHard;
		}
		else if (level == Board.DIFFICULTY_COMPETITION) {
			times = playedExpert;
		} 
		return times;
	}
	
	public int getTotalPlayed() {
		return playedEasy + playedNormal + playedHard + playedExpert;
	}
	
	private void incrementPlayedCount() {
		if (difficulty == Board.DIFFICULTY_EASY) {
			playedEasy++;
		}
		else if (difficulty == Board.DIFFICULTY_NORMAL) {
			playedNormal++;
		}
		else if (difficulty == Board.DIFFICULTY_HARD) {
			playedHard++;
		}
		else if (difficulty == Board.DIFFICULTY_COMPETITION) {
			playedExpert++;
		}
		Logger.debug("GameStatus addPlayedTimes" + playedEasy);
	}
	public int getPlayedEasy() {
		return playedEasy;
	}
	public int getPlayedExpert() {
		return playedExpert;
	}
	public String getGameData() {
		return gameData;
	}
	public void setGameData(String gameData) {
		this.gameData = gameData;
	}
	public String getInitData() {
		return initData;
	}
	public void setInitData(String initData) {
		this.initData = initData;
	}
	public String getAnswerData() {
		return answerData;
	}
	public void setAnswerData(String answerData) {
		this.answerData = answerData;
	}
	public String getCellNotes() {
		return cellNotes;
	}
	public void setCellNotes(String cellNotes) {
		this.cellNotes = cellNotes;
	}
	
	private void insertHistoryEntry(int score, final long time, final int level) {
	
		// The leaderboard is loaded from file the first time a result is inserted.
		if (history == null) {
			loadHistory();
		}
		
		int iter = 0;
		// Rows are ordered by descending score, and equal scores by ascending time; this loop
		// skips every entry with a higher score.
		int min = history[level][iter];
		while (score < min) {
			// 分数低于当前名次，继续向后查找
			iter += pairWidth;
			if (iter >= history[level].length) {
				break;
			}
			min = history[level][iter];
		}
		// A score below all five entries gets no place.
		if (iter >= history[level].length) {
			return; // 没进排行榜，什么也不做
		}

		// 相同分数，用时短的排名高
		while (iter < history[level].length && score == history[level][iter]
				&& (int)time >= history[level][iter + 1]) {
			iter += pairWidth;
		}
		// 与最后一名同分但用时更长，也进不了排行榜
		if (iter >= history[level].length) {
			return;
		}
		
		// 后移其后的记录，腾出插入位置
		for (int i = (historyRows - 2) * pairWidth ; i >= iter; i -= pairWidth) {
			history[level][i + pairWidth] = history[level][i];
			history[level][i + pairWidth + 1] = history[level][i + 1];
		}

		// 写入本局成绩与用时
		history[level][iter] = score;
		history[level][iter + 1] = (int)time;

		saveHistory();
	}
	
	public void resetHistory() {
		// Writes an empty file, then reloads it so the in-memory rows are zeroed as well.
		clearHistory();
		loadHistory();
	}
}
