/*
 * Runs MainActivity and SettingsActivity end to end: launch, select and shown drive the drawer and
 * report which fragment is in the main container. Every step idles the main looper, so fragment
 * transactions and task results are applied before the asserts. The tests cover the service start
 * at launch, typed and clip translations, the daily sentence with its star and copy icons, the
 * settings screen, the drawer items, back-key handling with the rating dialog, and the ad and menu
 * calls recorded in Plugins and AsyncDownloadService.
 */
package com.quasafen.translator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.memetix.mst.language.Language;
import com.quasafen.translator.service.ClipboardService;
import com.quasafen.translator.ui.MainActivity;
import com.quasafen.translator.ui.NoteBookFragment;
import com.quasafen.translator.ui.SettingsActivity;
import com.quasafen.translator.ui.TranslateFragment;
import com.quasafen.translator.util.AsyncDownloadService;
import com.smartads.Plugins;
import com.tool.language.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.common.KitsInitializer;
import g.c.ClipText;
import g.c.NoteDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest extends AppTestCase {

    private MainActivity launch(Intent intent) {
        // setup() runs create through resume; idle() then lets queued transactions finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /**
     * Takes the same path as tapping a drawer item, then idles so the new fragment is attached.
     */
    private static void select(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void launchStartsTheClipboardServiceUnlessTurnedOffAndShowsTheTranslator() {
        // The application's onCreate already ran under Robolectric and started the service, so it
        // is the first started service.
        assertEquals(ClipboardService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertTrue(KitsInitializer.kits.contains("Crashlytics"));
        settings().edit().putBoolean("enable_clipboard_service", false).apply();
        // Running onCreate again with the flag false starts nothing.
        application.onCreate();
        assertNull(shadowOf(application).getNextStartedService());

        MainActivity main = launch(null);
        assertTrue(shown(main) instanceof TranslateFragment);
        // The daily-sentence view is part of the translator's layout.
        assertNotNull(main.findViewById(R.id.text_view_eng));
    }

    @Test
    public void typedTextIsTranslatedIntoTheChosenLanguage() {
        // The typed text is translated into the target "fr" taken from the prefs.
        settings().edit().putString("transtor_lanuga", "fr").apply();
        MainActivity main = launch(null);
        ((EditText) main.findViewById(R.id.edit_text_input)).setText("hello world");
        main.findViewById(R.id.button_translate).performClick();
        // Lets the task's result reach text_view_result.
        idle();
        assertEquals("bonjour monde", text(main, R.id.text_view_result));
    }

    @Test
    public void clipIntentRestoresTheClipTranslation() {
        ClipText.originalText = "good night";
        ClipText.resultText = "bonne nuit";
        // The "clip" extra makes MainActivity fill the translator from ClipText.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(application, MainActivity.class).putExtra("clip", true)).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals("good night", text(main, R.id.edit_text_input));
        assertEquals("bonne nuit", text(main, R.id.text_view_result));

        // The clip applies once: coming back from settings keeps the notebook the user chose.
        select(main, R.id.nav_notebook);
        // Pauses, stops, restarts and resumes the same activity without recreating it.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(shown(main) instanceof NoteBookFragment);
    }

    @Test
    public void dailySentenceLoadsAndItsStarAndCopyWork() throws Exception {
        // Leaving the translator before the sentence arrives must not crash when it does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        // Created and started but not resumed, so the translator is set up before the activity is
        // visible.
        final MainActivity main = controller.get();
        // Waits up to 250 rounds of 20 ms of real time, until work is posted to the main looper.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notebook, 0);
        // Switches to the notebook before the activity resumes, and executePendingTransactions
        // applies the switch at once, so the translator's view is gone when the posted work runs.
        main.getSupportFragmentManager().executePendingTransactions();
        controller.postCreate(null).resume().visible();
        select(main, R.id.nav_translate);
        // Both the sentence text and its image must arrive before the icons are tested.
        idleUntil(() -> text(main, R.id.text_view_eng).length() > 0
                && ((ImageView) main.findViewById(R.id.image_view_daily)).getDrawable() != null);
        String sentence = text(main, R.id.text_view_eng);
        String note = text(main, R.id.text_view_chi);
        assertFalse(note.isEmpty());

        // The first star saves a note keyed by the sentence; the second star removes it.
        main.findViewById(R.id.image_view_mark_star).performClick();
        assertTrue(NoteDao.contains(notes(), sentence));
        main.findViewById(R.id.image_view_mark_star).performClick();
        assertFalse(NoteDao.contains(notes(), sentence));

        main.findViewById(R.id.image_view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the sentence and its note with a newline and also records that text in
        // ClipText.copiedText.
        assertEquals(sentence + "\n" + note, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(sentence + "\n" + note, ClipText.copiedText);
    }

    @Test
    public void settingsSwitchTheServiceAndChooseItsLanguage() {
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner spinner = (Spinner) settingsActivity.findViewById(R.id.spinner_language);
        // Spinner positions follow Language.values(), so FRENCH's ordinal is its position.
        spinner.setSelection(Language.FRENCH.ordinal());
        idle();
        // idle lets the selection callback run and store the code.
        assertEquals("fr", settings().getString("transtor_lanuga", ""));

        // The first click turns the default-on switch off, which only stores false.
        settingsActivity.findViewById(R.id.switch_clipboard_service).performClick();
        assertFalse(settings().getBoolean("enable_clipboard_service", true));
        // Clears earlier starts, so the next started service must come from switching on.
        shadowOf(application).clearStartedServices();
        settingsActivity.findViewById(R.id.switch_clipboard_service).performClick();
        assertTrue(settings().getBoolean("enable_clipboard_service", false));
        assertEquals(ClipboardService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        // As in ClipboardTranslationTest, frames advance only with idle(), so the floating button
        // cannot keep the looper busy.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupService(ClipboardService.class);
        ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "thank you"));
        idle();
        // The service picks up the "fr" chosen above.
        assertEquals("merci tu", ClipText.resultText);
    }

    @Test
    public void drawerItemsAndKeys() {
        MainActivity main = launch(null);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);

        select(main, R.id.nav_notebook);
        assertTrue(shown(main) instanceof NoteBookFragment);
        // The toolbar title follows the shown fragment.
        assertEquals(main.getString(R.string.notebook), toolbar.getTitle());
        select(main, R.id.nav_translate);
        assertTrue(shown(main) instanceof TranslateFragment);
        select(main, R.id.nav_setting);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Settings opens SettingsActivity, and About opens the store page for this package.
        select(main, R.id.nav_about);
        assertEquals("market://details?id=com.tool.language.translator",
                shadowOf(main).getNextStartedActivity().getDataString());

        // The first back press shows the rating dialog, only once; later ones leave the notebook.
        select(main, R.id.nav_notebook);
        // onKeyDown returns false here: the first back only shows the rating dialog, sets
        // "is_frist" to false and stays on the notebook.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings().getBoolean("is_frist", true));
        assertTrue(shown(main) instanceof NoteBookFragment);
        // The dialog's rating button closes the dialog and opens the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rating).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("market://details?id=com.tool.language.translator",
                shadowOf(main).getNextStartedActivity().getDataString());
        // A later back leaves the notebook for the translator.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(shown(main) instanceof TranslateFragment);

        // A touch hides the keyboard.
        EditText input = (EditText) main.findViewById(R.id.edit_text_input);
        shadowOf(main).setCurrentFocus(input);
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(input, 0);
        // A touch down anywhere in the activity, with the input focused, hides the keyboard.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Back with the drawer open only closes the drawer.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // onBackPressed must not finish the activity while the drawer is open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void oneAdOnceLoadedAndOneBackFromTheNotebook() {
        MainActivity main = launch(null);
        // One second of looper time lets the delayed ad check run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Collections.frequency(Plugins.calls, "adNgs MainActivity"));
        select(main, R.id.nav_notebook);
        select(main, R.id.nav_translate);
        select(main, R.id.nav_notebook);
        select(main, R.id.nav_translate);
        // Two more returns from the notebook to the translator add only one more call.
        assertEquals(2, Collections.frequency(Plugins.calls, "adNgs MainActivity"));

        // An activity destroyed before its first check shows no ad.
        Plugins.calls.clear();
        // Destroyed right after setup, before its delayed check runs.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Plugins.calls.contains("adNgs MainActivity"));

        // The menu item records the activity's name in AsyncDownloadService.calls.
        shadowOf(main).clickMenuItem(R.id.recomment_btn);
        assertEquals(Collections.singletonList("MainActivity"), AsyncDownloadService.calls);
    }
}
