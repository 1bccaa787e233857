/*
 * Shows saved notebook marks in a RecyclerView, one row per mark with its input and output text.
 * Each row's view holder sends taps back to one ItemClickListener. A tap on the row goes to
 * onItemClick, and a tap on the star, copy or share icon goes to onItemChildClick. Both pass the
 * row's layout position, so the listener looks up the mark in the same list the adapter shows.
 * onCreateViewHolder and onBindViewHolder hand off to typed helpers that work on ItemViewHolder.
 */
package com.quasafen.translator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tool.language.translator.R;

import app.common.ItemClickListener;
import app.common.NotebookMark;

import java.util.ArrayList;

public class NotebookMarkItemAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is used as is, so changes to it show up only after the caller notifies the
     * adapter.
     */
    private ArrayList<NotebookMark> items;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Read only when a holder is created, so the listener must be set before the RecyclerView
     * creates its rows.
     */
    private ItemClickListener clickListener;


    public NotebookMarkItemAdapter(Context context, ArrayList<NotebookMark> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView inputText;
        TextView outputText;
        ImageView starImage;
        ImageView copyImage;
        ImageView shareImage;
        /**
         * The listener captured when this holder was built; a later setItemClickListener call does
         * not change it.
         */
        ItemClickListener clickListener;

        public ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            inputText = (TextView) itemView.findViewById(R.id.text_view_input);
            outputText = (TextView) itemView.findViewById(R.id.text_view_output);
            starImage = (ImageView) itemView.findViewById(R.id.image_view_mark_star);
            copyImage = (ImageView) itemView.findViewById(R.id.image_view_copy);
            shareImage = (ImageView) itemView.findViewById(R.id.image_view_share);

            clickListener = listener;

            itemView.setOnClickListener(this);
            starImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon view itself is passed, so the listener can tell the star,
                            // copy and share taps apart by comparing views.
                            clickListener.onItemChildClick(starImage, getLayoutPosition());
                        }
                    });
            copyImage.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemChildClick(copyImage, getLayoutPosition());
                        }
                    }
            );
            shareImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemChildClick(shareImage, getLayoutPosition());
                        }
                    }
            );
        }

        @Override
        public void onClick(View v) {
            // With no listener, a tap on the row does nothing.
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row use the parent's layout params,
        // while RecyclerView itself attaches the row.
        View view = inflater.inflate(R.layout.love_item_layout, parent, false);
        return new ItemViewHolder(view, clickListener);
    }

    /**
     * Sets only the two texts; the icons keep the images from the layout.
     */
    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        final NotebookMark notebookMark = items.get(position);
        holder.inputText.setText(notebookMark.getInputText());
        holder.outputText.setText(notebookMark.getOutputText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder,  position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
