/*
 * Fetches a Millennial Media banner as one adapter in the BaseAdapter scheme. getAdView builds the
 * MMAdView, registers this adapter as its listener, starts the ad request and then runs the base
 * getAdView before returning the view. The outcome comes back through MMAdReturned, MMAdFailed or
 * MMAdCachingCompleted, or through timeOut if none arrives first. Each result callback detaches
 * the listener, reports to adListener unless isTimeOut is set, then sets isDied and cancels timer,
 * which stops timeOut from reporting a second result.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.millennialmedia.android.MMAdView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

class MillennialAdapter extends BaseAdapter implements MMAdView.MMAdListener {
	private static final int MILLENNIAL_AD_VIEW_ID = 1897808289;

	private MMAdView mmAdview;

	MillennialAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		String apId = AdManager.getpublisherId("MILLENNIAL_APP_ID", context);
		mmAdview = new MMAdView((Activity) context, apId, "MMBannerAdBottom",
				-1);

		// Gives the new view an exact 0 by 0 measured size before any layout places it.
		mmAdview.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY));
		mmAdview.setId(MILLENNIAL_AD_VIEW_ID);
		mmAdview.setListener(this);
		mmAdview.callForAd();
		super.getAdView(context);
		return mmAdview;
	}

	@Override
	View getCurrentView() {
		return mmAdview;
	}

	@Override
	void timeOut() {
		// Runs only while a listener exists and no callback has finished the request. The view's
		// listener is cleared first so that a late SDK callback cannot report again after this
		// failure.
		if (adListener != null && !isDied) {
			mmAdview.setListener(null);
			adListener.onFailedToReceiveAd(this.sdkBean);
			destroy();
		}
	}

	@Override
	public void MMAdCachingCompleted(MMAdView adView, boolean success) {
		// success is whether caching succeeded. After a timeout neither outcome is reported; isDied
		// and the cancelled timer stop timeOut from reporting again.
		if (success) {
			this.mmAdview.setListener(null);
			if (!isTimeOut && null != adListener)
				this.adListener.onReceiveAd(this.sdkBean);
			this.isDied = true;
			this.timer.cancel();
		} else {
			this.mmAdview.setListener(null);
			if (!isTimeOut && null != adListener)
				this.adListener.onFailedToReceiveAd(this.sdkBean);
			this.isDied = true;
			this.timer.cancel();
		}
	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView adView) {
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView adView) {
	}

	@Override
	public void MMAdFailed(MMAdView adView) {
		// Any exception is swallowed so that it never propagates back into the SDK's callback
		// thread.
		try {
			mmAdview.setListener(null);
			if (!isTimeOut && null != adListener)
				adListener.onFailedToReceiveAd(this.sdkBean);
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView adView) {
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView adView) {
	}

	@Override
	public void MMAdReturned(MMAdView adView) {
		try {
			mmAdview.setListener(null);
			if (!isTimeOut && null != adListener)
				adListener.onReceiveAd(this.sdkBean);
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}
}
