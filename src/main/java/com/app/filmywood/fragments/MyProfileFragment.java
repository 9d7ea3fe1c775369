/*
 * Lets the user edit their name, mobile and email, prefilled from SharedPreferencesUtility, and
 * sends them together with the stored password, ticket_bookd and id values through a Retrofit
 * call. onCreateView caches the context and the preference helper before initialize fills the
 * fields and registers this fragment as the update button's click listener. onClick validates the
 * form, creates a progress dialog and calls SendToServerUpdateProfile, which enqueues the request.
 * Its callback saves the new values on status "1", dismisses the dialog on each outcome it
 * handles, and pops the back stack after success.
 */
package com.app.filmywood.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.app.filmywood.R;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;

import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends Fragment implements View.OnClickListener {
    Calendar newCalendar;
    EditText edit_name, edit_mobile, edit_email;
    Button updateBtn;
    Dialog hud;
    SharedPreferencesUtility utility;
    /**
     * Cached before initialize runs, because utility is built from it and initialize reads
     * preferences through utility.
     */
    Context mContext;
    ImageButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        mContext = getContext();
        utility = SharedPreferencesUtility.getInstance(mContext);
        newCalendar = Calendar.getInstance();
        initialize(v);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }


    private void initialize(View v) {
        edit_name = v.findViewById(R.id.edit_name);
        edit_mobile = v.findViewById(R.id.edit_mobile);
        edit_email = v.findViewById(R.id.edit_email);
        updateBtn = v.findViewById(R.id.updateBtn);
        backButton = v.findViewById(R.id.backImageButton);
        Log.d("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
        // Missing keys fall back to "", so fields with nothing stored start empty.
        edit_name.setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
        edit_mobile.setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));
        edit_email.setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
        updateBtn.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String profile_name = getString(R.string.name);
        String mobile = getString(R.string.mobile);
        String dob = getString(R.string.date_of_birth);
        String email_id = getString(R.string.email_id);
        String password = getString(R.string.profile_password);
        String ticket_booked = getString(R.string.ticket_booked);
        String[] data = new String[1];
        data[0] = "";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                // The loader is created before validation; the request callbacks dismiss it.
                hud = Util.getProgressLoader(getActivity());
                // Checks run in order (empty name, empty email, email format) and stop at the
                // first failure; mobile is not checked.
                if (edit_name.getText().toString().trim().isEmpty()) {
                    Util.showError(getActivity(), "PLEASE ENTER YOUR NAME");
                } else if (edit_email.getText().toString().trim().isEmpty()) {
                    Util.showError(getActivity(), "PLEASE ENTER YOUR EMAIL");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString().trim()).matches()) {
                    Util.showError(getActivity(), "PLEASE ENTER YOUR EMAIL");
                } else {
                    SendToServerUpdateProfile();
                }
                break;

        }
    }

    private void SendToServerUpdateProfile() {
        // The constructed instance is not kept; the Retrofit client comes from the static
        // ApiClient.getClient().
        new ApiClient(getContext());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Arguments in order: trimmed name, mobile and email from the form, then the stored
        // password, ticket_bookd and id, each "" if absent.
        Call<ResponseBody> call = apiInterface.user_profile_update(edit_name.getText().toString().trim(),
                edit_mobile.getText().toString().trim(), edit_email.getText().toString().trim(),
                utility.getString(SharedPreferencesUtility.Key.password,""), utility.getString(SharedPreferencesUtility.Key.ticket_bookd,""),
                utility.getString(SharedPreferencesUtility.Key.id,""));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A refusal with an error status carries its message in the error body.
                    String result = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" for a missing status, so such a reply takes the
                        // error branch.
                        if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                            String msg = jsonObject.optString("message");
                            if (isAdded()) {
                                Util.showSucces(getActivity(), msg);
                            }
                            // Preferences change only on success, with the same trimmed values
                            // that were sent, so the next initialize shows them.
                            utility.put(SharedPreferencesUtility.Key.email, edit_email.getText().toString().trim());
                            utility.put(SharedPreferencesUtility.Key.mobile, edit_mobile.getText().toString().trim());
                            utility.put(SharedPreferencesUtility.Key.name, edit_name.getText().toString().trim());
                            hud.dismiss();
                            // getFragmentManager() is null once the fragment is detached, hence
                            // the guard before going back.
                            if (isAdded()) {
                                getFragmentManager().popBackStack();
                            }
                        } else {
                            hud.dismiss();
                            String msg = jsonObject.optString("message");
                            if (isAdded()) {
                                Util.showError(getActivity(), msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hud.dismiss();
                    }
                } catch (IOException e) {
                    hud.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures end here; the loader is dismissed even if the fragment has
                // been detached.
                hud.dismiss();
                t.printStackTrace();
                if (isAdded()) {
                    Util.showError(getActivity(), t.getLocalizedMessage());
                }
            }
        });
    }
}
