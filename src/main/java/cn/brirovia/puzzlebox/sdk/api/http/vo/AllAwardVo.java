/*
 * Reply wrapper whose only accessor returns the award list as held, possibly null.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.GameAward;

import java.util.List;

/**
 * Reply of a user's awards.
 */
public class AllAwardVo {

	private List<GameAward> awardList;

	public List<GameAward> getAwardList() {
		return awardList;
	}
}
