/*
 * Adds a NoteBookFragment to the search container and passes it the search box's text after every
 * edit. Each edit, deletions included, runs a fresh database query.
 */
package com.quasafen.translator.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tool.language.translator.R;

/**
 * Searches the notebook: the hosted NoteBookFragment shows the notes whose input or output
 * contain the typed text.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected String getPageName() {
        return "搜索页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        final NoteBookFragment noteBookFragment = new NoteBookFragment();
        // commit() is not immediate, so early edits can reach the fragment before its view exists;
        // setQuery then only stores the query for onCreateView.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_search, noteBookFragment).commit();

        EditText searchText = (EditText) findViewById(R.id.edit_text_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                noteBookFragment.setQuery(s.toString());
            }
        });
    }
}
