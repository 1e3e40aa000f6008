/*
 * Tracks twenty achievements, each held as 0 locked, 1 unlocked or 2 finished, and persists them
 * as one digit string in the default shared preferences. A single lazily built instance loads that
 * string, and updateAchvResult recounts the states and unlocks entries that are still locked.
 * After play, checkNewAchv walks every index, filters it by its ACHV_MASK flags, tests it through
 * checkAchv against game data, Score and the stored states, and marks passes finished, saving
 * after each change. The finish methods let other screens set individual entries directly.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

public class Achievement {
	public static Achievement instance;
	private static String ALL_ACHV_DATA = "ALL_ACHV_DATA";
	/**
	 * Sizes the state array and the stored digit string, and bounds every loop over achievements.
	 */
	public static int ACHV_NUM = 20;
	private static int NEXT_UNLOCK_NUM = 20;
	public static int ACHV_LOCKED = 0;
	public static int ACHV_UNLOCKED = 1;
	public static int ACHV_FINISHED = 2;
	public static final int MASK_ACHV_ONCE = 0x1000;
	public static final int MASK_ACHV_REPEAT_SCORE = 0x100;
	public static final int MASK_ACHV_EVERY = 0x2000;
	public static final int MASK_ACHV_REPEAT = 0x4000;
	/**
	 * Flags per achievement index, read in checkNewAchv. Indices 1, 5, 9 and 13 share one combined
	 * value, and that equality is what groups them as a single score tier.
	 */
	private static int ACHV_MASK[] = { MASK_ACHV_ONCE, MASK_ACHV_REPEAT + MASK_ACHV_EVERY + MASK_ACHV_REPEAT_SCORE,
			MASK_ACHV_ONCE, MASK_ACHV_EVERY, MASK_ACHV_EVERY,
			MASK_ACHV_REPEAT + MASK_ACHV_EVERY + MASK_ACHV_REPEAT_SCORE, MASK_ACHV_EVERY,
			MASK_ACHV_EVERY, MASK_ACHV_ONCE, MASK_ACHV_REPEAT + MASK_ACHV_EVERY + MASK_ACHV_REPEAT_SCORE,
			MASK_ACHV_EVERY, MASK_ACHV_ONCE, MASK_ACHV_EVERY,
			MASK_ACHV_REPEAT + MASK_ACHV_EVERY + MASK_ACHV_REPEAT_SCORE, MASK_ACHV_ONCE, MASK_ACHV_ONCE, MASK_ACHV_ONCE,
			MASK_ACHV_ONCE, MASK_ACHV_EVERY, MASK_ACHV_ONCE };
	/**
	 * Count of entries at state 2, recomputed by updateAchvResult.
	 */
	private int finishedNum;
	/**
	 * Reset at the start of each checkNewAchv call and set when that pass finishes anything.
	 */
	private boolean hasNewAchv = false;
	// 引入游戏数据
	private GameStatus gameData;
	private Context context;
	// 设置、界面数据保存
	SharedPreferences pref;
	/**
	 * Index i holds the state of achievement i, and checkAchv maps the same index to its
	 * predicate.
	 */
	int achv[] = new int[ACHV_NUM];
	private int unlockedNum = 0;
	private static int ABOUT_US_INDEX = 2;
	private static int SHARED_INDEX = 9;
	private static int LUCKY_SEVEN_INDEX = 18;

	// 构造成员赋值
	private Achievement(Context context) {
		this.context = context;
		// Game data is captured once here, so every predicate except wholeUnlock reads this same
		// object.
		gameData = IndexActivity.getGameData();
		loadAchvData();
	}

	/**
	 * Only the first call's context is kept, and later calls ignore their argument.
	 */
	public static Achievement getInstance(Context context) {
		if (instance == null) {
			instance = new Achievement(context);
		}
		return instance;
	}

	private void loadAchvData() {
		if (pref == null) {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Each character becomes its digit value by subtracting '0'. An empty string leaves every
		// entry at 0, so updateAchvResult then takes the first-run path.
		String str = pref.getString(ALL_ACHV_DATA, "");
		byte buf[] = str.getBytes();
		for (int i = 0; i < buf.length; i++) {
			achv[i] = (int) buf[i] - (int) '0';
		}
		updateAchvResult();
	}

	private void updateAchvResult() {
		unlockedNum = 0;
		finishedNum = 0;
		for (int i = 0; i < ACHV_NUM; i++) {
			if (achv[i] > 0) {
				unlockedNum++;
			}
			if (achv[i] > 1) {
				finishedNum++;
			}
		}
		// On first run every entry is set to unlocked, which also makes the following unlock step
		// a no-op.
		if (unlockedNum == 0) {
			saveInitData();
		}
		// The check counts nonzero entries but then unlocks from that count onward, so it assumes
		// unlocked entries form a prefix.
		if (unlockedNum < ACHV_NUM) {
			unlockNextAchievement();
		}
	}

	private void saveInitData() {
		unlockedNum = ACHV_NUM;
		for (int i = 0; i < unlockedNum; i++) {
			achv[i] = ACHV_UNLOCKED;
		}
		saveAchvData();
	}

	private void saveAchvData() {
		// Every state is a single digit, so twenty states give a twenty-character string such as
		// 11211111111111111111, the format loadAchvData reads back.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < ACHV_NUM; i++) {
			buf.append(achv[i]);
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ALL_ACHV_DATA, buf.toString());
		editor.commit();
	}

	/**
	 * Returns the live array, so callers see later changes and any write they make alters the
	 * tracked state.
	 */
	public int[] getAchvStatus() {
		return achv;
	}

	private void unlockNextAchievement() {
		int max = unlockedNum + NEXT_UNLOCK_NUM;
		if (max > ACHV_NUM) {
			max = ACHV_NUM;
		}
		for (int i = unlockedNum; i < max; i++) {
			achv[i] = ACHV_UNLOCKED;
		}
		unlockedNum = max;
		saveAchvData();
	}

	public void finishAboutUs() {
		achv[ABOUT_US_INDEX] = ACHV_FINISHED;
		saveAchvData();
	}

	public void finishShared() {
		achv[SHARED_INDEX] = ACHV_FINISHED;
		saveAchvData();
	}

	public void finishLuckySeven() {
		achv[LUCKY_SEVEN_INDEX] = ACHV_FINISHED;
		saveAchvData();
	}

	public boolean hasNewAchievement() {
		return hasNewAchv;
	}

	// return: 刚刚解锁的成就
	public int[] checkNewAchv() {
		// Slots that are not filled stay -1, which marks the end of the list of new indices.
		int currentAchv[] = new int[ACHV_NUM];
		int i, j, k, mask;
		for (i = 0; i < currentAchv.length; i++) {
			currentAchv[i] = -1;
		}
		// 记录同类的成绩，防止同时得到多个同类的成就
		int repeatMask[] = new int[ACHV_NUM];
		for (i = 0; i < repeatMask.length; i++) {
			repeatMask[i] = 0;
		}
		hasNewAchv = false;
		for (i = 0, j = 0; (i < ACHV_NUM) && (j < ACHV_NUM); i++) {
			// 只能达成1次的，必须处于已解锁未完成状态
			if ((ACHV_MASK[i] & MASK_ACHV_ONCE) != 0) {
				if (achv[i] != ACHV_UNLOCKED) {
					continue;
				}
			}
			// 每次都可达成的，只要已解锁即可
			if ((ACHV_MASK[i] & MASK_ACHV_EVERY) != 0) {
				if (achv[i] < ACHV_UNLOCKED) {
					continue;
				}
			}
			// 每次分数上升都能给成就，但每种类型的分数成就只能给一次
			if ((ACHV_MASK[i] & MASK_ACHV_REPEAT) != 0) {
				if (achv[i] < ACHV_UNLOCKED) {
					continue;
				} else {
					boolean bContinue = false;
					mask = ACHV_MASK[i];
					for (k = 0; k < j; k++) {
						if (repeatMask[k] == mask) {
							bContinue = true;
							break;
						}
					}
					if (bContinue) {
						continue;
					}
				}
			}
			// 没有达成则进入下一循环，检测下一项成就
			if (checkAchv(i) == false) {
				continue;
			} else {
				// Each pass reports at most one new achievement per score tier.
				currentAchv[j++] = i;
				achv[i] = ACHV_FINISHED;
				saveAchvData();
				hasNewAchv = true;
				if ((ACHV_MASK[i] & MASK_ACHV_REPEAT) != 0) {
					repeatMask[j - 1] = ACHV_MASK[i];
					mask = repeatMask[j - 1];
					// Later entries in the same tier overwrite the same slot. For example, with a
					// final score of 25000, index 1 passes, then index 5 replaces it in slot 0,
					// and indices 9 and 13 fail, so 5 is reported and both 1 and 5 are marked
					// finished.
					for (k = i + 1; k < ACHV_NUM; k++) {
						if (ACHV_MASK[k] == mask) {
							if (checkAchv(k)) {
								currentAchv[j - 1] = k;
								achv[k] = ACHV_FINISHED;
								saveAchvData();
							}
						}
					}
				}
			}
		}
		// Recounts the states after the marks made above.
		updateAchvResult();
		return currentAchv;
	}

	private boolean checkAchv(int i) {
		boolean ret = false;
		// The case number is the achievement index, and any index without a case reports not
		// achieved.
		switch (i) {
		case 0:
			ret = congratulation();
			break;
		case 1:
			ret = tenKScores();
			break;
		case 2:
			ret = aboutUs();
			break;
		case 3:
			ret = threeError();
			break;
		case 4:
			ret = doNoHint();
			break;
		case 5:
			ret = twentyKScores();
			break;
		case 6:
			ret = perfectMissionPass();
			break;
		case 7:
			ret = promptDecision();
			break;
		case 8:
			ret = gameExpert();
			break;
		case 9:
			ret = thirtyKScores();
			break;
		case 10:
			ret = quickAnswer();
			break;
		case 11:
			ret = wholeUnlock();
			break;
		case 12:
			ret = ignoreHighlight();
			break;
		case 13:
			ret = fiftyKScores();
			break;
		case 14:
			ret = keepPlay();
			break;
		case 15:
			ret = speedUp();
			break;
		case 16:
			ret = onTheWay();
			break;
		case 17:
			ret = largeMoney();
			break;
		case 18:
			ret = luckSevnen();
			break;
		case 19:
			ret = longPlayer();
			break;
		default:
			break;
		}
		return ret;
	}

	private boolean congratulation() {
		boolean ret = false;
		if (gameData.getPlayedEasyTimes() > 0) {
			ret = true;
		}
		return ret;
	}

	private boolean tenKScores() {
		boolean ret = false;
		if (Score.getFinalScores() > 10000) {
			ret = true;
		}
		return ret;
	}

	private boolean aboutUs() {
		boolean ret = false;
		// True only after finishAboutUs has stored state 2 at this index.
		if (achv[ABOUT_US_INDEX] == ACHV_FINISHED) {
			ret = true;
		}
		return ret;
	}

	private boolean threeError() {
		boolean ret = false;
		if(gameData.getFailedCount() == 3){
			ret = true;
		}
		return ret;
	}

	private boolean doNoHint() {
		boolean ret = false;
		if(gameData.getHintCount() == 0){
			ret = true;
		}
		return ret;
	}

	private boolean twentyKScores() {
		boolean ret = false;
		if(Score.getFinalScores() > 20000){
			ret = true;
		}
		return ret;
	}

	private boolean perfectMissionPass() {
		boolean ret = false;
		if(gameData.getFailedCount() == 0){
			ret = true;
		}
		return ret;
	}

	private boolean promptDecision() {
		boolean ret = false;
		if(!gameData.isNoteUsed()){
			ret = true;
		}
		return ret;
	}

	private boolean gameExpert() {
		boolean ret = false;
		if (gameData.getPlayedAllTimes() > 20) {
			ret = true;
		}
		return ret;
	}

	private boolean shareGoodNews() {
		boolean ret = false;
		if (achv[SHARED_INDEX] == ACHV_FINISHED) {
			ret = true;
		}
		return ret;
	}

	private boolean thirtyKScores() {
		boolean ret = false;
		if (Score.getFinalScores() > 30000) {
			ret = true;
		}
		return ret;
	}

	private boolean quickAnswer() {
		boolean ret = false;
		// A first value time under 5000 passes.
		if (gameData.getFirstValueTime() < 5000) {
			ret = true;
		}
		return ret;
	}

	private boolean wholeUnlock() {
		boolean ret = true;
		// Reads fresh game data rather than the cached field, and an empty mission array counts as
		// all unlocked.
		int mission[] = IndexActivity.getGameData().getMissionLocked();
		for (int i : mission) {
			if (i == 0) {
				ret = false;
			}
		}
		return ret;
	}

	private boolean ignoreHighlight() {
		boolean ret = false;
		if (gameData.isHighLightUsed()) {
			ret = true;
		}
		return ret;
	}

	private boolean fiftyKScores() {
		boolean ret = false;
		if(Score.getFinalScores() > 50000){
			ret = true;
		}
		return ret;
	}

	private boolean keepPlay() {
		boolean ret = false;
		if (gameData.getPlayDays() > 10) {
			ret = true;
		}
		return ret;
	}

	private boolean speedUp() {
		boolean ret = false;
		if (Score.getTimeBonus() > 1000) {
			ret = true;
		}
		return ret;
	}

	private boolean onTheWay() {
		boolean ret = false;
		if (gameData.getPlayedExpertTimes() >= 10) {
			ret = true;
		}
		return ret;
	}

	private boolean largeMoney() {
		boolean ret = false;
		if (gameData.getTotalScores() > 1000000) {
			ret = true;
		}
		return ret;
	}

	private boolean luckSevnen() {
		boolean ret = false;
		if (gameData.getIsSevenLucky()) {
			ret = true;
		}
		return ret;
	}

	private boolean longPlayer() {
		boolean ret = false;
		// The threshold is computed as a long and equals 18,000,000.
		if (gameData.getTotalTimes() > (long) 5 * 3600 * 1000) {
			ret = true;
		}
		return ret;
	}
}
