/*
 * Binds each Film in the list to an inflated item_previous_film row. The three texts are set
 * straight from the getters, and the poster is loaded by Glide with a dark gray placeholder and
 * error image. The row count follows the list the adapter was given.
 */
package com.app.filmywood.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Film;
import com.app.filmywood.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Previous films, one row a film: poster, title, release date (already "dd MMMM yyyy") and the
 * button name. Taps are reported by the fragment's RecyclerViewOnClickListenerJ.
 */
public class PreviousFilmsAdapter extends RecyclerView.Adapter<PreviousFilmsAdapter.ViewHolder> {

    private ArrayList<Film> mFilms;

    public PreviousFilmsAdapter(ArrayList<Film> mFilms) {
        // The caller's list is kept, not copied, so adding films to it shows only after the
        // adapter is notified.
        this.mFilms = mFilms;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_previous_film, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Film film = mFilms.get(position);
        // A null title, date or button name shows as empty text, since TextView.setText accepts
        // null.
        holder.title.setText(film.getTitle());
        holder.releaseDate.setText(film.getReleaseDate());
        holder.buttonName.setText(film.getButtonName());
        // Glide uses the row view's own context, so the adapter needs no context of its own.
        Glide.with(holder.itemView.getContext())
                .load(film.getPoster())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(holder.poster);
    }

    @Override
    public int getItemCount() {
        return mFilms.size();
    }

    /**
     * The four child views are looked up once when a row is inflated and reused on every bind
     * after that.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView title, releaseDate, buttonName;

        public ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.previous_film_poster);
            title = itemView.findViewById(R.id.previous_film_title);
            releaseDate = itemView.findViewById(R.id.previous_film_release);
            buttonName = itemView.findViewById(R.id.previous_film_button);
        }
    }
}
