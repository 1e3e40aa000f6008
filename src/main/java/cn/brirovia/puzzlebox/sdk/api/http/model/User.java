/*
 * Portal user bean holding identity, nickname, auto-login key, origin and logo; origin can only be
 * read and logoUrl only written.
 */
package cn.brirovia.puzzlebox.sdk.api.http.model;

/**
 * A portal user. One id serves both getId and getUserId; origin "G" marks a guest.
 */
public class User {

	private int id;

	private String nickName;

	private String autoLoginKey;

	private String origin;

	private String logoUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return id;
	}

	/**
	 * setUserId and setId overwrite each other: setUserId(7) followed by getId() returns 7.
	 */
	public void setUserId(int userId) {
		this.id = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAutoLoginKey() {
		return autoLoginKey;
	}

	public void setAutoLoginKey(String autoLoginKey) {
		this.autoLoginKey = autoLoginKey;
	}

	public String getOrigin() {
		return origin;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
