/*
 * Binds the list of upcoming films to rows that show a poster, a trailer button and a yes/no
 * interest vote. For each row, getView resets the vote views and loads the poster with Glide, then
 * posts to url_upcoming. The response's data array is indexed by the row's position to get the
 * movie id, so a row is matched to the right film only while the server's order agrees with
 * upcomingFilms. Once the id is known, setData wires the vote buttons: each click shows the shared
 * hud spinner, submitVote posts the vote, and a successful vote runs loadMovieIdAndVote again for
 * that row. The hud field is shared across rows and with the trailer loader's callback, which
 * dismisses whichever spinner it currently holds.
 */
package com.app.filmywood.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Models.ViewFlipperModel;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.util.GetUrlAync;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.mateware.snacky.Snacky;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter serves the upcoming-movie flipper. Each getView call keeps the vote views of the row
 * being built, and later that row's movie id, in a ViewHolder of its own, so the network callbacks
 * act on that row.
 */
public class AndroidFlipperAdapter extends BaseAdapter {

    /** The vote views of one bound row and the id of its movie. */
    static class ViewHolder {
        LinearLayout beforeSubmitLinearLayout;
        Button afterSubmitButton;
        TextView interestedToWatch;
        Button yesButton,noButton;
        String movieid;
    }

    /**
     * The stored user id, read again on every getView call; the getParams methods of the list
     * requests read it later, when Volley builds each request body.
     */
    String uid;
    /**
     * The spinner most recently shown by a vote click. Each click replaces it, and both the vote
     * callbacks and the trailer loader dismiss whatever it holds at that moment.
     */
    KProgressHUD hud;
    /**
     * The constructor replaces this empty list with the caller's list, which is held rather than
     * copied, so the caller's later changes show up after notifyDataSetChanged.
     */
    private ArrayList<ViewFlipperModel> upcomingFilms = new ArrayList<ViewFlipperModel>();
    private Activity mContext;
    private int i = 0;
    private Handler hdlr = new Handler();

    SharedPreferencesUtility utility;

    CountDownTimer mCountDownTimer;

    public AndroidFlipperAdapter(ArrayList<ViewFlipperModel> upcomingFilms, Activity mContext) {
        super();
        this.upcomingFilms = upcomingFilms;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return upcomingFilms.size();
    }

