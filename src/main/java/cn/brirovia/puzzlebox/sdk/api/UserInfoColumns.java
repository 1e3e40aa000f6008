package cn.brirovia.puzzlebox.sdk.api;

/**
 * Columns of the portal app's user table, in the order they are read by position.
 */
public class UserInfoColumns {

	public static final String[] QUERY_COLUMNS = {"_id", "userId", "nickName", "autoKey"};
}
