package com.crashlytics.android;

/**
 * Stand-in for the crash reporting kit, which reports nothing here.
 */
public class Crashlytics {
}
