package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * The user shared under a device key; userValue is the user's JSON.
 */
public class UserShare {

	private String userKey;

	private String userValue;

	public String getUserValue() {
		return userValue;
	}
}
