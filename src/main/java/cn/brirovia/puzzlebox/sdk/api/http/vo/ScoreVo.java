/*
 * Holds a game id and a highest score as Integer wrappers, so either may be null rather than
 * defaulting to zero.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

public class ScoreVo {

	private Integer gameId;
	
	private Integer highestScore;

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public Integer getHighestScore() {
		return highestScore;
	}

	public void setHighestScore(Integer highestScore) {
		this.highestScore = highestScore;
	}
	
}
