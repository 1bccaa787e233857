/*
 * A static front over the translation library: setApiKey stores the key in Translate, so it must
 * run before translate, which returns the translated text or throws.
 */
package app.common;

import android.util.Log;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

/**
 * Translates through the translation service, detecting the source language.
 */
public class Translator {

    private static final String TAG = Translator.class.getSimpleName();

    public static void setApiKey(String key) {
        Translate.setKey(key);
    }

    public static String translate(String text, Language to) throws Exception {
        return Translate.execute(text, to);
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }
}
