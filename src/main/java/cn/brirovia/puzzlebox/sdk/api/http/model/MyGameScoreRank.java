/*
 * Holds a rank position and a highest score as two int fields, both zero until their setters are
 * called.
 */
package cn.brirovia.puzzlebox.sdk.api.http.model;

public class MyGameScoreRank {

	private int gameRank;

	private int highestScore;

	public int getGameRank() {
		return gameRank;
	}

	public void setGameRank(int gameRank) {
		this.gameRank = gameRank;
	}

	public int getHighestScore() {
		return highestScore;
	}

	public void setHighestScore(int highestScore) {
		this.highestScore = highestScore;
	}
}
