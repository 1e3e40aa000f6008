/*
 * Stand-in for the ad library's banner helper (an ad service, not rebuilt here): it shows no ad,
 * it only takes the calls the app makes so its screens run.
 */
package com.menue.adlibs.admob;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdMob {

    public AdMob(Activity activity) {
    }

    public void set(String unitId) {
    }

    public void buildAd() {
    }

    public void start(LinearLayout container) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
