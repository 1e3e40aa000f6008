/*
 * Application subclass that, after the ad library's own startup in onCreate, creates a Google
 * Analytics tracker once and keeps it in a field.
 */
package cn.brirovia.nj.amazingsudoku;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.menue.adlibs.admob.AdmobApplication;

public class AndroidExtConstants extends AdmobApplication {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            tracker.a(true);
        }
    }
}
