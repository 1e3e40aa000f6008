/*
 * Callback pair for an award request: an AllAwardVo on success, an int state on failure.
 */
package cn.brirovia.puzzlebox.sdk.api.listener;

import cn.brirovia.puzzlebox.sdk.api.http.vo.AllAwardVo;

/**
 * 获取我的所有游戏奖励的监听器.
 */
public interface GetMyGameAwardListener {

	public void getMyGameAwardSuccess(AllAwardVo myGameAwardVo);

	public void getMyGameAwardFailed(int requestState);

}
