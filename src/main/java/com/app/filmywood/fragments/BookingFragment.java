/*
 * Shows the logged-in user's subscription plan and sends them either to playback or to buying a
 * plan. onCreateView inflates the layout, sends users who are not logged in to SignupActivity,
 * caches the user id and wires the buttons. onViewCreated binds the plan text views and, when
 * logged in, posts the user id to the plan endpoint through Volley. The reply either fills the
 * plan card or reveals the empty container, and stores the plan status as the subscribe flag in
 * SharedPreferenceManager. The play button reads that flag: "1" opens PreviousFilmsFragment; any
 * other value calls getPlans, which queries the same endpoint again and opens
 * SubscriptionPlansFragment.
 */
package com.app.filmywood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.MyBookingModel;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.BookingAdapter;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.Util;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are view handles bound in onCreateView, init or onViewCreated; the plan card views
 * exist only after onViewCreated, and the network callbacks that write them rely on that order.
 */
public class BookingFragment extends Fragment {
    View mView;
    RecyclerView bookingRecycler;
    ArrayList<MyBookingModel> filmArrayList = new ArrayList<>();
    BookingAdapter adapter;
    ImageButton backButton;
    ShimmerFrameLayout shimmer;
    Button subscribe;
    MaterialButton playnowBtn;
    /**
     * User id posted as user_id by both requests; it is set only when a login exists, so it stays
     * null for a user who is not logged in.
     */
    String uid;
    Animation animFadeIn;
    LinearLayout playnow;
    LottieAnimationView lottieAnimationView;
    /**
     * Cached in onCreateView; the play button reads the subscribe flag that the plan responses
     * write through this instance.
     */
    SharedPreferenceManager sharedPreferenceManager;
    String movieUrl = null;
    String youtubemovieUrl = null;
    String title = null;
    String movieType;
    String trailerUrl;
    String youtubetrailerUrl;
    String screenShot;
    String currentPrice;
    String poster_1, generesString, idString, realPrice;
    String poster_2;
    String poster_3;
    String poster_4;
    String statusString, secString, details, buttonName, clickTrailer, clickWatch, Video_Play;
    String time;
    String sinopsis;
    String bookTitle;
    String language;
    String audio;
    String bookatch;
    /**
     * Plan card text views, bound in onViewCreated and filled by the getSubscriptions response.
     */
    TextView subname, subduratin, subend, substart, subprice, remainingdays, subtext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because init and every mView.findViewById below depend on it.
        mView = inflater.inflate(R.layout.fragment_my_booking, container, false);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        Util.initCommonValues(getContext());

