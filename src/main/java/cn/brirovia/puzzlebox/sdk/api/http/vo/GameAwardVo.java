package cn.brirovia.puzzlebox.sdk.api.http.vo;

import java.util.List;

/**
 * Request saving several awards of a user in the game of a package.
 */
public class GameAwardVo {

	private Integer userId;

	private String packageName;

	private List<String> awardKeys;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAwardKeys(List<String> awardKeys) {
		this.awardKeys = awardKeys;
	}
}
