/*
 * Stand-in for Google Analytics' Tracker: send() merges the tracker's fields into the hit and
 * dispatches it to the Android log, unless dry run is on.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /** The value of a field set on this tracker, such as "&tid" or "&cd". */
    public String get(String key) {
        return fields.get(key);
    }

    // The log sends no crash reports, advertising ids or automatic screen hits: nothing to enable.
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(fields);
        merged.putAll(hit);
        if (!analytics.isDryRun()) {
            Log.i(GoogleAnalytics.TAG, "hit " + merged);
        }
    }
}
