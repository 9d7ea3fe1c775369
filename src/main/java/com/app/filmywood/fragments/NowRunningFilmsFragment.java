/*
 * Shows one featured title. It loads the title from the server, fills the poster, text,
 * screenshots, release countdown and background audio, and wires the trailer, play, book and share
 * buttons. Loading runs as a chain: onStart calls loadMainData, which checks connectivity and
 * calls getSubscriptions; once the plan request answers, that calls linkPlay, which stores the
 * title's fields and then calls gotoWatchMovie, startReleaseCountdown and setTrailerButtonClick.
 * Click handlers, loadMovie, runGenerateOrder and the episode sheet read the fields linkPlay wrote
 * (movieid, movieUrl, free_or_paid_movieType, is_booked, relased_or_not_String, isSeries,
 * seriesUrls), so they assume a successful linkPlay has already run. Background audio uses a
 * single MediaPlayer in mp, guarded by isPLAYING. Playback goes either to MainVideoPlayer or to
 * GetUrlAync, and purchases go to PaymentActivity.
 */
package com.app.filmywood.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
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
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ohoussein.playpause.PlayPauseView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfo;

import retrofit2.Call;
import retrofit2.Callback;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * The fragment implements GetUrlAync.onPostLis, and its own onPostExecute only shows the progress
 * HUD. loadUrl does not use it: it passes GetUrlAync an anonymous listener that dismisses the HUD
 * instead.
 */
public class NowRunningFilmsFragment extends Fragment implements GetUrlAync.onPostLis {


    Animation animFadeIn;
    View mView;

    KProgressHUD hud;

    Handler mHandler;
    /**
     * Holds at most one release countdown. startReleaseCountdown cancels any earlier timer before
     * it creates a new one, and onStop cancels the current one so it stops writing to the day,
     * hour, minute and second labels.
     */
    CountDownTimer countDownTimer;
    private RecyclerView mRecyclerView;
    private TextView screenShotTv;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Screenshot URLs from the latest linkPlay response. setRecyclerView hands this same list to a
     * new PictureAdapter, and linkPlay clears and refills it before each rebind so a reload does
     * not double the entries.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Decrypted episode links from "movie_links", in server order. Position p in the episode sheet
     * plays seriesUrls.get(p), labelled as episode p + 1.
     */
    private ArrayList<String> seriesUrls = new ArrayList<>();
    /**
     * Set from "multi_episode_movie". A value of 1 sends every play path to makeEpisodeBottomSheet
     * instead of straight to loadUrl.
     */
    private int isSeries = 0;

    TextView dayText, hourText, minText, secText, movieRunningReleasingDateText, movieRunningAfterAmountText, movieRunningCurrentPriceText, movieRunningNameText, movieRunningTypeText, movieRunningSynopsisText, totalBookedText, releasingTime;
    ImageView movieRunningImage;
    ProgressBar homeprogress, loadingBar;
    LinearLayout mainFragment, bookBtn, playButton, linear_layoutprebook, paytm_logo2;
    RelativeLayout rl_image;
    PlayPauseView playAudio;
    TextView  bookTxt, powerplaytext, text_play_but;
    Button shareBtn;
    ShimmerFrameLayout shimmer;

    String tabselected;
    String uid;
    String movieid;
    String movieUrl;
    String trailerUrl;
    String releaseDate;
    String strDate;
    String title = null;
    String currentPrice;
    String realPrice;
    /**
     * booked is filled only by movie_booked and is sent as "tot_booked" by runGenerateOrder.
     * timerTime starts from the stored block time and is cleared and saved back when the release
     * countdown finishes.
     */
    String booked,details, poster_1, poster_2, poster_3, poster_4, sinopsis, bookTitle, audio, clickWatch, timerTime = "", rewardCountDown, checkCountDown;

    /**
     * Milliseconds left until the release moment. startReleaseCountdown sets it, and each
     * countdown tick lowers it by 1000 and derives the displayed day, hour, minute and second
     * values from it.
     */
    long difference = 0;
    double powerpoint;
    String youtube_movie;
    String totalBooked;
    /**
     * True while background audio is meant to play. PlayAudio flips it, and onPause, onResume, the
     * trailer click and initatePop reset it to false and release the player.
     */
    boolean isPLAYING = false;

    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Map loaded from SharedPreferenceManager. It is read with the key
     * SharedPreferenceManager.IS_SUBSCRIBE, where "1" is treated as an active subscription when
     * deciding between the play and book buttons for type "7".
     */
    HashMap subscribes;
    String youtube_trailer;
    StreamInfo youtube_movie_stream, getYoutube_trailer_stream;
    private YoutubeStreamExtractor trailer_extractor, movie_extractor;
    /**
     * Server "movie_type". "1" plays as soon as the title is released, "7" needs the subscription
     * flag to be "1", and any other value goes through the ticket and order path in loadMovie and
     * the play button handler.
     */
    String free_or_paid_movieType;
    Dialog noInternetDialog;
    SharedPreferencesUtility utility;

    String userPoints = "0";
    /**
     * Movie ids taken from the login response in firstRunLogin. linkPlay compares each of them
     * with movieid when choosing the book button label and the stored booked flag.
     */
    ArrayList<String> movieIDArrayList = new ArrayList<>();
    private String is_booked;
    LinearLayout linear_layoutTimer, linearLayoutReleasedate, linear_layoutRupees, linear_layoutonReleaseAndNow, playButtonImage;

    private String email = "";
    private String mobile_no;
    GetUrlAync urlExtract;
    /**
     * Static, so its value is shared by every instance of this fragment. It is passed to
     * SignupActivity as the "typeid" extra.
     */
    static String typeid = "";

