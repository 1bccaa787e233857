package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng game analytics: its settings are logged and kept in calls, nothing is
 * sent.
 */
public class UMGameAgent {

    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        Log.i("UMGameAgent", call);
        calls.add(call);
    }

    public static void init(Context context) {
        record("init");
    }

    public static void setTraceSleepTime(boolean trace) {
        record("setTraceSleepTime " + trace);
    }

    /**
     * In Umeng's agent this sets the session timeout; here it is only recorded.
     */
    public static void setSessionContinueMillis(long millis) {
        record("setSessionContinueMillis " + millis);
    }
}
