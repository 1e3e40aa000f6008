/*
 * Turns numeric result codes from the HTTP layer and the box server into English messages and
 * shows them to the user as a toast. The codes fall into three groups: HTTP statuses (200, 404,
 * 500), positive client-side codes (9001, 9002) and negative server codes grouped by feature.
 * Callers use handlerResultCode, which filters out the two success values and asks the private
 * lookup for the text. The lookup also logs each failing code.
 */
package cn.brirovia.puzzlebox.sdk.api.constant;

import android.content.Context;
import android.widget.Toast;

import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;

/**
 * Http result code tool.
 */
public class ResultCode {

	public static final String resultKey = "resultCode";

	/**
	 * Two codes count as success: the HTTP status 200 and the application code SUCCESS (1). Both
	 * are skipped by the methods below.
	 */
	public static final int HTTP_SUCCESS = 200;

	public static final int HTTP404 = 404;

	public static final int HTTP500 = 500;

	public static final int SUCCESS = 1;

	// http
	public static final int IO_EXCEPTION_CODE = 9001;

	/**
	 * HttpApiHandler passes 9002 to serverResponseError when a post call throws.
	 */
	public static final int ILLEGAL_ARGUMENT_EXCEPTION_CODE = 9002;

	// paramers
	public static final int CLIENT_PARAM_EMPTY = -1001;

	public static final int PARSE_JSON_ERROR = -1002;

	// register
	public static final int REGISTER_USERNAME_EXISTS = -1003;

	public static final int REGISTER_USERNAME_EMPTY = -1004;

	public static final int REGISTER_USERNAME_NOT_EMAIL = -1005;

	public static final int REGISTER_USERNAME_LENGTH_INVALID = -1006;

	public static final int REGISTER_PASSWORD_EMPTY = -1007;

	public static final int REGISTER_PASSWORD_LENTH_INVALID = -1008;

	public static final int REGISTER_GENDER_EMPTY = -1009;

	// login
	public static final int LOGIN_USERNAME_NOT_EXISTS = -1010;

	public static final int LOGIN_PASSWORD_ERROR = -1011;

	public static final int LOGIN_ORIGIN_EMPTY = -1012;

	public static final int LOGIN_TYPE_EMPTY = -1013;

	public static final int LOGIN_ACCOUNT_DISABLED = -1014;

	public static final int AUTO_LOGIN_FAIL = -1015;

	// update passwrod

	public static final int OLD_PASSWORD_INVALID_FOR_UPDATE = -1016;

	// update user logo url head image

	public static final int UPLOAD_FILE_EMPTY = -1017;

	public static final int UPLOAD_FILE_TYPE_INVALID = -1018;

	public static final int UPLOAD_FILE_SIZE_INVALID = -1019;

	// queryResult
	public static final int QUERY_NO_RESULT = -1020;

	// other error
	public static final int UNKNOW_ERROR = -9999;

	// header error;
	public static final int INVALID_HEADER = -1000;

	/**
	 * INVALID_GAME_ID and INVALID_USER have no case in getResultCodeMsg, so they surface as the
	 * default "Unknown error".
	 */
	public static final int INVALID_GAME_ID = -2001;

	public static final int INVALID_USER = -2002;

	/**
	 * Returns an empty string for either success code. Any other code is logged and starts from
	 * "Unknown error", which the switch replaces only on a matching case. So -1004 gives "Account
	 * name is empty", while -2001 or 42 keep "Unknown error".
	 */
	private static final String getResultCodeMsg(Context context, int resultCode) {
		String msg = "";
		if (resultCode != HTTP_SUCCESS && resultCode != SUCCESS) {
			LogUtil.i("HttpCode:" + resultCode);
			msg = "Unknown error";
			switch (resultCode) {
			case HTTP404:
				msg = "Assigned resource not found";
				break;

			case HTTP500:
				msg = "Internal server error";
				break;

			case CLIENT_PARAM_EMPTY:
				msg = "Parameter is empty";
				break;

			case PARSE_JSON_ERROR:
				msg = "Parameter is unusual";
				break;
			case IO_EXCEPTION_CODE:
				msg = "Network failure";
				break;
			case ILLEGAL_ARGUMENT_EXCEPTION_CODE:
				msg = "Unusual parameter error";
				break;
			case UNKNOW_ERROR:
				msg = "Unknown error";
				break;
			case REGISTER_USERNAME_EXISTS:
				msg = "The mail address has been registered";
				break;
			case REGISTER_USERNAME_EMPTY:
				msg = "Account name is empty";
				break;
			case REGISTER_USERNAME_NOT_EMAIL:
				msg = "Invalid email address";
				break;
			case REGISTER_USERNAME_LENGTH_INVALID:
				msg = "Account name must be less than 30 characters";
				break;
			case REGISTER_PASSWORD_EMPTY:
				msg = "Password cannot be empty";
				break;
			case REGISTER_PASSWORD_LENTH_INVALID:
				msg = "Password length should be between 6 to 12 characters";
				break;
			case REGISTER_GENDER_EMPTY:
				msg = "Gender cannot be empty";
				break;
			case LOGIN_ACCOUNT_DISABLED:
				msg = "Disabled account";
				break;
			case LOGIN_PASSWORD_ERROR:
				msg = "Wrong password";
				break;
			case LOGIN_USERNAME_NOT_EXISTS:
				msg = "Account does not exist";
				break;
			case LOGIN_TYPE_EMPTY:
				msg = "Login type is empty";
				break;
			case LOGIN_ORIGIN_EMPTY:
				msg = "Unknown account source";
				break;
			case AUTO_LOGIN_FAIL:
				msg = "Login failure";
				break;
			case OLD_PASSWORD_INVALID_FOR_UPDATE:
				msg = "Original password is wrong";
				break;
			case UPLOAD_FILE_EMPTY:
				msg = "Upload file is empty";
				break;
			case UPLOAD_FILE_TYPE_INVALID:
				msg = "Invalid file format";
				break;
			case UPLOAD_FILE_SIZE_INVALID:
				msg = "Invalid file size";
				break;
			case QUERY_NO_RESULT:
				msg = "No record";
				break;
			case INVALID_HEADER:
				msg = "Wrong initial sign";
				break;
			default:
				break;
			}
		}
		return msg;
	}

	/**
	 * Shows a long toast with the message for a failing code and does nothing for 200 or 1.
	 * Because the lookup never returns empty for a non-success code, every failing code produces a
	 * toast; for example, -1011 shows "Wrong password". A toast needs a thread with a Looper, so
	 * call this from the main thread.
	 */
	public static void handlerResultCode(Context context, int resultCode) {
		if (resultCode != HTTP_SUCCESS && resultCode != SUCCESS) {
			String msg = getResultCodeMsg(context, resultCode);
			if (!msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

}
