package com.smartads;

import android.content.Context;
import android.util.Log;

import com.smartads.ads.AdType;

import java.util.ArrayList;
import java.util.List;

import g.c.ia;

/**
 * Stand-in for the ad plugin. It shows no ads: each call is logged and kept in calls, and a load
 * reports the Ngs ad ready to the registered listener at once.
 */
public class Plugins {

    public static final List<String> calls = new ArrayList<>();
    private static ia listener;

    private static void record(String call) {
        Log.i("Plugins", call);
        calls.add(call);
    }

    public static void onEnter(String page, Context context) {
        record("onEnter " + page);
    }

    public static void initNgsAd(String page) {
        record("initNgsAd " + page);
    }

    public static void setPluginAdListener(ia adListener) {
        listener = adListener;
    }

    public static void loadNewNgsAd(String page) {
        record("loadNewNgsAd " + page);
        if (listener != null) {
            listener.a(page, AdType.Ngs);
        }
    }

    public static void adNgs(String page, int position) {
        record("adNgs " + page);
    }

    public static void onPause(String page, Context context) {
        record("onPause " + page);
    }

    public static void onResume(String page, Context context) {
        record("onResume " + page);
    }

    public static void onDestroy(String page) {
        record("onDestroy " + page);
    }
}
