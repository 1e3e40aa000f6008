package cn.brirovia.puzzlebox.sdk.api.http;

import android.content.Context;
import android.content.res.Configuration;

import cn.brirovia.puzzlebox.sdk.api.constant.ApiConstant;
import cn.brirovia.puzzlebox.sdk.api.constant.ResultCode;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameAward;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.http.vo.GameAwardVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.GameScoreVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.ParamVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.RegisterVo;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpApiHandler {
	private static HttpHandler mHttpHandler = new HttpHandler();

	public final static String FEMALE = "F";

	public final static String MALE = "M";

	public final static String O_MENUE = "M";

	public final static String O_QQ = "Q";

	public final static String O_TWITTER = "T";

	public final static String O_FACEBOOK = "F";

	public final static String O_WEIBO = "W";

	/**
	 * Register Guest
	 * 
	 * @param context
	 * @param callback
	 */
	public void registerGuest(Context context, HttpHandlerCallback callback) {
		RegisterVo registVo = new RegisterVo();
		final Configuration configuration = context.getResources().getConfiguration();
		registVo.setHl(MobileInfoUtil.getLanguageCode(context));
		registVo.setCountryCode(configuration.locale.getCountry());
		registVo.setDeviceSerialNo(MobileInfoUtil.getDeviceId(context));
		String paramJson = new Gson().toJson(registVo);// Json Format.
		LogUtil.i("registerAction:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.REGIST_GUEST, paramJson, callback);
		} catch (Exception e) {
			if (callback != null)
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
		}
	}

	public void saveUserInfoCloud(Context context, String userKey, String userSharedValue, HttpHandlerCallback callback) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userKey", userKey);
		param.put("userValue", userSharedValue);
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("saveUserInfoCloud:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.SAVE_SYNCH_USERINFO, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * get cloud userInfo.
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 */
	public void getCloudUserInfo(Context context, String userKey, HttpHandlerCallback callback) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userKey", userKey);
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getCloudUserInfo:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_SYNCH_USERINFO, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get User Info
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param autoLoginKey
	 */
	public void getUserInfo(Context context, HttpHandlerCallback callback, Integer userId, String autoLoginKey) {

		ParamVo param = new ParamVo();
		param.setUserId(userId);
		param.setAutoLoginKey(autoLoginKey);
		String paramJson = new Gson().toJson(param);// Json Format.
		// the auto login key is a credential and is kept out of the log
		LogUtil.i("getUserInfo:userId=" + userId);
		try {
			mHttpHandler.post(ApiConstant.GET_USER_INFO, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Upload user head image
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param logoUrl
	 */
	public void editUserHead(Context context, HttpHandlerCallback callback, Integer userId, String logoUrl) {

		User user = new User();
		user.setUserId(userId);
		user.setLogoUrl(logoUrl);
		String paramJson = new Gson().toJson(user);// Json Format.
		LogUtil.i("editPassword:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.UPLOAD_USER_HEAD, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Save game score by package name.
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param packageName
	 * @param userScore
	 */
	public void saveGameScoreByPackage(Context context, HttpHandlerCallback callback, Integer userId, String packageName, Integer userScore) {
		GameScoreVo gameScore = new GameScoreVo();
		gameScore.setPackageName(packageName);
		gameScore.setUserId(userId);
		gameScore.setHighestScore(userScore);
		String paramJson = new Gson().toJson(gameScore);// Json Format.
		LogUtil.i("saveGameScoreByPackage:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.SAVE_SCORE, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Save game award by package name.
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param packageName
	 * @param awardKey
	 */
	public void saveGameAwardByPackage(Context context, HttpHandlerCallback callback, Integer userId, String packageName, String awardKey) {
		GameAward gameAward = new GameAward();
		gameAward.setUserId(userId);
		gameAward.setPackageName(packageName);
		gameAward.setAwardKey(awardKey);
		String paramJson = new Gson().toJson(gameAward);// Json Format.
		LogUtil.i("saveGameAwardByPackage:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.SAVE_AWARD, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Save several game awards by package name.
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param packageName
	 * @param awardKeys
	 */
	public void saveGameAwardByPackageMulti(Context context, HttpHandlerCallback callback, Integer userId, String packageName, ArrayList<String> awardKeys) {
		GameAwardVo gameAward = new GameAwardVo();
		gameAward.setUserId(userId);
		gameAward.setPackageName(packageName);
		gameAward.setAwardKeys(awardKeys);
		String paramJson = new Gson().toJson(gameAward);// Json Format.
		LogUtil.i("saveGameAwardByPackage:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.SAVE_AWARD_BY_PACKAGE_MULTI, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get My Game Award List
	 * 
	 * @param context
	 * @param callback
	 * @param gameId
	 * @param userId
	 */
	public void getMyGameAwardList(Context context, HttpHandlerCallback callback, Integer gameId, Integer userId) {
		GameAward param = new GameAward();
		param.setGameId(gameId);
		param.setUserId(userId);
		param.setHl(MobileInfoUtil.getLanguageCode(context));
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getMyGameAwardList:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_MY_AWARD_LIST, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get game global source score ranking
	 * 
	 * @param context
	 * @param callback
	 * @param gameId
	 * @param page
	 */
	public void getGameScoreRank(Context context, HttpHandlerCallback callback, Integer gameId, Integer page) {
		GameScoreRank param = new GameScoreRank();
		param.setGameId(gameId);
		param.setRequestPage(page);
		param.setHl(MobileInfoUtil.getLanguageCode(context));
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getGameScoreRanking:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_GLOBAL_SOURCE_RANKING_LIST, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get my game score ranking.
	 * 
	 * @param context
	 * @param callback
	 * @param gameId
	 * @param userId
	 */
	public void getMyGameScoreRank(Context context, HttpHandlerCallback callback, Integer gameId, Integer userId) {
		GameAward param = new GameAward();
		param.setGameId(gameId);
		param.setUserId(userId);
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getMyGameScoreRanking:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_MY_GLOBAL_SOURCE_RANKING, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get my game score ranking list.
	 * 
	 * @param context
	 * @param callback
	 * @param gameId
	 * @param userId
	 */
	public void getMyGameScoreRankList(Context context, HttpHandlerCallback callback, Integer gameId, Integer userId) {
		GameAward param = new GameAward();
		param.setGameId(gameId);
		param.setUserId(userId);
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getMyGameScoreRankingList:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_MY_GLOBAL_SOURCE_RANKING_LIST, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}

	/**
	 * Get gameId by packageName.
	 * 
	 * @param context
	 * @param callback
	 */
	public void getGameIdByPackageName(Context context, HttpHandlerCallback callback) {
		String packageName = MobileInfoUtil.getPackageName(context);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("packageName", packageName);
		String paramJson = new Gson().toJson(param);// Json Format.
		LogUtil.i("getGameIdByPackageName:" + paramJson);
		try {
			mHttpHandler.post(ApiConstant.GET_GAME_ID_BY_PACKAGE, paramJson, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.serverResponseError(ResultCode.ILLEGAL_ARGUMENT_EXCEPTION_CODE);
			}
		}
	}
}
