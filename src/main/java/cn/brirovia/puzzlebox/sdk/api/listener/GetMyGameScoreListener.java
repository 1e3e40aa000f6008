/*
 * Callback pair for a score request: a MyGameScoreRankVo on success, an int state on failure.
 */
package cn.brirovia.puzzlebox.sdk.api.listener;

import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreRankVo;

/**
 * 获取我的游戏成绩的监听器.
 */
public interface GetMyGameScoreListener {

    public void getMyGameScoreSuccess( MyGameScoreRankVo myGameScoreRankVo);

    public void getMyGameScoreFailed(int requestState);

}
