package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.MyGameScoreRank;

/**
 * Reply of the user's own ranking: result code with rank and highest score.
 */
public class MyGameScoreRankVo {

	private int resultCode;

	private MyGameScoreRank myGameScoreRank;

	public int getResultCode() {
		return resultCode;
	}

	public MyGameScoreRank getMyGameScoreRank() {
		return myGameScoreRank;
	}
}
