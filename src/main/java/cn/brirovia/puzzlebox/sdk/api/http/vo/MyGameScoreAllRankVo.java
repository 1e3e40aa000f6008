/*
 * Reply wrapper holding a result code and ranking rows, with no accessors declared.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.MyGameScoreAllRank;

import java.util.List;

/**
 * Reply holding ranking rows.
 */
public class MyGameScoreAllRankVo {

	private int resultCode;

	private List<MyGameScoreAllRank> myGameScoreAllRank;
}
