/*
 * Implementers tell the clicked icons apart by their view id, as NoteBookFragment does.
 */
package app.common;

import android.view.View;

/**
 * Receives clicks on a list row and on the icons inside it, with the row's position.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemChildClick(View view, int position);
}
