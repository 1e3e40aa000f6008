package cn.brirovia.puzzlebox.sdk.api.http.model;

/**
 * One award of a user in a game; also the request of the award and ranking queries. Unset
 * fields stay null and are left out of the JSON.
 */
public class GameAward {

	private Integer gameId;

	private Integer userId;

	private String packageName;

	private String awardKey;

	private String hl;

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAwardKey() {
		return awardKey;
	}

	public void setAwardKey(String awardKey) {
		this.awardKey = awardKey;
	}

	public void setHl(String hl) {
		this.hl = hl;
	}
}
