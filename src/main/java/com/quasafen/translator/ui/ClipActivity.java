/*
 * Shows the last clipboard translation from the shared static ClipText fields in a small window
 * and offers four actions: star to add or remove it as a note, tap either text to open the main
 * screen, copy the result, or share it. Note state lives in the MyStore.db table reached through
 * NoteDao, keyed by the original text. Every action ends by closing this window, and the star and
 * text taps hand control to MainActivity through intent extras that its onResume reads.
 */
package com.quasafen.translator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tool.language.translator.R;

import g.c.ClipText;
import g.c.NoteDao;
import g.c.NoteDbHelper;

public class ClipActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened on the same database name and version 1 as DailyOneFragment, so both see the same
     * notes.
     */
    private NoteDbHelper dbHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clip_float_layout);

        dbHelper = new NoteDbHelper(this, "MyStore.db", null, 1);

        TextView origin = (TextView) findViewById(R.id.original);
        origin.setText(ClipText.originalText);
        origin.setOnClickListener(this);

        TextView translated = (TextView) findViewById(R.id.result);
        translated.setText(ClipText.resultText);
        // Lets a long translation scroll inside its TextView, and the scrollbar stays visible so
        // the user can see there is more.
        translated.setMovementMethod(ScrollingMovementMethod.getInstance());
        translated.setScrollbarFadingEnabled(false);
        translated.setOnClickListener(this);

        ImageView  imageView = (ImageView) findViewById(R.id.image_view_mark_star);
        imageView.setOnClickListener(this);
        // The star shows whether the original text is already stored as a note: filled if so,
        // outlined if not.
        if (NoteDao.contains(dbHelper , ClipText.originalText)) {
            imageView.setImageResource(R.drawable.ic_star_white_24dp);
        }else {
            imageView.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        findViewById(R.id.image_view_copy).setOnClickListener(this);

        findViewById(R.id.image_view_share).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_mark_star:
                // Toggles the note: a stored original is deleted and the window just closes;
                // otherwise the pair is inserted and MainActivity is started with showad and
                // shownote, which makes its onResume show the notebook.
                if (NoteDao.contains(dbHelper ,ClipText.originalText)) {
                    NoteDao.delete(dbHelper , ClipText.originalText);
                }else {
                    ContentValues values = new ContentValues();
                    values.put("input" , ClipText.originalText);
                    values.put("output" , ClipText.resultText);
                    NoteDao.insert(dbHelper , values);
                    values.clear();
                    Intent intent = new Intent(this , MainActivity.class);
                    intent.putExtra("showad" , true);
                    intent.putExtra("shownote" , true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
                break;

            case R.id.original:
            case R.id.result:
                Intent intent = new Intent(ClipActivity.this , MainActivity.class);
                intent.putExtra("showad" , true);
                // The clip extra makes MainActivity's onResume restore its translate fragment and
                // show it.
                intent.putExtra("clip" , true);
                startActivity(intent);
                finish();
                break;

            case R.id.image_view_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("text", ClipText.resultText);
                // The result is also kept in ClipText.copiedText, the shared static state this
                // window reads from.
                ClipText.copiedText = ClipText.resultText;
                clipboardManager.setPrimaryClip(data);
                Toast.makeText(ClipActivity.this , R.string.copy_done , Toast.LENGTH_SHORT).show();
                finish();
                break;

            case R.id.image_view_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND).setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, ClipText.resultText);

                Intent i = Intent.createChooser(sendIntent, getString(R.string.choose_app_to_share));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                break;

            default:break;
        }
    }
}
