package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * Request saving a user's score in the game of a package.
 */
public class GameScoreVo {

	private Integer userId;

	private String packageName;

	private Integer highestScore;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setHighestScore(Integer highestScore) {
		this.highestScore = highestScore;
	}
}
