/*
 * Pairs a result code with a User; userInfo stays null until setUserInfo is called, and resultCode
 * defaults to zero.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.User;

/**
 * 用户对象: 包含请求结果码和用户信息
 */
public class UserVo {

	private int resultCode;

	private User userInfo;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

}
