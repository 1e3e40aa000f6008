package cn.brirovia.puzzlebox.sdk.api.view;

/**
 * 用于监听WebView的加载
 * 
 */
public interface WebLoadingListener {

	/**
	 * WebView 开始加载
	 * 
	 * @param url 开始加载时的当前url
	 */
	void onPageStarted(String url);

	/**
	 * WebView 页面加载完成
	 */
	void onPageFinished();

}
