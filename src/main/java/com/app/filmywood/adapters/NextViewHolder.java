package com.app.filmywood.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.R;

/**
 * One upcoming poster of NextAdapter (layout item_nextlayout_images): the poster image and the
 * trailer button shown when the title has a trailer.
 */
public class NextViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public View trailer;

    public NextViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView);
        // Typed as a plain View, so the trailer's widget type can change in the layout without
        // touching this class.
        trailer = itemView.findViewById(R.id.trailer);
    }
}
