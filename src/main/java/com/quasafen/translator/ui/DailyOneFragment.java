/*
 * Fetches the daily sentence with Volley, shows its picture through Picasso along with its English
 * and Chinese text, and lets the user star, copy or share the pair. The request is sent while the
 * view is created, and its response fills the views and sets marked from whether the English text
 * is already a note in the MyStore.db table. The star listener then flips marked and inserts or
 * deletes the note, so marked must match the database for a tap to do the right thing. The queue
 * lives from onCreate to onDestroy, and pending requests tagged with this fragment are cancelled
 * with the view.
 */
package com.quasafen.translator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.tool.language.translator.R;

import g.c.ClipText;
import g.c.NoteDao;
import g.c.NoteDbHelper;
import g.c.SnackbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyOneFragment extends Fragment {

    private RequestQueue requestQueue;
    private TextView engText;
    private TextView chiText;
    private ImageView dailyImage;
    private ImageView markStar;
    private ImageView copyButton;
    private ImageView shareButton;
    private NoteDbHelper dbHelper;

    /**
     * Whether the shown English text is stored as a note; set from the database when the response
     * arrives and flipped by each star tap.
     */
    private Boolean marked = false;

    /**
     * Set from the response's picture2 field; it stays null until then, which tells
     * onConfigurationChanged there is no image to reload.
     */
    private String pictureUrl = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        dbHelper = new NoteDbHelper(getActivity() , "MyStore.db" , null , 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_one, container, false);
        bindViews(view);
        // The request is sent before the listeners are set, but its response is delivered later on
        // the main thread, after this method has returned the view.
        loadDailyData();

        markStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnackbarHelper helper = new SnackbarHelper(getActivity());
                // Adding stores the current English text as input and the Chinese as output;
                // removing deletes by the English text, the same key that contains checks.
                if (!marked) {
                    markStar.setImageResource(R.drawable.ic_star_white_24dp);
                    helper.make(markStar,R.string.add_to_notebook,Snackbar.LENGTH_SHORT);
                    marked = true;
                    ContentValues values = new ContentValues();
                    values.put("input" , engText.getText().toString());
                    values.put("output" , chiText.getText().toString());
                    NoteDao.insert(dbHelper ,values);
                    values.clear();
                }
                else {
                    markStar.setImageResource(R.drawable.ic_star_border_white_24dp);
                    helper.makeText(markStar,getString(R.string.remove_from_notebook),Snackbar.LENGTH_SHORT);
                    marked = false;
                    NoteDao.delete(dbHelper , engText.getText().toString());
                }
                helper.show();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copy and share both send the two texts joined by a newline, English first, e.g.
                // Hello, then 你好 on the next line.
                ClipData clipData = ClipData.newPlainText("text", engText.getText() + "\n" + chiText.getText());
                // Also recorded in the shared ClipText.copiedText, as ClipActivity does for its
                // result.
                ClipText.copiedText = engText.getText() + "\n" + chiText.getText();
                clipboardManager.setPrimaryClip(clipData);
                SnackbarHelper helper = new SnackbarHelper(getActivity());
                helper.make(copyButton, R.string.copy_done,Snackbar.LENGTH_SHORT);
                helper.show();
            }

        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND).setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, engText.getText() + "\n" + chiText.getText());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_app_to_share)));
            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the picture after a configuration change so fit() measures the view's new size;
        // skipped until a response has supplied a URL.
        if (pictureUrl != null) {
            dailyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getActivity()).load(pictureUrl).fit().into(dailyImage);
        }

    }

    /**
     * Must run before loadDailyData and the listeners, which all use these fields.
     */
    private void bindViews(View v) {

        engText = (TextView) v.findViewById(R.id.text_view_eng);
        chiText = (TextView) v.findViewById(R.id.text_view_chi);
        dailyImage = (ImageView) v.findViewById(R.id.image_view_daily);
        markStar = (ImageView) v.findViewById(R.id.image_view_mark_star);
        copyButton = (ImageView) v.findViewById(R.id.image_view_copy);
        shareButton = (ImageView) v.findViewById(R.id.image_view_share);

    }

    private void loadDailyData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "http://open.iciba.com/dsapi",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getString throws JSONException when a key is missing, so a response
                            // without picture2 leaves the texts and star unchanged; the catch only
                            // logs.
                            pictureUrl = response.getString("picture2");
                            Picasso
                                    .with(getActivity())
                                    .load(pictureUrl)
                                    .fit()
                                    .centerCrop()
                                    .into(dailyImage);

                            // The texts must be set before the contains check, which reads the
                            // English text back from engText.
                            engText.setText(response.getString("content"));
                            chiText.setText(response.getString("note"));
                            if (NoteDao.contains(dbHelper , engText.getText().toString())) {
                                markStar.setImageResource(R.drawable.ic_star_white_24dp);
                                marked = true;
                            }else {
                                markStar.setImageResource(R.drawable.ic_star_border_white_24dp);
                                marked = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored: the views keep their layout content and marked stays false.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        // The queue was built in onCreate from the application context. The tag lets
        // onDestroyView cancel the request.
        request.setTag(this);
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A response after this would find no activity for Picasso.with.
        requestQueue.cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads; nothing restarts them, so the queue is not used
        // after this.
        requestQueue.stop();
    }

}
