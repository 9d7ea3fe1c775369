/*
 * Loads the upcoming films each time the view is created and shows them twice: in a poster flipper
 * that advances every seven seconds, and in a horizontal list below it. The POST answer is parsed
 * into ViewFlipperModel entries in one shared list, which both adapters receive, but only when the
 * status is "1". A trailer tap in the list comes back through onClick, which hands the chosen link
 * to GetUrlAync to resolve and open in the player.
 */
package com.app.filmywood.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Models.ViewFlipperModel;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.AndroidFlipperAdapter;
import com.app.filmywood.adapters.NextAdapter;
import com.app.filmywood.util.GetUrlAync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upcoming films: a flipper of posters with their votes and trailers, and a poster list below.
 */
public class UpcomingFragment extends Fragment implements NextAdapter.NextLis {
    AdapterViewFlipper flipper;
    RecyclerView upcomingList;
    /**
     * Shared by both adapters. It is cleared before each refill, so a repeated load does not
     * append the films twice.
     */
    ArrayList<ViewFlipperModel> upcoming = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming, container, false);
        flipper = view.findViewById(R.id.upcoming_flipper);
        upcomingList = view.findViewById(R.id.upcoming_list);
        // Horizontal, so the posters scroll sideways under the flipper.
        upcomingList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Runs on every onCreateView, so coming back to this fragment sends a new request.
        linkPlay();
        return view;
    }

    private void linkPlay() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_upcoming,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer can arrive after the fragment is detached, when getActivity
                        // would give the adapters no activity, so the reply is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("message");
                            String status = obj.getString("status");
                            // Only status "1" fills the views. Any other status leaves them empty
                            // and logs the message.
                            if (status.equals("1")) {
                                JSONArray array = obj.getJSONArray("data");
                                upcoming.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    // getString throws JSONException if any of the ten fields is
                                    // missing. That ends the loop with the list only partly filled
                                    // and skips setting both adapters.
                                    upcoming.add(new ViewFlipperModel(jo.getString("title"), jo.getString("poster_3"),
                                            jo.getString("movie"), jo.getString("id"), jo.getString("click_yes"),
                                            jo.getString("click_no"), jo.getString("video_play"), jo.getString("trailer"),
                                            jo.getString("youtube_trailer"), jo.getString("tot_booked")));
                                }
                                // Adapters are set only after the whole array has been parsed.
                                flipper.setAdapter(new AndroidFlipperAdapter(upcoming, getActivity()));
                                // 7000 ms between flips.
                                flipper.setFlipInterval(7000);
                                flipper.startFlipping();
                                upcomingList.setAdapter(new NextAdapter(getActivity(), upcoming, UpcomingFragment.this));
                            } else {
                                Log.d("mesage", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged: the screen stays empty and the request is not
                // retried.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // This header is all the request adds; it posts no body parameters.
                params.put("Accept", "application/json");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    //  a trailer from the poster list: a YouTube link is resolved first, a plain one plays as it is
    @Override
    public void onClick(String youtube, String trailerUrl, String name) {
        // A non-empty YouTube link wins; a null or empty one passes the plain trailer URL on
        // instead. For example, youtube "" with trailer ".../t.mp4" plays ".../t.mp4". The
        // listener does nothing, so nothing more happens here once the player opens.
        new GetUrlAync(getActivity(), name, new GetUrlAync.onPostLis() {
            @Override
            public void onPostExecute() {
            }
        }).execute(youtube != null && !youtube.isEmpty() ? youtube : trailerUrl);
    }
}