        lottieAnimationView = mView.findViewById(R.id.animation_view_mybooking);
        // A user who is not logged in is sent to SignupActivity, but the fragment still builds its
        // view; only the uid lookup is skipped.
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            gotoLoginActivity();
        } else {
            uid = SharedPreferenceManager.getInstance(getActivity()).getUser().getUser_id();
        }
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
        // init binds the back and subscribe buttons from mView, so it must run after inflation.
        init();
        playnowBtn = mView.findViewById(R.id.play_now);
        playnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is the last non-"0" plan_status stored by getSubscriptions, or "0"
                // after getPlans finds an expired plan or no plans; if the subscriptions reply has
                // not arrived yet, the value stored by an earlier run decides.
                if (sharedPreferenceManager.getSubscribes().get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1")) {
                    ((MainActivity) getActivity()).loadFragment(new PreviousFilmsFragment(), false);
                } else {
                    getPlans();
                }
            }
        });

        return mView;
    }

    /**
     * Starts SignupActivity on top of the current activity; this fragment is left in place
     * underneath.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(getActivity(), SignupActivity.class);
        intent.putExtra("movieid", "");
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView returns, so the plan views bound here exist before the
        // getSubscriptions callback writes to them.
        super.onViewCreated(view, savedInstanceState);
        subname = view.findViewById(R.id.suscription_names_txt);
        subduratin = view.findViewById(R.id.suscription_duration_txt);
        subend = view.findViewById(R.id.suscrption_end_time_txt);
        substart = view.findViewById(R.id.suscrption_start_time_txt);
        subprice = view.findViewById(R.id.suscription_price_txt);
        remainingdays = view.findViewById(R.id.suscription_remaining_days_txt);
        subtext = view.findViewById(R.id.sub_text);
        playnow = view.findViewById(R.id.playnow_btn);
        // Users who are not logged in make no request, because uid would be unset.
        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            getSubscriptions();
        }
    }

    private void getSubscriptions() {
        // POSTs user_id as a form field, since Volley encodes getParams into the body, and expects
        // JSON with status, message and data; status "1" with a non-empty data array fills the
        // card.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String ResponseOBJ) {
                        try {
                            JSONObject response = new JSONObject(ResponseOBJ);
                            Log.d("YOUResponse you", response.getString("message"));
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("1")) {
                                Log.d("Message", ResponseOBJ);
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() != 0) {
                                    // Each element writes to the same views and the same subscribe
                                    // flag, so with several plans the last element decides what is
                                    // shown.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject planObject = jsonArray.getJSONObject(i);
                                        String plan_status = planObject.getString("plan_status");
                                        // plan_status "0" hides the card and shows the empty
                                        // container, and it leaves the stored flag unchanged.
                                        if (plan_status.equals("0")) {
                                            mView.findViewById(R.id.empty_booking_container).setVisibility(View.VISIBLE);
                                            mView.findViewById(R.id.sucscription_layout).setVisibility(View.GONE);
                                        } else {
                                            String plan_price = planObject.getString("plan_price");
                                            String discount_price = planObject.getString("discount_price");
                                            planObject.getString("days_remaining");
                                            // All these views share the single animFadeIn instance
                                            // loaded in onCreateView.
                                            lottieAnimationView.setAnimation(animFadeIn);
                                            subtext.setAnimation(animFadeIn);

                                            subprice.setAnimation(animFadeIn);
                                            playnow.setAnimation(animFadeIn);
                                            String plan_OLRDprice = "Rs." + plan_price + "  Rs." + discount_price;
                                            // EDITABLE makes getText() return an Editable, which
                                            // implements Spannable, so the cast below succeeds and
                                            // the span can be added in place.
                                            subprice.setText(plan_OLRDprice, TextView.BufferType.EDITABLE);
                                            // strike through the original price, shown before the discounted one
                                            Spannable spannableString = (Spannable) subprice.getText();
                                            // Example: plan_price "499" and discount_price "299"
                                            // give "Rs.499  Rs.299"; the span covers indices 0 to
                                            // 6, striking "Rs.499" and leaving the two spaces and
                                            // "Rs.299" plain.
                                            spannableString.setSpan(new StrikethroughSpan(), 0, ("Rs." + plan_price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            subname.setAnimation(animFadeIn);
                                            String planName = planObject.getString("plan_name");
                                            subname.setText(planName);
                                            subduratin.setAnimation(animFadeIn);
                                            String daysplan = planObject.getString("plan_days") + "  DAYS";
                                            subduratin.setText(daysplan);
                                            subend.setAnimation(animFadeIn);
                                            String expire = "expire >" + planObject.getString("end_date");
                                            subend.setText(expire);
                                            substart.setAnimation(animFadeIn);
                                            String st_expire = "start >" + planObject.getString("start_date");
                                            substart.setText(st_expire);
                                            // The test compares strings, so only exactly "0" shows
                                            // the expired state; any other value, even "00", is
                                            // printed as remaining days.
                                            if (planObject.getString("plan_remaining_days").equals("0")) {

                                                // Only the label changes here; the click handler
                                                // still decides by the stored subscribe flag.
                                                playnowBtn.setText("PLAN EXPIRED\n" +
                                                        "SUBSCRIBE NOW ");
                                                remainingdays.setAnimation(animFadeIn);
                                                remainingdays.setText(" PLAN EXPIRED ");

                                            } else {

                                                remainingdays.setAnimation(animFadeIn);
                                                playnowBtn.setText("Play now");
                                                String days_remaining = planObject.getString("plan_remaining_days") + " DAYS REMAINING";
                                                remainingdays.setText(days_remaining);

                                            }
                                            // Stores this plan's non-"0" status; the play button
                                            // treats only "1" as subscribed.
                                            sharedPreferenceManager.setSubScribe(planObject.getString("plan_status"));

                                            mView.findViewById(R.id.sucscription_layout).setVisibility(View.VISIBLE);
                                            mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // An empty data array also hides the Lottie animation, which
                                    // the plan_status "0" branch leaves visible.
                                    mView.findViewById(R.id.empty_booking_container).setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.sucscription_layout).setVisibility(View.GONE);
                                    lottieAnimationView.setVisibility(View.GONE);
                                }


                            } else {
                                Log.d("mesage", message);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the layout keeps the visibility it was
                // inflated with.
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", uid);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;

            }
        };
        // Added to the shared Volley queue; Volley delivers callbacks on the main thread, so they
        // can touch views directly.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }

    /**
     * Connects subscribe to getPlans and back to the activity's back handling; both views are
     * looked up in mView.
     */
    private void init() {
        backButton = mView.findViewById(R.id.backImageButton);
        subscribe = mView.findViewById(R.id.subscribe_now_btn_mybook);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPlans();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Queries the same plan endpoint again instead of trusting the stored flag; whenever status is
     * "1" it ends on SubscriptionPlansFragment, with the issubscribe argument and the loadFragment
     * flag chosen from the data.
     */
    private void getPlans() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String ResponseOBJ) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // and getContext() return null, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject response = new JSONObject(ResponseOBJ);
                            Log.d("YOUResponse you", response.getString("message"));
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("1")) {
                                Log.d("Message", ResponseOBJ);
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() != 0) {
                                    boolean planExpired = false;
                                    // One plan with plan_status "0" marks the whole reply as
                                    // expired and resets the flag; statuses ["1","0"] give
                                    // planExpired true, while ["1"] leaves the stored flag
                                    // untouched.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject planObject = jsonArray.getJSONObject(i);
                                        String plan_status = planObject.getString("plan_status");
                                        if (plan_status.equals("0")) {
                                            sharedPreferenceManager.setSubScribe("0");
                                            planExpired = true;
                                        }
                                    }
                                    // Expired: issubscribe "1" and loadFragment(..., true);
                                    // otherwise issubscribe "0" and loadFragment(..., false).
                                    if (planExpired) {
                                        SubscriptionPlansFragment subscriptionsFragment = new SubscriptionPlansFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("issubscribe", "1");
                                        subscriptionsFragment.setArguments(bundle);
                                        ((MainActivity) getActivity()).loadFragment(subscriptionsFragment, true);
                                    } else {

                                        SubscriptionPlansFragment subscriptionsFragment = new SubscriptionPlansFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("issubscribe", "0");
                                        subscriptionsFragment.setArguments(bundle);
                                        ((MainActivity) getActivity()).loadFragment(subscriptionsFragment, false);
                                    }


                                } else {
                                    // A reply with no plans counts as unsubscribed and resets the
                                    // flag to "0".
                                    sharedPreferenceManager.setSubScribe("0");
                                    SubscriptionPlansFragment subscriptionsFragment = new SubscriptionPlansFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("issubscribe", "0");
                                    subscriptionsFragment.setArguments(bundle);
                                    ((MainActivity) getActivity()).loadFragment(subscriptionsFragment, false);


                                }


                            } else {
                                Log.d("mesage", message);
                                // A status other than "1" shows a generic toast; the server
                                // message is only logged.
                                Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike getSubscriptions, a parse failure here is shown to the user
                            // as the exception text.
                            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success path, needed before getContext() is used for
                // the toast.
                if (!isAdded()) {
                    return;
                }
                error.printStackTrace();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", uid);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;

            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }

    private void showEmptyLayout(boolean shown) {
        if (shown) {
            mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
            mView.findViewById(R.id.booking_container).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.empty_booking_container).setVisibility(View.GONE);
            mView.findViewById(R.id.booking_container).setVisibility(View.VISIBLE);
        }
    }

}
