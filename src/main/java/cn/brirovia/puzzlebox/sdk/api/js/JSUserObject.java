/*
 * Connects the page in the WebView to the stored user: it saves a user parsed from JSON, clears it
 * on logout, returns it as JSON, and asks the activity to pick an avatar photo. Saving and logout
 * update TacotyBoxAPI first and AccountShare second. The two jsUploadHead callbacks post a
 * javascript: URL to the handler, so the call on the page's matching function is queued on the
 * handler instead of made directly.
 */
package cn.brirovia.puzzlebox.sdk.api.js;

import android.os.Handler;
import android.webkit.WebView;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;
import cn.brirovia.puzzlebox.sdk.api.TacotyBoxActivity;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.user.share.AccountShare;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;

import com.google.gson.Gson;

public class JSUserObject {

	private Gson mGson = new Gson();

	private TacotyBoxActivity mActivity;

	WebView mWebView;

	private Handler mJSHandler;

	public JSUserObject(TacotyBoxActivity activity, WebView webView,
			Handler handler) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.mJSHandler = handler;
	}

	/**
	 * 将json字符串转换为User对象,并保存该用户到本地.
	 * 
	 * @param userJson
	 */
	public void putUser(String userJson) {
		// Null input is ignored, and a parse failure is printed with nothing stored. A null parse
		// result is logged instead.
		if (userJson != null) {
			try {
				User user = mGson.fromJson(userJson, User.class);
				if (user != null) {
					TacotyBoxAPI.setUser(user);
					new AccountShare().synchUserInfoSave(mActivity, user);
				} else {
					LogUtil.e("Put user failed.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 该用户注销登录.
	 */
	public void logout() {
		TacotyBoxAPI.setUser(null);
		new AccountShare().synchLogout(mActivity);
	}

	/**
	 * 获取当前用户,转换为json字符串,页面进行解析.
	 */
	public String getUser() {
		try {
			// Returns the user as JSON, or an empty string when no user is stored or the lookup
			// throws.
			User user = TacotyBoxAPI.getUser(mActivity);
			if (user != null) {
				return mGson.toJson(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 通知Native上传用户头像.
	 */
	public void uploadHead() {
		mActivity.selectUserIconPhoto();
	}

	/**
	 * 头像获取失败.
	 */
	public void jsUploadHeadFailed() {
		mJSHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					mWebView.loadUrl("javascript:jsUploadHeadFailed()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 头像获取成功.
	 * 
	 * @param newHeadUrl
	 */
	public void jsUploadHeadSucceed(final String newHeadUrl) {
		mJSHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// 转义后再放入JS字符串字面量
					String escapedUrl = newHeadUrl == null ? null
							: newHeadUrl.replace("\\", "\\\\").replace("'", "\\'");
					mWebView.loadUrl("javascript:jsUploadHeadSucceed('"
							+ escapedUrl + "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
