/*
 * Opens the notebook database when the fragment is created and reloads the list from NoteDao
 * whenever the view is made or the query changes. Icon taps are handled by their position in the
 * list from the last load. notes and adapter are replaced together on each load, so an adapter
 * position points into the list that adapter shows. Removing a note deletes it from the database
 * and drops it from the list in the same tap.
 */
package com.quasafen.translator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quasafen.translator.adapter.NotebookMarkItemAdapter;
import com.tool.language.translator.R;

import app.common.ItemClickListener;
import app.common.NotebookMark;
import g.c.ClipText;
import g.c.NoteDao;
import g.c.NoteDbHelper;

import java.util.ArrayList;

/**
 * Lists the saved notes, all of them or those containing the query, loaded each time the view is
 * created. A row's star removes its note, copy puts it on the clipboard and share sends it.
 */
public class NoteBookFragment extends Fragment implements ItemClickListener {

    private NoteDbHelper dbHelper;
    private RecyclerView recyclerView;
    private ArrayList<NotebookMark> notes;
    private NotebookMarkItemAdapter adapter;
    /**
     * Stays "" until setQuery runs, and for that query NoteDao.query returns every note.
     */
    private String query = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file name and version that the tests open through AppTestCase.notes(), so both
        // see one table.
        dbHelper = new NoteDbHelper(getActivity(), "MyStore.db", null, 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_notebook, container, false);
        loadNotes();
        return recyclerView;
    }

    /**
     * Shows the notes whose input or output contain query.
     */
    public void setQuery(String query) {
        this.query = query;
        // Before onCreateView the query is only stored; the load in onCreateView picks it up.
        if (recyclerView != null) {
            loadNotes();
        }
    }

    private void loadNotes() {
        notes = NoteDao.query(dbHelper, query);
        // Each load builds a new adapter over the new list and makes this fragment its click
        // listener.
        adapter = new NotebookMarkItemAdapter(getActivity(), notes);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // position indexes notes, the list from the last load.
        NotebookMark note = notes.get(position);
        // Example: input "hello" and output "hola" give "hello\nhola", which both copy and share
        // use.
        String text = note.getInputText() + "\n" + note.getOutputText();
        switch (view.getId()) {
            case R.id.image_view_mark_star:
                // Deletes every row with this input text, then drops the row from the list and
                // animates its removal instead of reloading.
                NoteDao.delete(dbHelper, note.getInputText());
                notes.remove(position);
                adapter.notifyItemRemoved(position);
                break;
            case R.id.image_view_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Recorded before setPrimaryClip, so the mark is already in place when the
                // clipboard change is seen.
                ClipText.copiedText = text;
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
                Toast.makeText(getActivity(), R.string.copy_done, Toast.LENGTH_SHORT).show();
                break;
            case R.id.image_view_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // createChooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_app_to_share)));
                break;
            default:break;
        }
    }
}
