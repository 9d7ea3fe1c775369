/*
 * Shows the logged-in user's booked films as a vertical list, or an empty-state panel whose button
 * leads to the now-running films screen. onCreateView binds the views, opens the sign-up screen
 * when nobody is logged in (otherwise caching the user id in uid), wires the two buttons and then
 * calls all_bookings. That method posts uid to the bookings endpoint through the shared Volley
 * queue. The response callback parses each entry into a MyBookingModel in filmArrayList, and
 * setRecyclerView hands that list to a fresh BookingAdapter.
 */
package com.app.filmywood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.CryptLib;
import com.app.filmywood.util.SharedPreferenceManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Premium extends Fragment {

    /**
     * Backing list for the adapter; it is cleared before each successful non-empty parse, so a
     * reload replaces entries rather than appending to them.
     */
    ArrayList<MyBookingModel> filmArrayList = new ArrayList<>();
    View view;
    BookingAdapter adapter;
    RecyclerView bookingRecycler;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Scratch fields overwritten on every pass of the parsing loop, so after a load they hold the
     * values of the last entry only.
     */
    String title, details, sinopsis, statusString,bookatch,
            screenShot, language, audio, time, movieType, youtubetrailerUrl, idString, generesString, secString;
    /**
     * uid is assigned in onCreateView only when a user is logged in and is later sent as the
     * request parameter; movieUrl and youtubemovieUrl stay null until a response is parsed.
     */
    String poster_1, poster_2, poster_3, poster_4, uid, realPrice, currentPrice, movieUrl = null, youtubemovieUrl = null,
            trailerUrl, bookTitle, Video_Play, clickWatch, clickTrailer, buttonName;
    /**
     * After a status "1" response exactly one of these two is visible: booked when data has
     * entries, notsub when it is empty.
     */
    RelativeLayout booked,notsub;
    ImageButton backButton;
    Button subscribe;

LinearLayout sub;
TextView subprice,subname,subduratin,substart,subend;

    public Premium() {
        // Required empty public constructor
    }

    /**
     * Runs each time the view is created, including on return from the back stack, so the bookings
     * are fetched again every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_premium, container, false);

        notsub = view.findViewById(R.id.empty_booking_container);
        booked = view.findViewById(R.id.booking_container);
        backButton = view.findViewById(R.id.backImageButton);
        bookingRecycler = view.findViewById(R.id.booking_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        bookingRecycler.setLayoutManager(layoutManager);
        bookingRecycler.setHasFixedSize(true);
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());

        // When logged out, the sign-up screen is started but execution still reaches all_bookings,
        // and uid stays at its previous value (null on first creation); getParams repeats this
        // login check and then omits uid.
        if (!SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
            gotoLoginActivity();
        } else {
            uid = SharedPreferenceManager.getInstance(getActivity()).getUser().getUser_id();
        }

        subscribe = view.findViewById(R.id.subscribe_now_btn_mybook);

        // The cast requires the hosting activity to be MainActivity, otherwise the click throws
        // ClassCastException.
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadFragment(new NowRunningFilmsFragment(),true);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the host activity's back handling, so this behaves like the system
                // back button.
                getActivity().onBackPressed();
            }
        });

        all_bookings();

        return view;
    }

    /**
     * Builds an anonymous POST StringRequest whose overrides supply the form parameters and
     * headers, then queues it; nothing is returned and all results arrive in the callbacks.
     */
    private void all_bookings() {


                        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_all_bookings,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Responses can arrive after the fragment is detached;
                                        // returning here avoids touching views or a null
                                        // getActivity.
                                        if (!isAdded()) {
                                            return;
                                        }

                                        try {

                                            JSONObject jsonObject = new JSONObject(response);
                                            String message = jsonObject.getString("message");
                                            String status = jsonObject.getString("status");

                                            Log.d("Message", response);

                                            // Only status "1" counts as success; any other value
                                            // just logs message and leaves the views as they were.
                                            if (status.equals("1")) {

                                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                                if (jsonArray.length() != 0) {
                                                    notsub.setVisibility(View.GONE);
                                                    booked.setVisibility(View.VISIBLE);



                                                    if (filmArrayList.size() != 0) {
                                                        filmArrayList.clear();
                                                    }

                                                    for (int i = 0; i < jsonArray.length(); i++) {

                                                        JSONObject object = jsonArray.getJSONObject(i);
                                                        // getString throws JSONException when a key is
                                                        // missing, which aborts the loop in the catch below;
                                                        // earlier entries are already in filmArrayList, but
                                                        // setRecyclerView is not called.
                                                        title = object.getString("title");
                                                        time = object.getString("time");
                                                        details = object.getString("detail");
                                                        sinopsis = object.getString("sinopsis");
                                                        poster_1 = object.getString("poster_1");
                                                        poster_2 = object.getString("poster_2");
                                                        poster_3 = object.getString("poster_3");
                                                        poster_4 = object.getString("poster_4");
                                                        buttonName = object.getString("button_name");


                                                        String release_date = object.getString("date");


                                                        audio = object.getString("audio");
                                                        trailerUrl = object.getString("trailer");
                                                        movieUrl = object.getString("movie");

                                                        youtubetrailerUrl = object.getString("fplex_srt");

                                                        CryptLib cryptLib = new CryptLib();
                                                        // fplex_lng is decrypted with Constant.SECRET_KEY;
                                                        // NoSuchAlgorithmException and
                                                        // NoSuchPaddingException reach the first catch and
                                                        // show a toast, while any other exception from
                                                        // decryption reaches the generic catch and is only
                                                        // printed.
                                                        youtubemovieUrl = cryptLib.decryptCipherTextWithRandomIV(object.getString("fplex_lng"), Constant.SECRET_KEY);
                                                        String orderId = object.getString("order_id");
                                                        String realsed_on = object.getString("release_on");
                                                        // The value is not kept; the call's only effect is
                                                        // that a missing price key throws and aborts the
                                                        // parse.
                                                        object.getString("price");
                                                        String totBookings = object.getString("tot_booking");
                                                        String bookStatus = object.getString("status");

                                                        // Keeps only the digits of the button label, so a
                                                        // label like "Pay 49.50" yields "4950" because the
                                                        // decimal point is stripped too.
                                                        String amount = buttonName.replaceAll("[^0-9]", "");
                                                        // Removes only the exact literal "<br />"; other
                                                        // tags and variants such as "<br>" remain in the
                                                        // text.
                                                        String details_ = details.replace("<br />", "");
                                                        Log.d("mess: ", details_);

                                                        // Reset per entry. Server URLs take precedence over
                                                        // the YouTube pair, and when all four are empty
                                                        // Video_Play stays an empty string.
                                                        Video_Play = "";
                                                        if (!trailerUrl.isEmpty() || !movieUrl.isEmpty()) {
                                                            Video_Play = Constant.VIDEO_SERVER;
                                                        } else if (!youtubetrailerUrl.isEmpty() || !youtubemovieUrl.isEmpty()) {
                                                            Video_Play = Constant.VIDEO_YOUTUBE;
                                                        }

                                                        // Arguments are positional and must follow
                                                        // MyBookingModel's constructor order; poster_4 is
                                                        // the only poster passed on.
                                                        filmArrayList.add(new MyBookingModel(title, poster_4, details_, realsed_on, buttonName, time, orderId, release_date, amount, movieUrl, totBookings, bookStatus, Video_Play, youtubemovieUrl));

                                                    }

                                                    // A new adapter is created for each load instead of
                                                    // notifying an existing one.
                                                    setRecyclerView();

                                                } else {
                                                    notsub.setVisibility(View.VISIBLE);
                                                    booked.setVisibility(View.GONE);
                                                }


                                            } else {
                                                Log.d("message", message);
                                            }

                                        } catch (JSONException | NoSuchAlgorithmException | NoSuchPaddingException e) {
                                            e.printStackTrace();
                                            // Surfaces the raw exception message to the user as a
                                            // short toast.
                                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Same detachment guard as the success path, so no toast
                                        // is shown once the fragment has left its activity.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                        error.printStackTrace();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();

                                // The login state is checked again when Volley builds the body, so
                                // a logged-out user sends an empty parameter map.
                                if (SharedPreferenceManager.getInstance(getActivity()).isLoggedIn()) {
                                    params.put("uid", uid);
                                    Log.d("uid", uid);
                                }


                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                // Only the Accept header is set; Volley form-encodes the getParams
                                // map as the POST body.
                                headers.put("Accept", "application/json");
                                return headers;
                            }
                        };

                        // The shared singleton queue runs the request off the main thread and
                        // delivers both callbacks on the main thread, which is why they can touch
                        // views directly.
                        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


    }


    /**
     * Binds a new BookingAdapter to the same filmArrayList object that the parser fills.
     */
    private void setRecyclerView() {
        adapter = new BookingAdapter(filmArrayList, getContext());
        bookingRecycler.setAdapter(adapter);
    }


    private void gotoLoginActivity() {
        // Starts SignupActivity with an empty movieid extra; this fragment is neither removed nor
        // finished, so it remains beneath the sign-up screen.
        Intent intent = new Intent(getActivity(), SignupActivity.class);
        intent.putExtra("movieid", "");
        startActivity(intent);
    }

}
