/*
 * Shows the saved score history in four difficulty tabs that share one ListView, filled from
 * GameStatus history rows through RecordsAdapter. onCreate loads the history and builds the tabs.
 * It then loads the easy row into the shared records list, and only after that creates the
 * adapter. Tab changes are handed to HistoryTabListener. An ad view is started in onCreate and
 * follows the activity's resume, pause and destroy steps.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.Board;
import cn.brirovia.nj.amazingsudoku.GameStatus;
import cn.brirovia.nj.amazingsudoku.R;
import cn.brirovia.nj.amazingsudoku.adapter.RecordsAdapter;
import cn.brirovia.nj.amazingsudoku.model.Cell;

import com.menue.adlibs.admob.AdMob;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HistoryScoreTestActivity extends Activity {

    private TabHost tabHost;
    private ListView scoreList;
    private RecordsAdapter adapter;
    GameStatus progress;
    /**
     * Replaced by the row that loadScores reads.
     */
    int[] scores = new int[10];
    /**
     * Shared with RecordsAdapter, so records added here appear after notifyDataSetChanged.
     */
    ArrayList<Cell> records = new ArrayList<Cell>();
    Cell cell;
    private AdMob adMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = IndexActivity.getProgress();
        progress.loadHistory();

        // Sets the layout, so scoreList exists before the adapter is attached to it.
        initTabs();

        loadScores(Board.DIFFICULTY_EASY);
        adapter = new RecordsAdapter(this, records);
        scoreList.setAdapter(adapter);
        tabHost.setOnTabChangedListener(new HistoryTabListener(this));

        adMob = new AdMob(this);
        adMob.set("ca-app-pub-0000000000000000/0000000000");
        adMob.buildAd();
        adMob.start((LinearLayout) findViewById(R.id.openxad));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is resumed, paused and destroyed along with the activity.
        adMob.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adMob.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adMob.destroy();
    }

    // 初始化Tabs
    public void initTabs() {
        setContentView(R.layout.history_test);// 加载布局
        tabHost = (TabHost) findViewById(R.id.history_test_tab);
        scoreList = (ListView) findViewById(R.id.history_test_scorelist);
        tabHost.setup();// 初始化
        TabSpec firstTabSpec = tabHost.newTabSpec("easy");
        TabSpec secondTabSpec = tabHost.newTabSpec("normal");
        TabSpec thirdTabSpec = tabHost.newTabSpec("hard");
        TabSpec fourthTabSpec = tabHost.newTabSpec("hardcore");

        TextView easyTab = new TextView(this);
        easyTab.setBackgroundResource(R.drawable.test_history_easy_choose);
        TextView normalTab = new TextView(this);
        normalTab.setBackgroundResource(R.drawable.test_history_normal_choose);
        TextView hardTab = new TextView(this);
        hardTab.setBackgroundResource(R.drawable.test_history_hard_choose);
        TextView hardcoreTab = new TextView(this);
        hardcoreTab
                .setBackgroundResource(R.drawable.test_history__hardcore_choose);

        firstTabSpec.setIndicator(easyTab);
        secondTabSpec.setIndicator(normalTab);
        thirdTabSpec.setIndicator(hardTab);
        fourthTabSpec.setIndicator(hardcoreTab);

        // Each tab takes the same list as its content, so one ListView serves all four
        // difficulties.
        tabHost.removeView(findViewById(R.id.history_test_scorelist));
        firstTabSpec.setContent(R.id.history_test_scorelist);
        secondTabSpec.setContent(R.id.history_test_scorelist);
        thirdTabSpec.setContent(R.id.history_test_scorelist);
        fourthTabSpec.setContent(R.id.history_test_scorelist);

        tabHost.addTab(firstTabSpec);
        tabHost.addTab(secondTabSpec);
        tabHost.addTab(thirdTabSpec);
        tabHost.addTab(fourthTabSpec);

        tabHost.setCurrentTabByTag("easy");
    }

    /**
     * Appends the history records of one difficulty to the shared records list.
     */
    final void loadScores(int difficulty) {
        scores = progress.getHistoryRow(difficulty);
        // A history row holds five pairs of score and time, and a pair with score 0 is skipped.
        // For example, a row starting with 900 and 120 followed by zeros adds one record with row
        // 1, value 900 and column 120.
        for (int i = 0; i < 10; i += 2) {
            if (scores[i] != 0) {
                cell = new Cell();
                cell.setRow(i / 2 + 1);
                cell.setValue(scores[i]);
                cell.setColumn(scores[i + 1]);

                // A record is added only for the four known difficulty constants; any other value
                // adds nothing.
                if (difficulty == Board.DIFFICULTY_EASY) {
                    records.add(cell);
                } else if (difficulty == Board.DIFFICULTY_NORMAL) {
                    records.add(cell);
                } else if (difficulty == Board.DIFFICULTY_HARD) {
                    records.add(cell);
                } else if (difficulty == Board.DIFFICULTY_COMPETITION) {
                    records.add(cell);
                }

                // adapter is still null on the first call from onCreate, since it is created
                // afterwards.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
