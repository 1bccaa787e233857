/*
 * Each make or makeText call replaces the held Snackbar, and show displays the last one built, so
 * one of them must run before show; make looks up the string through the activity.
 */
package g.c;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Builds a Snackbar with make or makeText, then shows it.
 */
public class SnackbarHelper {

    private final Activity activity;
    private Snackbar snackbar;

    public SnackbarHelper(Activity activity) {
        this.activity = activity;
    }

    public void make(View view, int resId, int duration) {
        makeText(view, activity.getString(resId), duration);
    }

    public void makeText(View view, String text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
    }

    public void show() {
        snackbar.show();
    }
}
