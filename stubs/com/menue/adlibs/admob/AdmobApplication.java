/*
 * Stand-in for the ad library's Application class (an ad service, not rebuilt here): it only takes
 * the interstitial the app hands it.
 */
package com.menue.adlibs.admob;

import android.app.Application;

public class AdmobApplication extends Application {

    public void setInterstitial(AdmobInterstitial interstitial) {
    }
}
