/*
 * Drives ClipboardService through the real clipboard: copying text makes the service translate it,
 * store it in ClipText and add a FloatView button to the window. The tests find that button
 * through the shadow window manager. Each test starts the service afresh in startService, after
 * AppTestCase's setup, and copy() idles the looper so the clipboard callback, the translation and
 * the button all land before the asserts. The clip screen tests check how its copy, star and text
 * taps reach the clipboard, the notebook and MainActivity.
 */
package com.quasafen.translator;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasafen.translator.service.ClipboardService;
import com.quasafen.translator.ui.ClipActivity;
import com.quasafen.translator.ui.MainActivity;
import com.quasafen.translator.ui.NoteBookFragment;
import com.quasafen.translator.view.FloatView;
import com.tool.language.translator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Locale;

import g.c.ClipText;
import g.c.NoteDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTranslationTest extends AppTestCase {

    private ClipboardManager clipboard;
    private ClipboardService service;

    @Before
    public void startService() {
        clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        // Frames come only as idle() moves the clock, so the floating button's endless swing
        // cannot keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // Started before each test, so it is already running when copy() changes the clip.
        service = Robolectric.setupService(ClipboardService.class);
    }

    /**
     * The floating button's view, or null while it is not in the window.
     */
    private View floatingView() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // getParent() is checked as well, so a view that has left the window counts as absent.
            if (view instanceof FloatView && view.getParent() != null) {
                return view;
            }
        }
        return null;
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Without this, the clip change and the translation stay queued on the looper.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void copiedTextFloatsTheButtonThatOpensTheClipScreen() {
        // With target code "es", the clip screen shows the Spanish result.
        settings().edit().putString("transtor_lanuga", "es").apply();
        copy("good morning");
        assertNotNull(floatingView());

        // The button starts ClipActivity through the application, which is checked as the next
        // started activity.
        floatingView().findViewById(R.id.translate_btn).performClick();
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), intent.getComponent().getClassName());
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        assertEquals("good morning", text(clip, R.id.original));
        assertEquals("bueno mañana", text(clip, R.id.result));

        // The clip screen's copy reaches the clipboard and is not translated again, but only once.
        clip.findViewById(R.id.image_view_copy).performClick();
        idle();
        assertEquals("bueno mañana", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copiedText reads "" after the clipboard change, so the skip has been used up;
        // originalText still holds the earlier clip and no button floats.
        assertEquals("", ClipText.copiedText);
        assertEquals("good morning", ClipText.originalText);
        assertNull(floatingView());
        // Copying the same text now is translated as usual.
        copy("bueno mañana");
        assertEquals("bueno mañana", ClipText.originalText);
        assertNotNull(floatingView());
    }

    @Test
    public void dragMovesTheButtonAndTenSecondsHideIt() {
        copy("hello");
        View button = floatingView().findViewById(R.id.translate_btn);
        // Down at (10,10), then a move to (110,210): the window's x follows the 100-pixel
        // horizontal drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 210, 0));
        assertEquals(100, ((WindowManager.LayoutParams) floatingView().getLayoutParams()).x);
        // After ten seconds of looper time with no touch, the button leaves the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(floatingView());
    }

    @Test
    public void targetLanguageFallsBackToTheDeviceLanguageThenEnglish() {
        Locale locale = Locale.getDefault();
        try {
            // No "transtor_lanuga" is set, so the device language "de" decides the target.
            Locale.setDefault(Locale.GERMAN);
            copy("good day");
            assertEquals("gut Tag", ClipText.resultText);
            // No Language has the code "xx", so the target falls back to English.
            Locale.setDefault(new Locale("xx"));
            copy("gut Tag");
            assertEquals("good day", ClipText.resultText);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void nothingIsTranslatedWhenTurnedOffOrOffline() {
        // With the service off, the copy is ignored; it is then turned on again but with no active
        // network, so the second copy is ignored too.
        settings().edit().putBoolean("enable_clipboard_service", false).apply();
        copy("hello");
        settings().edit().putBoolean("enable_clipboard_service", true).apply();
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        copy("hello");
        assertNull(floatingView());
        // Still null from setUpHost, so no translation ran at all.
        assertNull(ClipText.resultText);
    }

    @Test
    public void clipScreenStarTogglesTheNoteAndTextsOpenTheTranslator() {
        // Filled in directly, so the clip screen has a clip without the service.
        ClipText.originalText = "hello";
        ClipText.resultText = "hola";
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class).setup().get();
        // The first star saves the clip as a note, closes the clip screen and opens MainActivity
        // on the notebook.
        clip.findViewById(R.id.image_view_mark_star).performClick();
        assertTrue(NoteDao.contains(notes(), "hello"));
        assertTrue(clip.isFinishing());

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof NoteBookFragment);

        // A star on a fresh clip screen finds the existing note and removes it.
        Robolectric.buildActivity(ClipActivity.class).setup().get()
                .findViewById(R.id.image_view_mark_star).performClick();
        assertFalse(NoteDao.contains(notes(), "hello"));

        // Tapping a text opens the translator with the clip.
        Robolectric.buildActivity(ClipActivity.class).setup().get().findViewById(R.id.original).performClick();
        // The started intent carries "clip" set to true, which MainActivity uses to restore the
        // clip.
        assertTrue(shadowOf(application).getNextStartedActivity().getBooleanExtra("clip", false));
    }
}
