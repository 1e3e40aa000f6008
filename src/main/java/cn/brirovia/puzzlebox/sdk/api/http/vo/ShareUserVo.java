/*
 * Wraps a result code with a UserShare object; resultCode defaults to zero, and userShare stays
 * null until set.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * 分享的用户信息对象
 */
public class ShareUserVo {

	private int resultCode;
	
	private UserShare userShare;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public UserShare getUserShare() {
		return userShare;
	}

	public void setUserShare(UserShare userShare) {
		this.userShare = userShare;
	}
}
