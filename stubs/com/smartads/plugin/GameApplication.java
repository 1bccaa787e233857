package com.smartads.plugin;

import android.app.Application;

/**
 * Stand-in for the ad plugin's base application, which adds nothing here.
 */
public class GameApplication extends Application {
}
