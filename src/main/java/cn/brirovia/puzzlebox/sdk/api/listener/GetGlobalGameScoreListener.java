/*
 * Callback pair for a global ranking request: a GameScoreRank on success, an int state on failure.
 */
package cn.brirovia.puzzlebox.sdk.api.listener;

import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;

/**
 * 获取游戏全球排行的监听器.
 */
public interface GetGlobalGameScoreListener {

	public void getGlobalGameScoreSuccess(GameScoreRank gameScoreRankVo);

	public void getGlobalGameScoreFailed(int requestState);

}
