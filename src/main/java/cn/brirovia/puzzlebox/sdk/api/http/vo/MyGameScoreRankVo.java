package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.MyGameScoreRank;

/**
 * Reply of the user's own ranking: rank and highest score.
 */
public class MyGameScoreRankVo {

	private MyGameScoreRank myGameScoreRank;

	public MyGameScoreRank getMyGameScoreRank() {
		return myGameScoreRank;
	}
}
