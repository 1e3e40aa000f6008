package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import cn.brirovia.nj.amazingsudoku.activities.HistoryScoreTestActivity;
import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** Job 11: the history screen's four tabs, one a level, list rank, score and time of the wins. */
	@Test
	public void historyTabsListRankScoreAndTimeOfEachLevel() throws Exception {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		GameStatus status = IndexActivity.getProgress();
		status.startNewGame(0);
		status.recordWin(700, 125000L);
		status.recordWin(900, 61000L);
		status.startNewGame(2);
		status.recordWin(4321, 600000L);

		menu.findViewById(R.id.index_history).performClick();
		HistoryScoreTestActivity history = Robolectric.buildActivity(HistoryScoreTestActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		TabHost tabs = history.findViewById(R.id.history_test_tab);
		ListView list = history.findViewById(R.id.history_test_scorelist);
		assertEquals(Arrays.asList("    1", " 900", "01:01", "    2", " 700", "02:05"), rows(list));

		// Robolectric's TabHost keeps the tabs without indicator views; a tap on one sets it current.
		List<String> shown = new ArrayList<String>();
		for (int tab = 3; tab >= 0; tab--) {
			tabs.setCurrentTab(tab);
			shown.add(tabs.getCurrentTabTag() + rows(list));
		}
		assertEquals(Arrays.asList("hardcore[]", "hard[    1,  4321, 10:00]", "normal[]",
				"easy[    1,  900, 01:01,     2,  700, 02:05]"), shown);
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.addAll(AppTestSupport.texts(adapter.getView(i, null, list)));
		}
		return texts;
	}
}
