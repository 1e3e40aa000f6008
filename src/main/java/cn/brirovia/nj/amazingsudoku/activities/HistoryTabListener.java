/*
 * Reloads the score list of HistoryScoreTestActivity whenever a tab is selected, mapping the tab
 * tag to a difficulty constant.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.widget.TabHost;

import cn.brirovia.nj.amazingsudoku.Board;

class HistoryTabListener implements TabHost.OnTabChangeListener {

    final HistoryScoreTestActivity activity;

    HistoryTabListener(HistoryScoreTestActivity historyScoreTestActivity) {
        activity = historyScoreTestActivity;
    }

    @Override
    public void onTabChanged(String tabName) {
        //clear old sets
        if(activity.records != null)
        	activity.records.clear();
        // Tags are compared exactly. "hardcore" loads the competition scores, and any other tag
        // leaves the list cleared with nothing loaded.
        if (tabName.equals("easy")) {
            activity.loadScores(Board.DIFFICULTY_EASY);
        }
        else if (tabName.equals("normal")) {
        	activity.loadScores(Board.DIFFICULTY_NORMAL);
        }
        else if (tabName.equals("hard")) {
            activity.loadScores(Board.DIFFICULTY_HARD);
        }
        else if(tabName.equals("hardcore")) {
        	activity.loadScores(Board.DIFFICULTY_COMPETITION);
        }
    }
}
