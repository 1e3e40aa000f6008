package cn.brirovia.puzzlebox.sdk.api.http.vo;

/**
 * One award key of a registration.
 */
public class AwardVo {

	private String awardKey;
}
