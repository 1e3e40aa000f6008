/*
 * Read-only ranking row: no field has a setter, and nickName has no getter either.
 */
package cn.brirovia.puzzlebox.sdk.api.http.model;

/**
 * One row of a game's global ranking.
 */
public class MyGameScoreAllRank {

	private int userId;

	private String nickName;

	private int gameRank;

	private int highestScore;

	public int getUserId() {
		return userId;
	}

	public int getGameRank() {
		return gameRank;
	}

	public int getHighestScore() {
		return highestScore;
	}
}
