package app.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app analytics: events are logged and kept in events, not sent.
 */
public class Analytics {

    public static final List<String> events = new ArrayList<>();
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String category, String name) {
        Log.i("Analytics", category + " " + name);
        events.add(category + " " + name);
    }
}
