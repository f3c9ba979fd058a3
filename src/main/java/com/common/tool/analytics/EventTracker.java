package com.common.tool.analytics;

import android.util.Log;

import java.util.Map;

/** Usage events of the app, written to the log. */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void logEvent(String event, String key, String value) {
        Log.i(TAG, event + " {" + key + "=" + value + "}");
    }

    public static void logEvent(String event, Map<String, String> params) {
        // The map is printed with its toString, e.g. "open {screen=main}".
        Log.i(TAG, event + " " + params);
    }
}
