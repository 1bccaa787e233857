package com.quasafen.translator.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad plugin's app recommendations: it downloads nothing and only records the
 * request, in the log and in calls.
 */
public class AsyncDownloadService {

    public static final List<String> calls = new ArrayList<>();

    public static void a(Context context) {
        Log.i("AsyncDownloadService", "recommend from " + context.getClass().getSimpleName());
        calls.add(context.getClass().getSimpleName());
    }
}
