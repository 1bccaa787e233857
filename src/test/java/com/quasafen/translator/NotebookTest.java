/*
 * Robolectric tests of the notebook and search screens. They build the activities, create notes by
 * starring or by inserting them into the store, then read rows from the RecyclerView and click the
 * icons in those rows. The first test is order-dependent. It stars two notes, opens the notebook
 * from the navigation drawer, and then unstars, copies and shares. Each assertion relies on the
 * list and store state left by the step before it. Notes are checked both through the adapter and
 * in the store returned by notes(), a helper from AppTestCase.
 */
package com.quasafen.translator;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.quasafen.translator.ui.ClipActivity;
import com.quasafen.translator.ui.MainActivity;
import com.quasafen.translator.ui.SearchActivity;
import com.tool.language.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import g.c.ClipText;
import g.c.NoteDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotebookTest extends AppTestCase {

    /**
     * Reads the text of the TextView with the given id in the row at position.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so a wrong
     * position fails with a NullPointerException rather than an assertion.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void notebookListsTheStarredNotesAndEachIconActsOnItsRow() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The daily sentence fills in later. The test waits until the English view is non-empty
        // because that exact text is expected later as a notebook row.
        idleUntil(() -> ((TextView) main.findViewById(R.id.text_view_eng)).length() > 0);
        String sentence = ((TextView) main.findViewById(R.id.text_view_eng)).getText().toString();
        main.findViewById(R.id.image_view_mark_star).performClick();
        // The static ClipText fields are set before ClipActivity is built, because its star saves
        // this pair as the second note.
        ClipText.originalText = "hello";
        ClipText.resultText = "hola";
        Robolectric.buildActivity(ClipActivity.class).setup().get()
                .findViewById(R.id.image_view_mark_star).performClick();

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notebook, 0);
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The note starred last (hello/hola) is expected at position 0 and the daily sentence at
        // position 1, so the notebook is assumed to list the newest note first.
        assertEquals("hello", rowText(list, 0, R.id.text_view_input));
        assertEquals("hola", rowText(list, 0, R.id.text_view_output));
        assertEquals(sentence, rowText(list, 1, R.id.text_view_input));

        // Unstarring row 1 must remove the daily sentence from the store and shrink the list from
        // 2 rows to 1, which leaves hello at row 0 for the copy and share steps.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_mark_star).performClick();
        idle();
        assertFalse(NoteDao.contains(notes(), sentence));
        assertTrue(NoteDao.contains(notes(), "hello"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Copy joins input and output with a newline, giving "hello\nhola". The same text must
        // reach both the system clipboard and ClipText.copiedText.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello\nhola", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hello\nhola", ClipText.copiedText);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_share).performClick();
        // Share starts a chooser, so the text is read from the Intent wrapped in its EXTRA_INTENT,
        // not from the chooser itself.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("hello\nhola", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchFindsNotesByInputOrOutput() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item only starts SearchActivity. The started intent is kept and used below, so
        // the activity is built as the app would launch it.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        // These notes go straight into the store, without the star flow, before SearchActivity is
        // built.
        for (String[] note : new String[][]{{"good morning", "buenos días"}, {"thank you", "gracias"}}) {
            ContentValues values = new ContentValues();
            values.put("input", note[0]);
            values.put("output", note[1]);
            NoteDao.insert(notes(), values);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText query = (EditText) search.findViewById(R.id.edit_text_search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);

        // "morn" matches part of an input, "gracias" matches an output and shows its input "thank
        // you", and an unmatched query gives 0 rows. Each count is read only after idle().
        query.setText("morn");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("good morning", rowText(list, 0, R.id.text_view_input));
        query.setText("gracias");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("thank you", rowText(list, 0, R.id.text_view_input));
        query.setText("nothing like it");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
