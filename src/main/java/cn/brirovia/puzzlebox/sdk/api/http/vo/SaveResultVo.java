package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * Reply of a save request: resultCode 1 on success.
 */
public class SaveResultVo {

	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}
}
