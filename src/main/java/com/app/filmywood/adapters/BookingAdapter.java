/*
 * Shows the user's bookings in a RecyclerView, one booking_list row per MyBookingModel, with the
 * poster, title, genres, release date, amount, play time, booking id and the date booked. Each
 * row's play button either opens a release-date popup or starts playback through GetUrlAync,
 * depending on the booking's release status. All binding for a row runs inside one try block, so
 * an exception part-way through leaves the rest of that row's fields unset and is only logged.
 */
package com.app.filmywood.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Models.MyBookingModel;
import com.app.filmywood.R;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.GetUrlAync;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {

    private Context mCtx;
    private ArrayList<MyBookingModel> mFilms;


    public BookingAdapter(ArrayList<MyBookingModel> mFilms, Context mCtx) {
        this.mFilms = mFilms;
        this.mCtx = mCtx;
    }

    @Override
    public BookingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_list, parent, false);

        return new BookingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookingAdapter.ViewHolder holder, int position) {

      try {


        // position indexes mFilms directly. The list is held, not copied, so the caller must call
        // a notify method after changing it.
        final MyBookingModel movie = mFilms.get(position);




          // The default poster stands in while the poster loads and when it fails to load.
          RequestOptions options = new RequestOptions()
                  .error(R.drawable.default_poster)
                  .placeholder(R.drawable.default_poster);


          Glide.with(mCtx).asBitmap()
                  .load(movie.getPoster())
                  .apply(options)
                  .into(holder.movie_poster);

          // The current time is formatted only for the log line written on each play click.
          DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          final String currentDateandTime = df.format(new Date());
          // The label is set on every bind, so a recycled row shows "PLAY" again.
          holder.txt_play_btn.setText("PLAY");


          holder.booked_id.setText(movie.getBooked_id());
          holder.movie_title.setText(movie.getName());
          holder.movie_genres.setText(movie.getGenres());
          holder.movie_release_date.setText(movie.getRelease_date());
          holder.booking_amount.setText(movie.getAmount());
          holder.movie_playing_time.setText(movie.getTime());
          final String releasedDate = movie.getRelease_date();
          final String releasedStatus = movie.getStatusofRelease();
          // For example, a release date "2020-05-01" and time "18:30" give "2020-05-01 18:30:00";
          // this value is only logged.
          final String releaseDatenTime = releasedDate + " " + movie.getTime() + ":00";




          SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
          SimpleDateFormat simpledateformat1 = new SimpleDateFormat("dd-MMM-yyyy");

          holder.txt_play_btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  // Any status other than "1" shows the not-yet-released popup. Status "1" plays
                  // the film the way the film pages do.
                  if (!releasedStatus.equals("1")) {
                      initatePop(releasedDate);

                  } else {
                      // A video_play value equal to Constant.VIDEO_YOUTUBE plays the YouTube movie
                      // URL, and any other value plays movie_url. The completion callback does
                      // nothing here.
                      new GetUrlAync(mCtx, movie.getName(), () -> { }).execute(movie.getVideo_play().equals(Constant.VIDEO_YOUTUBE)
                              ? movie.getYoutube_movie_url() : movie.getMovie_url());
                  }





                  Log.d("timendate", currentDateandTime);
                  Log.d("timendate", releaseDatenTime);
              }
          });

          // The booking date must be in "yyyy-MM-dd" form. For example, "2020-05-01" is shown as
          // "01-May-2020" in the default locale. Any other form throws ParseException, after the
          // click listener is set.
          String dateresult = simpledateformat1.format(simpledateformat.parse(movie.getBooking_date()));

          holder.txt_date_booked.setText(dateresult);
      }

      catch (Exception ex)

      {
          // Binding errors, including a ParseException from the booking date, end up here. Only
          // the message is logged, and the row keeps whatever the earlier lines had already set.
          Log.d("Exception ---",String.valueOf(ex.getMessage()));
      }



    }


    @Override
    public int getItemCount() {
        return mFilms.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView movie_poster;
        public TextView movie_title, movie_genres, movie_release_date, booking_amount, movie_playing_time, booked, booked_id,
                booking_date,txt_date_booked ,txt_play_btn;
        public LinearLayout linear_pre_book_play;
        public LinearLayout ticket_background;


        public ViewHolder(View itemView) {
            super(itemView);

            movie_poster = itemView.findViewById(R.id.movie_poster);
            movie_title = itemView.findViewById(R.id.movie_title);
            movie_genres = itemView.findViewById(R.id.movie_genres);
            movie_release_date = itemView.findViewById(R.id.movie_release_info);
            booking_amount = itemView.findViewById(R.id.booking_amount);
            movie_playing_time = itemView.findViewById(R.id.movie_play_timing);
            booked_id = itemView.findViewById(R.id.booked_id);

            txt_date_booked = itemView.findViewById(R.id.txt_date_booked);
            txt_play_btn = itemView.findViewById(R.id.txt_play_btn);
        }
    }
    /**
     * Shows a title-less dialog with the release date in the booking's own format; the close
     * button dismisses it.
     */
    private void initatePop(String releasedDate) {
        final Dialog dialog = new Dialog(mCtx, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_release_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();

        ImageView closePopUpImage = dialog.findViewById(R.id.closePopUpImage);
        final TextView headingTextView = dialog.findViewById(R.id.popupHeadingText);
        final TextView detailTextView = dialog.findViewById(R.id.popUpDetailText);
        final Button close_popup_button = dialog.findViewById(R.id.close_popup_button);

        detailTextView.setText("HELLO YOU WILL WATCH MOVIE ON "+releasedDate);

        close_popup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
}
