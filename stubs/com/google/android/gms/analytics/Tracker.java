/*
 * Stand-in for the analytics tracker (not rebuilt here): it keeps its settings and sends nothing.
 * a(boolean) is the name the app calls.
 */
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private boolean enabled;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
