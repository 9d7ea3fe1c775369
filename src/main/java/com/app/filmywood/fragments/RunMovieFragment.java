/*
 * Shows one movie's detail screen and turns its booking, payment and playback state into the book
 * or play buttons. onCreateView reads the movie id and series data from the arguments, and onStart
 * calls linkPlay, which posts to the movie-info endpoint. Its response fills the shared String
 * fields, including two decrypted stream URLs, then drives gotoWatchMovie, startReleaseCountdown
 * and setTrailerButtonClick. Those click handlers later read the same fields to choose among
 * episode selection, playback, the release popup, order generation, subscription plans or signup.
 * A handler re-polls the booked count, and a MediaPlayer plays the movie's audio track.
 */
package com.app.filmywood.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Activities.PaymentActivity;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.MovieBookedModel;
import com.app.filmywood.Models.UtilityModel;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.PictureAdapter;
import com.app.filmywood.databinding.EpisodesSelectBinding;
import com.app.filmywood.player.MainVideoPlayer;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.CryptLib;
import com.app.filmywood.util.GetUrlAync;
import com.app.filmywood.util.NetworkUtility;
import com.app.filmywood.util.SharedPrefForMovieBooked;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ohoussein.playpause.PlayPauseView;
import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Fragment with a public no-argument constructor; all input arrives through arguments with the
 * keys "movieid", "tot_booked", "isSeries" and "seriesUrl".
 */
public class RunMovieFragment extends Fragment {

    /**
     * Static, so it holds the id from the most recently created instance and is shared by all
     * instances; linkPlay sends it as "movie_id".
     */
    static String movie_id;
    /**
     * Static copy of the "tot_booked" argument; it is only logged when the book button plays a
     * released free movie.
     */
    static String total_booked;
    /**
     * Filled from the movie-info response in linkPlay; the click handlers and the payment intent
     * read these values after that response has arrived.
     */
    String movieUrl, youtube_movie, trailerUrl, details, currentPrice, realPrice, releaseDate, booked, title, video_play, uid, is_booked, sinopsis, poster_1, poster_2, poster_3, poster_4, audio, tabselected, free_or_paid_movieType, buttonName,checkCountDown;
    String timerTime;
    String totalBooked;
    /**
     * The play and book handlers report a click to the server only while this is null or empty.
     */
    String clickWatch = "";
    String passwordUser;
    String emailUser;
    /**
     * Subscription flags loaded from SharedPreferenceManager in onCreateView; the entry under
     * IS_SUBSCRIBE equal to "1" unlocks type "7" movies.
     */
    HashMap subscribes;
    private TextView screenShot_tv;
    TextView movieRunningTypeText, totalBookedText;
    private String timeToStartReward;
    ImageView movieRunningImage;
    LinearLayout bookBtn;
    Button shareBtn;
    private CountDownTimer countDownTimerReward;
    /**
     * Episode stream URLs in episode order; index i is listed as episode i + 1 in the bottom
     * sheet.
     */
    private ArrayList<String> seriesUrls = new ArrayList<>();
    LinearLayout playButton;
    Animation animFadeIn;
    PlayPauseView playAudio;
    TextView releasingTime;
    /**
     * Milliseconds left until release; startReleaseCountdown sets it, and each timer tick lowers
     * it by 1000.
     */
    long difference = 0;
    /**
     * Kept in a field so a later countdown can cancel the earlier one and so onDestroy can stop
     * it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Uses the same dd-MM-yyyy HH:mm:ss pattern that startReleaseCountdown parses with.
     */
    SimpleDateFormat mdformat;
    Dialog hud;
    /**
     * Created in onCreateView; getSubscriptions writes the subscribe flag back through it.
     */
    SharedPreferenceManager sharedPreferenceManager;
    SharedPreferencesUtility utility;
    /**
     * Created anew by each successful linkPlay; the old instance's pending poll is removed first
     * so that polls do not pile up.
     */
    private Handler mHandler;
    RelativeLayout relativeLayout;
    ProgressBar homeProgress;
    String movieid;
    private static final String TAG = "MainActivity";
    View mView;
    ShimmerFrameLayout shimmerFrameLayouts;
    /**
     * Movie ids returned by firstRunLogin. Entries are appended, never cleared, so repeated logins
     * add duplicates. linkPlay treats a type "0" movie whose id is in this list as type "1".
     */
    ArrayList<String> movieIDArrayList = new ArrayList<>();

    private String rewardCountDown;

    private String ad_poster;

    private String show_button;

    private String mobile_no;
    private String email="";
    /**
     * Argument "isSeries"; the value 1 sends play requests to the episode picker instead of the
     * single movie URL.
     */
    private int isSeries =0;
    private String total_views;

    private LinearLayout linearLayoutReleasedate, linear_layoutprebook, linear_layoutTimer, linear_layoutRupees, linear_layoutonReleaseAndNow, paytm_logo2;

    boolean flag_appnext = false;

    /**
     * Runs the five-button spark animation loop started by rateusDialog; it is separate from
     * mHandler, which polls the booked count.
     */
    private final Handler handler = new Handler();

    String strDate;
    /**
     * True while the movie's audio is meant to be playing; PlayAudio flips it, and the pause,
     * resume, trailer and popup paths clear it before releasing the player.
     */
    boolean isPLAYING = false;
    MediaPlayer mp;

    // Refreshes the booked count periodically
    private final Runnable m_Runnable = new Runnable() {
        public void run() {

            movie_booked();
            // Reposts itself, so after linkPlay's first 500 ms run the booked count is fetched
            // every 115000 ms (115 s) until onDestroy removes the callback.
            mHandler.postDelayed(m_Runnable, 115000);
        }
    };

