/*
 * Static helpers that take the NoteDbHelper on every call and open the database through it,
 * holding no state of their own. query and contains close their cursors in finally, even when
 * reading fails.
 */
package g.c;

import android.content.ContentValues;
import android.database.Cursor;

import app.common.NotebookMark;

import java.util.ArrayList;

/**
 * The notebook's queries. A note is keyed by its input text.
 */
public class NoteDao {

    /**
     * values must carry the input and output columns; the table assigns _id.
     */
    public static void insert(NoteDbHelper helper, ContentValues values) {
        helper.getWritableDatabase().insert(NoteDbHelper.TABLE, null, values);
    }

    public static void delete(NoteDbHelper helper, String input) {
        // Removes every row with exactly this input, so duplicate notes are removed together.
        helper.getWritableDatabase().delete(NoteDbHelper.TABLE, "input = ?", new String[]{input});
    }

    public static boolean contains(NoteDbHelper helper, String input) {
        Cursor cursor = helper.getReadableDatabase().query(NoteDbHelper.TABLE, null, "input = ?",
                new String[]{input}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the notes whose input or output contain text, newest first. An empty text gives
     * all notes.
     */
    public static ArrayList<NotebookMark> query(NoteDbHelper helper, String text) {
        // Example: "mor" becomes "%mor%", which matches "good morning".
        String pattern = "%" + text + "%";
        // _id grows with each insert, so descending _id lists newer rows first.
        Cursor cursor = helper.getReadableDatabase().query(NoteDbHelper.TABLE,
                new String[]{"input", "output"}, "input LIKE ? OR output LIKE ?",
                new String[]{pattern, pattern}, null, null, "_id DESC");
        ArrayList<NotebookMark> notes = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                notes.add(new NotebookMark(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }
}
