/*
 * A tap on the translate button reads the typed text and, if it is not empty, starts a
 * TranslateTask on the thread pool. The task reads the target language from the prefs "settings"
 * and writes the result into resultText when it finishes. restoreState and onCreateView both call
 * showRestoredState, so a clip pushed before the view exists is shown once the view is made, and
 * one pushed later is shown at once.
 */
package com.quasafen.translator.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.memetix.mst.language.Language;
import com.tool.language.translator.R;

import app.common.Translator;
import g.c.ClipText;

import java.util.Locale;

/**
 * Translates the typed text in the background and shows the daily sentence under the result.
 * restoreState() fills it with the last clipboard translation.
 */
public class TranslateFragment extends Fragment {

    /**
     * Null until onCreateView; showRestoredState checks it for that reason.
     */
    private EditText inputText;
    private TextView resultText;

    /**
     * Set by restoreState and shown once, now or when the view is next created.
     */
    private String restoredInput = null;
    /**
     * Read only while restoredInput is non-null, so it is never cleared after use.
     */
    private String restoredResult = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate, container, false);
        inputText = (EditText) view.findViewById(R.id.edit_text_input);
        resultText = (TextView) view.findViewById(R.id.text_view_result);

        view.findViewById(R.id.button_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString();
                // Empty input starts no task and leaves the last result in place.
                if (text.length() > 0) {
                    Translator.logEvent("Simple_translation");
                    Translator.setApiKey("YOUR_TRANSLATOR_API_KEY");
                    // The task gets the SharedPreferences object now, while getActivity() is
                    // available, instead of looking it up in the background.
                    new TranslateTask(getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
                }
            }
        });
        showRestoredState();
        return view;
    }

    public void restoreState() {
        restoredInput = ClipText.originalText;
        restoredResult = ClipText.resultText;
        showRestoredState();
    }

    private void showRestoredState() {
        if (inputText != null && restoredInput != null) {
            inputText.setText(restoredInput);
            resultText.setText(restoredResult);
            // Clearing restoredInput makes the clip show only once, so a recreated view does not
            // show it again.
            restoredInput = null;
        }
    }

    private class TranslateTask extends AsyncTask<String, Void, String> {

        private final SharedPreferences settings;

        TranslateTask(SharedPreferences settings) {
            this.settings = settings;
        }

        @Override
        protected String doInBackground(String... texts) {
            try {
                // The target language is chosen as in ClipboardService.TranslateTask.
                String lang = settings.getString("transtor_lanuga", "");
                // Example: a stored "" with a German device locale looks up "de"; a stored "fr"
                // looks up "fr".
                Language toLanguage = Language.fromString(lang.length() > 0 ?
                        lang : Locale.getDefault().getLanguage());
                // When fromString gives null because no Language has the code, the target falls
                // back to ENGLISH.
                return Translator.translate(texts[0], toLanguage != null ? toLanguage : Language.ENGLISH);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns "", so onPostExecute clears the result instead of keeping
                // the old one.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Writes to the resultText of whatever view is current when the task finishes.
            resultText.setText(s);
        }
    }
}
