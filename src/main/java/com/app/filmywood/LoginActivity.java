/*
 * Logs a user in by mobile number. onCreate prefills the number when the remembered login is
 * marked "1", and a tap on the button validates the number and calls login. login sends the
 * number, the Android ID and the device IP through Retrofit's user_login. On success,
 * SignupActivity.storeLoggedInUser saves the user, and MainActivity opens with any forwarded movie
 * id before this screen finishes. The progress HUD is created on first use and reused for later
 * attempts.
 */
package com.app.filmywood;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.app.filmywood.HelperClasses.StaticClasses;
import com.app.filmywood.Models.LoginRemPassModel;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.NetworkUtility;
import com.app.filmywood.util.SharedPrefRemPassLogin;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    KProgressHUD hud;
    EditText mobile;
    String movie_id, m_deviceId;
    SharedPreferencesUtility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        utility = SharedPreferencesUtility.getInstance(this);
        //  Data Forwarded by SignupActivity
        movie_id = getIntent().getStringExtra("movieid");
        // The Android ID serves as this device's id: it is sent with every login and saved with
        // the user on success.
        m_deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mobile = findViewById(R.id.login_mobile);
        LoginRemPassModel remembered = SharedPrefRemPassLogin.getInstance(getApplicationContext()).getUser();
        // getChecked() must not be null, or this call throws. The remembered number is kept in the
        // userEmail field.
        if (remembered.getChecked().equals("1")) {
            mobile.setText(remembered.getUserEmail());
        }
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = mobile.getText().toString().trim();
        // Only the trimmed length is checked, so "98765" is rejected but any ten characters pass,
        // digits or not.
        if (number.isEmpty() || number.length() < 10) {
            Util.showError(LoginActivity.this, "PLEASE ENTER MOBILE NUMBER");
        } else {
            login(number);
        }
    }

    private void login(String number) {
        // The returned HUD is stored back into the field, so the next attempt reuses it instead of
        // creating another.
        hud = StaticClasses.showProgressDialog(hud, this);
        new ApiClient(getApplicationContext());
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = api.user_login(number, m_deviceId, NetworkUtility.getIPAddress(true));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                StaticClasses.hideDialog(hud);
                try {
                    // Retrofit gives a null body for non-2xx responses. requireNonNull then
                    // throws, the catch below only prints the trace, and the user sees no message.
                    String s = Objects.requireNonNull(response.body()).string();
                    Log.e("Response", "Login->" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject loginDetails = jsonObject.optJSONObject("data");
                    // Both conditions must hold: a status of "1" and a "data" object. Otherwise
                    // the server's message is shown, or "" when the response has none.
                    if (jsonObject.optString("status").equals("1") && loginDetails != null) {
                        SignupActivity.storeLoggedInUser(LoginActivity.this, loginDetails, m_deviceId);

                        Intent dashboard = new Intent(LoginActivity.this, MainActivity.class);
                        // movie_id may be null here; MainActivity then opens its default list
                        // instead of a film.
                        dashboard.putExtra("movieId", movie_id);
                        startActivity(dashboard);
                        finish();
                    } else {
                        Util.showError(LoginActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the HUD is hidden and the trace printed; no message is shown to
            // the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                StaticClasses.hideDialog(hud);
            }
        });
    }
}
