/*
 * Bundles helpers around a TacotyBoxActivity and its WebView: package name, language code, back
 * navigation, an installed-state check for a list of packages, and launching a game app or its
 * market page. openGameApp chooses between the two launch paths by checking whether the package is
 * installed. Each path returns true only when startActivity returned normally, and false when the
 * argument is null or a caught exception occurred.
 */
package cn.brirovia.puzzlebox.sdk.api.js;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxActivity;
import cn.brirovia.puzzlebox.sdk.api.util.CheckPermissionOrAppUtil;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;

import org.json.JSONArray;

public class JSBridgeObject {

	private TacotyBoxActivity mActivity;

	private WebView mWebView;

	@SuppressWarnings("unused")
	private Handler mJSHandler;

	public JSBridgeObject(TacotyBoxActivity activity, WebView webView,
			Handler handler) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.mJSHandler = handler;
	}

	/**
	 * 获取当前JsPackageName.
	 */
	public String getJSPackageName() {
		return mActivity.getPackageName();
	}

	/**
	 * 获取当前系统语言的简写名.
	 */
	public String getLanguage() {
		return MobileInfoUtil.getLanguageCode(mActivity);
	}

	/**
	 * 历史堆栈回退.
	 */
	public void goBack() {
		mActivity.goBackWebView();
	}

	/**
	 * Maps a JSON array of package names to a JSON array of booleans in the same order, e.g.
	 * ["a.b","c.d"] gives [true,false] when only a.b is installed. Null input, malformed JSON or
	 * any failure inside the loop returns an empty string, because the result is assigned only
	 * after the loop finishes.
	 */
	public String getGamesListState(String jsonArrayString) {

		String jsonArrayState = "";

		try {
			JSONArray jsonArray = new JSONArray();

			if (jsonArrayString != null) {
				JSONArray jsonArrayName = new JSONArray(jsonArrayString);
				int length = jsonArrayName.length();
				for (int i = 0; i < length; i++) {
					String packageName = jsonArrayName.getString(i);
					jsonArray.put(CheckPermissionOrAppUtil.checkApplication(
							mActivity, packageName));
				}

				jsonArrayState = jsonArray.toString();
			}
		} catch (Exception e) {

		}

		return jsonArrayState;
	}

	public boolean openGameApp(String packageName) {

		if (CheckPermissionOrAppUtil.checkApplication(mActivity, packageName)) {
			return startGameApp(packageName);
		} else {
			// Not installed: falls back to the market details page built from the same package
			// name.
			return startGameMarketUrl("market://details?id=" + packageName);
		}
	}

	/**
	 * Takes a package name rather than a full URL, since it is appended to the market details
	 * prefix.
	 */
	public boolean openMarektUrl(String url) {

		return startGameMarketUrl("market://details?id=" + url);

	}

	private boolean startGameApp(String packageName) {
		if (packageName != null) {

			// Any exception, including one thrown while getting or starting the launch intent, is
			// logged and becomes false.
			try {
				Intent intent = mActivity.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				mActivity.startActivity(intent);
				return true;
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
		return false;
	}

	// 打开应用市场页面
	private boolean startGameMarketUrl(String url) {
		if (url != null) {
			// Only ActivityNotFoundException is caught here, for example when no installed app
			// handles market: links; any other exception reaches the caller.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException anfe) {
				LogUtil.e(anfe.toString());
			}
		}
		return false;
	}
}
