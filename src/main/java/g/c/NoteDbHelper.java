/*
 * Creates the notes table the first time the database file is opened; NoteDao reads and writes it
 * through the TABLE name.
 */
package g.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the notebook: one table of saved texts and their translations.
 */
public class NoteDbHelper extends SQLiteOpenHelper {

    public static final String TABLE = "notes";

    public NoteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id rising, and NoteDao.query's newest-first order depends on that.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, input TEXT, output TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
