/*
 * Shows a list of previously released films fetched from the server and, for logged-in users,
 * checks their subscription plans, payment review state and profile completeness. It opens dialogs
 * or other screens based on what it finds. onCreateView reads the stored user id and calls init,
 * which wires list taps and starts getSubscriptions. onStart then calls linkPlay, and
 * getSubscriptions calls linkPlay again when it finishes, so the film list can load more than
 * once. All Volley and Retrofit calls are asynchronous, and their callbacks write to shared fields
 * such as films, subscribes and the shimmer view.
 */
package com.app.filmywood.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Film;
import com.app.filmywood.MainActivity;
import com.app.filmywood.OnClickListners.RecyclerViewOnClickListenerJ;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.PreviousFilmsAdapter;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.CryptLib;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class PreviousFilmsFragment extends Fragment {
    /**
     * Per-film values that the loop in linkPlay overwrites for each item, so after a load they
     * hold the last film's values. Only some of them go into the Film objects.
     */
    String statusString, poster_1, poster_2, poster_3, poster_4,trailerUrl;

    String sinopsis, secString;
    String idString, bookTitle, bookatch, clickWatch, clickTrailer;
    RecyclerView rvFilm;
    String language;
    String details;
    KProgressHUD hud;
    String audio, buttonName;
    String uid, realPrice, currentPrice, movieType, generesString;
    private String movieid;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Snapshot of the stored subscription values, read again after each setSubScribe in
     * getSubscriptions. The check on IS_SUBSCRIBE reads from this map.
     */
    HashMap subscribes;
    ShimmerFrameLayout shimmer;

    LinearLayout nodataLinearLayout;
    /**
     * Backing list for the adapter. linkPlay clears and refills it, so repeated loads do not stack
     * duplicates.
     */
    ArrayList<Film> films = new ArrayList<>();
    SharedPreferencesUtility utility;
    String title = null;

    String movieUrl = null, screenShot;
    /**
     * Taken from multi_episode_movie for the film being parsed and passed into its Film.
     */
    private int isSeries = 0;
    /**
     * Reused across films: it is cleared and refilled with decrypted episode links for each item
     * in linkPlay.
     */
    private ArrayList<String> seriesUrls = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_film_frag, container, false);

        shimmer = view.findViewById(R.id.shimmer_view_container_previous);

        // The shimmer placeholder runs until linkPlay ends in success, empty data, a non-1 status,
        // a JSON or date error, or a network error.
        shimmer.startShimmer();
        utility = SharedPreferencesUtility.getInstance(getActivity());
        // An empty id is used when nothing is stored, and the requests below then send an empty
        // user_id or uid.
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        // init may queue getSubscriptions before sharedPreferenceManager is assigned at the end of
        // this method. Volley delivers responses later on the main thread, so the field is set by
        // the time the callback reads it.
        init(view);
        // Follows up a stored failed-payment flag by asking the server whether the screenshot is
        // still under review.
        if (Util.getFailedPaymentScreenshot(getContext())) {
            makeSubscriptionPop();
        }
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
        subscribes = sharedPreferenceManager.getSubscribes();
        return view;
    }

    private void init(View view) {

        rvFilm = view.findViewById(R.id.rvFilm);
        // Tap handler for list rows. It copies the tapped film's series flag, episode links, id,
        // movie URL and booking count into a Bundle for RunMovieFragment, then pushes it through
        // MainActivity with the back-stack flag set.
        rvFilm.addOnItemTouchListener(new RecyclerViewOnClickListenerJ(getActivity(), new RecyclerViewOnClickListenerJ.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                Bundle bundle = new Bundle();
                // position indexes films directly, so it must match the adapter built from the
                // same list in setRecyclerView.
                bundle.putInt("isSeries", films.get(position).getMultiSeries());
                bundle.putStringArrayList("seriesUrl", films.get(position).getSeriesUrls());
                bundle.putString("movieid", films.get(position).getId());
                bundle.putString("movie", films.get(position).getMovie_url());
                bundle.putString("tot_booked", films.get(position).getTotal_booked());
                Fragment fragment = new RunMovieFragment();
                fragment.setArguments(bundle);

                ((MainActivity) getActivity()).loadFragment(fragment, true);
            }
        }));
        nodataLinearLayout = view.findViewById(R.id.nodataLinearLayout);

        SharedPreferenceManager.getInstance(getContext()).getSubscribes();

        // Subscription checks run only for a logged-in user. A guest gets only the film list from
        // onStart.
        if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            getSubscriptions();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the film list each time the fragment starts, including on return from another
        // screen.
        linkPlay();
    }

    /**
     * Opens the plan screen with issubscribe "0", the first-plan case, while SetSubscribes passes
     * "1" for an expired plan.
     */
    void goToMyPlan() {
        Util.setFirstPlan(getContext());
        Fragment fragment = new SubscriptionPlansFragment();

        Bundle bundle = new Bundle();
        bundle.putString("issubscribe", "0");

        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).loadFragment(fragment, true);
    }

    /**
     * Posts user_id to the my-plan endpoint and stores a subscribed value of "1" or "0" for each
     * returned plan. It then decides which popup or screen follows, and always ends by calling
     * linkPlay on a response with a valid JSON body or on a network error.
     */
    private void getSubscriptions() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Drops the response if the fragment was detached while the request ran,
                        // because the dialogs and getContext below need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.getString("message");
                            String status = jsonObject.getString("status");

                            if (status.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (!(array.length() == 0)) {
                                    boolean isSubscriptionExpired = false;
                                    // The stored value ends up as the last plan's result, but
                                    // isSubscriptionExpired becomes true if any plan is expired.
                                    // For example, with plans [status "0", status "1" with
                                    // remaining days "10"], the stored value ends as "1" yet the
                                    // expired dialog is still shown.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jo = array.getJSONObject(i);


                                        sharedPreferenceManager.setSubScribe(jo.getString("plan_status"));
                                        // A plan counts as expired when plan_status is "0" or
                                        // plan_remaining_days is the literal text "Expired". Any
                                        // other remaining-days text, such as "5", counts as
                                        // active.
                                        if (jo.getString("plan_status").equals("0") || jo.getString("plan_remaining_days").equals("Expired")) {
                                            sharedPreferenceManager.setSubScribe("0");
                                            subscribes = sharedPreferenceManager.getSubscribes();
                                            isSubscriptionExpired = true;
                                        } else {

                                            sharedPreferenceManager.setSubScribe("1");
                                            subscribes = sharedPreferenceManager.getSubscribes();

                                        }
                                    }
                                    if (isSubscriptionExpired) {
                                        SetSubscribes();
                                    } else if (!Constant.plan_popup) {
                                        Constant.plan_popup = true;
                                        callProfileUpdate();
                                    }
                                } else {
                                    // No plans at all is stored as not subscribed.
                                    sharedPreferenceManager.setSubScribe("0");
                                }


                                // Sends an unsubscribed user to the plan screen only when the
                                // first-plan flag is still set and the user is logged in.
                                // goToMyPlan then calls Util.setFirstPlan before navigating.
                                if (!(subscribes.get(SharedPreferenceManager.IS_SUBSCRIBE).equals("1"))) {
                                    if (Util.getFirstPLan(getContext()) && SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {

                                        goToMyPlan();
                                    }
                                }


                            } else {
                                // A non-1 status shows a generic toast and ignores the server's
                                // message text.
                                Toast.makeText(getContext(), "Errors", Toast.LENGTH_SHORT).show();

                            }
                            // Reached after any response whose JSON parsed, so the list reloads
                            // once the subscription state is known. A JSON error skips this call.
                            linkPlay();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // A failed subscription request still loads the film list.
                linkPlay();

            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", uid);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue((stringRequest));
    }



    /**
     * Posts to the previous-films endpoint and rebuilds films from the data array. The movie URL
     * and each movie_links entry are decrypted with CryptLib and Constant.SECRET_KEY, and the
     * release date is reformatted before each Film is added. The list is attached only after every
     * item parses.
     */
    private void linkPlay() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_previous,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {

                            CryptLib _crypt = new CryptLib();
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.getString("message");
                            String status = jsonObject.getString("status");

                            // Only status "1" builds the list. Any other status just hides the
                            // shimmer, leaving both the list and the no-data view as they were.
                            if (status.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (!(array.length() == 0)) {
                                    films.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jo = array.getJSONObject(i);

                                        // The result is discarded, but getJSONArray throws
                                        // JSONException if screen_shot is missing or not an array,
                                        // which ends the whole parse.
                                        jo.getJSONArray("screen_shot");
                                        movieid = jo.getString("id");
                                        trailerUrl = jo.getString("trailer");
                                        isSeries=jo.getInt("multi_episode_movie");

                                        String releaseOn = jo.getString("release_on");

                                        movieUrl = jo.getString("movie");
                                        movieUrl = _crypt.decryptCipherTextWithRandomIV(movieUrl, Constant.SECRET_KEY);
                                        title = jo.getString("title");
                                        idString = jo.getString("id");
                                        realPrice = jo.getString("price");
                                        currentPrice = jo.getString("sell_price");
                                        details = jo.getString("detail");
                                        sinopsis = jo.getString("sinopsis");
                                        poster_1 = jo.getString("poster_1");
                                        poster_2 = jo.getString("poster_2");
                                        poster_3 = jo.getString("poster_3");
                                        poster_4 = jo.getString("poster_4");
                                        audio = jo.getString("audio");
                                        buttonName = jo.getString("button_name");
                                        movieType = jo.getString("movie_type");
                                        statusString = jo.getString("status");
                                        bookTitle = jo.getString("book_title");
                                        String total_booked = jo.getString("tot_booked");
                                        // Strips only the exact "<br />" tag from the detail text.
                                        // Other markup stays.
                                        String detailsText = details.replace("<br />", "");

                                        JSONArray movieLinks = jo.getJSONArray("movie_links");
                                        seriesUrls.clear();
                                        for (int linkIndex = 0; linkIndex < movieLinks.length(); linkIndex++) {
                                            seriesUrls.add(_crypt.decryptCipherTextWithRandomIV(movieLinks.get(linkIndex).toString(), Constant.SECRET_KEY));
                                        }
                                        // Converts, for example, "05-03-2021" into "05 March 2021"
                                        // using the default locale for the month name. A date not
                                        // in dd-MM-yyyy form throws ParseException and stops the
                                        // loop.
                                        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                        Date releaseOnDate = input.parse(releaseOn);

                                        SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy");

                                        String releaseDate = output.format(releaseOnDate);
                                        films.add(new Film(total_booked, idString, title, detailsText, poster_2, releaseDate, buttonName, movieUrl, sinopsis,movieType,seriesUrls,isSeries));

                                    }

                                    // setRecyclerView runs only after every item parsed. An
                                    // exception partway leaves films partly filled and no new
                                    // adapter set.
                                    setRecyclerView();
                                    shimmer.setVisibility(View.GONE);
                                    shimmer.stopShimmer();


                                } else {

                                    // An empty data array shows the no-data view instead of the
                                    // list.
                                    nodataLinearLayout.setVisibility(View.VISIBLE);
                                    shimmer.setVisibility(View.GONE);
                                    shimmer.stopShimmer();

                                }


                            } else {
                                shimmer.setVisibility(View.GONE);
                                shimmer.stopShimmer();

                            }
                        } catch (JSONException e) {
                            shimmer.setVisibility(View.GONE);
                            shimmer.stopShimmer();


                            e.printStackTrace();
                        } catch (ParseException e) {
                            shimmer.setVisibility(View.GONE);
                            shimmer.stopShimmer();

                            e.printStackTrace();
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
                shimmer.setVisibility(View.GONE);
                shimmer.stopShimmer();

                error.printStackTrace();

            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Sends uid only for a logged-in user. A guest request has an empty form body.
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

        VolleySingleton.getInstance(getActivity()).addToRequestQueue((stringRequest));
    }

    /**
     * Creates a new layout manager and adapter on every load instead of notifying the existing
     * adapter, so the list always reflects the current contents of films.
     */
    private void setRecyclerView() {

        rvFilm.setLayoutManager(new LinearLayoutManager(getContext()));

        PreviousFilmsAdapter previousFilmsAdapter = new PreviousFilmsAdapter(films);
        rvFilm.setAdapter(previousFilmsAdapter);
    }
    /**
     * Shows the expired-plan dialog with a transparent window background. It can be closed by the
     * close icon, the back key or a tap outside, and its button opens the plan screen with
     * issubscribe "1".
     */
    private void SetSubscribes() {

        final Dialog subscribeAlertDialog = new Dialog(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(subscribeAlertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        subscribeAlertDialog.setContentView(R.layout.item_setsubscribe_user_alert_layout);

        subscribeAlertDialog.setCancelable(true);
        subscribeAlertDialog.setCanceledOnTouchOutside(true);


        ImageView model_close = subscribeAlertDialog.findViewById(R.id.model_close);
        Button subscibeBtn = subscribeAlertDialog.findViewById(R.id.subscribe_btn_alert);
        model_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeAlertDialog.dismiss();
            }
        });
        subscibeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeAlertDialog.dismiss();

                Fragment fragment = new SubscriptionPlansFragment();

                Bundle bundle = new Bundle();
                bundle.putString("issubscribe", "1");

                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).loadFragment(fragment, true);


            }
        });
        subscribeAlertDialog.show();

    }

    /**
     * Shows the subscription alert layout with a close button. Back closes it, but taps outside do
     * not.
     */
    private void subcribeUpdate() {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subcription_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
        // These are set after show(), and Dialog applies them to the already showing window.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);


        Button close_popup_button = dialog.findViewById(R.id.close_popup_button);


        close_popup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the under-review popup that neither back nor an outside tap can close. Its only button
     * dismisses it and calls finishAffinity, which closes the activity and those below it in the
     * same task affinity.
     */
    private void makeQueryPopUp() {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.query_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        Button close_popup_button = dialog.findViewById(R.id.close_popup_button);


        close_popup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finishAffinity();

            }
        });
    }

    /**
     * Asks the review endpoint about the failed payment. If under_review is "1", it shows the
     * blocking query popup. Any other value clears the stored failed-payment flag and opens
     * BookingFragment. A non-1 status does nothing.
     */
    void makeSubscriptionPop() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_review,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.getString("message");
                            String status = jsonObject.getString("status");
                            // getString throws JSONException when under_review is absent, so a
                            // response without it is only logged, even with status "1".
                            String under_review = jsonObject.getString("under_review");

                            if (status.equals("1")) {
                                if (under_review.equals("1")) {
                                    makeQueryPopUp();
                                } else {
                                    Util.setFailedPaymentScreenshot(getContext(), false);
                                    ((MainActivity) getActivity()).loadFragment(new BookingFragment(), true);

                                }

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
        }


        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", uid);
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue((stringRequest));
    }

    /**
     * Asks for profile details only when the stored name or email is empty. A stored mobile number
     * alone does not matter.
     */
    void callProfileUpdate() {
        String name = utility.getString(SharedPreferencesUtility.Key.name, "");
        String email = utility.getString(SharedPreferencesUtility.Key.email, "");
        if (name.isEmpty() || email.isEmpty()) {
            makeProfilePopup();
        }
    }

    /**
     * Opens a bottom sheet prefilled from stored name, email and mobile. It can only be closed
     * with the close icon or by a successful update, because back and outside taps are disabled.
     */
    void makeProfilePopup() {
        AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        final Dialog profileDialog = new BottomSheetDialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(profileDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        profileDialog.setContentView(R.layout.custom_update_mobilenumber);

        profileDialog.setCancelable(false);
        profileDialog.setCanceledOnTouchOutside(false);
        EditText edit_mobile = profileDialog.findViewById(R.id.edit_mobile);
        EditText edit_name = profileDialog.findViewById(R.id.edit_name);
        EditText edit_email = profileDialog.findViewById(R.id.edit_email);
        ImageButton imageButtonCanceled = profileDialog.findViewById(R.id.img_close_image);
        // The pattern passes any text with at least one non-whitespace character, so "  a" is
        // accepted and "   " is rejected.
        mAwesomeValidation.addValidation(edit_name, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_name));
        mAwesomeValidation.addValidation(edit_email, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_email));
        // Email must be non-blank and also match Android's EMAIL_ADDRESS pattern. The mobile field
        // has no validation.
        mAwesomeValidation.addValidation(edit_email, Patterns.EMAIL_ADDRESS, getString(R.string.empty_email));

        edit_name.setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
        edit_email.setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
        edit_mobile.setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));

        Button button = profileDialog.findViewById(R.id.updateBtn);

        imageButtonCanceled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.cancel();

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAwesomeValidation.validate()) {

                    // The sheet closes before the request is sent, so a server error is shown
                    // through Util.showError with the sheet already gone.
                    profileDialog.cancel();
                    SendToServerUpdateProfile(edit_name.getText().toString(), edit_email.getText().toString(), edit_mobile.getText().toString());
                }


            }
        });
        profileDialog.show();

    }

    /**
     * Sends the edited name, mobile and email together with the stored password, ticket-booked
     * value and user id through the Retrofit profile-update call. The new values are saved locally
     * only when the server answers status "1".
     */
    private void SendToServerUpdateProfile(String name, String email, String number) {
        ApiClient apiClient = new ApiClient(getContext());
        Retrofit retrofit = ApiClient.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.user_profile_update(name, number, email,
                utility.getString(SharedPreferencesUtility.Key.password, ""),
                utility.getString(SharedPreferencesUtility.Key.ticket_bookd, ""),
                utility.getString(SharedPreferencesUtility.Key.id, "")
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // Reads the error body for non-2xx replies so the server's message can still
                    // be parsed. requireNonNull turns a missing body into a NullPointerException,
                    // which the IOException catch does not handle.
                    String jsonData = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + jsonData);
                    try {
                        JSONObject JsonObject = new JSONObject(jsonData);

                        if (JsonObject.optString("status").equalsIgnoreCase("1")) {
                            String Message = JsonObject.optString("message");
                            // The success or error message is shown only while the fragment is
                            // attached, but the new values below are saved either way.
                            if (isAdded()) {
                                Util.showSucces(getActivity(), Message);
                            }
                            utility.put(SharedPreferencesUtility.Key.email, email);
                            utility.put(SharedPreferencesUtility.Key.mobile, number);
                            utility.put(SharedPreferencesUtility.Key.name, name);


                        } else {

                            String Message = JsonObject.optString("message");
                            if (isAdded()) {
                                Util.showError(getActivity(), Message);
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
                // A network failure is only logged, so the user sees no message and the stored
                // profile stays unchanged.
                t.printStackTrace();
                Log.e("Error", t.toString());
            }
        });
    }


}
