package com.quasafen.translator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quasafen.translator.service.ClipboardService;
import com.quasafen.translator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the stand-in server as the network, MyApplication and
 * MainActivity as Android creates them, the ClipboardService that MyApplication asked for, and a
 * picture of the main window in target/main-window.png. The README's start command runs it; the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is null when nothing was started, and then the service step is skipped. Otherwise
        // the same intent is passed on, with whatever extras the app put in it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(ClipboardService.class, service).create().startCommand(0, 1);
        }
        // The main thread runs for a few seconds, while the daily sentence arrives.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds give 3 s of looper time and 1.5 s of real sleep. The sleep lets
            // background threads finish, and idleFor runs what they posted to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View window = main.getWindow().getDecorView();
        // The size comes from the laid-out decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory. If the target folder is missing,
        // FileOutputStream throws.
        File file = new File("target/main-window.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main window: " + file.getAbsolutePath());
    }
}
