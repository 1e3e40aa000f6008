/*
 * Stand-in for the analytics tracker (not rebuilt here): it sends nothing.
 * a(boolean) is the name the app calls.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker(String trackingId) {
    }

    public void a(boolean enabled) {
    }
}
