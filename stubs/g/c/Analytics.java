/*
 * get ignores its context and returns one shared instance, so every caller appends to the same
 * static events list.
 */
package g.c;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the page analytics: pages, timings and events are logged and kept in events, not
 * sent.
 */
public class Analytics {

    public static final List<String> events = new ArrayList<>();
    private static final Analytics instance = new Analytics();

    public static Analytics get(Context context) {
        return instance;
    }

    private void record(String event) {
        Log.i("Analytics", event);
        events.add(event);
    }

    public void trackPage(String page) {
        record("page " + page);
    }

    public void trackTiming(String category, long interval, String name, String label) {
        record("timing " + category + " " + interval + " " + name + " " + label);
    }

    public void trackEvent(String category, String action, String label) {
        record("event " + category + " " + action + " " + label);
    }
}
