/*
 * The base of the app's Robolectric tests: setUpHost runs before each test, and the helpers open
 * the same prefs and database names the app uses, so tests can read what the app wrote. Work
 * posted to the main looper runs only when a test drives the looper, which idle and idleUntil do.
 */
package com.quasafen.translator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.smartads.Plugins;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import g.c.ClipText;
import g.c.NoteDbHelper;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server, runs AsyncTasks at once and clears the state that tests share.
 */
public abstract class AppTestCase {

    protected final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUpHost() throws Exception {
        StandInServer.start();
        // AsyncTask background work runs on the calling thread as soon as it starts, while results
        // still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics outlive a single test, so each test starts with them set to null.
        ClipText.originalText = ClipText.resultText = ClipText.copiedText = null;
        Plugins.calls.clear();
    }

    protected SharedPreferences settings() {
        return application.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    protected NoteDbHelper notes() {
        return new NoteDbHelper(application, "MyStore.db", null, 1);
    }

    /**
     * Runs the main looper for 100 ms of its clock, a few frames.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds, while Volley and Picasso work on their own
     * threads.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds, each with 100 ms of looper time and 20 ms of real time, before the
        // assertion fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