    /**
     * Builds the episode picker from seriesUrls. With exactly one URL it skips the sheet and plays
     * that episode directly. Episodes always go to the in-app player, because an empty YouTube URL
     * is passed to loadUrl.
     */
    private void makeEpisodeBottomSheet() {
        EpisodesSelectBinding selectBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.episodes_select,null,false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(selectBinding.getRoot());
        selectBinding.movieName.setText(title);

        List<String> num = new ArrayList<>();

        // The loop starts at 1 so the labels read "EPISODE 1" to "EPISODE n" while list positions
        // stay 0-based; with three URLs the labels are 1, 2 and 3 for positions 0, 1 and 2.
        for (int i =1;i<=seriesUrls.size();i++){
            num.add("⇀ PLAY EPISODE "+ String.valueOf(i));

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(),
                R.layout.age_list_item,
                num);

        selectBinding.ageListView.setAdapter(adapter);
        selectBinding.ageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight onto seriesUrls, so position 0 plays
                // seriesUrls.get(0).
                loadUrl("",seriesUrls.get(position),title);
                bottomSheetDialog.dismiss();
            }
        });
        selectBinding.planPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        // A single episode uses the title "episode 1" rather than the movie title, and the sheet
        // is never shown.
        if(seriesUrls.size()==1){
            loadUrl("",seriesUrls.get(0),"episode 1");
        }else{
            bottomSheetDialog.show();
        }

    }

    public RunMovieFragment() {
    }

    /**
     * Inflates the layout and starts the shimmer placeholder, which linkPlay hides once data
     * arrives. It reads the arguments into the static fields and wires the views through init
     * before onStart issues the network request.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_run_movie, container, false);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        shimmerFrameLayouts =  mView.findViewById( R.id.shimmer_view_container_runningmovie );
        shimmerFrameLayouts.startShimmer();

        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
        subscribes = sharedPreferenceManager.getSubscribes();

        // Missing arguments only raise a toast; movie_id then keeps whatever value an earlier
        // instance stored in the static field.
        Bundle args = getArguments();

        if (args!=null){

            movie_id = args.getString("movieid");
            total_booked = args.getString("tot_booked");
            isSeries = args.getInt("isSeries");
            seriesUrls = args.getStringArrayList("seriesUrl");

        }else{
            Toast.makeText(getActivity(), "Some Problem Occurred", Toast.LENGTH_SHORT).show();
        }



        // Must come after inflation because every findViewById in init runs against mView.
        init();

        // Get the Block Time
        timerTime = SharedPreferenceManager.getInstance(getActivity()).getUserBllockTime().getBlock_time();

        Calendar calendar = Calendar.getInstance();
        // Formats the current moment into strDate with the day-first pattern.
        mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        strDate = mdformat.format(calendar.getTime());

        return mView;
    }

    String youtube_trailer;

    /**
     * Non-cancelable rating dialog with a transparent window on KitKat and later. Opening it also
     * starts the spark button animation loop on the handler field.
     */
    private void rateusDialog() {
        final Dialog rateDialog = new Dialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(rateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        rateDialog.setContentView(R.layout.rate);
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
        Button rate = rateDialog.findViewById(R.id.btnRate);
        Button button = rateDialog.findViewById(R.id.btnCancel);
        doTheAutoRefresh();
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored video marker before sending the user to this app's store page,
                // built from the package name.
                utility.put(SharedPreferencesUtility.Key.video, "");

                String url = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                rateDialog.cancel();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.cancel();
            }
        });

        rateDialog.show();
    }

    /**
     * Every 500 ms flips the checked state of all five spark buttons and plays the animation only
     * on the off-to-on flip. It then schedules itself again, so the loop repeats for as long as
     * the handler keeps running it.
     */
    private void doTheAutoRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (spark_button_first.isChecked()) {
                    spark_button_first.setChecked(false);
                } else {
                    spark_button_first.setChecked(true);
                    spark_button_first.playAnimation();
                }
                if (spark_button_second.isChecked()) {
                    spark_button_second.setChecked(false);
                } else {
                    spark_button_second.setChecked(true);
                    spark_button_second.playAnimation();
                }
                if (spark_button_third.isChecked()) {
                    spark_button_third.setChecked(false);
                } else {
                    spark_button_third.setChecked(true);
                    spark_button_third.playAnimation();
                }
                if (spark_button_fourth.isChecked()) {
                    spark_button_fourth.setChecked(false);

                } else {
                    spark_button_fourth.setChecked(true);
                    spark_button_fourth.playAnimation();

                }
                if (spark_button_fifth.isChecked()) {
                    spark_button_fifth.setChecked(false);
                } else {
                    spark_button_fifth.setChecked(true);
                    spark_button_fifth.playAnimation();
                }
                // The recursive post is what keeps the animation going; each run queues exactly
                // one more run.
                doTheAutoRefresh();
            }
        }, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Stops the audio when leaving the screen. If the player was playing, stopPlaying already
     * released it and set it to null, so the reset below only touches a player that was not
     * flagged as playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPLAYING) {
            isPLAYING = false;
            stopPlaying();
        }
        if (mp != null) {
            mp.reset();
        }
    }

    /**
     * Audio does not resume after returning; if the flag is still set, the player is reset and
     * released and the flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPLAYING) {
            isPLAYING = false;
            mp.reset();
            stopPlaying();

        }


    }

    /**
     * Runs on every start, so the movie info is fetched again each time the fragment becomes
     * visible. The loader dialog, the preferences utility and uid are set here before linkPlay,
     * whose response and click handlers depend on them.
     */
    @Override
    public void onStart() {
        super.onStart();
        hud = Util.getProgressLoader(getActivity());
        utility = SharedPreferencesUtility.getInstance(getActivity());
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        try {
            // Only logs the stored video marker; any exception while reading it is logged and
            // ignored.
            if (utility.getString(SharedPreferencesUtility.Key.video, "") == null) {

                Log.d("VideoviewStart ", "null");

            } else {

                Log.d("VideoviewEnd  ", utility.getString(SharedPreferencesUtility.Key.video, ""));
                if (!"end".matches(utility.getString(SharedPreferencesUtility.Key.video, ""))) {
                    Log.d("VideoviewEnd  ", "null value");
                }
            }
        } catch (Exception e) {
            Log.d("VideoviewStart ", "null");
        }
        Log.d("Fragment", "RunMovieFragment");

            // Called on each start; the response handler resets screenshots, buttons, countdown
            // and polling so that a repeated call replaces the earlier state.
            linkPlay();

    }


    /**
     * Logs in with the given credentials and, on status "1", records the ids in the response's
     * movie_id array in movieIDArrayList before reloading the movie info. This way linkPlay can
     * treat a paid movie the user owns as free.
     */
    private void firstRunLogin(final String passwordUser, final String emailUser) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String message = obj.getString("message");
                    String status = obj.getString("status");

                    if (status.equals("1")) {

                        Log.d("Message", response);

                        JSONObject data = obj.getJSONObject("data");

                        JSONArray jsonArrayMovieIDs = data.getJSONArray("movie_id");

                        if (jsonArrayMovieIDs.length() == 0) {

                        } else {
                            // Each id is appended in server order; an empty array leaves the list
                            // as it was.
                            for (int i = 0; i < jsonArrayMovieIDs.length(); i++) {
                                movieIDArrayList.add(jsonArrayMovieIDs.getString(i));
                                Log.d("counter/", data.getString("movie_id"));

                            }
                        }

                        // Reloading after the ids are stored lets linkPlay's type "0" branch
                        // compare this movie against them.
                        linkPlay();

                    } else {
                        Log.d("mesage", message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("password", passwordUser);
                params.put("email", emailUser);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                headers.put("Accept", "application/json");

                return headers;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }


    /**
     * Wires the trailer button, whose visibility linkPlay sets according to whether any trailer
     * URL exists.
     */
    private void setTrailerButtonClick(final String datetimes) {

        playButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hud.show();
                // Stops the movie's audio so it does not play over the trailer.
                if (isPLAYING) {
                    isPLAYING = false;
                    stopPlaying();
                    hud.dismiss();
                }

                // The trailer click is reported only for logged-in users; guests still get the
                // trailer.
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    clickTrailerLink();
                }
                // The YouTube trailer value wins when it is non-empty; otherwise trailerUrl opens
                // in the in-app player.
                loadUrl(youtube_trailer,trailerUrl,title);
            }
        });
    }


    private TextView hourText, minText, secText, dayText;
    TextView bookTxt;
    LinearLayout playButtonImage;
    String bookTitle;

    /**
     * Binds every view field from mView and attaches the share action. The first-time guide is
     * shown on the book button only when the Util flag says it has not been shown yet.
     */
    private void init() {
        mRecyclerView = mView.findViewById(R.id.screenshot_recyclerview);
        dayText = mView.findViewById(R.id.day);
        hourText = mView.findViewById(R.id.hour);
        relativeLayout = mView.findViewById(R.id.thumbnailView);
        playButtonImage = mView.findViewById(R.id.trailer_btn);
        homeProgress = mView.findViewById(R.id.homeprogress);
        minText = mView.findViewById(R.id.min);
        screenShot_tv = mView.findViewById(R.id.screenshot_tv);
        secText = mView.findViewById(R.id.sec);
        movieRunningReleasingDateText = mView.findViewById(R.id.movieRunningReleasingDate);
        movieRunningAfterAmountText = mView.findViewById(R.id.movieRunningAfterAmount);
        movieRunningCurrentPriceText = mView.findViewById(R.id.movieRunningCurrentPrice);
        movieRunningNameText = mView.findViewById(R.id.txt_title);
        releasingTime = mView.findViewById(R.id.releasingTime);
        movieRunningTypeText = mView.findViewById(R.id.txt_rating);
        totalBookedText = mView.findViewById(R.id.totalBooked);
        movieRunningSynopsisText = mView.findViewById(R.id.movieRunningSynopsis);
        movieRunningImage = mView.findViewById(R.id.nowplay_image_view);
        playAudio = mView.findViewById(R.id.playAudio);
        bookBtn = mView.findViewById(R.id.bookBtn);
        bookTxt = mView.findViewById(R.id.bookBtn_tx);
        playButton = mView.findViewById(R.id.playnow_btns);
        text_play_but = mView.findViewById(R.id.playnow_txtview12);
        linearLayoutReleasedate = mView.findViewById(R.id.linearLayoutReleasedate);
        linear_layoutprebook = mView.findViewById(R.id.linear_layoutprebook);
        linear_layoutTimer = mView.findViewById(R.id.linear_layoutTimer);
        linear_layoutRupees = mView.findViewById(R.id.linear_layoutRupees);
        linear_layoutonReleaseAndNow = mView.findViewById(R.id.linear_layoutonReleaseAndNow);
        powerplaytext = mView.findViewById(R.id.powerplaytext);
        paytm_logo2 = mView.findViewById(R.id.paytm_logo2);
        shareBtn = mView.findViewById(R.id.shareBtn);

        movieRunningImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shares the fixed app text from Constant.app_share through the system chooser.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getString(R.string.share_text));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constant.app_share);
                startActivity(Intent.createChooser(shareIntent, "title"));
            }
        });

        // showSpotLight clears this flag, so the guide appears at most once per the stored
        // setting.
        if (Util.getShowSpotLightForRunMovie(getContext())) {
            showSpotLight();
        }
    }


    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    SparkButton spark_button_first, spark_button_second, spark_button_third, spark_button_fourth, spark_button_fifth;
    TextView powerplaytext, text_play_but;
    private ArrayList<String> images = new ArrayList<>();


    /**
     * Shows the screenshots as a horizontal list using PictureAdapter over the shared images list.
     */
    private void setRecyclerView() {
        // Called from a network callback, so it does nothing when the fragment has already lost
        // its context.
        if (getContext() != null) {
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PictureAdapter(images, getContext());
            mRecyclerView.setAdapter(mAdapter);

        }
    }

    private int rewardImageCountPosition;
    private String relased_or_not_String;
    private int impressionReward;
    private long differenceReward;
    private long diff;

    /**
     * Posts movie_id, and uid when logged in, to the movie-info endpoint. On status "1" it stores
     * the movie data, fills the header, screenshots and poster, and decides which of book or play
     * is visible and what the book button says. It then starts the audio, the countdown and the
     * booked-count polling. Any other status, a JSON error or a network error hides the shimmer
     * placeholder.
     */
    private void linkPlay() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_movie_info, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Used only for the two encrypted fields, the movie URL and the long YouTube
                    // value; every other field is read as plain text.
                    CryptLib _crypt = new CryptLib();

                    JSONObject obj = new JSONObject(response);

                    String message = obj.getString("message");
                    String status = obj.getString("status");
                    mobile_no = obj.getString("mobile_no");
                    // Read from local preferences, not from the response; an empty stored email
                    // triggers the profile-update dialog below.
                    email = utility.getString(SharedPreferencesUtility.Key.email, "");

                    if (status.equals("1")) {

                        Log.d("Message", response);

                        JSONObject data = obj.getJSONObject("data");

                        JSONArray ss_array = data.getJSONArray("screen_shot");

                        // Clearing first stops a repeated linkPlay (one per onStart) from
                        // appending the same screenshots again.
                        if (images.size() != 0) {
                            images.clear();
                        }

                        for (int i = 0; i < ss_array.length(); i++) {
                            images.add(ss_array.getString(i));

                        }

                        // With no screenshots, the section heading is hidden and a toast is shown;
                        // the list is still bound, just empty.
                        if (images.size() == 0) {
                            Toast.makeText(getContext(), "no image fonud", Toast.LENGTH_SHORT).show();
                            screenShot_tv.setVisibility(View.GONE);
                        }

                        // totalBooked and total_views both take the same "tot_booked" value.
                        totalBooked = data.getString("tot_booked");
                        total_views = data.getString("tot_booked");
                        is_booked = data.getString("is_booked");

                        Log.d("ViewResponse", data.getString("tot_booked"));


                        tabselected = data.getString("tab");


                        movieid = data.getString("id");
                        // Decrypted with Constant.SECRET_KEY using the random-IV format; a failure
                        // here falls to the generic catch, and the fields after it keep their old
                        // values.
                        movieUrl = _crypt.decryptCipherTextWithRandomIV(data.getString("movie"), Constant.SECRET_KEY);
                        trailerUrl = data.getString("trailer");
                        releaseDate = data.getString("release_on");
                        title = data.getString("title");
                        ad_poster = data.getString("ad_poster");

                        youtube_trailer = data.getString("fplex_srt");
                        // The short YouTube value is used for the trailer and the decrypted long
                        // one for the full movie.
                        youtube_movie = _crypt.decryptCipherTextWithRandomIV(data.getString("fplex_lng"), Constant.SECRET_KEY);
                        realPrice = data.getString("price");
                        currentPrice = data.getString("sell_price");
                        details = data.getString("detail");
                        sinopsis = data.getString("sinopsis");
                        poster_1 = data.getString("poster_1");
                        poster_2 = data.getString("poster_2");
                        poster_3 = data.getString("poster_3");
                        poster_4 = data.getString("poster_4");
                        audio = data.getString("audio");
                        String stringTime = data.getString("time");
                        buttonName = data.getString("button_name");
                        free_or_paid_movieType = data.getString("movie_type");
                        relased_or_not_String = data.getString("status");
                        bookTitle = data.getString("book_title");

                        rewardCountDown = data.getString("round");


                        checkCountDown = data.getString("count_down");


                        show_button = data.getString("show_button");


                        // The time arrives as 24-hour HH:mm, for example "18:30", and is shown
                        // next to the release date in 12-hour form.
                        convertTimeto12hrs(stringTime);

                        // Appending ":00" gives the full pattern dd-MM-yyyy HH:mm:ss that
                        // startReleaseCountdown parses, so release_on must be day-first.
                        String dateTime = releaseDate + " " + stringTime + ":" + "00";

                        // Removes literal "<br />" tags from the details before they are shown as
                        // plain text.
                        String detailsText = details.replace("<br />", "");

                        movieRunningNameText.setAnimation(animFadeIn);

                        movieRunningNameText.setText(title);

                        movieRunningTypeText.setAnimation(animFadeIn);
                        movieRunningTypeText.setText(detailsText);
                        shimmerFrameLayouts.setVisibility(View.GONE);
                        shimmerFrameLayouts.stopShimmer();

                        // The trailer button is shown when either the YouTube trailer or the
                        // direct trailer URL is non-empty.
                        if (!youtube_trailer.equals("") && youtube_trailer != null || !trailerUrl.equals("") && trailerUrl != null) {
                            playButtonImage.setVisibility(View.VISIBLE);

                        } else {
                            playButtonImage.setVisibility(View.GONE);

                        }


                        movieRunningImage.setAnimation(animFadeIn);
                        // The progress spinner is hidden whether the poster loads or fails;
                        // returning false lets Glide still set the image or the error state
                        // itself.
                        Glide.with(getActivity()).load(poster_2).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                homeProgress.setVisibility(View.GONE);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                homeProgress.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(movieRunningImage);


                        setRecyclerView();

                        Log.d("releaseDate", dateTime);


                        // Direct URLs take priority: if either is non-empty the source is the
                        // video server. YouTube is chosen only when both direct URLs are empty and
                        // a YouTube value exists. With all four empty, video_play keeps its
                        // earlier value. The value is passed on to PaymentActivity.
                        if (!trailerUrl.isEmpty() || !movieUrl.isEmpty()) {
                            video_play = Constant.VIDEO_SERVER;
                        } else {
                            if (youtube_trailer.isEmpty() && youtube_movie.isEmpty()) {

                            } else {
                                video_play = Constant.VIDEO_YOUTUBE;
                            }
                        }


                        // For logged-in users the server's is_booked decides first: "0" shows
                        // book, and "1" shows play and stores a booked marker locally. The type
                        // checks further down may override this.
                        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {

                            if (is_booked.matches("0")) {
                                bookBtn.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            } else if (is_booked.matches("1")) {
                                MovieBookedModel movieBookedModel = new MovieBookedModel("1");
                                SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(movieBookedModel);
                                bookBtn.setVisibility(View.GONE);
                                playButton.setVisibility(View.VISIBLE);
                                text_play_but.setText(" PLAY NOW ");

                            }

                            // Builds a non-cancelable profile dialog prefilled from preferences
                            // when no email is stored locally.
                            if (email.isEmpty()) {
                                final Dialog profileDialog = new Dialog(getActivity());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Objects.requireNonNull(profileDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }

                                profileDialog.setContentView(R.layout.custom_update_mobilenumber);
                                profileDialog.setCancelable(false);
                                profileDialog.setCanceledOnTouchOutside(false);

                                final EditText edit_mobile = profileDialog.findViewById(R.id.edit_mobile);
                                final EditText edit_name = profileDialog.findViewById(R.id.edit_name);
                                final EditText edit_email = profileDialog.findViewById(R.id.edit_email);
                                edit_name.setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
                                edit_email.setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
                                edit_mobile.setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));
                                Button button = profileDialog.findViewById(R.id.updateBtn);
                                ImageButton imgClose = profileDialog.findViewById(R.id.img_close_image);


                                imgClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        profileDialog.cancel();
                                    }
                                });

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Checks run in order (name, email non-empty, email
                                        // pattern on the trimmed text, mobile), and only the first
                                        // failing check shows a message.
                                        if (edit_name.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter name");
                                        } else if (edit_email.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter email");
                                        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString().trim()).matches()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter valid email id");
                                        } else if (edit_mobile.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter mobile number");
                                        } else {
                                            profileDialog.cancel();
                                            // The dialog closes before the request, so a server
                                            // rejection appears only as a toast.
                                            SendToServerUpdateProfile(edit_name.getText().toString(), edit_email.getText().toString(), edit_mobile.getText().toString());
                                        }
                                    }


                                });


                            }



                        }


                        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                            // Each iteration overwrites the button text and the stored booked
                            // marker, so the last id in the list decides them.
                            // free_or_paid_movieType stays "1" once any id matches. The log line
                            // always prints the first id.
                            if (free_or_paid_movieType.equals("0") && movieIDArrayList.size() != 0) {
                                for (int i = 0; i < movieIDArrayList.size(); i++) {
                                    Log.d("counterss", movieIDArrayList.get(0));

                                    if (movieid.equals(movieIDArrayList.get(i))) {
                                        free_or_paid_movieType = "1";
                                        bookTxt.setText(buttonName);
                                        MovieBookedModel movieBookedModel = new MovieBookedModel("1");
                                        SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(movieBookedModel);
                                    } else {
                                        bookTxt.setText("₹ " + buttonName);
                                        MovieBookedModel movieBookedModel = new MovieBookedModel("");
                                        SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(movieBookedModel);
                                    }

                                }

                            } else if (free_or_paid_movieType.equals("7")) {
                                // Subscription movies show play only when the saved subscribe flag
                                // is "1"; otherwise the button label is shown without a currency
                                // sign.
                                if (subscribes.get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1")) {
                                    bookBtn.setVisibility(View.GONE);
                                    playButton.setVisibility(View.VISIBLE);
                                    text_play_but.setText("PLAY NOW");
                                } else {
                                    bookTxt.setText("" + buttonName);
                                }

                            } else {
                                // Paid type "0" gets a rupee sign before its label, and any other
                                // type shows the label as is. Both clear the local booked marker.
                                if (free_or_paid_movieType.equals("0")) {
                                    bookTxt.setText("₹ " + buttonName);
                                } else {
                                    bookTxt.setText(buttonName);
                                }

                                MovieBookedModel movieBookedModel = new MovieBookedModel("");
                                SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(movieBookedModel);
                            }

                        } else {
                            // Guest User is Here
                            if (free_or_paid_movieType.equals("0")) {
                                bookTxt.setText("₹ " + buttonName);
                            } else {
                                if (free_or_paid_movieType.equals("7")) {
                                    bookTxt.setText(buttonName);

                                } else {
                                    bookTxt.setText(buttonName);
                                }
                            }

                        }

                        // Must run after free_or_paid_movieType has its final value, because it
                        // reads the type to decide button visibility and sets both click handlers.
                        gotoWatchMovie(dateTime);

                        // The countdown starts only if the release moment is still in the future.
                        startReleaseCountdown(dateTime);
                        setTrailerButtonClick(dateTime);
                        // Removing the earlier poll before creating a new handler keeps one
                        // polling chain per fragment, however often linkPlay runs.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(m_Runnable);
                        }
                        mHandler = new Handler();
                        // The first booked-count fetch follows half a second after the info loads,
                        // then repeats every 115 s.
                        mHandler.postDelayed(m_Runnable, 500);

                    } else {
                        Log.d("mesage", message);
                        shimmerFrameLayouts.setVisibility(View.GONE);
                        shimmerFrameLayouts.stopShimmer();

                    }
                } catch (JSONException e) {
                    // Only a JSON error hides the shimmer here; the crypto and generic catches
                    // only log.
                    e.printStackTrace();
                    shimmerFrameLayouts.setVisibility(View.GONE);
                    shimmerFrameLayouts.stopShimmer();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                shimmerFrameLayouts.setVisibility(View.GONE);
                shimmerFrameLayouts.stopShimmer();
                error.printStackTrace();
            }
        }) {
            // Volley builds the form body when the request is sent, so login state and movie_id
            // are read at send time, not when linkPlay was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Adding parameters to request
                Map<String, String> params = new HashMap<>();

                params.put("movie_id", movie_id);

                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    params.put("uid", uid);

                }


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");

                return headers;
            }


        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the edited profile through Retrofit together with the stored password, ticket flag and
     * user id. On status "1" it saves name, email and mobile locally and pops this fragment off
     * the back stack; any other status shows the server message.
     */
    private void SendToServerUpdateProfile(final String edit_name, final String edit_email, final String edit_number) {
        // The ApiClient is constructed with the context before getClient is called.
        new ApiClient(getContext());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // Arguments go in the order the interface declares: name, number, email, then the stored
        // password, ticket flag and id.
        Call<ResponseBody> responseBodyCall = apiService.user_profile_update(edit_name, edit_number, edit_email, utility.getString(SharedPreferencesUtility.Key.password, ""), utility.getString(SharedPreferencesUtility.Key.ticket_bookd, ""), utility.getString(SharedPreferencesUtility.Key.id, ""));

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {

                try {
                    // Reads the error body when the response is not successful, so server messages
                    // on failure statuses are still parsed as JSON.
                    String stringResponse = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + stringResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponse);
                        if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                            String message = jsonObject.optString("message");
                            if (isAdded()) {
                                NetworkUtility.ToastFunction(getActivity(), message);
                            }

                            // Local preferences change only after the server confirms, so a failed
                            // update leaves the old values.
                            utility.put(SharedPreferencesUtility.Key.email, edit_email);
                            utility.put(SharedPreferencesUtility.Key.mobile, edit_number);
                            utility.put(SharedPreferencesUtility.Key.name, edit_name);
                            // isAdded guards every UI step because the callback may arrive after
                            // the fragment has been detached.
                            if (isAdded()) {
                                getFragmentManager().popBackStack();
                            }
                        } else {
                            String message = jsonObject.optString("message");
                            if (isAdded()) {
                                NetworkUtility.ToastFunction(getActivity(), message);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();


            }
        });
    }


    /**
     * Reformats a 24-hour time for the release label; "18:30" becomes "(06:30 PM)", with the AM/PM
     * text following the default locale. An unparsable time leaves the label as it was.
     */
    private void convertTimeto12hrs(String stringTime) {
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            Date date = parseFormat.parse(stringTime);


            String stime = displayFormat.format(date);
            releasingTime.setText("(" + stime + ")");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the movie's audio when tab is "0" and sets the visibility and click handlers of play
     * and book. Type "1" shows play, and type "7" shows play only for subscribers. Both handlers
     * branch on login, movie type and release status.
     */
    private void gotoWatchMovie(final String dateTime) {
        // The audio button is toggled once so its icon matches the playback that PlayAudio starts
        // right away; later clicks toggle both together.
        if (tabselected.equals("0")) {

            playAudio.toggle();

            PlayAudio();

            playAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playAudio.toggle();

                    PlayAudio();

                }

            });

        }
        // Type "1" is free or already owned, so play replaces book and the paytm_logo2 view is
        // hidden.
        if (free_or_paid_movieType.equals("1")) {
            bookBtn.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            text_play_but.setText("  " + buttonName);
            paytm_logo2.setVisibility(View.GONE);
        }

        if (free_or_paid_movieType.equals("7")) {
            if (subscribes.get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1")) {
                bookBtn.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                text_play_but.setText("PLAY NOW");
            } else {
                bookBtn.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }
        // Guests are sent to signup. Types "1" and "7" play at once when the status is "1" and
        // show the release popup otherwise. Other types open order generation when no ticket is
        // recorded for the user, and play as normal when one is.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    // Reports the click before deciding how to play, whatever branch follows.
                    if (clickWatch == null || clickWatch.equals("")) {
                        bookAndWatchLink(URLS.url_click_book);
                    }

                    // Series go through the episode picker; single movies pass the long YouTube
                    // value first, so YouTube wins over the direct URL when both exist.
                    if (free_or_paid_movieType.equals("1")) {

                        if (relased_or_not_String.equals("1")) {
                            if(isSeries == 1){
                                makeEpisodeBottomSheet();
                            }else{
                                loadUrl(youtube_movie,movieUrl,title);
                            }
                        } else {
                            initatePop();

                        }
                    } else if (free_or_paid_movieType.equals("7")) {

                        if (relased_or_not_String.equals("1")) {
                            if(isSeries == 1){
                                makeEpisodeBottomSheet();
                            }else{
                                loadUrl(youtube_movie,movieUrl,title);
                            }
                        } else {
                            initatePop();

                        }

                    } else {
                        // The locally stored user record, not the server's is_booked, decides here
                        // whether payment is still needed.
                        String userTickedBooked = SharedPreferenceManager.getInstance(getActivity()).getUser().getUserTickedBooked();
                        if ((userTickedBooked == null || userTickedBooked.equals(""))) {
                            runGenerateOrder();
                        } else {
                            if (relased_or_not_String.equals("1")) {
                                if(isSeries == 1){
                                    makeEpisodeBottomSheet();
                                }else{
                                    loadUrl(youtube_movie,movieUrl,title);
                                }
                            } else {
                                initatePop();

                            }


                        }
                    }


                } else {
                    // Guests reach signup with the movie id attached by gotoLoginActivity.
                    gotoLoginActivity();

                }
            }
        });
        //linear book
        bookBtn.setOnClickListener(new View.OnClickListener() {
            // Book mirrors play, with two differences: it shows the loader first, and type "7"
            // checks the server for subscription plans instead of playing. Each branch dismisses
            // the loader itself; for type "7", getSubscriptions dismisses it in its callbacks.
            @Override
            public void onClick(View v) {
                // Shown before the branching, so every path below must dismiss it, either directly
                // or through a callback.
                hud.show();
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    if (clickWatch == null || clickWatch.equals("")) {
                        bookAndWatchLink(URLS.url_click_book);
                    }

                    if (free_or_paid_movieType.equals("1")) {
                        if (relased_or_not_String.equals("1")) {
                            hud.dismiss();
                            Log.d("ViewPreviosuView", total_booked);
                            if(isSeries == 1){
                                makeEpisodeBottomSheet();
                            }else{
                                loadUrl(youtube_movie,movieUrl,title);
                            }
                        } else {
                            hud.dismiss();
                            initatePop();

                        }
                    } else if (free_or_paid_movieType.equals("7")) {
                        // Subscription movies do not play from the book button; the plan check
                        // always ends in the plans screen.
                        getSubscriptions();
                    } else {
                        hud.dismiss();
                        String userTickedBooked = SharedPreferenceManager.getInstance(getActivity()).getUser().getUserTickedBooked();
                        if ((userTickedBooked == null || userTickedBooked.equals(""))) {
                            runGenerateOrder();
                        } else {
                            if (relased_or_not_String.equals("1")) {
                                if(isSeries == 1){
                                    makeEpisodeBottomSheet();
                                }else{
                                    loadUrl(youtube_movie,movieUrl,title);
                                }
                            } else {
                                initatePop();

                            }


                        }
                    }


                } else {
                    gotoLoginActivity();
                    hud.dismiss();

                }

            }
        });


    }


    /**
     * Asks the server for a new order id with an empty form body. On success it opens
     * PaymentActivity with the price taken from buttonName and the movie's ids and URLs; any other
     * status shows the server message.
     */
    private void runGenerateOrder() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_orderid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String message = obj.getString("message");
                    String status = obj.getString("status");

                    if (status.equals("1")) {

                        String orderId = obj.getString("order_id");

                        // Every non-digit is removed, so a label such as "₹ 49" yields "49".
                        String convertAmount = buttonName.replaceAll("[^0-9]", "");

                        // A label without digits gives an empty amount, and then no payment screen
                        // opens.
                        if (convertAmount != null && !convertAmount.isEmpty()) {

                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("fragment", "regular");
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("description", orderId);
                            intent.putExtra("amount", convertAmount);
                            intent.putExtra("movie_id", movieid);
                            // The "current_position" extra carries the decrypted direct movie URL.
                            intent.putExtra("current_position", movieUrl);
                            intent.putExtra("youtube", youtube_movie);
                            intent.putExtra("video", video_play);
                            // booked comes from the booked-count poll and stays null until its
                            // first response arrives.
                            intent.putExtra("tot_booked", booked);
                            startActivity(intent);
                        }


                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return new HashMap<String, String>();
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }


    /**
     * Reports a click on the given URL with the movie id and user id; the result is only logged.
     * Guests are redirected to signup instead.
     */
    private void bookAndWatchLink(String url) {


        // Callers already check login, but the method repeats the check so it can be called from
        // anywhere.
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {

            gotoLoginActivity();

        } else {
            final String uid = SharedPreferencesUtility.getInstance(getActivity()).getString(SharedPreferencesUtility.Key.id, "");


            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject obj = new JSONObject(response);

                        String message = obj.getString("message");
                        String status = obj.getString("status");

                        if (status.equals("1")) {

                            Log.d("Message", message);


                        } else {
                            Log.d("mesage", message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();

                    params.put("movie_id", movieid);
                    // Login is checked again when Volley builds the body, so a logout in between
                    // drops uid from the request.
                    if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {

                        params.put("uid", uid);
                    }

                    //returning parameter
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");

                    return headers;
                }


            };

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

        }

    }

    /**
     * Reports a trailer view for the loaded movie; only the log reflects the outcome.
     */
    private void clickTrailerLink() {
        // The user id is read when the click happens, not when the request is sent.
        final String uid = SharedPreferencesUtility.getInstance(getActivity()).getString(SharedPreferencesUtility.Key.id, "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_click_trailer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String message = obj.getString("message");
                    String status = obj.getString("status");

                    if (status.equals("1")) {

                        Log.d("Message", message);


                    } else {
                        Log.d("mesage", message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Adding parameters to request
                Map<String, String> params = new HashMap<>();

                params.put("movie_id", movieid);
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {

                    params.put("uid", uid);
                }

                //returning parameter
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");

                return headers;
            }


        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }


    /**
     * Fetches the current booked count for the loaded movie into booked, which the payment intent
     * later carries; nothing on screen changes.
     */
    private void movie_booked() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_movie_booked, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);

                    String message = obj.getString("message");
                    String status = obj.getString("status");

                    if (status.equals("1")) {

                        Log.d("Message", message);
                        // Only status "1" updates booked; otherwise the previous count stays.
                        booked = obj.getString("booked");

                    } else {
                        Log.d("message", message);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Adding parameters to request
                Map<String, String> params = new HashMap<>();

                // Uses movieid from the info response rather than the static movie_id, so it needs
                // a successful linkPlay first.
                params.put("movie_id", movieid);

                //returning parameter
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");

                return headers;
            }


        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private TextView movieRunningSynopsisText, movieRunningReleasingDateText, movieRunningAfterAmountText, movieRunningCurrentPriceText, movieRunningNameText;


    /**
     * Shows the not-yet-released popup with the raw release date and stops any playing audio while
     * it is open.
     */
    private void initatePop() {

        final Dialog releaseAlertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        releaseAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        releaseAlertDialog.setContentView(R.layout.custom_popup_release_alert);
        releaseAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        releaseAlertDialog.show();

        // The audio is stopped after show() so the popup and the end of the audio do not overlap.
        if (isPLAYING) {
            isPLAYING = false;
            stopPlaying();
        }


        ImageView closePopUpImage = releaseAlertDialog.findViewById(R.id.closePopUpImage);
        TextView popupHeadingText = releaseAlertDialog.findViewById(R.id.popupHeadingText);
        TextView popUpDetailText = releaseAlertDialog.findViewById(R.id.popUpDetailText);
        Button closePopUpButton = releaseAlertDialog.findViewById(R.id.close_popup_button);
        // releaseDate is shown in the server's day-first form without reformatting.
        popUpDetailText.setText("HELLO YOU WILL WATCH MOVIE ON " +releaseDate);

        closePopUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseAlertDialog.dismiss();
            }
        });

    }

    /**
     * Opens signup with movieid, which is still null if the movie info has not loaded.
     */
    private void gotoLoginActivity() {

        Intent intent = new Intent(getActivity(), SignupActivity.class);
        intent.putExtra("movieid", movieid);
        startActivity(intent);
    }


    /**
     * Parses the release moment with dd-MM-yyyy HH:mm:ss. If it lies in the future, a one-second
     * countdown fills the day, hour, minute and second labels. An empty string, a parse failure or
     * a past moment starts no timer and leaves the labels as they are.
     */
    private void startReleaseCountdown(final String time) {

        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Log.d("timing", time);
        // ticketTime starts true, so only a successful parse that yields a future moment can start
        // the countdown.
        boolean check = (time).length() > 0;
        boolean ticketTime = true;
        if (check) {

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date currentDate = new Date();
            try {

                Date releaseDateTime = dateFormat.parse(time);
                Log.d("dates", String.valueOf(releaseDateTime));
                Log.d("timess", String.valueOf(currentDate.getTime()));
                // A positive value means release is still ahead; for example, a release 90061000
                // ms away runs the timer for 1 day, 1 hour, 1 minute and 1 second.
                difference = releaseDateTime.getTime() - currentDate.getTime();
                Log.d("differences", String.valueOf(difference));


                if (difference > 0) {
                    ticketTime = false;
                    Log.d("differences1", String.valueOf(difference));

                } else {
                    Log.d("differences2", String.valueOf(difference));
                    ticketTime = true;
                }

            } catch (ParseException e) {

                e.printStackTrace();


            }
        }

        if (!ticketTime) {
            Log.d("exitt", "exitt");
            // Countdown until the release time
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Any earlier countdown is cancelled first, so a repeated linkPlay never leaves two
            // timers writing to the same labels.
            mCountDownTimer = new CountDownTimer(difference, 1000) {
                public void onTick(final long millisUntilFinished) {

                    // The labels are computed from the field, not from millisUntilFinished:
                    // 90061000 gives 90061 s, so seconds 1, minutes 1501 % 60 = 1, hours 25 % 24 =
                    // 1 and days 1.
                    long sec = (difference / 1000) % 60;
                    long min = ((difference / (1000 * 60)) % 60);
                    long hrs = ((difference / (1000 * 60 * 60)) % 24);
                    long day = ((difference / (1000 * 60 * 60 * 24)) % 365);
                    // The field is lowered by a full second each tick, so the labels show the
                    // value from before the decrement.
                    difference -= 1000;

                    // The early finish fires only when the decrement lands exactly on zero, which
                    // needs the starting difference to be a whole number of seconds.
                    if (difference == 0) {
                        this.onFinish();
                    }



                    dayText.setText(String.format("%02d", day));
                    hourText.setText(String.format("%02d", hrs));
                    minText.setText(String.format("%02d", min));
                    secText.setText(String.format("%02d", sec));

                }


                // Zeroes the labels, with the day shown as a single "0", and saves an empty block
                // time through SharedPreferenceManager.
                public void onFinish() {

                    timerTime = "";

                    dayText.setText("0");
                    hourText.setText("00");
                    minText.setText("00");
                    secText.setText("00");


                    UtilityModel utilityModel = new UtilityModel(timerTime);
                    SharedPreferenceManager.getInstance(getActivity()).SaveBlockTime(utilityModel);
                }
            }.start();


        }

    }

    /**
     * Toggles the movie's audio. When off, it releases any old player and streams the audio URL
     * through a new MediaPlayer, which starts once asynchronous preparation finishes. When on, it
     * clears the flag and releases the player.
     */
    public void PlayAudio() {
        if (!isPLAYING) {
            isPLAYING = true;
            // Releasing first ensures at most one MediaPlayer exists before the new one is
            // created.
            stopPlaying();
            mp = new MediaPlayer();

            try {
                mp.setDataSource(audio);
                // prepareAsync keeps the network fetch off the main thread, and the prepared
                // listener starts playback.
                mp.setOnPreparedListener(MediaPlayer::start);
                mp.prepareAsync();
            } catch (IOException e) {
                Log.e("Playing", "prepare() failed");
            }

        } else {
            // Turning audio off releases the player completely; the next start creates a fresh
            // one.
            isPLAYING = false;
            stopPlaying();
        }
    }

    /**
     * Releases and nulls the player so later null checks skip it; callers manage isPLAYING
     * themselves.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }


    /**
     * Loads the user's plans and always ends by showing SubscriptionPlansFragment through
     * MainActivity. An empty list or an active set passes issubscribe "0" with false, while any
     * plan with plan_status "0" passes "1" with true. A failed status, bad JSON or a network error
     * toasts instead.
     */
    private void getSubscriptions() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks return early once the fragment is detached, because they use
                // getContext and cast the activity.
                if (!isAdded()) {
                    return;
                }
                try {

                    JSONObject obj = new JSONObject(response);
                    Log.d("YOUResponse you", obj.getString("message"));


                    String message = obj.getString("message");
                    String status = obj.getString("status");

                    if (status.equals("1")) {

                        Log.d("Message", response);
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // No plans at all clears the saved subscribe flag before opening the plans
                        // screen.
                        if (jsonArray.length() == 0) {
                            hud.dismiss();
                            sharedPreferenceManager.setSubScribe("0");

                            SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("issubscribe", "0");
                            subscriptionPlansFragment.setArguments(bundle);
                            ((MainActivity) getActivity()).loadFragment(subscriptionPlansFragment, false);
                        } else {
                            boolean planExpired = false;
                            // One plan with status "0" is enough to mark the set as expired and
                            // clear the flag; the rest of the loop still runs but cannot undo it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject planObject = jsonArray.getJSONObject(i);
                                if (planObject.getString("plan_status").equals("0")) {
                                    planExpired = true;
                                    sharedPreferenceManager.setSubScribe("0");

                                }
                            }

                            // Expired plans open the screen with "1" and true; the no-plan and
                            // all-active paths both use "0" and false.
                            if (planExpired) {

                                hud.dismiss();
                                SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("issubscribe", "1");
                                subscriptionPlansFragment.setArguments(bundle);
                                ((MainActivity) getActivity()).loadFragment(subscriptionPlansFragment, true);

                            } else {
                                hud.dismiss();
                                SubscriptionPlansFragment subscriptionPlansFragment = new SubscriptionPlansFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("issubscribe", "0");
                                subscriptionPlansFragment.setArguments(bundle);
                                ((MainActivity) getActivity()).loadFragment(subscriptionPlansFragment, false);
                            }

                        }

                    } else {
                        // Non-"1" statuses show a generic "Errors" toast and log the server
                        // message.
                        hud.dismiss();
                        Log.d("mesage", message);
                        Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    hud.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                hud.dismiss();
                error.printStackTrace();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Adding parameters to request
                Map<String, String> params = new HashMap<>();

                // Sends uid from onStart under the key "user_id", unlike the other requests, which
                // use "uid".
                params.put("user_id", uid);

                //returning parameter
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");

                return headers;
            }


        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }

    /**
     * Plays from a YouTube value when one is given, resolving it through GetUrlAync with the
     * loader shown until its post-execute callback. Otherwise it opens MainVideoPlayer with the
     * direct URL and title.
     */
    void loadUrl(String youtubeUrl,String normalUrl,String titleIs){

        // A non-empty YouTube value takes priority over normalUrl; episode and trailer calls pass
        // an empty string to force the direct URL.
        if (!youtubeUrl.equals("") && youtubeUrl != null) {
            hud.show();
        getUrlAync = new GetUrlAync(getContext(), titleIs, new GetUrlAync.onPostLis() {
            @Override
            public void onPostExecute() {

                hud.dismiss();
            }
        });

        getUrlAync.execute(youtubeUrl);
    }else{

            // The loader is dismissed right after starting the player, because no asynchronous
            // work happens on this path.
            Intent intent = new Intent(getContext(), MainVideoPlayer.class);
            intent.putExtra("url",normalUrl);
            intent.putExtra("title",titleIs);
            startActivity(intent);
            hud.dismiss();
        }
    }
    GetUrlAync getUrlAync;

    /**
     * Stops the booked-count poll and the release countdown so neither runs against a destroyed
     * view, and drops the reference to the URL task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getUrlAync = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(m_Runnable);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Shows a one-time guide on the book button that is dismissed by touching outside it, then
     * makes the window fullscreen when the guide closes.
     */
    public void showSpotLight(){

        // The shown flag is saved before the guide is built, so the guide does not appear again
        // even if it is never dismissed.
        Util.setShowSpotLightForRunMovie(getContext());
        new GuideView.Builder(getActivity())
                .setTitle("Play Full Originals ")
                .setContentText("Click on Play now button\n & Watch Originals full video")
                .setTargetView(bookBtn)
                .setDismissType(DismissType.outside)
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view) {

                        // Fullscreen is applied only when the guide is dismissed, not when it
                        // first appears.
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    }
                })
                .build()
                .show();

    }

}