    /**
     * Set by linkPlay to Constant.VIDEO_SERVER or Constant.VIDEO_YOUTUBE, and forwarded to
     * PaymentActivity as the "video" extra. It stays at its earlier value, or null, when no
     * trailer or movie link of either kind is present.
     */
    String Video_play;

    /**
     * Owned by PlayAudio and stopPlaying. Once stopPlaying has released it, the field is set to
     * null and a fresh player is built on the next start.
     */
    MediaPlayer mp;
    RelativeLayout relativeLayout;

    SimpleDateFormat mdformat;
    /**
     * buttonName is the server label for the play and book buttons. runGenerateOrder also takes
     * the payment amount from it by keeping only its digits.
     */
    String buttonName, relased_or_not_String;

    boolean flag_appnext = false;

    private String ad_poster;

    private String show_button;
    private static final String TAG = "MainActivity";

    public interface spotLightInterface {
        public void onSpotLight();
    }


    /**
     * Sets FLAG_SECURE on the host activity's window, so while the flag is set the system blocks
     * screenshots and screen recording of that whole window, not only of this fragment. This
     * method also inflates the layout, starts the shimmer placeholder and binds the views through
     * init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mView = inflater.inflate(R.layout.fragment_noewplaying, container, false);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        shimmer = mView.findViewById(R.id.shimmer_view_container);
        shimmer.startShimmer();
        init();
        Log.i("now running", "loaded");
        // Uses SharedPreferenceManager.getInstance directly because the sharedPreferenceManager
        // field is only assigned on the next line.
        timerTime = SharedPreferenceManager.getInstance(getActivity()).getUserBllockTime().getBlock_time();
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
        subscribes = sharedPreferenceManager.getSubscribes();
        Calendar calendar = Calendar.getInstance();

        // Uses the same "dd-MM-yyyy HH:mm:ss" pattern that startReleaseCountdown uses to parse
        // release moments.
        mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        strDate = mdformat.format(calendar.getTime());

        return mView;
    }

    void isLoading(Boolean isLoading) {
        if (isLoading) {
        } else {
        }
    }

    /**
     * The trailer button view is looked up here, after onCreateView. setTrailerButtonClick and
     * linkPlay both touch playButtonImage, and they run from onStart, which comes after
     * onViewCreated, so the field is already set when they need it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relativeLayout = view.findViewById(R.id.thumbnailView);
        playButtonImage = view.findViewById(R.id.trailer_btn);
    }

    /**
     * Stops connectivity monitoring and ends any audio. When isPLAYING was true, stopPlaying has
     * already released the player and set mp to null, so the reset below runs only for a player
     * that is still held.
     */
    @Override
    public void onPause() {
        super.onPause();
        Tovuti.from(getContext()).stop();
        if (isPLAYING) {
            isPLAYING = false;
            stopPlaying();
        }

        if (mp != null) {
            mp.reset();
        }
    }

    /**
     * Restarts connectivity monitoring. If isPLAYING is still true at this point, the player is
     * reset and then released, so audio never carries over from before the pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Tovuti.from(getContext()).start();
        if (isPLAYING) {
            isPLAYING = false;
            mp.reset();
            stopPlaying();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Tovuti.from(getContext()).stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Copies three configuration strings from the private common_data preferences into static
     * Constant fields, and any missing key becomes an empty string. onStart runs this before
     * loadMainData so that every later request sees the stored values.
     */
    void initCommonValues() {
        SharedPreferences preferences = getActivity().getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        Constant.BASE_URL = preferences.getString(Constant.const_BASE_URL, "");
        Constant.url_base = preferences.getString(Constant.const_url_base, "");
        Constant.YOUTUBE_KEY = preferences.getString(Constant.const_YOUTUBE_KEY, "");

    }

