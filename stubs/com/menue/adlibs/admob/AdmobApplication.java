/*
 * Stand-in for the ad library's Application class (an ad service, not rebuilt here): it only keeps
 * the interstitial the app hands it.
 */
package com.menue.adlibs.admob;

import android.app.Application;

public class AdmobApplication extends Application {

    private AdmobInterstitial interstitial;

    public void setInterstitial(AdmobInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
