/*
 * Robolectric test of the history screen: it records three wins through GameStatus, opens the
 * screen from the main menu's button, and then reads each level's list rows and tab indicators.
 * Rows are the TextView texts of every adapter item, so each win gives rank, score and time
 * strings.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Tab tags in level order; index i pairs with IMAGES[i] and with level i.
	 */
	private static final String[] TAGS = { "easy", "normal", "hard", "hardcore" };
	private static final int[] IMAGES = { R.drawable.test_history_easy_selected,
			R.drawable.test_history_normal_selected, R.drawable.test_history_hard_selected,
			R.drawable.test_history__hardcore_selected };

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The history screen's four tabs, one a level, list rank, score and time of the wins. */
	@Test
	public void historyTabsListRankScoreAndTimeOfEachLevel() throws Exception {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		GameStatus status = IndexActivity.getProgress();
		status.startNewGame(0);
		// Times are in milliseconds: 125000 shows as 02:05 and 61000 as 01:01.
		status.recordWin(700, 125000L);
		status.recordWin(900, 61000L);
		status.startNewGame(2);
		status.recordWin(4321, 600000L);

		menu.findViewById(R.id.index_history).performClick();
		HistoryScoreTestActivity history = Robolectric.buildActivity(HistoryScoreTestActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		TabHost tabs = history.findViewById(R.id.history_test_tab);
		ListView list = history.findViewById(R.id.history_test_scorelist);
		// The screen opens on the easy tab, ranked by score: 900 comes first even though it was
		// recorded later.
		assertEquals(Arrays.asList("    1", " 900", "01:01", "    2", " 700", "02:05"), rows(list));

		// Robolectric's TabHost keeps the indicator views out of its TabWidget; a tap on a tab sets
		// it current, and Android's TabWidget marks that tab's indicator selected. The open tab
		// shows its image as is, the other three show theirs darker.
		List<String> tags = new ArrayList<String>();
		// Going from the last tab down to the first visits every tab and ends back on easy; tags
		// records that order.
		for (int tab = 3; tab >= 0; tab--) {
			tabs.setCurrentTab(tab);
			tags.add(tabs.getCurrentTabTag() + rows(list));
			for (int other = 0; other < 4; other++) {
				View indicator = shadowOf(shadowOf(tabs).getSpecByTag(TAGS[other])).getIndicatorAsView();
				indicator.setSelected(other == tab);
				Bitmap drawn = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
				indicator.getBackground().setBounds(0, 0, 120, 48);
				indicator.getBackground().draw(new Canvas(drawn));
				// Pixel (0,0) of the decoded image must match the drawn background exactly when
				// other is the current tab, and only then.
				int image = BitmapFactory.decodeResource(history.getResources(), IMAGES[other]).getPixel(0, 0);
				assertEquals(other == tab, drawn.getPixel(0, 0) == image);
			}
		}
		// List.toString joins with ", ", so each score's own leading space shows as two; 600000 ms
		// shows as 10:00, and a level with no wins gives an empty list.
		assertEquals(Arrays.asList("hardcore[]", "hard[    1,  4321, 10:00]", "normal[]",
				"easy[    1,  900, 01:01,     2,  700, 02:05]"), tags);
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build a new row view each time.
			texts.addAll(AppTestSupport.texts(adapter.getView(i, null, list)));
		}
		return texts;
	}
}