    /**
     * Each run requests the booked count through movie_booked and then reposts itself 5000 ms
     * later on mHandler. It repeats until it is removed from that handler, and mHandler must be
     * set before it is first posted.
     */
    private final Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
            movie_booked();
            mHandler.postDelayed(m_Runnable, 5000);
        }
    };

    /**
     * The HUD is built before loadMainData because the button handlers call hud.show and
     * hud.dismiss. Since this runs on every start, coming back to the fragment fetches the plans
     * and the title again.
     */
    @Override
    public void onStart() {
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
        initCommonValues();
        Tovuti.from(getContext()).start();
        loadMainData();
        super.onStart();
    }

    /**
     * Offline, it hides the shimmer and shows a dialog that cannot be cancelled by back or by
     * touching outside; its only button closes the dialog and finishes the host activity. Online,
     * it starts the chain with getSubscriptions.
     */
    private void loadMainData() {
        isLoading(true);
        utility = SharedPreferencesUtility.getInstance(getActivity());
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");

        if (!NetworkUtility.isNetworkAvailable(getContext())) { //check if the phone is online
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
            noInternetDialog = new Dialog(getContext());
            // The window background is made transparent so only the custom layout's own drawing
            // shows. The same step is repeated for every dialog built in this fragment.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(noInternetDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            noInternetDialog.setContentView(R.layout.custom_no_internet);
            noInternetDialog.setCancelable(false);
            noInternetDialog.setCanceledOnTouchOutside(false);

            Button okBtn = noInternetDialog.findViewById(R.id.close_popup_button);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noInternetDialog.cancel();
                    getActivity().finish();
                }
            });
            noInternetDialog.show();


        } else {
            getSubscriptions();
        }
    }


    /**
     * Posts the email and password as form fields to the login URL. On status "1" it appends each
     * id in data.movie_id to movieIDArrayList and then calls linkPlay. The list is not cleared
     * first, so repeated calls append the same ids again.
     */
    private void firstRunLogin(String password, String email) {
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    isLoading(false);
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {

                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONArray movieId = object.getJSONArray("movie_id");

                        if (movieId.length() != 0) {
                            for (int i = 0; i < movieId.length(); i++) {
                                movieIDArrayList.add(movieId.getString(i));
                            }
                        }
                        //now call the method to load the movie
                        linkPlay();

                    } else {
                        isLoading(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isLoading(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading(false);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("password", password);
                params.put("email", email);
                return params;

            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * The click shows the HUD, stops any audio and reports the trailer click when the user is
     * logged in, then plays the trailer. An empty youtube_trailer opens trailerUrl in
     * MainVideoPlayer; otherwise the link goes to GetUrlAync.
     */
    private void setTrailerButtonClick(String releaseDate) {

        playButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hud.show();
                if (isPLAYING) {
                    isPLAYING = false;
                    hud.dismiss();
                    stopPlaying();
                }
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    clickTrailerLink();
                }
                loadUrl(youtube_trailer, trailerUrl, title);

            }
        });
    }

    /**
     * Binds every view used later and installs the share action and the connectivity listener. It
     * runs from onCreateView, before the server data exists, so none of the data-driven listeners
     * are set here.
     */
    private void init() {
        mRecyclerView = mView.findViewById(R.id.screenshot_recyclerview);
        dayText = mView.findViewById(R.id.day);
        hourText = mView.findViewById(R.id.hour);
        minText = mView.findViewById(R.id.min);
        screenShotTv = mView.findViewById(R.id.screenshot_tv);
        secText = mView.findViewById(R.id.sec);
        movieRunningReleasingDateText = mView.findViewById(R.id.movieRunningReleasingDate);
        movieRunningAfterAmountText = mView.findViewById(R.id.movieRunningAfterAmount);
        movieRunningCurrentPriceText = mView.findViewById(R.id.movieRunningCurrentPrice);
        mainFragment = mView.findViewById(R.id.main_layout_rls);
        movieRunningNameText = mView.findViewById(R.id.txt_title);
        releasingTime = mView.findViewById(R.id.releasingTime);

        movieRunningTypeText = mView.findViewById(R.id.txt_rating);
        totalBookedText = mView.findViewById(R.id.totalBooked);
        movieRunningSynopsisText = mView.findViewById(R.id.movieRunningSynopsis);
        movieRunningImage = mView.findViewById(R.id.nowplay_image_view);
        homeprogress = mView.findViewById(R.id.homeprogress);
        rl_image = mView.findViewById(R.id.rl_image);
        playAudio = mView.findViewById(R.id.playAudio);
        bookBtn = mView.findViewById(R.id.bookBtn);
        bookTxt = mView.findViewById(R.id.bookBtn_tx);

        playButton = mView.findViewById(R.id.playnow_btn);

        shareBtn = mView.findViewById(R.id.shareBtn);
        text_play_but = mView.findViewById(R.id.playnow_txtview1);
        linear_layoutprebook = mView.findViewById(R.id.linear_layoutprebook);
        linear_layoutTimer = mView.findViewById(R.id.linear_layoutTimer);
        linearLayoutReleasedate = mView.findViewById(R.id.linearLayoutReleasedate);
        linear_layoutRupees = mView.findViewById(R.id.linear_layoutRupees);
        linear_layoutonReleaseAndNow = mView.findViewById(R.id.linear_layoutonReleaseAndNow);
        powerplaytext = mView.findViewById(R.id.powerplaytext);
        paytm_logo2 = mView.findViewById(R.id.paytm_logo2);


        // Shares a fixed plain-text message through the system chooser, with the subject taken
        // from R.string.share_text.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Friend I M Watch Hot 18+ Web series on HotPrime App Enjoy Download link - https://share.example/download ");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "title"));

            }
        });

        // On each change to disconnected, it hides the main layout and builds and shows a new
        // blocking dialog whose button finishes the activity. On reconnect it only makes the main
        // layout visible again.
        Tovuti.from(getContext()).monitor(new Monitor.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                if (!isConnected) {
                    mainFragment.setVisibility(View.GONE);
                    noInternetDialog = new Dialog(getContext());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        Objects.requireNonNull(noInternetDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    }

                    noInternetDialog.setContentView(R.layout.custom_no_internet);
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.setCanceledOnTouchOutside(false);

                    Button okBtn = noInternetDialog.findViewById(R.id.close_popup_button);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.cancel();
                            getActivity().finish();
                        }
                    });
                    noInternetDialog.show();
                } else {
                    mainFragment.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts user_id and reads the plans under "data". For each plan the stored flag is written as
     * "0" when plan_status is "0" or plan_remaining_days is "Expired", and as "1" otherwise, so
     * the plan that comes last decides the final flag. count marks whether any plan was inactive,
     * and if so the subscribe dialog opens. For example, with plans [expired, active] the flag
     * ends at "1" but the dialog still appears.
     */
    private void getSubscriptions() {
        isLoading(true);

        StringRequest request = new StringRequest(Request.Method.POST, URLS.urls_my_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has been detached, when getContext
                // would return null and the views are gone, so the callback stops early in that
                // case.
                if (!isAdded()) {
                    return;
                }
                try {
                    int count = 0;
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject planObject = jsonArray.getJSONObject(i);
                                // The raw plan_status is stored first and then overwritten in the
                                // same pass by the normalised "0" or "1" below.
                                sharedPreferenceManager.setSubScribe(planObject.getString("plan_status"));
                                if (planObject.getString("plan_status").equals("0") || planObject.getString("plan_remaining_days").equals("Expired")) {
                                    sharedPreferenceManager.setSubScribe("0");
                                    subscribes = sharedPreferenceManager.getSubscribes();
                                    count = 1;
                                } else {
                                    sharedPreferenceManager.setSubScribe("1");
                                    subscribes = sharedPreferenceManager.getSubscribes();
                                }
                            }
                            if (count != 0) {
                                SetSubscribes();
                            }

                        } else {
                            // An empty plan list counts as not subscribed.
                            sharedPreferenceManager.setSubScribe("0");
                        }
                    } else {
                        Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();
                    }
                    // The title still loads when the plan status is not "1". A JSON parse error,
                    // however, stops here and linkPlay is not reached.
                    linkPlay();
                } catch (JSONException e) {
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
                error.printStackTrace();
                // A network error in the plan check still goes on to load the title, and the error
                // text is shown as a toast.
                linkPlay();

                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Shows the screenshots in a horizontal list. It skips all work when the fragment has no
     * context, because the layout manager and the adapter both need one.
     */
    private void setRecyclerView() {
        if (getContext() != null) {
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PictureAdapter(images, getContext());
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Posts uid only when the user is logged in, then uses only the first element of "data".
     * Stream links ("movie_links", "movie", "fplex_lng") pass through
     * CryptLib.decryptCipherTextWithRandomIV with Constant.SECRET_KEY, while the trailer fields
     * are read as plain text. Any missing key throws, and the catch blocks below then only hide
     * the shimmer, leaving every field that was not yet read as it was before.
     */
    private void linkPlay() {
        isLoading(true);
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_playvideo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading(false);
                try {
                    CryptLib cryptLib = new CryptLib();
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // mobile_no is read before the status check, so a response without it fails
                    // into the JSONException catch even when its status is "0".
                    mobile_no = jsonObject.getString("mobile_no");
                    email = utility.getString(SharedPreferencesUtility.Key.email, "");
                    if (status.equals("1")) {
                        JSONObject object = jsonObject.getJSONArray("data").getJSONObject(0);
                        //create array for loading multiple episode movie
                        JSONArray movie_links = object.getJSONArray("movie_links");
                        // Clearing first makes a reload replace the episode list instead of adding
                        // to it.
                        seriesUrls.clear();
                        for(int i=0; i<movie_links.length(); i++){
                            seriesUrls.add(cryptLib.decryptCipherTextWithRandomIV(movie_links.get(i).toString(), Constant.SECRET_KEY));
                        }

                        JSONArray array = object.getJSONArray("screen_shot");
                        if (images.size() != 0) {
                            images.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.getString(i));
                        }

                        // The screenshot heading is hidden when there are none. Nothing in this
                        // method makes it visible again if a later response does carry
                        // screenshots.
                        if (images.size() == 0) {
                            screenShotTv.setVisibility(View.GONE);
                        }

                        // getInt throws if "multi_episode_movie" is missing or not numeric, which
                        // aborts the rest of the binding.
                        isSeries = object.getInt("multi_episode_movie");
                        totalBooked = object.getString("tot_booked");
                        tabselected = object.getString("tab");
                        movieid = object.getString("id");
                        movieUrl = cryptLib.decryptCipherTextWithRandomIV(object.getString("movie"), Constant.SECRET_KEY);
                        trailerUrl = object.getString("trailer");
                        releaseDate = object.getString("release_on");
                        youtube_trailer = object.getString("fplex_srt");
                        youtube_movie = cryptLib.decryptCipherTextWithRandomIV(object.getString("fplex_lng"), Constant.SECRET_KEY);
                        title = object.getString("title");
                        ad_poster = object.getString("ad_poster");
                        trailerUrl = object.getString("trailer");
                        realPrice = object.getString("price");
                        currentPrice = object.getString("sell_price");
                        details = object.getString("detail");
                        sinopsis = object.getString("sinopsis");
                        poster_1 = object.getString("poster_1");
                        poster_2 = object.getString("poster_2");
                        poster_3 = object.getString("poster_3");
                        poster_4 = object.getString("poster_4");
                        audio = object.getString("audio");
                        String time = object.getString("time");
                        buttonName = object.getString("button_name");
                        free_or_paid_movieType = object.getString("movie_type");
                        relased_or_not_String = object.getString("status");
                        bookTitle = object.getString("book_title");
                        clickWatch = object.getString("click_book");
                        rewardCountDown = object.getString("round");
                        checkCountDown = object.getString("count_down");
                        is_booked = object.getString("is_booked");
                        show_button = object.getString("show_button");

                        // Only the exact "<br />" form is removed; any other markup in "detail" is
                        // shown as typed.
                        String detailsText = details.replace("<br />", "");

                        // Fills the releasing time label. For example, "18:30" is shown as "(06:30
                        // PM)", with the AM/PM marker taken from the device's default locale.
                        convertTimeto12hrs(time);
                        // release_on is expected as dd-MM-yyyy and time as HH:mm. Appending ":00"
                        // gives the "dd-MM-yyyy HH:mm:ss" form that startReleaseCountdown parses,
                        // for example a time of "18:30" becomes "18:30:00".
                        String releaseDateTime = releaseDate + " " + time + ":00";


                        movieRunningNameText.setAnimation(animFadeIn);
                        movieRunningNameText.setText(title);
                        movieRunningTypeText.setAnimation(animFadeIn);
                        movieRunningTypeText.setText(detailsText);
                        isLoading(false);
                        movieRunningImage.setAnimation(animFadeIn);
                        // Loads poster_1 into the header image. When the load fails, the spinner
                        // is hidden and false is returned so Glide still carries out its own
                        // failure handling on the target.
                        Glide.with(getContext()).load(poster_1).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    homeprogress.setVisibility(View.GONE);
                                } catch (Exception exp) {
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(movieRunningImage);

                        setRecyclerView();
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);


                        // The trailer button is shown when either the trailer link for GetUrlAync
                        // or the direct trailer URL is non-empty.
                        if ((!youtube_trailer.equals("") && youtube_trailer != null) || (!trailerUrl.equals("") && trailerUrl != null)) {
                            playButtonImage.setVisibility(View.VISIBLE);
                        } else {
                            playButtonImage.setVisibility(View.GONE);
                        }


                        //check which url to play, the embed youtube link or server link
                        if (trailerUrl.isEmpty() && movieUrl.isEmpty()) {
                            if (youtube_trailer.isEmpty() && youtube_movie.isEmpty()) {
                            } else {
                                Video_play = Constant.VIDEO_YOUTUBE;
                            }
                        } else {
                            Video_play = Constant.VIDEO_SERVER;
                        }


                        // For a logged-in user, is_booked "0" shows the book button and "1" shows
                        // the play button. Any other value leaves both as they were, and
                        // gotoWatchMovie may still override this for types "1" and "7".
                        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                            if (is_booked.matches("0")) {
                                bookBtn.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            } else if (is_booked.matches("1")) {
                                bookBtn.setVisibility(View.GONE);
                                playButton.setVisibility(View.VISIBLE);
                            }
                            //prepare a profile update dialog when no email is stored
                            if (email.isEmpty()) {
                                Dialog profileDialog = new Dialog(getActivity());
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
                                Button updateBtn = profileDialog.findViewById(R.id.updateBtn);

                                ImageButton closeBtn = profileDialog.findViewById(R.id.img_close_image);

                                closeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        profileDialog.cancel();
                                    }
                                });

                                // Checks run in order (name, email present, email format, mobile),
                                // and only the first failure is shown as a toast. The dialog
                                // closes and the update is sent only after all four pass.
                                updateBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (edit_name.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter name");
                                        } else if (edit_email.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter email");
                                        } else if (!Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString().trim()).matches()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter valid email id");
                                        } else if (edit_mobile.getText().toString().isEmpty()) {
                                            NetworkUtility.ToastFunction(getActivity(), "please enter mobile number");
                                        } else {
                                            profileDialog.cancel();
                                            SendToServerUpdateProfile(edit_name.getText().toString(), edit_email.getText().toString(), edit_mobile.getText().toString());
                                        }
                                    }
                                });
                            }
                        }


                        isLoading(false);


                        // Sets the book button label. Outside the saved-id case below, type "0"
                        // puts a rupee sign before buttonName and other types show it unchanged,
                        // and for a logged-in user the stored booked flag is reset to "".
                        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                            if (free_or_paid_movieType.equals("0") && movieIDArrayList.size() != 0) {

                                // Each pass through the loop writes both the label and the stored
                                // booked flag for the id it compares.
                                for (int i = 0; i < movieIDArrayList.size(); i++) {
                                    if (movieid.equals(movieIDArrayList.get(i))) {
                                        free_or_paid_movieType = "0";
                                        bookTxt.setText(buttonName);
                                        MovieBookedModel bookedModel = new MovieBookedModel("1");
                                        SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(bookedModel);
                                    } else {
                                        bookTxt.setText("₹ " + buttonName);
                                        MovieBookedModel bookedModel = new MovieBookedModel("");
                                        SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(bookedModel);
                                    }
                                }

                            } else {
                                if (free_or_paid_movieType.equals("0")) {
                                    bookTxt.setText("₹ " + buttonName);
                                } else {
                                    bookTxt.setText(buttonName);
                                }
                                MovieBookedModel bookedModel = new MovieBookedModel("");
                                SharedPrefForMovieBooked.getInstance(getActivity()).ticketBookedSet(bookedModel);

                            }
                        } else {
                            if (free_or_paid_movieType.equals("0")) {
                                bookTxt.setText("₹ " + buttonName);
                            } else {
                                bookTxt.setText(buttonName);
                            }
                        }
                        // These three steps need the fields read above: button and audio setup,
                        // then the release countdown, then the trailer click handler.
                        gotoWatchMovie(releaseDateTime);
                        startReleaseCountdown(releaseDateTime);
                        setTrailerButtonClick(releaseDateTime);
                    } else {
                        isLoading(false);
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                    }
                } catch (JSONException | NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                    isLoading(false);
                    shimmer.stopShimmer();
                    shimmer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    shimmer.stopShimmer();
                    shimmer.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading(false);
                shimmer.stopShimmer();
                shimmer.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }) {
            // A logged-out user sends an empty form, so the response describes the title without
            // any per-user booking state.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    params.put("uid", uid);
                    Log.d("uid", uid);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Sends the new name, mobile and email together with the stored password, ticket value and id
     * through Retrofit. The interface receives them in the order name, mobile, email, which
     * differs from this method's parameter order. On status "1" the three values are saved to
     * preferences, so the next linkPlay finds a non-empty email and skips the profile dialog.
     */
    private void SendToServerUpdateProfile(final String name, String email,  String mobile) {
        new ApiClient(getContext());
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> methodCall = service.user_profile_update(name, mobile, email, utility.getString(SharedPreferencesUtility.Key.password, ""), utility.getString(SharedPreferencesUtility.Key.ticket_bookd, ""), utility.getString(SharedPreferencesUtility.Key.id, ""));
        methodCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // The error body is read when the call was not successful, so server messages
                    // reach the same JSON handling. string() consumes the body, so it can only be
                    // read once.
                    String responseString = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                            String message = jsonObject.optString("message");
                            // Only the toast depends on the fragment still being attached; the
                            // preferences are written either way.
                            if (isAdded()) {
                                NetworkUtility.ToastFunction(getActivity(), message);
                            }
                            utility.put(SharedPreferencesUtility.Key.email, email);
                            utility.put(SharedPreferencesUtility.Key.mobile, mobile);
                            utility.put(SharedPreferencesUtility.Key.name, name);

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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Log.e("Error", t.toString());
            }
        });
    }


    /**
     * Runs from the book button. A logged-out user goes to sign-up. Otherwise the click is
     * reported when click_book is empty, and then: type "1" plays if released and shows the
     * release popup if not; type "7" plays if subscribed and otherwise opens the plans fragment
     * with "issubscribe" set to "0"; any other type plays when a ticket is stored for the user and
     * otherwise starts an order.
     */
    private void loadMovie() {
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            gotoLoginActivity();
            hud.dismiss();
        } else {
            if (clickWatch == null || clickWatch.equals("")) {
                bookAndWatchLink(URLS.url_click_book);
            }
            if (free_or_paid_movieType.equals("1")) {
                hud.dismiss();
                if (relased_or_not_String.equals("1")) {
                    if (movieUrl != null) {
                        if(isSeries == 1){
                            makeEpisodeBottomSheet();
                        } else {
                            loadUrl(youtube_movie, movieUrl, title);
                        }

                    }
                } else {
                    initatePop();
                }
            } else if (free_or_paid_movieType.equals("7")) {
                hud.dismiss();
                // subscribes comes from onCreateView and is refreshed by getSubscriptions, so a
                // plan change on the server shows up only after that request has run again.
                if (subscribes.get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1")) {
                    if (relased_or_not_String.equals("1")) {
                        if(isSeries == 1){
                            makeEpisodeBottomSheet();
                        } else {
                            loadUrl(youtube_movie, movieUrl, title);
                        }
                        hud.show();
                    } else {
                        initatePop();
                    }
                } else {
                    SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();
                    Bundle args = new Bundle();
                    args.putString("issubscribe", "0");
                    fragment.setArguments(args);
                    ((MainActivity) getActivity()).loadFragment(fragment, true);
                }
            } else {
                hud.dismiss();
                String checkTic = SharedPreferenceManager.getInstance(getActivity()).getUser().getUserTickedBooked();
                if (checkTic != null && !checkTic.equals("")) {
                    if (relased_or_not_String.equals("1")) {
                        if(isSeries == 1){
                            makeEpisodeBottomSheet();
                        } else {
                            loadUrl(youtube_movie, movieUrl, title);
                        }

                    } else {
                        initatePop();
                    }
                } else {
                    runGenerateOrder();
                }
            }
        }
    }

    /**
     * Parses 24-hour "HH:mm" and writes the 12-hour form in brackets. If parsing fails, the stack
     * trace is printed and the label keeps its previous text.
     */
    private void convertTimeto12hrs(String time) {
        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
            Date date = parseFormat.parse(time);
            String newTime = displayFormat.format(date);
            releasingTime.setText("(" + newTime + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When tab is "0" the audio starts right away; the icon is toggled before each PlayAudio call
     * so icon and player stay in step. Every linkPlay run replaces these listeners, so the latest
     * server fields are the ones the buttons use.
     */
    private void gotoWatchMovie(String release) {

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

        // Type "1" always shows the play button with the server label, overriding the is_booked
        // choice made earlier in linkPlay.
        if (free_or_paid_movieType.equals("1")) {
            bookBtn.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            text_play_but.setText("  " + buttonName);
        }

        // Type "7" picks the play or book button from the stored subscription flag; the play label
        // is fixed as "Play Now".
        if (free_or_paid_movieType.equals("7")) {
            if (subscribes.get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1")) {
                bookBtn.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                text_play_but.setText("Play Now");
            } else {
                bookBtn.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }

        // Same decisions as loadMovie with two differences: the type "7" branch does not read the
        // subscription flag, and no HUD is shown.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    gotoLoginActivity();
                } else {
                    if (clickWatch == null || clickWatch.equals("")) {
                        bookAndWatchLink(URLS.url_click_book);
                    }
                    if (free_or_paid_movieType.equals("1")) {
                        if (relased_or_not_String.equals("1")) {
                            if (isSeries == 1) {
                                makeEpisodeBottomSheet();
                            } else {
                                loadUrl(youtube_movie, movieUrl, title);
                            }
                        } else {
                            initatePop();
                        }
                    } else if (free_or_paid_movieType.equals("7")) {
                        if (relased_or_not_String.equals("1")) {
                            if (isSeries == 1) {
                                makeEpisodeBottomSheet();
                            } else {
                                loadUrl(youtube_movie, movieUrl, title);
                            }
                        } else {
                            initatePop();
                        }
                    } else {
                        String checkTic = SharedPreferenceManager.getInstance(getActivity()).getUser().getUserTickedBooked();

                        // For other types, is_booked "0" needs a stored ticket before playing and
                        // starts an order otherwise. is_booked "1" plays without consulting the
                        // release status.
                        if (is_booked.matches("0")) {
                            if (checkTic != null && !checkTic.equals("")) {
                                if (relased_or_not_String.equals("1")) {
                                    if (isSeries == 1) {
                                        makeEpisodeBottomSheet();
                                    } else {
                                        loadUrl(youtube_movie, movieUrl, title);
                                    }
                                } else {
                                    initatePop();
                                }
                            } else {
                                runGenerateOrder();
                            }
                        } else if (is_booked.matches("1")) {
                            if (isSeries == 1) {
                                makeEpisodeBottomSheet();
                            } else {
                                loadUrl(youtube_movie, movieUrl, title);
                            }
                        }

                    }
                }
            }
        });

        // The HUD is shown before loadMovie, and every branch of loadMovie dismisses it at least
        // once.
        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hud.show();
                loadMovie();
            }
        });
    }


    /**
     * Posts an empty form to get an order id, then opens PaymentActivity. The amount is the digits
     * of buttonName, so "₹ 49" becomes "49" and "1,299" becomes "1299". The title's ids, links,
     * Video_play and the polled booked count go along as extras.
     */
    private void runGenerateOrder() {
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_orderid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        String orderid = jsonObject.getString("order_id");
                        String price = buttonName.replaceAll("[^0-9]", "");
                        if (price != null || !price.isEmpty() || !price.equals("")) {
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("fragment", "regular");
                            intent.putExtra("order_id", orderid);
                            intent.putExtra("description", orderid);
                            intent.putExtra("amount", price);
                            intent.putExtra("movie_id", movieid);
                            intent.putExtra("current_position", movieUrl);
                            intent.putExtra("youtube", youtube_movie);
                            intent.putExtra("video", Video_play);
                            intent.putExtra("tot_booked", booked);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), messag, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Reports a book or watch click for movieid, adding uid when logged in. The result is only
     * logged and nothing on screen changes.
     */
    private void bookAndWatchLink(String urls) {
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            gotoLoginActivity();
        } else {
            SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(getActivity());
            // This local uid hides the field of the same name and is read fresh from preferences
            // for this request.
            final String uid = utility.getString(SharedPreferencesUtility.Key.id, "");
            StringRequest request = new StringRequest(Request.Method.POST, urls, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String messag = jsonObject.getString("message");
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            Log.d("Message", messag);
                        } else {
                            Log.d("mesage", messag);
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
                    Map<String, String> params = new HashMap<>();
                    params.put("movie_id", movieid);
                    if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                        params.put("uid", uid);
                    }
                    return params;
                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    return params;
                }
            };
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

    /**
     * Reports a trailer click for movieid, adding uid when logged in. Like bookAndWatchLink, the
     * response is only logged.
     */
    private void clickTrailerLink() {

        SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(getActivity());
        final String uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_click_trailer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        Log.d("Message", messag);
                    } else {
                        Log.d("mesage", messag);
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
                Map<String, String> params = new HashMap<>();
                params.put("movie_id", movieid);
                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                    params.put("uid", uid);
                }
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    /**
     * Fetches the booked count for movieid into the booked field, which runGenerateOrder later
     * sends on. On a status other than "1", booked keeps its old value.
     */
    private void movie_booked() {

        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_movie_booked, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        Log.d("Message", messag);
                        booked = jsonObject.getString("booked");
                        Log.d("Views ---> ", booked);

                    } else {
                        Log.d("message", messag);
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
                Map<String, String> params = new HashMap<>();
                params.put("movie_id", movieid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Shown when the title is not yet released. It stops any audio and shows releaseDate exactly
     * as the server sent it. Only the close_popup_button dismisses it here.
     */
    private void initatePop() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_release_alert);

        // The window animation is set through the window attributes before show so it applies to
        // this dialog's enter and exit.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;

        dialog.show();
        if (isPLAYING) {
            isPLAYING = false;
            stopPlaying();
        }

        ImageView closePopUpImage = dialog.findViewById(R.id.closePopUpImage);
        TextView popupHeadingText = dialog.findViewById(R.id.popupHeadingText);
        TextView popUpDetailText = dialog.findViewById(R.id.popUpDetailText);
        Button small_acton_btn = dialog.findViewById(R.id.close_popup_button);

        popUpDetailText.setText("HELLO YOU WILL WATCH MOVIE ON " + releaseDate);
        small_acton_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens sign-up with the current movieid, which is null before linkPlay succeeds, and the
     * shared static typeid.
     */
    private void gotoLoginActivity() {

        Intent intent = new Intent(getActivity(), SignupActivity.class);
        intent.putExtra("movieid", movieid);
        intent.putExtra("typeid", typeid);


        startActivity(intent);
    }

    /**
     * Starts a countdown only when the release moment parses and lies in the future; b switches
     * from 1 to 0 in exactly that case. An empty input, a parse failure or a past moment leaves b
     * at 1, so no timer is made and the labels keep their earlier text.
     */
    @SuppressLint("SimpleDateFormat")
    private void startReleaseCountdown(String time_releaseDate) {
        int b = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("timing", time_releaseDate);
        if (time_releaseDate.length() > 0) {

            DateFormat dfd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date currentDate = new Date();

            Date date = null;
            try {
                date = dfd.parse(time_releaseDate);
                Log.d("dates", String.valueOf(date));
                Log.d("timess", String.valueOf(currentDate.getTime()));
                difference = date.getTime() - currentDate.getTime();
                Log.d("differences", String.valueOf(difference));
                if (difference > 0) {
                    b = 0;
                    Log.d("differences1", String.valueOf(difference));
                } else {
                    Log.d("differences2", String.valueOf(difference));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (b == 0) {
            Log.d("exitt", "exitt");

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for difference milliseconds and ticks every 1000 ms. Each tick derives its
            // fields from the difference field, not from millisUntilFinished. For example,
            // 93,784,000 ms gives 1 day, 2 hours (26 % 24), 3 minutes (1563 % 60) and 4 seconds
            // (93784 % 60), shown as 01, 02, 03, 04. The days value wraps after 365.
            countDownTimer = new CountDownTimer(difference, 1000) {
                public void onTick(long millisUntilFinished) {
                    long days = (difference / (1000 * 60 * 60 * 24)) % 365;
                    long hours = (difference / (1000 * 60 * 60)) % 24;
                    long min = (difference / (1000 * 60)) % 60;
                    long sec = (difference / 1000) % 60;

                    difference -= 1000;
                    if (difference == 0) {
                        onFinish();
                    }
                    dayText.setText(String.format("%02d", days));
                    hourText.setText(String.format("%02d", hours));
                    minText.setText(String.format("%02d", min));
                    secText.setText(String.format("%02d", sec));
                }

                // Clears timerTime and saves it as the new block time through SaveBlockTime. The
                // day label is set to "0" while the others show "00".
                public void onFinish() {
                    timerTime = "";
                    dayText.setText("0");
                    hourText.setText("00");
                    minText.setText("00");
                    secText.setText("00");
                    UtilityModel timeRemainModel = new UtilityModel(timerTime);
                    SharedPreferenceManager.getInstance(getActivity()).SaveBlockTime(timeRemainModel);
                }
            }.start();
        }
    }

    //Audio

    public void PlayAudio() {
        // Toggles the audio. Starting releases any old player, builds a new one on the audio URL
        // and prepares it asynchronously with start as the prepared callback, so the UI thread
        // does not wait for buffering. Only IOException from setDataSource is caught and logged.
        if (!isPLAYING) {
            isPLAYING = true;
            stopPlaying();
            mp = new MediaPlayer();
            try {
                mp.setDataSource(audio);
                mp.setOnPreparedListener(MediaPlayer::start);
                mp.prepareAsync();
            } catch (IOException e) {
                Log.e("Playing", "prepare() failed");
            }
        } else {
            isPLAYING = false;
            stopPlaying();
        }
    }


    /**
     * Safe to call repeatedly: a null mp is skipped, and after release the field is set to null so
     * the player is never released twice.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * run an order id
     */
    private void runGenerateOrderInstant(final String payvalue) {
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_orderid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String messag = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        String orderid = jsonObject.getString("order_id");
                        String price = payvalue.replaceAll("[^0-9]", "");
                        if (price != null || !price.isEmpty() || !price.equals("")) {
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("fragment", "instant");
                            intent.putExtra("order_id", orderid);
                            intent.putExtra("description", orderid);
                            intent.putExtra("amount", price);
                            intent.putExtra("movie_id", movieid);
                            intent.putExtra("current_position", movieUrl);
                            intent.putExtra("youtube", youtube_movie);
                            intent.putExtra("video", Video_play);
                            intent.putExtra("tot_booked", totalBooked);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), messag, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * show the subscribe alert dialog
     */
    private void SetSubscribes() {
        final Dialog subscribeAlertDialog = new Dialog(getContext());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(subscribeAlertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        subscribeAlertDialog.setContentView(R.layout.item_setsubscribe_user_alert_layout);
        subscribeAlertDialog.setCancelable(true);
        subscribeAlertDialog.setCanceledOnTouchOutside(true);
        ImageView modelClose = subscribeAlertDialog.findViewById(R.id.model_close);
        modelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeAlertDialog.dismiss();
            }
        });

        Button subscrib_btn_alert = subscribeAlertDialog.findViewById(R.id.subscribe_btn_alert);
        subscrib_btn_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeAlertDialog.dismiss();
                SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();
                Bundle bundle = new Bundle();
                bundle.putString("issubscribe", "1");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).loadFragment(fragment, true);
            }
        });
        subscribeAlertDialog.show();


    }

    @Override
    public void onPostExecute() {
        hud.show();
    }

    /**
     * An empty youtubeUrl opens movieUrl directly in MainVideoPlayer with the title. Any other
     * value shows the HUD and hands the link to a new GetUrlAync, whose callback dismisses the
     * HUD. Only the newest task is kept in urlExtract.
     */
    void loadUrl(String youtubeUrl, String movieUrl, String title){
        if (youtubeUrl.equals("") || youtubeUrl == null) {
            Intent intent = new Intent(getContext(), MainVideoPlayer.class);
            intent.putExtra("url", movieUrl);
            intent.putExtra("title", title);
            startActivity(intent);
        } else {
            hud.show();
            urlExtract = new GetUrlAync(getContext(), title , new GetUrlAync.onPostLis() {
                @Override
                public void onPostExecute() {
                    hud.dismiss();
                }
            });
            urlExtract.execute(youtubeUrl);
        }
    }
    /**
     * Clears the reference to the last GetUrlAync task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(urlExtract != null) {
            urlExtract = null;
        }
    }

    /**
     * Builds one row per entry in seriesUrls, labelled "⇀ PLAY EPISODE 1" onward. A tap plays that
     * row's link directly and closes the sheet. With exactly one episode the sheet is never shown
     * and that link plays at once, titled "episode 1"; with none, the sheet opens with an empty
     * list.
     */
    private void makeEpisodeBottomSheet() {
        EpisodesSelectBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.episodes_select, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(binding.getRoot());
        binding.movieName.setText(title);

        ArrayList<String> keys = new ArrayList<>();
        for(int i = 1; i <= seriesUrls.size(); i++){
            keys.add("⇀ PLAY EPISODE " +  String.valueOf(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.age_list_item, keys);
        binding.ageListView.setAdapter(adapter);

        binding.ageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadUrl("", seriesUrls.get(position), title);
                dialog.dismiss();
            }
        });

        // Tapping this layout only closes the sheet.
        binding.planPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (seriesUrls.size() == 1){
            loadUrl("", seriesUrls.get(0), "episode 1");
        } else{
            dialog.show();
        }
    }

    /**
     * Shows two guides one after another: first on the trailer button, then, once that guide is
     * dismissed by a touch outside, on the book button. Dismissing the second guide sets the
     * activity window to fullscreen. Both targets are found through the activity, so the
     * fragment's views must already be attached when this runs.
     */
    public void showSpotLight(){
        new GuideView.Builder(getActivity())
                .setTitle("Trailer Play Button")
                .setContentText("Click on Play button\n & Watch Originals trailer")
                .setTargetView(getActivity().findViewById(R.id.trailer_btn))
                .setDismissType(DismissType.outside)
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        new GuideView.Builder(getActivity())
                                .setTitle("Play Full Originals ")
                                .setContentText("Click on Play now button\n & Watch Originals full video")
                                .setTargetView(getActivity().findViewById(R.id.bookBtn))
                                .setDismissType(DismissType.outside)
                                .setGuideListener(new GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    }
                                }).build().show();
                    }
                }).build().show();
    }
}
