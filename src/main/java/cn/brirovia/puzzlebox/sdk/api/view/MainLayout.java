/*
 * A WebView that the activity fills with a page. initView enables JavaScript and a wide viewport,
 * exposes two bridge objects to page scripts, and installs clients that log page start, page
 * finish and console messages, and forward start and finish to an optional WebLoadingListener. The
 * activity then calls loadingUrl, and later reports head-upload results, which are passed on to
 * the user bridge object.
 */
package cn.brirovia.puzzlebox.sdk.api.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxActivity;
import cn.brirovia.puzzlebox.sdk.api.js.JSBridgeObject;
import cn.brirovia.puzzlebox.sdk.api.js.JSUserObject;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;

public class MainLayout extends WebView {
	
	private TacotyBoxActivity           mActivity;
	
	private JSBridgeObject              mJSBridgeObject;
	private JSUserObject                mJSUserObject;
	
	private String                      mHttpUrl;
	
	private WebViewClient               mClient;
	private WebChromeClient             mWebChromeClient;
	
	WebLoadingListener                  mWebLoadingListener;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, and
	 * both bridge objects receive it.
	 */
	private Handler                     mHandler  = new Handler();
	
	public MainLayout(TacotyBoxActivity activity){
		super(activity);
		this.mActivity = activity;
		initView();
	}
	
	
	/**
	 * Keeps the address in mHttpUrl before loading it.
	 */
	public void loadingUrl(String httpUrl){
		mHttpUrl = httpUrl;
		loadUrl(mHttpUrl);
	}
	
	
	public void jsUploadHeadFailed(){
		if(mJSUserObject != null){
			mJSUserObject.jsUploadHeadFailed();
		}
	}
	
	/**
	 * Passes the uploaded image path on to mJSUserObject; jsUploadHeadFailed above reports the
	 * failure case the same way.
	 */
	public void jsUploadHeadSucceed(String path){
		if(mJSUserObject != null){
			mJSUserObject.jsUploadHeadSucceed(path);
		}
	}
	
	public void setWebLoadingListener(WebLoadingListener listener){
		this.mWebLoadingListener = listener;
	}
	
	private void initView() {
		WebSettings webSet = this.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setUseWideViewPort(true);
		this.setVerticalScrollBarEnabled(true);
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocus();
		
		mJSBridgeObject = new JSBridgeObject(mActivity, this, mHandler);
		mJSUserObject = new JSUserObject(mActivity, this, mHandler);
		
		// The second argument is the global name page scripts use to reach each object, here
		// "jsbridge" and "userinfo".
		this.addJavascriptInterface(mJSBridgeObject, 
				"jsbridge");
		this.addJavascriptInterface(mJSUserObject, 
				"userinfo");
		
		mClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("WebView onPageStarted...");
				LogUtil.i("URL = " + url);
				// The listener field is read at each callback, so a listener set after
				// construction still receives later page events; with none set, events are only
				// logged.
				if(mWebLoadingListener != null){
					mWebLoadingListener.onPageStarted(url);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i("onPageFinished ");
				LogUtil.i("URL = " + url);
				if(mWebLoadingListener != null){
					mWebLoadingListener.onPageFinished();
				}
				super.onPageFinished(view, url);
			}
		};
		
		mWebChromeClient = new WebChromeClient(){
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// Every console message is logged at error level, along with the line number and
				// source it came from.
				LogUtil.e(message + " -- From line "
						                         + lineNumber + " of "
						                         + sourceID);
			}
		};
		
		this.setWebViewClient(mClient);
		this.setWebChromeClient(mWebChromeClient);
	}	

}
