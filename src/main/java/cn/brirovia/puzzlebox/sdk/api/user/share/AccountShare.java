/*
 * Keeps one signed-in user in step across a cloud record keyed by the device id, the local
 * persisted user JSON and, where UserHelperUtil asks for it, a last-user record holding an id and
 * auto-login key. Saving and logout write to the cloud and locally at once; the cloud reply is
 * only logged. synchUserInfoGet stores its context and listener in fields that the asynchronous
 * callbacks read later, so results go to whichever listener the latest call set. With a last-user
 * record it fetches fresh info by id and key and writes that back to cloud and local storage;
 * otherwise it reads the cloud copy by device id.
 */
package cn.brirovia.puzzlebox.sdk.api.user.share;

import android.content.Context;

import cn.brirovia.puzzlebox.sdk.api.constant.ResultCode;
import cn.brirovia.puzzlebox.sdk.api.http.HttpApiHandler;
import cn.brirovia.puzzlebox.sdk.api.http.HttpHandlerCallback;
import cn.brirovia.puzzlebox.sdk.api.http.HttpModleHandler;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.http.vo.ShareUserVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.UserShare;
import cn.brirovia.puzzlebox.sdk.api.http.vo.UserVo;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;
import cn.brirovia.puzzlebox.sdk.api.util.PersistenceDataUtil;
import cn.brirovia.puzzlebox.sdk.api.util.UserHelperUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class AccountShare {

	/**
	 * Shared by every request and every callback below; each request names its own callback.
	 */
	HttpApiHandler mHttpApiHandler = new HttpApiHandler();
	
	/**
	 * Set only by synchUserInfoGet; null until then, and every callback checks it before calling.
	 */
	AccountShareListener mAccountShareListener;

	/**
	 * Set only by synchUserInfoGet and read by the get callbacks, so those callbacks depend on a
	 * prior get call.
	 */
	Context mContext;
	/**
	 * 保存用户信息到云端并同步到本地
	 * @param context
	 * @param user
	 */
	public void synchUserInfoSave(Context context,User user){
		// The device id is the key of the cloud record, so a later read on the same device finds
		// this user.
		String deviceId =  MobileInfoUtil.getDeviceId(context);
		Gson gson  = new Gson(); 
	    String userInfoJson = gson.toJson(user);

		// Asynchronous: the local saves below run without waiting, and a failed upload is only
		// logged by mSynchUserInfoCallbackSave.
		mHttpApiHandler.saveUserInfoCloud(context,deviceId,userInfoJson,mSynchUserInfoCallbackSave);
		if (UserHelperUtil.needSynchUserInfoToOldHall(context)) {
			int id = user.getId();
			String key = user.getAutoLoginKey();
			UserHelperUtil.saveLastUserInfo(context,id,key);
		}
		PersistenceDataUtil.saveUserinfo(context,userInfoJson);
	}
	/**
	 * 清空云端和本地保存的用户信息
	 * @param context
	 */
	public void synchLogout(Context context){
		String deviceId =  MobileInfoUtil.getDeviceId(context);
		// Clears the cloud copy by storing an empty value under the device id.
		mHttpApiHandler.saveUserInfoCloud(context,deviceId,"",mSynchUserInfoCallbackSave);
		if (UserHelperUtil.needSynchUserInfoToOldHall(context)) {
			UserHelperUtil.clearUserInfo(context);
		}
		PersistenceDataUtil.saveUserinfo(context,"");
	}
	/**
	 * 获取用户信息，结果通过监听器返回
	 * @param context
	 * @param l
	 */
	public void synchUserInfoGet(Context context,AccountShareListener l){
		mContext = context;
		mAccountShareListener = l;
		// A last-user record takes priority over the cloud copy; with none, both branches fall
		// back to the device-id read.
		if (UserHelperUtil.needSynchUserInfoToOldHall(context)) {
			User user = UserHelperUtil.getLastUserInfo(context);
			if (user != null) {
				int id = user.getId();
				String key = user.getAutoLoginKey();
				// Reply handled by mGetUserInfoCallback, which also refreshes the cloud and local
				// copies.
				mHttpApiHandler.getUserInfo(context, mGetUserInfoCallback, id,key);
			}else{
				String deviceId =  MobileInfoUtil.getDeviceId(context);
				mHttpApiHandler.getCloudUserInfo(context,deviceId,mSynchUserInfoCallbackGet);	
			}
		}else{
			String deviceId =  MobileInfoUtil.getDeviceId(context);
			mHttpApiHandler.getCloudUserInfo(context,deviceId,mSynchUserInfoCallbackGet);	
		}
	}
	
	/**
	 * Handles the device-id cloud read and reports exist, no-exist or failed.
	 */
	private HttpHandlerCallback mSynchUserInfoCallbackGet = new HttpHandlerCallback() {
		
		@Override
		public void onProgressUpdate(int length) {
			
			
		}
		
		@Override
		public void serverResponseError(int error) {
			// This callback can be called with a success code; those are ignored and the listener
			// is not called.
			if (error != ResultCode.HTTP_SUCCESS && error != ResultCode.SUCCESS) {
				LogUtil.e("Get cloud user data failed httpCode " + error);
				if(mAccountShareListener != null){
					mAccountShareListener.synchUserFailed();
				}
			}	
		}
	
		@Override
		public void serverResponse(byte[] response) {
			// A null body reaches no listener method at all.
			if (response != null) {
				
				try {
					String result = new String(response, "UTF-8");
					ShareUserVo userInfo = HttpModleHandler.getCloudUserInfoGetModle(result);
					// A bad result code or missing share record counts as "no user stored", not as
					// a failure.
					if (userInfo != null && userInfo.getResultCode() == ResultCode.SUCCESS && userInfo.getUserShare() != null) {
						UserShare userShare = userInfo.getUserShare();
						// Without a listener nothing is parsed or stored locally. An empty or null
						// value, as a logout leaves, parses to no user and reports synchUserNoExist.
						if (mAccountShareListener != null) {
							String userValueStr = userShare.getUserValue();
							Gson gson = new Gson(); 
							User user = gson.fromJson(userValueStr, User.class);
							if (user != null) {
								mAccountShareListener.synchUserExist(user);
								if (UserHelperUtil.needSynchUserInfoToOldHall(mContext)) {
									int id = user.getId();
									String key = user.getAutoLoginKey();
									UserHelperUtil.saveLastUserInfo(mContext,id,key);
								}
								// Stores the string as received rather than re-serializing the
								// parsed user.
								PersistenceDataUtil.saveUserinfo(mContext,userValueStr);
							} else {
								mAccountShareListener.synchUserNoExist();
							}
						}
					}else{
						LogUtil.i("No user data save cloud server.");
						if (mAccountShareListener != null) {
							mAccountShareListener.synchUserNoExist();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();	
					LogUtil.e("Get cloud user data failed " + e.toString());
					if(mAccountShareListener != null){
						mAccountShareListener.synchUserFailed();
					}
				}
				
			}
		}
	};
	
	/**
	 * Handles the id-and-key fetch; on success the fresh user is also written to the cloud and
	 * locally.
	 */
	private HttpHandlerCallback mGetUserInfoCallback = new HttpHandlerCallback() {
		
		@Override
		public void onProgressUpdate(int length) {
			
		}
		
		@Override
		public void serverResponseError(int error) {
			// Unlike the cloud-read callback, every error code here is reported as a failure.
			LogUtil.e("Get cloud user data failed httpCode " + error);
			if(mAccountShareListener != null){
				mAccountShareListener.synchUserFailed();
			}
			
		}
	
		@Override
		public void serverResponse(byte[] response) {
			if (response != null) {
				try {
					String result = new String(response, "UTF-8");
					UserVo userVo =  HttpModleHandler.getUserInfoGetModel(result);
						if (userVo != null) {
						    if (userVo.getResultCode() == ResultCode.SUCCESS) {
                                if (userVo.getUserInfo() != null) {
                                    User user =  userVo.getUserInfo();
                                    if (mAccountShareListener != null) {
                                    	// The listener hears of the user before the cloud write
                                    	// and local save begin.
                                    	mAccountShareListener.synchUserExist(userVo.getUserInfo());
									}
                                    String deviceId =  MobileInfoUtil.getDeviceId(mContext);
                                    Gson gson  = new Gson();
                                    String uerJson = gson.toJson(user);
                                    mHttpApiHandler.saveUserInfoCloud(mContext,deviceId,uerJson,mSynchUserInfoCallbackSave);
                                    PersistenceDataUtil.saveUserinfo(mContext,uerJson);
                                }else{
                                	if (mAccountShareListener != null) {
                                		mAccountShareListener.synchUserFailed();
									}
                                }
                            }else{
                            	if (mAccountShareListener != null) {
                            		mAccountShareListener.synchUserFailed();
								}
                            }
						}else{
							if (mAccountShareListener != null) {
								mAccountShareListener.synchUserFailed();
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
					if (mAccountShareListener != null) {
						mAccountShareListener.synchUserFailed();
					}
				}
			}
		}
	};
	
	/**
	 * Shared by every write to the cloud record; it only logs and never calls the listener.
	 */
	HttpHandlerCallback mSynchUserInfoCallbackSave = new HttpHandlerCallback() {
		
		@Override
		public void onProgressUpdate(int length) {
			
			
		}
		
		@Override
		public void serverResponseError(int error) {
			// Success codes passed here are not logged.
			if (error != ResultCode.HTTP_SUCCESS && error != ResultCode.SUCCESS) {
				LogUtil.i("SynchUserInfo httpCode : " + error);
			}
		}
	
		@Override
		public void serverResponse(byte[] response) {
			if (response != null) {
				
				try {
					String result = new String(response,"UTF-8");
					LogUtil.i("SynchUserInfo result: " + result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
