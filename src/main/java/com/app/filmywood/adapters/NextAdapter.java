/*
 * Binds upcoming films to item_nextlayout_images rows that show a poster and a trailer button,
 * both faded in on bind. Trailer clicks are not handled here. They go to the NextLis given by the
 * caller, along with the row's YouTube trailer URL, direct trailer URL and title, and that
 * listener chooses which URL to play.
 */
package com.app.filmywood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Models.ViewFlipperModel;
import com.app.filmywood.R;
import com.bumptech.glide.Glide;

import de.mateware.snacky.Snacky;

import java.util.ArrayList;

public class NextAdapter extends RecyclerView.Adapter<NextViewHolder> {


    Context context;

    ArrayList<ViewFlipperModel> arrayList;
    NextLis lis;

    public NextAdapter(Context context, ArrayList<ViewFlipperModel> arrayList, NextLis lis) {
        this.context = context;

        this.arrayList = arrayList;

        this.lis = lis;
    }


    @NonNull
    @Override
    public NextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)

    {
        View v = LayoutInflater.from(context).inflate(R.layout.item_nextlayout_images, parent, false);

        return new NextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NextViewHolder holder, final int position) {

        // One Animation instance is set on both views, so they fade in together.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        holder.imageView.setAnimation(animation);
        holder.trailer.setAnimation(animation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snacky.builder()
                        .setView(v)

                        .setText("UPCOMING ORIGINALS")

                        .success()
                        .show();
            }
        });


        Glide.with(context).load(arrayList.get(position).getPoster_3()).
                into(holder.imageView);
        // Hidden first, so a recycled row from a film that had a trailer does not keep the button;
        // it is shown again if either URL is non-empty.
        holder.trailer.setVisibility(View.GONE);
        if (!arrayList.get(position).getTrailerUrl().isEmpty()) {
            holder.trailer.setVisibility(View.VISIBLE);
        } else if (!arrayList.get(position).getYoutubetrailerUrl().isEmpty()) {
            holder.trailer.setVisibility(View.VISIBLE);
        }


        // Both URLs are passed even when one of them is empty; the listener decides which one to
        // use.
        holder.trailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lis.onClick(arrayList.get(position).getYoutubetrailerUrl(),
                        arrayList.get(position).getTrailerUrl(), arrayList.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Receives trailer clicks, with the arguments in the order YouTube URL, direct trailer URL,
     * title.
     */
    public interface NextLis {
        public void onClick(String youtube, String trailerUrl, String name);
    }
}
