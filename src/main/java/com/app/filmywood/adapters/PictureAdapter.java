/*
 * Binds a list of image URLs to rows, one URL per row, with the row count equal to the list size.
 * Each row's ImageView gets a Glide load that shows dark gray while loading and when a load fails.
 */
package com.app.filmywood.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Screenshots of a film, one image a row, loaded with Glide.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    private ArrayList<String> images;
    private Context mCtx;

    public PictureAdapter(ArrayList<String> images, Context mCtx) {
        // The list is kept by reference, so changes to it need a notify call on the adapter before
        // the rows update.
        this.images = images;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled row gets a fresh load; Glide cancels the earlier request on the same
        // ImageView, so an old image does not land in a reused row.
        Glide.with(mCtx)
                .load(images.get(position))
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(holder.picture);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the adapter. It looks up
     * the image view once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;

        public ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture_image);
        }
    }
}
