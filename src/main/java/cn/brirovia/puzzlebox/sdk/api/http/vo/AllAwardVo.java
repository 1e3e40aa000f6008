package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.GameAward;

import java.util.List;

/**
 * Reply of a user's awards.
 */
public class AllAwardVo {

	private int resultCode;

	private List<GameAward> awardList;

	public int getResultCode() {
		return resultCode;
	}

	public List<GameAward> getAwardList() {
		return awardList;
	}
}
