/*
 * Stand-in for the ad library's interstitial (an ad service, not rebuilt here): load() fetches
 * nothing and returns the same object, as the app's call chain expects.
 */
package com.menue.adlibs.admob;

import android.app.Activity;

public class AdmobInterstitial {

    public AdmobInterstitial(Activity activity, String unitId) {
    }

    public AdmobInterstitial load() {
        return this;
    }
}