    @Override
    public Object getItem(int position) {
        return upcomingFilms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, since the model supplies no id of its own here.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused when one is given; the vote views it shows for an earlier row
        // are reset below.
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.custom_upcoming, viewGroup, false);

        }
        // Position i indexes this list now and, in the network callbacks, the server's data array
        // as well.
        final ViewFlipperModel upcomingFilm = upcomingFilms.get(i);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snacky.builder()
                        .setView(v)

                        .setText("UPCOMING ORIGINALS")

                        .success()
                        .show();
            }
        });

        // Shows the model's click_yes value. This is a different view from
        // holder.interestedToWatch, which the vote code hides.
        final TextView interestedTextView = view.findViewById(R.id.interestedToWatchUpcoming);
        ImageView posterImage = view.findViewById(R.id.upcomingImage);
        LinearLayout layout = view.findViewById(R.id.playButtonImage);
        final RelativeLayout rl_image=view.findViewById(R.id.rl_image);
        // A fresh holder is made on every call and captured by this row's callbacks, which later
        // write the movie id into it and toggle the views it points to.
        final ViewHolder holder = new ViewHolder();
        holder.yesButton = view.findViewById(R.id.yesButton);
        holder.interestedToWatch = view.findViewById(R.id.interestedToWatch);
        holder.noButton = view.findViewById(R.id.noButton);

        holder.beforeSubmitLinearLayout = view.findViewById(R.id.beforeSubmitLinearLayout);
        holder.afterSubmitButton = view.findViewById(R.id.submittedButton);
        final ProgressBar progressBar = view.findViewById(R.id.pBar);
        // Start from the not-voted state; only loadMovieIdAndVote or a successful vote collapses
        // it.
        holder.beforeSubmitLinearLayout.setVisibility(View.VISIBLE);
        holder.afterSubmitButton.setVisibility(View.GONE);
        holder.interestedToWatch.setVisibility(View.VISIBLE);


        // The play button shows if either trailer URL is non-empty. getTrailerUrl must not return
        // null, and getYoutubetrailerUrl must not either whenever the direct URL is empty, because
        // isEmpty is called on them.
        if (!upcomingFilm.getTrailerUrl().isEmpty()) {
            layout.setVisibility(View.VISIBLE);
        }
        else if (!upcomingFilm.getYoutubetrailerUrl().isEmpty()) {
            layout.setVisibility(View.VISIBLE);
        }
        else {
            layout.setVisibility(View.GONE);
        }


        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The direct trailer URL is passed to GetUrlAync, or the YouTube trailer URL when
                // there is no direct one.
                new GetUrlAync(mContext,"",new GetUrlAync.onPostLis(){
                    @Override
                    public void onPostExecute() {
                        // hud stays null until a vote button has been clicked, so this path checks
                        // it before dismissing.
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }
                }).execute(upcomingFilm.getTrailerUrl().isEmpty() ? upcomingFilm.getYoutubetrailerUrl() : upcomingFilm.getTrailerUrl());

            }
        });

        // The model's click_yes at bind time; the later url_upcoming response does not update this
        // text.
        interestedTextView.setText(upcomingFilm.getClick_yes());

        // Both listener callbacks hide rl_image once loading ends, whether it succeeded or failed.
        // Returning false leaves Glide to put the image or its failure result on posterImage as
        // usual.
        Glide.with(mContext)
                .load(upcomingFilm.getPoster_3())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {

                        rl_image.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        rl_image.setVisibility(View.GONE);
                        return false;

                    }
                })
                .into(posterImage);

               progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
               progressBar.setProgress(0);
               // Fill the progress bar in steps of 5 every 350 ms
               Thread thread=new Thread() {
                   @Override
                   public void run() {
                       int i = 0;
                       // Twenty passes of 350 ms each take the bar to 100 after about 7 seconds.
                       // An interrupt skips the increment for that pass, and the loop goes on.
                       while (i < 100) {
                           try {
                               Thread.sleep(350);
                               i = i + 5;
                               progressBar.setProgress(i);
                           }
                           catch (InterruptedException e)
                           {
                               e.printStackTrace();
                           }
                       }
                   }
               };
               thread.start();


                // uid is set here, before loadMovieId or loadMovieIdAndVote queue their requests,
                // whose getParams read it.
                utility = SharedPreferencesUtility.getInstance(mContext);
                 uid = utility.getString(SharedPreferencesUtility.Key.id, "");

                // Whether the user is signed in is decided by the stored id being non-empty.
                // Signed-out users go through loadMovieId, and signed-in users go through
                // loadMovieIdAndVote, which also restores an earlier vote.
                if (utility.getString(SharedPreferencesUtility.Key.id, "").isEmpty())
                {

                    loadMovieId(i, holder);
                }
                else {
                    loadMovieIdAndVote(i, holder);
                }


        return view;
    }

    /**
     * Posts to url_upcoming, takes the movie id at position i of the returned data array, and then
     * wires the row's vote buttons without changing what the row shows. A missing data array, or
     * one with fewer than i+1 entries, throws JSONException, which is logged, and setData is not
     * called.
     */
    private void loadMovieId(final int i, final ViewHolder holder) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_upcoming,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("message");


                            String status = obj.getString("status");
                            // Only status "1" is read for data. Any other status just logs the
                            // message and skips setData.
                            if (status.equals("1")) {

                                Log.d("Message", msg);
                                JSONArray jsonArray = obj.getJSONArray("data");
                                JSONObject object = jsonArray.getJSONObject(i);


                                // The row's own movie id, which its yes and no votes refer to.
                                holder.movieid = object.getString("id");


                                setData(i, holder);


                            }
                            else {
                                Log.d("mesage", msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }


                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // uid is added only when SharedPreferenceManager reports a login, which is a
                // separate check from the stored id that chose this method in getView.
                if (SharedPreferenceManager.getInstance(mContext).isLoggedIn()) {
                    params.put("uid",uid);
                }




                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only an Accept header is set; the parameters from getParams go as a form-encoded
                // POST body.
                params.put("Accept", "application/json");
                return params;
            }

        };


        // Volley delivers the callbacks on the main thread, so they can change the holder's views
        // directly.
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }
    /**
     * Same request as loadMovieId, but uid is always sent. The response's click_yes is used to
     * collapse the yes/no controls.
     */
    private void loadMovieIdAndVote(final int i, final ViewHolder holder) {



        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_upcoming,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("message");


                            String status = obj.getString("status");
                            if (status.equals("1")) {

                                Log.d("Message", msg);
                                JSONArray jsonArray = obj.getJSONArray("data");
                                JSONObject object = jsonArray.getJSONObject(i);



                                // The value of click_no is not used, but getString throws when the
                                // key is missing, so a response without it ends the callback here,
                                // before setData.
                                holder.movieid = object.getString("id");
                                String click_yes = object.getString("click_yes");
                                object.getString("click_no");



                                // Any click_yes other than "0" counts as a vote already given. For
                                // example, "3" swaps the yes/no row for the submitted button,
                                // while "0" keeps the reset state from getView.
                                if (!(click_yes.equals("0"))) {

                                    holder.beforeSubmitLinearLayout.setVisibility(View.GONE);
                                    holder.afterSubmitButton.setVisibility(View.VISIBLE);
                                    holder.interestedToWatch.setVisibility(View.GONE);

                                }



                                setData(i, holder);


                            }
                            else {
                                Log.d("mesage", msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }


                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("uid",uid);





                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }

        };


        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }

    /**
     * Wires the row's yes and no buttons to vote for the row's movie id. The position is passed on
     * only so the row can be refreshed afterwards.
     */
    private void setData(final int i, final ViewHolder holder) {




        holder.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigning hud replaces the shared spinner, so the most recent click's spinner is
                // the one the callbacks dismiss. Cancellable means the user can close it before
                // the reply arrives.
                hud = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                submitVote(URLS.url_click_yes,i,holder);
            }
        });
        // Same flow as the yes button; only the endpoint differs.
        holder.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hud = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                submitVote(URLS.url_click_no,i,holder);
            }
        });


    }

    /**
     * Signed-out users are sent to the signup screen, which receives the row's movie id, and no
     * request is made. On status "1" the controls collapse and loadMovieIdAndVote re-reads the vote
     * state.
     */
    private void submitVote(final String url , final int i, final ViewHolder holder) {
        // Login is judged here by SharedPreferenceManager.isLoggedIn, not by the stored id that
        // getView checks.
        if (!SharedPreferenceManager.getInstance(mContext).isLoggedIn()) {
            gotoLoginActivity(holder.movieid);
        }
        else {

            // Read again from preferences at click time rather than taken from the uid field.
            final String uid = SharedPreferencesUtility.getInstance(mContext).getString(SharedPreferencesUtility.Key.id, "");


            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject obj = new JSONObject(response);
                                String msg = obj.getString("message");


                                String status = obj.getString("status");
                                if (status.equals("1")) {
                                    hud.dismiss();
                                    Log.d("Message", msg);

                                    holder.beforeSubmitLinearLayout.setVisibility(View.GONE);
                                    holder.afterSubmitButton.setVisibility(View.VISIBLE);
                                    holder.interestedToWatch.setVisibility(View.GONE);
                                    loadMovieIdAndVote(i, holder);

                                }
                                else {
                                    // Any other status shows the server's message as a toast and
                                    // leaves the yes/no buttons in place.
                                    hud.dismiss();
                                    Log.d("mesage", msg);
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                // A reply that cannot be parsed still dismisses the spinner before
                                // the error is logged.
                                hud.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hud.dismiss();
                            error.printStackTrace();
                        }


                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    // The row's movie id, set by its list response before its buttons were wired.
                    params.put("movie_id",holder.movieid);
                    params.put("uid",uid);


                    return params;

                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    return params;
                }

            };


            VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

        }
    }

    /**
     * Starts SignupActivity from the adapter's activity and passes the movie id under the
     * "movieid" extra key.
     */
    private void gotoLoginActivity(String movieid) {
        Intent intent = new Intent(mContext,SignupActivity.class);
        intent.putExtra("movieid",movieid);
        mContext.startActivity(intent);
    }



}
