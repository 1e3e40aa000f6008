/*
 * Tracks twenty achievements, each locked, unlocked or done, and stores their states in default
 * SharedPreferences as one string of digits. getInstance builds a single shared manager. That
 * manager loads the string, and recount then refreshes the counts and unlocks achievements.
 * checkAchievements walks every index and filters it by the bits of its ACHIEVEMENT_FLAGS entry
 * and its current state. It then tests the matching condition against GameStatus from
 * IndexActivity or ScoreCalculator totals, marks each met achievement done and saves after every
 * change.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

public class AchievementManager {

	/**
	 * Key under which saveState writes one state digit per achievement, twenty characters in all.
	 */
	private static String PREF_KEY = "ALL_ACHV_DATA";
	public static int ACHIEVEMENT_COUNT = 20;
	/**
	 * Number of entries recount opens per call; since it equals ACHIEVEMENT_COUNT, a single batch
	 * reaches the end.
	 */
	private static int unlockBatch = 20;

	public static int STATE_LOCKED = 0;
	public static int STATE_UNLOCKED = 1;
	public static int STATE_DONE = 2;

	/**
	 * One entry per achievement index. checkAchievements tests an entry with bit 0x1000 only while
	 * its state is exactly unlocked, and one with 0x2000 while it is unlocked or done. Bit 0x4000
	 * marks a group whose members share the whole flag value.
	 */
	private static int[] ACHIEVEMENT_FLAGS = { 0x1000, 0x6100, 0x1000, 0x2000,
			0x2000, 0x6100, 0x2000, 0x2000, 0x1000, 0x6100, 0x2000, 0x1000,
			0x2000, 0x6100, 0x1000, 0x1000, 0x1000, 0x1000, 0x2000, 0x1000 };
	private static int ABOUT_US_INDEX = 2;
	SharedPreferences prefs;
	private int fixedCount;
	private boolean unlocked = false;
	/**
	 * Indexed by achievement number and holding STATE_LOCKED, STATE_UNLOCKED or STATE_DONE; all
	 * zero until loadState fills it.
	 */
	int[] achievementStates = new int[ACHIEVEMENT_COUNT];

	/**
	 * Set on the first getInstance call; later calls return it and ignore their context argument.
	 */
	public static AchievementManager instance;

	private GameStatus stats;
	private static int firstBatchSize = 9;
	private static int secondBatchSize = 18;

	private int unlockedCount = 0;
	private Context context;

	/**
	 * GameStatus is fetched once here, so most conditions read this same object for the manager's
	 * whole life.
	 */
	private AchievementManager(Context context) {
		this.context = context;
		stats = IndexActivity.getProgress();
		loadState();
	}

	public static AchievementManager getInstance(Context context) {
		if (instance == null) {
			instance = new AchievementManager(context);
		}
		return instance;
	}

	private void loadState() {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		// Each stored character becomes its digit value. An empty stored string leaves every state
		// locked, which recount then turns into all unlocked.
		String rawData = prefs.getString(PREF_KEY, "");
		byte[] stateBytes = rawData.getBytes();

		for (int i = 0; i < stateBytes.length; i++) {
			achievementStates[i] = stateBytes[i] - '0';
		}
		recount();
	}

	/**
	 * Counts non-locked states into unlockedCount and done states into fixedCount, then opens
	 * entries. With nothing unlocked, every entry becomes unlocked; otherwise the entries from
	 * position unlockedCount onward are opened, which assumes unlocked states form a prefix. Both
	 * paths save.
	 */
	private void recount() {
		unlockedCount = 0;
		fixedCount = 0;
		for (int i = 0; i < ACHIEVEMENT_COUNT; i++) {
			if (achievementStates[i] > 0)
				unlockedCount++;
			if (achievementStates[i] > 1)
				fixedCount++;
		}
		// After unlockAll the count equals ACHIEVEMENT_COUNT, so the batch step below does
		// nothing.
		if (unlockedCount == 0) {
			unlockAll();
		}
		if (unlockedCount < ACHIEVEMENT_COUNT) {
			unlockNextBatch();
		}
	}

	private void unlockAll() {
		unlockedCount = ACHIEVEMENT_COUNT;
		for (int i = 0; i < unlockedCount; i++)
			achievementStates[i] = STATE_UNLOCKED;
		saveState();
	}

	private void saveState() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < AchievementManager.ACHIEVEMENT_COUNT; i++)
			sb.append(achievementStates[i]);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_KEY, sb.toString());
		editor.commit();
	}

	private void unlockNextBatch() {
		// Capped at ACHIEVEMENT_COUNT; e.g. 5 unlocked plus a batch of 20 stops at 20, opening
		// indices 5 to 19.
		int nextUnlockedCount = unlockedCount + unlockBatch;
		if (nextUnlockedCount > ACHIEVEMENT_COUNT)
			nextUnlockedCount = ACHIEVEMENT_COUNT;

		for (int i = unlockedCount; i < nextUnlockedCount; i++)
			achievementStates[i] = STATE_UNLOCKED;
		unlockedCount = nextUnlockedCount;
		saveState();
	}

	/**
	 * Stores done directly; later checks skip this index because its 0x1000 bit requires the state
	 * to be exactly unlocked.
	 */
	public void markAboutUsDone() {
		achievementStates[ABOUT_US_INDEX] = STATE_DONE;
		saveState();
	}

	/**
	 * Returns an ACHIEVEMENT_COUNT-long array whose leading entries are the indices reported in
	 * this call, in order, padded with -1; e.g. reporting 0 and 6 gives [0, 6, -1, ...]. unlocked
	 * records whether anything was reported, and recount runs at the end.
	 */
	public int[] checkAchievements() {
		int[] ret = new int[ACHIEVEMENT_COUNT];
		for (int i = 0; i < ret.length; i++)
			ret[i] = -1;

		int[] groupChecked = new int[ACHIEVEMENT_COUNT];
		for (int i = 0; i < groupChecked.length; i++)
			groupChecked[i] = 0;

		unlocked = false;
		int count = 0;
		// Entries with 0x1000 are reported at most once, while still unlocked. Entries with 0x2000
		// or 0x4000 are tested whenever they are unlocked or done, so they can be reported again
		// in later calls.
		for (int i = 0; i < ACHIEVEMENT_COUNT && count < ACHIEVEMENT_COUNT; i++) {
			if ((ACHIEVEMENT_FLAGS[i] & 0x1000) != 0
					&& achievementStates[i] != STATE_UNLOCKED) {
				continue;
			}
			if ((ACHIEVEMENT_FLAGS[i] & 0x2000) != 0
					&& achievementStates[i] < STATE_UNLOCKED) {
				continue;
			}
			if ((ACHIEVEMENT_FLAGS[i] & 0x4000) != 0) {
				if (achievementStates[i] < STATE_UNLOCKED) {
					continue;
				}

				// only one achievement per group is reported in a single check
				boolean skip = false;
				// groupChecked holds the flag of each reported slot that came from a group; a
				// match means this group already produced a report in this call.
				int groupFlag = ACHIEVEMENT_FLAGS[i];
				for (int j = 0; j < count; j++) {
					if (groupChecked[j] == groupFlag) {
						skip = true;
						break;
					}
				}
				if (skip) {
					continue;
				}
			}
			if (isConditionMet(i)) {
				ret[count++] = i;
				achievementStates[i] = STATE_DONE;
				saveState();
				unlocked = true;

				// Every later member with the same flag whose condition holds is also marked done
				// and overwrites the reported slot, so the slot ends with the highest satisfied
				// index. E.g. with a total score of 25000, index 1 is met, 5 replaces it, 9 and 13
				// fail, and the later visit to index 5 is skipped by the group check.
				if ((ACHIEVEMENT_FLAGS[i] & 0x4000) != 0) {
					groupChecked[count - 1] = ACHIEVEMENT_FLAGS[i];
					int groupFlag = groupChecked[count - 1];
					for (int j = i + 1; j < ACHIEVEMENT_COUNT; j++) {
						if (ACHIEVEMENT_FLAGS[j] == groupFlag
								&& isConditionMet(j)) {
							ret[count - 1] = j;
							achievementStates[j] = STATE_DONE;
							saveState();
						}
					}
				}
			}
		}

		recount();
		return ret;
	}

	/**
	 * Maps an achievement index to its condition; any index outside 0 to 19 gives false.
	 */
	private boolean isConditionMet(int idx) {
		boolean condition = false;
		switch (idx) {
		case 0:
			condition = hasPlayedEasy();
			break;
		case 6:
			condition = hasNoErrors();
			break;
		case 12:
			condition = usedHighlight();
			break;
		case 7:
			condition = hasNoNotes();
			break;
		case 4:
			condition = hasNoHints();
			break;
		case 13:
			condition = hasScore50k();
			break;
		case 18:
			condition = hasSevenLucky();
			break;
		case 14:
			condition = playedOver10Days();
			break;
		case 10:
			condition = enteredFirstValueUnder5s();
			break;
		case 16:
			condition = playedExpert10Times();
			break;
		case 1:
			condition = hasScore10k();
			break;
		case 8:
			condition = playedOver20Games();
			break;
		case 5:
			condition = hasScore20k();
			break;
		case 19:
			condition = playedOver5Hours();
			break;
		case 9:
			condition = hasScore30k();
			break;
		case 15:
			condition = hasTimeBonusOver1000();
			break;
		case 3:
			condition = hasThreeErrors();
			break;
		case 11:
			condition = allLevelsUnlocked();
			break;
		case 17:
			condition = hasTotalScoreOver1M();
			break;
		case 2:
			condition = isAboutUsDone();
			break;
		default:
			break;
		}

		return condition;
	}

	private boolean hasPlayedEasy() {
		return stats.getPlayedEasy() > 0;
	}

	private boolean hasScore10k() {
		// The score thresholds are strict, so a total of exactly 10000 does not count.
		return ScoreCalculator.getTotalScore() > 10000;
	}

	private boolean isAboutUsDone() {
		return achievementStates[ABOUT_US_INDEX] == STATE_DONE;
	}

	private boolean hasThreeErrors() {
		// Matches exactly three failures; more than three does not count.
		return stats.getFailedTimes() == 3;
	}

	private boolean hasNoHints() {
		return stats.getHintTimes() == 0;
	}

	private boolean hasScore20k() {
		return ScoreCalculator.getTotalScore() > 20000;
	}

	private boolean hasNoErrors() {
		return stats.getFailedTimes() == 0;
	}

	private boolean hasNoNotes() {
		return !stats.isNoteUsed();
	}

	private boolean playedOver20Games() {
		return stats.getTotalPlayed() > 20;
	}

	private boolean hasScore30k() {
		return ScoreCalculator.getTotalScore() > 30000;
	}

	private boolean enteredFirstValueUnder5s() {
		return stats.getFirstValueTime() < 5000L;
	}

	/**
	 * True only when every unlock flag is nonzero. An empty array yields true.
	 */
	private boolean allLevelsUnlocked() {
		boolean allUnlocked = true;
		// Fetches progress again rather than using the stats field.
		int[] unlockFlags = IndexActivity.getProgress().getUnlockFlags();
		for (int flag : unlockFlags) {
			if (flag == 0) {
				allUnlocked = false;
			}
		}
		return allUnlocked;
	}

	private boolean usedHighlight() {
		return stats.isHighlightUsed();
	}

	private boolean hasScore50k() {
		return ScoreCalculator.getTotalScore() > 50000;
	}

	private boolean playedOver10Days() {
		return stats.getContinueDays() > 10;
	}

	private boolean hasTimeBonusOver1000() {
		return ScoreCalculator.getTimeBonus() > 1000;
	}

	private boolean playedExpert10Times() {
		return stats.getPlayedExpert() >= 10;
	}

	private boolean hasTotalScoreOver1M() {
		// Reads GameStatus's own total, unlike the score checks above, which read ScoreCalculator.
		return stats.getTotalScore() > 1000000;
	}

	private boolean hasSevenLucky() {
		return stats.isSevenLucky();
	}

	private boolean playedOver5Hours() {
		return stats.getTotalTime() > 18000000L;
	}
}
