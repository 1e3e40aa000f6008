package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * Request of a user's info by id and auto-login key.
 */
public class ParamVo {

	private Integer userId;

	private String autoLoginKey;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setAutoLoginKey(String autoLoginKey) {
		this.autoLoginKey = autoLoginKey;
	}
}
