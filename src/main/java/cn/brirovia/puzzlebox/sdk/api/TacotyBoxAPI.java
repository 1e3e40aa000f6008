/*
 * Static entry point that a game calls to reach a companion app's service and its HTTP score,
 * award and ranking backend. initTacotyBoxSDK stores the Context, resolves the current user
 * through AccountShare (falling back to guest registration or locally saved JSON) and fetches the
 * game id once if none is stored. Each request method validates its input, stores the caller's
 * listener in a static field and passes a fixed HttpHandlerCallback to HttpApiHandler. That
 * callback decodes the UTF-8 response and reports to whichever listener is stored at that moment.
 * Submits need a known user, so initTacotyBoxSDK should run first.
 */
package cn.brirovia.puzzlebox.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.brirovia.puzzlebox.sdk.api.constant.ResultCode;
import cn.brirovia.puzzlebox.sdk.api.http.HttpApiHandler;
import cn.brirovia.puzzlebox.sdk.api.http.HttpHandlerCallback;
import cn.brirovia.puzzlebox.sdk.api.http.HttpModleHandler;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.http.vo.AllAwardVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreRankVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.SaveResultVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.UserVo;
import cn.brirovia.puzzlebox.sdk.api.listener.GetGlobalGameScoreListener;
import cn.brirovia.puzzlebox.sdk.api.listener.GetMyGameAwardListener;
import cn.brirovia.puzzlebox.sdk.api.listener.GetMyGameScoreListener;
import cn.brirovia.puzzlebox.sdk.api.user.share.AccountShare;
import cn.brirovia.puzzlebox.sdk.api.user.share.AccountShareListener;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;
import cn.brirovia.puzzlebox.sdk.api.util.PersistenceDataUtil;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TacotyBoxAPI {
	/**
	 * Each field holds the listener of the latest request of its kind; a second request made
	 * before the first answers replaces it, so both responses reach the newer listener.
	 */
	static TacotyBoxListener launchListener;
	static TacotyBoxListener submitScoreListener;
	static TacotyBoxListener submitAwardListener;
	static GetGlobalGameScoreListener getGlobalGameScoreListener;
	static GetMyGameScoreListener getMyGameScoreListener;
	static GetMyGameAwardListener getMyGameAwardListener;
	/**
	 * Set only by initTacotyBoxSDK; the account and HTTP callbacks read it, so init must have run
	 * before their responses arrive.
	 */
	static Context mContext;
	public static final String TAG = "TacotyBox";
	
	static AccountShare mAccountShare;
	//User informations.
	private static User mShareUserInfo;
	private static HttpApiHandler mHttpApiHandler = new HttpApiHandler();
	/**
	 * Receives the three outcomes of AccountShare.synchUserInfoGet started in initTacotyBoxSDK.
	 */
	private static AccountShareListener mAccountShareListener = new AccountShareListener() {
		@Override
		public void synchUserExist(User data) {
			if (null != data) {
				setUser(data);
			}
		}
		@Override
		public void synchUserNoExist() {
			// No shared account exists, so a guest is registered; its response goes to
			// mHttpHandlerCallback rather than straight into the cache.
			genGuestUser();
		}
		@Override
		public void synchUserFailed() {
			// When the sync fails, the last locally persisted user JSON is used; a null or empty
			// string leaves the cache unchanged.
			String json = PersistenceDataUtil.getUserinfo(mContext);
			if (null != json && !json.equals("")) {
				User user = new Gson().fromJson(json, User.class);
				if (null != user) {
					setUser(user);
				}
			}
		}
	};
	
	/**
	 * Handles the registerGuest response.
	 */
	private static HttpHandlerCallback mHttpHandlerCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			// Codes equal to HTTP_SUCCESS or SUCCESS arriving here are ignored; any other code is
			// only logged.
			if (code != ResultCode.HTTP_SUCCESS && code != ResultCode.SUCCESS) {
				LogUtil.i("registerGuest failed : " + code);
			}
			
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "UTF-8");
					LogUtil.i("registerGuest: " + sresult);
					UserVo userVo = HttpModleHandler.getUserInfoGetModel(sresult);
					if (null != userVo && userVo.getResultCode() == ResultCode.SUCCESS) {
						User user = userVo.getUserInfo();
						// The new guest is handed to AccountShare to save; mShareUserInfo is not
						// assigned here.
						mAccountShare.synchUserInfoSave(mContext, user);
					} else {
						LogUtil.i("registerGuest failed : " + (null != userVo ? String.valueOf(userVo.getResultCode()) : "null"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Resolves the numeric game id for this package; the response is JSON carrying resultCode and,
	 * on success, gameId.
	 */
	private static HttpHandlerCallback mGetGameIdCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			LogUtil.e("GetGameIdFailed:"+code);
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (bytes!=null) {
				try {
					String sResult = new String(bytes, "UTF-8");
					JSONObject json = new JSONObject(sResult);
					if (json.has("resultCode")) {
						int resultCode = json.getInt("resultCode");
						// Only a SUCCESS code persists the id; otherwise nothing is saved and the
						// next initTacotyBoxSDK call requests it again.
						if (resultCode==ResultCode.SUCCESS) {
							int gameId = json.getInt("gameId");
							LogUtil.i("GetGameId:"+gameId);
							PersistenceDataUtil.saveGameId(mContext, gameId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Reports the outcome of submitAward to submitAwardListener.
	 */
	private static HttpHandlerCallback mSaveAwardCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			// HTTP_SUCCESS or SUCCESS codes on the error path are dropped without calling the
			// listener.
			if (code != ResultCode.HTTP_SUCCESS && code != ResultCode.SUCCESS) {
				if (null != submitAwardListener) {
					submitAwardListener.launchFailed(code);
				}
			}
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			// A null body produces no listener call at all.
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "utf-8");
					SaveResultVo result = new Gson().fromJson(sresult, SaveResultVo.class);
					// Success requires the parsed resultCode to equal SUCCESS; any other code is
					// passed to launchFailed.
					if (null != result && result.getResultCode() == ResultCode.SUCCESS) {
						if (submitAwardListener != null) {
							submitAwardListener.listenerSucceed();
						}
					}else{
						if (submitAwardListener != null) {
							submitAwardListener.launchFailed(result.getResultCode());
						}
					}
				} catch (Exception e) {
					// Any exception while decoding or parsing is reported as IO_EXCEPTION_CODE.
					LogUtil.e(e.getMessage());
					if (submitAwardListener != null) {
						submitAwardListener.launchFailed(ResultCode.IO_EXCEPTION_CODE);
					}
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	/**
	 * Same flow as mSaveAwardCallback, reporting to submitScoreListener for submitScore.
	 */
	private static HttpHandlerCallback mSaveGameScoreCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			if (code != ResultCode.HTTP_SUCCESS && code != ResultCode.SUCCESS) {
				if (null != submitScoreListener) {
					submitScoreListener.launchFailed(code);
				}
			}
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "utf-8");
					SaveResultVo result = new Gson().fromJson(sresult, SaveResultVo.class);
					if (null != result && result.getResultCode() == ResultCode.SUCCESS) {
						if (submitScoreListener != null) {
							submitScoreListener.listenerSucceed();
						}
					}else{
						if (submitScoreListener != null) {
							submitScoreListener.launchFailed(result.getResultCode());
						}
					}
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					if (submitScoreListener != null) {
						submitScoreListener.launchFailed(ResultCode.IO_EXCEPTION_CODE);
					}
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Leaderboard callback; unlike the save callbacks, only HTTP_SUCCESS is filtered from the
	 * error path.
	 */
	private static HttpHandlerCallback getGlobalGameScoreCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			if (code != ResultCode.HTTP_SUCCESS) {
				if (null != getGlobalGameScoreListener) {
					getGlobalGameScoreListener.getGlobalGameScoreFailed(code);
				}
			}
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "UTF-8");
					// The parsed model is passed on without checking a result code.
					GameScoreRank result= HttpModleHandler.getGameScoreRankGetModel(sresult);
					if (getGlobalGameScoreListener != null) {
						getGlobalGameScoreListener.getGlobalGameScoreSuccess(result);
					}
				} catch (Exception e) {
					// Parse exceptions are mapped to UNKNOW_ERROR for the listener.
					e.printStackTrace();
					if (getGlobalGameScoreListener != null) {
						getGlobalGameScoreListener.getGlobalGameScoreFailed(ResultCode.UNKNOW_ERROR);
					}
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Same flow as getGlobalGameScoreCallback, for the player's own rank list.
	 */
	private static HttpHandlerCallback getMyGameScoreRankListCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			if (code != ResultCode.HTTP_SUCCESS) {
				if (null != getMyGameScoreListener) {
					getMyGameScoreListener.getMyGameScoreFailed(code);
				}
			}
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "UTF-8");
					MyGameScoreRankVo  result=HttpModleHandler.getMyGameScoreRankGetModel(sresult);
					if (getMyGameScoreListener != null) {
						getMyGameScoreListener.getMyGameScoreSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getMyGameScoreListener != null) {
						getMyGameScoreListener.getMyGameScoreFailed(ResultCode.UNKNOW_ERROR);
					}
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Same flow again, for the player's award list.
	 */
	private static HttpHandlerCallback getMyGameAwardListCallback = new HttpHandlerCallback() {
		
		@Override
		public void serverResponseError(int code) {
			if (code != ResultCode.HTTP_SUCCESS) {
				if (null != getMyGameAwardListener) {
					getMyGameAwardListener.getMyGameAwardFailed(code);
				}
			}
		}
		
		@Override
		public void serverResponse(byte[] bytes) {
			if (null != bytes) {
				try {
					String sresult = new String(bytes, "UTF-8");
					AllAwardVo result=HttpModleHandler.getMyGameAwardListGetModel(sresult);
					if (getMyGameAwardListener != null) {
						getMyGameAwardListener.getMyGameAwardSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getMyGameAwardListener != null) {
						getMyGameAwardListener.getMyGameAwardFailed(ResultCode.UNKNOW_ERROR);
					}
				}
			}
		}
		
		@Override
		public void onProgressUpdate(int value) {
			
		}
	};
	
	/**
	 * Must run before submitAward or submitScore; those call it themselves and return without
	 * sending if no user is known.
	 */
	public static final void initTacotyBoxSDK(Context context) {
		
		mContext = context;
		
		//初始化用户信息
		mAccountShare = new AccountShare();
		// Its result arrives through mAccountShareListener, which fills the cache or registers a
		// guest.
		mAccountShare.synchUserInfoGet(mContext, mAccountShareListener);
		
		//如果还没有保存游戏id，获取游戏id
		int gameId = PersistenceDataUtil.getGameId(mContext);
		// -1 means no game id is stored yet; the ranking and award queries fail with
		// INVALID_GAME_ID until one is saved.
		if (gameId == -1) {
			mHttpApiHandler.getGameIdByPackageName(mContext, mGetGameIdCallback);
		}

	}
	
	public static void setUser(User user) {
		mShareUserInfo = user; 
	}
	
	/**
	 * Lazily loads the persisted user on first access; can still return null if nothing valid is
	 * stored.
	 */
	public static User getUser(Context context) {
		if (null == mShareUserInfo) {
			initUserInfoLocale(context);
		}
		return mShareUserInfo;
	}
	
	/**
	 * Parse errors are logged and leave the cache null, so later calls retry the load.
	 */
	private static void initUserInfoLocale(Context context) {
		String json =  PersistenceDataUtil.getUserinfo(context);
		if (null != json && !json.equals("")) {
			try {
				mShareUserInfo = new Gson().fromJson(json, User.class);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}			
		}
	}
	
	/**
	 * Uses mContext, so it depends on initTacotyBoxSDK having set it.
	 */
	static void genGuestUser() {
		mHttpApiHandler.registerGuest(mContext, mHttpHandlerCallback);
	}
	
		/**
		 * Content provider URI queried by isLogedIn for the shared user row.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://cn.brirovia.puzzlebox.sdk/userInfo");

	
	/**
	 * Logged in means the provider returns at least one row whose column at index 3, read as a
	 * token, is non-null; a null cursor or a read error yields false.
	 */
	public static final boolean isLogedIn(Context context) {
		boolean isLogedIn = false;
 		
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, UserInfoColumns.QUERY_COLUMNS, null, null, null);
		if (null != cursor) {
			try {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					String token = cursor.getString(3);
					if (null != token) {
						isLogedIn = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// a failed read counts as not logged in
				isLogedIn = false;
			} finally {
				// The cursor is closed on every path once obtained, including after an exception.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return isLogedIn;
	}
	
	public static final int LAUNCH_FAILED_NOT_INSTALLED = -1;
	
	/**
	 * Start item 1 is only honoured when isLogedIn is true; otherwise the service is started with
	 * 0.
	 */
	public static final void launchTacotyBoxProfilePage(Context context, TacotyBoxListener l) {
		launchTacotyBox(context, 1, -1, null, l);
	}
	
	public static final void launchTacotyBox(Context context, TacotyBoxListener l) {
		launchTacotyBox(context, 0, -1, null, l);
	}

	
	public static final void launchTacotyBox(Context context, int highestScore, ArrayList<String> awardList, TacotyBoxListener l) {
		launchTacotyBox(context, 0, highestScore, awardList, l);
	}
	
	
	
	/**
	 * For example startItemID 5 is reset to 0, while 3 is kept only if the user is logged in.
	 */
	private static final void launchTacotyBox(
			Context context, int startItemID, int highestScore, ArrayList<String> awardList, TacotyBoxListener l) {
		if (null == context) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		if (null == l) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		if (startItemID != 0 && startItemID != 1 && startItemID != 2 && startItemID != 3 && startItemID != 100) {
			startItemID = 0;
		}
		// When the companion package is missing, the store page is opened instead, and the
		// listener is neither stored nor called.
		if (!checkApkExist(context, "cn.brirovia.puzzlebox.sdk")) {
			openTacotyBoxMarketURL(context);
		} else {
			launchListener = l;
			Intent intent = new Intent("cn.brirovia.puzzlebox.action.START");
			// Explicit class name so the intent reaches only that service in the companion
			// package.
			intent.setClassName("cn.brirovia.puzzlebox.sdk", "cn.brirovia.puzzlebox.sdk.service.PuzzleboxForClientService");
			String packageName = context.getPackageName();
			Bundle bundle = new Bundle();
			if (startItemID == 0) {
				bundle.putInt("startItemId", startItemID);
			} else {
				if (isLogedIn(context)) {
					bundle.putInt("startItemId", startItemID);
				} else {
					bundle.putInt("startItemId", 0);
				}
			}
			bundle.putString("packageName", packageName);
			// The -1 passed by the shorter overloads, like any score of 0 or less, leaves the
			// extra out.
			if (highestScore > 0) {
				bundle.putInt("highestScore", highestScore);
			}
			// Null or empty lists are omitted rather than sent empty.
			if (null != awardList  && awardList.size() > 0) {
				bundle.putStringArrayList("awardList", awardList);
			}
			intent.putExtras(bundle);
			context.startService(intent);
		}
	}
	
	/**
	 * Sends all awards in one multi-award request for the current user and this package name.
	 */
	public static final void submitAward(Context context,ArrayList<String> awardList, TacotyBoxListener listener) {
		if (null == context) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		if (null == awardList || awardList.size() == 0) {
			Log.e(TAG, "Award list must be not null.");
			return;
		}
		if (null == listener) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		// Without a user, init is started and this submission is dropped; the listener gets no
		// callback, so the caller must submit again later.
		if (getUser(context) == null) {
			Log.e(TAG, "Please call TacotyBoxAPI.initTacotyBoxSDK(Context) function.");
			initTacotyBoxSDK(context);
		} else {
			submitAwardListener = listener;
			String packageName = context.getPackageName();
			int userId = getUser(context).getId();
			mHttpApiHandler.saveGameAwardByPackageMulti(context, mSaveAwardCallback, userId, packageName, awardList);
		}
	}
	
	public static final void submitScore(Context context, int score, TacotyBoxListener listener) {
		if (null == context) {
			Log.e(TAG, "Context must be not null.");
			return;
		}
		// Scores of 0 or below are rejected before any network call.
		if (score <=0) {
			Log.e(TAG, "Highest score must be greater than 0.");
			return;
		}
		if (null == listener) {
			Log.e(TAG, "TacotyBoxListener must be not null.");
			return;
		}
		if (getUser(context) == null) {
			Log.e(TAG, "Please call TacotyBoxAPI.initTacotyBoxSDK(Context) function.");
			initTacotyBoxSDK(context);
		} else {
			submitScoreListener = listener;
			String packageName = context.getPackageName();
			int userId = getUser(context).getId();
			mHttpApiHandler.saveGameScoreByPackage(context, mSaveGameScoreCallback, userId, packageName, score);
		}
	}
	/**
	 * A missing game id fails synchronously; otherwise the listener is stored and page 1 of the
	 * global ranking is requested.
	 */
	public static void getGlobalGameScore(Context context,GetGlobalGameScoreListener getGlobalGameScoreListener){
		int gameId=PersistenceDataUtil.getGameId(context);
		if (gameId==-1) {
			getGlobalGameScoreListener.getGlobalGameScoreFailed(ResultCode.INVALID_GAME_ID);
		}else {
			TacotyBoxAPI.getGlobalGameScoreListener=getGlobalGameScoreListener;
			mHttpApiHandler.getGameScoreRank(context, getGlobalGameScoreCallback, gameId, 1);
		}
	}
	/**
	 * The game id is checked before the user, so with both missing the listener receives
	 * INVALID_GAME_ID.
	 */
	public static void getMyGameScoreRankList(Context context,GetMyGameScoreListener getMyGameScoreListener){
		int gameId=PersistenceDataUtil.getGameId(context);
		User user=getUser(context);
		if (gameId==-1) {
			getMyGameScoreListener.getMyGameScoreFailed(ResultCode.INVALID_GAME_ID);
		}else if (user==null) {
			getMyGameScoreListener.getMyGameScoreFailed(ResultCode.INVALID_USER);
		}else {
			TacotyBoxAPI.getMyGameScoreListener=getMyGameScoreListener;
			// Queries by user.getUserId(), whereas the submit methods send user.getId().
			mHttpApiHandler.getMyGameScoreRankList(context, getMyGameScoreRankListCallback, gameId, user.getUserId());
		}
	}
	/**
	 * Same checks and order as getMyGameScoreRankList, for the award list.
	 */
	public static void getMyGameAwardList(Context context,GetMyGameAwardListener getMyGameAwardListener){
		int gameId=PersistenceDataUtil.getGameId(context);
		User user=getUser(context);
		if (gameId==-1) {
			getMyGameAwardListener.getMyGameAwardFailed(ResultCode.INVALID_GAME_ID);
		}else if (user==null) {
			getMyGameAwardListener.getMyGameAwardFailed(ResultCode.INVALID_USER);
		}else {
			TacotyBoxAPI.getMyGameAwardListener=getMyGameAwardListener;
			mHttpApiHandler.getMyGameAwardList(context, getMyGameAwardListCallback, gameId, user.getUserId());
		}
	}
	
	
	/**
	 * Opens the companion app's details page through a market: URI; if no activity handles it the
	 * error is only logged.
	 */
	private static void openTacotyBoxMarketURL(Context context) {
	    try {              
	    	Uri uri = Uri.parse("market://details?id=cn.brirovia.puzzlebox.sdk");  
	    	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	    	context.startActivity(it); 
	     } catch (android.content.ActivityNotFoundException anfe) {  
	    	Log.e(TAG, anfe.toString());
	     }  
	}
	
	/**
	 * A null or empty name returns false; otherwise installed means the package manager finds the
	 * app, with GET_UNINSTALLED_PACKAGES widening the lookup, and NameNotFoundException means
	 * false.
	 */
	private static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (NameNotFoundException e) {
            return false;
        }
    }
}
