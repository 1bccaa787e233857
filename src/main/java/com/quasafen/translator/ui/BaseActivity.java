/*
 * Base for activities that report a page view to Analytics in onCreate and, at each pause, the
 * milliseconds since the last resume, both under the name the subclass gives through getPageName.
 */
package com.quasafen.translator.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import g.c.Analytics;

public abstract class BaseActivity extends AppCompatActivity {

    private String pageName = "页面";
    /**
     * Reset at each resume, so a resume at 1000 ms and a pause at 6000 ms report 5000.
     */
    private long startTime = 0;

    protected abstract String getPageName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = getPageName();

        Analytics.get(this)
                .trackPage(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();

        long interval = System.currentTimeMillis() - startTime;

        Analytics.get(this)
                .trackTiming(pageName , interval , pageName , "计时");
    }

    @Override
    protected void onResume() {
        super.onResume();

        startTime = System.currentTimeMillis();
    }
}
