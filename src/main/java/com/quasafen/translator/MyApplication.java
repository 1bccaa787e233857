/*
 * Starts the clipboard translation service when the app launches, unless the
 * "enable_clipboard_service" setting has been turned off. It then logs an app-open event and sets
 * up crash reporting and the game analytics agent.
 */
package com.quasafen.translator;

import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.quasafen.translator.service.ClipboardService;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import app.common.Analytics;
import app.common.KitsInitializer;

public class MyApplication extends GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);

        // The setting defaults to true, so on a fresh install the service starts without the user
        // choosing it.
        boolean isAutoStart = preferences.getBoolean("enable_clipboard_service", true);

        if (isAutoStart) {
            Intent intent = new Intent(this, ClipboardService.class);
            startService(intent);
        }
        Analytics.getInstance(getApplicationContext()).logEvent("InApp", "Openapp");
        KitsInitializer.init(new KitsInitializer.Builder(this)
            .addKit(new Crashlytics())
            .build());
        UMGameAgent.init(this);
        UMGameAgent.setTraceSleepTime(false);
        // A session that resumes within 60 000 ms (one minute) after leaving counts as the same
        // session.
        UMGameAgent.setSessionContinueMillis(60 * 1000);
    }
}
