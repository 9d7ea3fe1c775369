/*
 * Handles mobile-number signup for a movie app. On start it sets up push notifications and a
 * secure window, screens for emulators, and sends a user with a stored id straight to
 * MainActivity. It also shows details for the movie id passed in and offers a phone-number hint
 * picker. Registration posts the number with the Android ID, IP and push player id; if that fails
 * it tries login, then a server reset check, a Firebase OTP, and a password change to the device
 * id before logging in again. The hud field is shared by all these async callbacks and is created
 * by the registration tap that starts them.
 */
package com.app.filmywood;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.HelperClasses.StaticClasses;
import com.app.filmywood.Models.AD_Model;
import com.app.filmywood.Models.LoginRemPassModel;
import com.app.filmywood.Models.UserSharedPref;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.databinding.OtpVerifyBottomBinding;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.NetworkUtility;
import com.app.filmywood.util.SharedPrefManAd;
import com.app.filmywood.util.SharedPrefRemPassLogin;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.bumptech.glide.Glide;
import com.framgia.android.emulator.EmulatorDetector;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements View.OnClickListener so the login and registration buttons share one onClick that
 * switches on the view id.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    //Dialog
    KProgressHUD hud;
    //EditText
    EditText username, mobileNumber, password;
    /**
     * Request code that links the hint picker started in requestHint to its result in
     * onActivityResult; results with any other code are ignored there.
     */
    private static final int RESOLVE_HINT = 100;
    //TextView
    TextView movie_title,
            movie_release_info, movie_generes, filmywoodText;
    ImageView movieRunningImage;
    /**
     * Container of the movie header; it is hidden, and filmywoodText shown instead, when the movie
     * id extra is empty.
     */
    LinearLayout signMovieDetail;
    //  Context
    Context mContext;
    /**
     * uid is the stored user id, sent by linkPlay only while the login manager reports a session;
     * movie_id comes from the "movieid" extra and is passed on to the screens this activity opens.
     */
    String uid, movie_id;
    //  shared Preference
    SharedPreferencesUtility utility;
    //    telephone manager
    TelephonyManager TelephonyMgr;
    /**
     * title, details, releaseDate and the four poster URLs are filled only by a successful
     * linkPlay response; of the posters only poster_4 is displayed.
     */
    String title;
    String details;
    String releaseDate;
    String poster_1, poster_2, poster_3, poster_4;
    /**
     * Static, so it belongs to the class rather than one screen instance; onClick adds it as the
     * "typeid" extra only when it is non-empty.
     */
    static String typeid = "";
    /**
     * Filled from Settings.Secure.ANDROID_ID in onCreate. It is the device id for register and
     * login, the stored password, and the new server password after OTP verification.
     */
    public static String m_deviceId;
    /**
     * Built in onCreate and used by the OTP flow's reset-check and change-password calls; register
     * and login create their own interface each time.
     */
    ApiInterface apiService;
    //    adding Player Id
    String oneSignalPlayerId;
    /**
     * Verification id from the latest onCodeSent, on the first send or a resend;
     * verifyPhoneNumberWithCode pairs it with the typed code.
     */
    private String mVerificationId = "";
    /**
     * Token from the first onCodeSent, handed to resendVerificationCode so Firebase can resend;
     * the resend callback does not replace it.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Set when Firebase completes verification by itself in sendFirstOtp; the countdown reads it
     * to skip opening the manual OTP sheet.
     */
    Boolean isVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Signal Config
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();
        // ApiClient is constructed with the application context before its static getClient is
        // used; register and login repeat the same pair.
        new ApiClient(getApplicationContext());
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The subscription state is read right after OneSignal init, and the player id taken from
        // it is sent unchanged by SendToServerRegister.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        status.getPermissionStatus().getEnabled();

//        calling player ID
        oneSignalPlayerId = status.getSubscriptionStatus().getUserId();

        // Keeps the keyboard hidden when the screen opens; FLAG_SECURE on the next line blocks
        // screenshots and blanks the window in the recent-apps list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_signup);

        // Emulator screening runs asynchronously after the layout is set, because its result may
        // open a dialog over this window.
        checkWith(true);
        //  Initializations
        mContext = this;
        utility = SharedPreferencesUtility.getInstance(this);
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        Util.initCommonValues(getApplicationContext());
        //  Data Forwarded by other Activities
        movie_id = getIntent().getStringExtra("movieid");
        // init must run before the visibility switch, because it looks up signMovieDetail and
        // filmywoodText; it also launches the phone-number hint picker.
        init();

        if (movie_id.equals("")) {
            signMovieDetail.setVisibility(View.GONE);
            filmywoodText.setVisibility(View.VISIBLE);
        }

        // A stored user id means a signed-in user, who is sent to MainActivity with the movie id
        // while this screen finishes. finish does not return from onCreate, so the device id and
        // linkPlay below still run.
        String login_value = utility.getString(SharedPreferencesUtility.Key.id, "");
        if (!login_value.isEmpty()) {
            Intent intent = new Intent(SignupActivity.this, MainActivity.class);
            intent.putExtra("movieId", movie_id);
            startActivity(intent);
            finish();

        }
        // Set on every create, before any button can be pressed, so register and login always have
        // a device id to send.
        m_deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        linkPlay();
    }

    /**
     * Binds the views (the mobile field is the view with id email) and registers this activity as
     * the listener for both buttons.
     */
    private void init() {
        username = findViewById(R.id.username);
        mobileNumber = findViewById(R.id.email);
        password = findViewById(R.id.password);
        signMovieDetail = findViewById(R.id.signMovieDetailBox);
        movie_title = findViewById(R.id.movie_title);
        movie_generes = findViewById(R.id.movie_genres);
        movie_release_info = findViewById(R.id.movie_release_info);
        movieRunningImage = findViewById(R.id.movie_poster);
        filmywoodText = findViewById(R.id.filmywoodText);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.registrationBtn).setOnClickListener(this);
        // Opens the phone-number picker as soon as the screen is built; the chosen number arrives
        // in onActivityResult.
        requestHint();

    }

    /**
     * Posts the movie id to the movie info endpoint on the shared Volley queue and fills the
     * header from the JSON response.
     */
    private void linkPlay() {
        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, URLS.url_movie_info, new Response.Listener<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("message");
                            String status = obj.getString("status");
                            // Only status "1" fills the header; any other status just logs the
                            // server message.
                            if (status.equals("1")) {
                                Log.d("Message", message);
                                JSONObject movieData = obj.getJSONObject("data");
                                // These two reads keep no value. getJSONArray and getString still
                                // throw JSONException when the key is missing, which jumps to the
                                // catch before any view is updated.
                                movieData.getJSONArray("screen_shot");
                                movieData.getString("id");
                                releaseDate = movieData.getString("release_on");
                                title = movieData.getString("title");
                                details = movieData.getString("detail");
                                poster_1 = movieData.getString("poster_1");
                                poster_2 = movieData.getString("poster_2");
                                poster_3 = movieData.getString("poster_3");
                                poster_4 = movieData.getString("poster_4");
                                // Expected in 24-hour "HH:mm" form. With "18:05",
                                // convertTimeto12hrs shows "(06:05 PM)" and releaseDateTime
                                // becomes releaseDate + " 18:05:00", which is only logged.
                                String releaseTime = movieData.getString("time");

                                convertTimeto12hrs(releaseTime);

                                String releaseDateTime = releaseDate + " " + releaseTime + ":00";
                                Glide.with(getApplicationContext()).load(poster_4).into(movieRunningImage);
                                Log.d("releaseDate", releaseDateTime);

                                // Removes the literal "<br />" tags from the detail text, leaving
                                // other markup as is; the result goes into the genres view.
                                String movieDetails = details.replace("<br />", "");
                                movie_title.setText(title);
                                movie_generes.setText(movieDetails);

                            } else {
                                Log.d("mesage", message);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("message", e.getMessage());

                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the header keeps whatever the layout
                        // shows by default.
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters of the POST body; the movie id is always included.
                Map<String, String> params = new HashMap<>();
                params.put("movie_id", movie_id);
                // uid is added only while the login manager reports a session.
                if (SharedPreferenceManager.getInstance(SignupActivity.this).isLoggedIn()) {
                    params.put("uid", uid);
                }
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only an Accept header asking for JSON is added.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Queued on the app-wide Volley queue; Volley delivers responses on the main thread, so
        // the listener updates views directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Parses with "HH:mm" and formats with "hh:mm a", with AM/PM text following the device locale;
     * for example "00:15" becomes "(12:15 AM)". A value that fails to parse leaves the release
     * text unchanged.
     */
    private void convertTimeto12hrs(String releaseTime) {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HourSDF.parse(releaseTime);
            String _12HourTime = _12HourSDF.format(_24HourDt);
            movie_release_info.setText("(" + _12HourTime + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs the emulator detector with telephony checks set by the argument, one extra package name
     * and debug logging, then handles the result on the UI thread.
     */
    private void checkWith(boolean checkTelephony) {
        EmulatorDetector.with(this)
                .setCheckTelephony(checkTelephony)
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty baseband radio version counts as an emulator whatever
                                // the detector says. Otherwise the detector decides, and a device
                                // that passes only has its CPU temperature read.
                                if (!radioVersion().equals("")) {
                                    if (isEmulator) {
                                        createDialog();
                                    } else {
                                        getCpuTemp();
                                    }
                                } else {
                                    createDialog();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Builds a dialog with no cancel by back press or outside touch; its close button ends the
     * whole process with System.exit(0), not just this activity.
     */
    public void createDialog() {
        final Dialog emulatorAlertDialog = new Dialog(SignupActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(emulatorAlertDialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        emulatorAlertDialog.setContentView(R.layout.custom_popup_emulator_alert);
        emulatorAlertDialog.setCancelable(false);
        emulatorAlertDialog.setCanceledOnTouchOutside(false);
        Button button = emulatorAlertDialog.findViewById(R.id.close_popup_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emulatorAlertDialog.cancel();
                System.exit(0);
            }
        });
        emulatorAlertDialog.show();
    }

    /**
     * Runs cat on thermal zone 0 and divides the reading by 1000, so "42000" gives 42.0. Any
     * failure, including a missing or non-numeric line, returns 0.0. waitFor blocks the calling
     * thread, which from checkWith is the UI thread.
     */
    public float getCpuTemp() {
        Process process;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();
            float temp = Float.parseFloat(line);
            return temp / 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Baseband version from Build; checkWith treats an empty string as a sign of an emulator.
     */
    public String radioVersion() {
        return Build.getRadioVersion();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // Both branches open LoginActivity with the movie id and finish this screen; the
                // only difference is whether the "typeid" extra is added.
                if (!TextUtils.isEmpty(typeid)) {
                    Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                    intent.putExtra("movieid", movie_id);
                    intent.putExtra("typeid", typeid);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                    intent.putExtra("movieid", movie_id);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.registrationBtn:
                // A new hud is built on each registration tap, replacing the shared field that
                // every later callback shows or dismisses; SendToServerRegister is what shows it.
                hud = KProgressHUD.create(SignupActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
                if (mobileNumber.getText().toString().isEmpty()) {
                    Util.showError(SignupActivity.this, "PLEASE ENTER MOBILE NUMBER");
                } else if (mobileNumber.getText().toString().trim().length() != 10) {
                    Util.showError(SignupActivity.this, "PLEASE ENTER MOBILE NUMBER");
                } else {
                    // Connectivity is checked before any request is made; without a network only
                    // an error message is shown.
                    if (NetworkUtility.isNetworkAvailable(mContext)) {
                        if (!mobileNumber.getText().toString().isEmpty()) {
                            SendToServerRegister();
                        } else {
                            Util.showError(SignupActivity.this, "PLEASE ENTER MOBILE NUMBER");
                        }
                    } else {
                        Util.showError(SignupActivity.this, "CHECK YOUR INTERNET CONNECTION");
                    }
                }

                break;
        }
    }

    /**
     * Sends the trimmed mobile number, the device id, the IP address from NetworkUtility and the
     * push player id through Retrofit, with the shared hud shown while it runs.
     */
    private void SendToServerRegister() {
        hud = StaticClasses.showProgressDialog(hud, this);
        new ApiClient(getApplicationContext());
        //Creating an object of our api interface
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = api.user_register(mobileNumber.getText().toString().trim(), m_deviceId, NetworkUtility.getIPAddress(true), oneSignalPlayerId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                StaticClasses.hideDialog(hud);
                try {
                    String s = Objects.requireNonNull(response.body()).string();
                    Log.e("Response", "Register->" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.optString("status");
                        Log.d("response345", s);
                        // Status "1" with empty data shows the server message. Status "1" with
                        // data stores the profile and opens MainActivity. Any other status falls
                        // back to a login attempt with the same number.
                        if (status.equalsIgnoreCase("1")) {
                            if (jsonObject.optString("data").isEmpty()) {
                                StaticClasses.hideDialog(hud);
                                String msg_string = jsonObject.optString("message");
                                Util.showError(SignupActivity.this, msg_string);
                                loginDetails();
                            } else {
                                JSONObject loginDetails = jsonObject.optJSONObject("data");
                                // Writes the same profile fields as storeLoggedInUser, except the
                                // remember-password entry; the device id is stored as the
                                // password.
                                utility.put(SharedPreferencesUtility.Key.id, loginDetails.optString("id"));
                                utility.put(SharedPreferencesUtility.Key.email, loginDetails.optString("email"));
                                utility.put(SharedPreferencesUtility.Key.dob, loginDetails.optString("dob"));
                                utility.put(SharedPreferencesUtility.Key.mobile, loginDetails.optString("mobile"));
                                utility.put(SharedPreferencesUtility.Key.ticket_bookd, loginDetails.optString("ticket_bookd"));
                                utility.put(SharedPreferencesUtility.Key.name, loginDetails.optString("name"));
                                // The points value is saved to the ad preference store through
                                // AD_Model.
                                AD_Model adModel = new AD_Model(loginDetails.optString("points"));
                                SharedPrefManAd.getInstance(SignupActivity.this).PutValuesAd(adModel);
                                utility.put(SharedPreferencesUtility.Key.password, m_deviceId);
                                UserSharedPref userModel = new UserSharedPref(m_deviceId, loginDetails.optString("name"),
                                        loginDetails.optString("ticket_bookd"), loginDetails.optString("id"),
                                        loginDetails.optString("email"), loginDetails.optString("mobile"));
                                SharedPreferenceManager.getInstance(getApplicationContext()).Login(userModel);
                                StaticClasses.hideDialog(hud);

                                Intent dashboard = new Intent(mContext, MainActivity.class);
                                // The movie id is forwarded as the "movieId" extra, the key
                                // onCreate also uses when redirecting.
                                dashboard.putExtra("movieId", movie_id);
                                startActivity(dashboard);
                                finish();
                            }
                        } else {
                            // Login is enqueued before the message is shown; SendToServerLogin
                            // itself never calls show on the hud.
                            SendToServerLogin();
                            StaticClasses.hideDialog(hud);
                            String msg_string = jsonObject.optString("message");
                            Util.showError(SignupActivity.this, msg_string);
                        }


                    } catch (JSONException ex) {
                        StaticClasses.hideDialog(hud);
                        ex.printStackTrace();
                    }
                } catch (IOException e) {
                    StaticClasses.hideDialog(hud);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the hud; no message reaches the user.
                t.printStackTrace();
                StaticClasses.hideDialog(hud);
            }
        });
    }

    // Stores the user a login answered with (data), as the login screens keep it.
    static void storeLoggedInUser(Context context, JSONObject loginDetails, String m_deviceId) {
        // Writes the profile to the general store, the points to the ad store, a session to the
        // login manager, and the mobile and device id with flag "1" to the remember-password
        // store. optString turns a missing key into an empty string that is stored as is.
        SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(context);
        utility.put(SharedPreferencesUtility.Key.id, loginDetails.optString("id"));
        utility.put(SharedPreferencesUtility.Key.email, loginDetails.optString("email"));
        utility.put(SharedPreferencesUtility.Key.dob, loginDetails.optString("dob"));
        utility.put(SharedPreferencesUtility.Key.mobile, loginDetails.optString("mobile"));
        utility.put(SharedPreferencesUtility.Key.name, loginDetails.optString("name"));
        utility.put(SharedPreferencesUtility.Key.ticket_bookd, loginDetails.optString("ticket_bookd"));
        utility.put(SharedPreferencesUtility.Key.password, m_deviceId);
        AD_Model adModel = new AD_Model(loginDetails.optString("points"));
        SharedPrefManAd.getInstance(context).PutValuesAd(adModel);
        UserSharedPref userModel = new UserSharedPref(m_deviceId, loginDetails.optString("name"),
                loginDetails.optString("ticket_bookd"), loginDetails.optString("id"),
                loginDetails.optString("email"), loginDetails.optString("mobile"));
        SharedPreferenceManager.getInstance(context.getApplicationContext()).Login(userModel);

        LoginRemPassModel remPassModel = new LoginRemPassModel(loginDetails.optString("mobile"), m_deviceId, "1");
        SharedPrefRemPassLogin.getInstance(context.getApplicationContext()).saveUser(remPassModel);
    }

    /**
     * Logs in with the trimmed mobile, the device id and the IP. Success stores the user and opens
     * MainActivity without a movie id. A non-"1" status starts the reset check, and read or parse
     * errors show the verification error.
     */
    private void SendToServerLogin() {
        new ApiClient(getApplicationContext());
        //Creating an object of our api interface
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = api.user_login(mobileNumber.getText().toString().trim(), m_deviceId, NetworkUtility.getIPAddress(true));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String s = Objects.requireNonNull(response.body()).string();
                    Log.e("Response", "Login->" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.optString("status");
                        if (status.equalsIgnoreCase("1")) {
                            if (jsonObject.optString("data").isEmpty()) {
                                StaticClasses.hideDialog(hud);
                                Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));
                            } else {
                                JSONObject loginDetails = jsonObject.optJSONObject("data");
                                storeLoggedInUser(SignupActivity.this, loginDetails, m_deviceId);
                                StaticClasses.hideDialog(hud);
                                startActivity(new Intent(mContext, MainActivity.class));
                                finish();
                            }
                        } else {
                            // A non-"1" status hides the hud and moves on to verifyOtpLogin, which
                            // may lead to sending an OTP.
                            StaticClasses.hideDialog(hud);
                            verifyOtpLogin();
                            String msg_string = jsonObject.optString("message");
                        }


                    } catch (JSONException ex) {
                        StaticClasses.hideDialog(hud);
                        Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));
                        ex.printStackTrace();

                    }
                } catch (IOException e) {
                    Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));
                    StaticClasses.hideDialog(hud);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                StaticClasses.hideDialog(hud);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen, whatever screen started it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /*phone number picker*/
    private void requestHint() {
        // Asks Play services for a phone-number hint, shown by a picker started under
        // RESOLVE_HINT.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        // The client is built with the Credentials API only to produce the hint intent; its
        // connection callbacks do nothing.
        GoogleApiClient apiClient = new GoogleApiClient.Builder(getBaseContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addApi(Auth.CREDENTIALS_API)
                .build();

        PendingIntent pendingIntent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
        try {
            // A SendIntentException is only logged, which leaves the number field for manual
            // entry.
            startIntentSenderForResult(pendingIntent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    //    this method allow to get selected sim number
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESOLVE_HINT results with RESULT_OK fill the field; cancelling the picker leaves
        // the current text.
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // Drops the first three characters of the credential id. For an id made of a
                // three-character prefix and ten digits, this leaves the ten digits the
                // registration check requires.
                String number = Objects.requireNonNull(credential).getId().substring(3);
                mobileNumber.setText(number);
            }
        }
    }

    private void getTokens() {
    }

    private void loginDetails() {
    }

    /**
     * Asks the server whether this number may reset its password. Status "1" moves on to
     * sendFirstOtp; any other status, a parse error or a failure dismisses the hud and shows an
     * error.
     */
    private void verifyOtpLogin() {

        apiService.checkIsUpdatePassword(mobileNumber.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String s = Objects.requireNonNull(response.body()).string();
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    String errorMsg = jsonObject.optString("message");
                    if (status.equals("1")) {
                        sendFirstOtp();
                    } else {
                        hud.dismiss();
                        Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));

                    }
                } catch (Exception ignored) {
                    hud.dismiss();
                    Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hud.dismiss();
                Util.showError(SignupActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Starts the 10-second countdown, then asks Firebase to send a code to "+91" plus the typed
     * number. The timeout is 60 seconds and the callbacks are bound to this activity.
     */
    void sendFirstOtp() {
        simulateProgressUpdate();
        Util.showSuccessToast(SignupActivity.this, "Code Resend to " + mobileNumber.getText().toString());
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + mobileNumber.getText().toString(),
                60,
                TimeUnit.SECONDS,
                SignupActivity.this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // Both values are kept for the manual OTP sheet and for a later resend.
                        mVerificationId = s;
                        mResendToken = forceResendingToken;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // Marked before the countdown ends so the OTP sheet is not opened. It then
                        // sets the server password to the device id and, on status "1", runs the
                        // login again with that same device id.
                        isVerified = true;
                        apiService.changePassword(mobileNumber.getText().toString(), m_deviceId).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                try {
                                    String s = Objects.requireNonNull(response.body()).string();
                                    JSONObject jsonObject = new JSONObject(s);
                                    String status = jsonObject.optString("status");
                                    String errorMsg = jsonObject.optString("message");
                                    if (status.equals("1")) {

                                        SendToServerLogin();
                                    } else {
                                        hud.dismiss();
                                        Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));
                                    }
                                } catch (Exception ignored) {
                                    hud.dismiss();

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // A verification failure only shows a toast; the countdown still ends by
                        // opening the OTP sheet, since isVerified stays false.
                        Util.showErrorToast(getApplicationContext(), e.getLocalizedMessage());
                    }
                }
        );
    }

    /**
     * Shows the shared hud with a maximum progress of 10 and animates an int over 10 seconds at a
     * linear rate, about one step per second.
     */
    private void simulateProgressUpdate() {
        hud.show();
        hud.setMaxProgress(10);

        final ValueAnimator animator = ValueAnimator.ofInt(10);
        animator.setDuration(10000); // 10 seconds
        animator.setInterpolator(new LinearInterpolator()); // Use a linear interpolator for a constant rate of progress

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // For values under 60, minutes is 0 and seconds equals the value, so 7 gives
                // "Please wait for 7 Seconds". At 10 the hud closes and, unless Firebase has
                // already verified the number, the OTP sheet opens.
                int elapsedTime = (int) valueAnimator.getAnimatedValue();
                int minutes = elapsedTime / 60;
                int seconds = elapsedTime % 60;

                hud.setProgress(seconds); // Update the dialog's progress
                hud.setLabel("Please wait for " + String.valueOf(seconds) + " Seconds"); // Update the dialog's label

                if (seconds == 10) {
                    hud.dismiss(); // Dismiss the dialog when the progress is complete
                    if (!isVerified) {
                        otpVerifyBottom();
                    }

                }
            }
        });

        animator.start(); // Start the animator
    }

    private void otpVerifyBottom() {
        // Inflates the OTP bottom sheet through data binding and shows it; the submit and resend
        // buttons are wired below.
        final OtpVerifyBottomBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.otp_verify_bottom, null, false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(SignupActivity.this);

        bottomSheetDialog.setContentView(sheetBinding.getRoot());
        bottomSheetDialog.show();

        sheetBinding.btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a code of exactly six characters reaches Firebase; shorter or longer input
                // shows the invalid-otp toast.
                if (sheetBinding.otpView.getText().length() == 6) {
                    try {
                        // Exceptions thrown while building or submitting the credential dismiss
                        // the hud and show the same toast.
                        verifyPhoneNumberWithCode(mVerificationId, sheetBinding.otpView.getText().toString());
                    } catch (Exception e) {
                        hud.dismiss();
                        Util.showErrorToast(getApplicationContext(), "Please Enter valid otp number ");
                    }
                } else {
                    Util.showErrorToast(getApplicationContext(), "Please Enter valid otp number ");
                }


            }
        });

        sheetBinding.resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resends to "+91" plus the typed number, using the token saved by the first
                // onCodeSent.
                resendVerificationCode("+91" + mobileNumber.getText().toString(), mResendToken);
            }
        });
    }

    /**
     * Makes the same Firebase call as sendFirstOtp, plus the resend token. A new code replaces
     * mVerificationId; automatic verification sets the server password and retries the login as
     * the first send does.
     */
    private void resendVerificationCode(
            String phoneNumber,
            PhoneAuthProvider.ForceResendingToken token) {
        Util.showSuccessToast(SignupActivity.this, "Code Resend to " + mobileNumber.getText().toString());
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                SignupActivity.this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        mVerificationId = s;

                        Toasty.success(getApplicationContext(), "code resend successfully", Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        apiService.changePassword(mobileNumber.getText().toString(), m_deviceId).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                try {
                                    String s = Objects.requireNonNull(response.body()).string();
                                    JSONObject jsonObject = new JSONObject(s);
                                    String status = jsonObject.optString("status");
                                    String errorMsg = jsonObject.optString("message");
                                    if (status.equals("1")) {
                                        SendToServerLogin();
                                    } else {
                                        hud.dismiss();
                                        // Shows the server's own message here, where the other
                                        // change-password paths show the generic verification
                                        // error.
                                        Util.showError(SignupActivity.this, errorMsg);
                                    }
                                } catch (Exception ignored) {
                                    hud.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Util.showErrorToast(getApplicationContext(), t.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                        Util.showErrorToast(getApplicationContext(), e.getLocalizedMessage());
                    }
                },
                token);
    }

    /**
     * Shows the hud and signs in to Firebase with the stored id and the typed code, with the
     * listener tied to this activity. On success the server password becomes the device id and the
     * login is retried. An invalid code toasts "Invalid otp"; any other error shows the exception
     * text.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        hud.show();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        AuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {


                            apiService.changePassword(mobileNumber.getText().toString(), m_deviceId).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                    try {
                                        String s = Objects.requireNonNull(response.body()).string();
                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.optString("status");
                                        String errorMsg = jsonObject.optString("message");
                                        // Status "1" means the password change went through, so
                                        // the login is run again with the device id as the
                                        // password.
                                        if (status.equals("1")) {
                                            SendToServerLogin();
                                        } else {
                                            hud.dismiss();
                                            Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));

                                        }
                                    } catch (Exception ignored) {
                                        hud.dismiss();
                                        Util.showError(SignupActivity.this, getString(R.string.mobile_verification_error));
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                    Util.showError(SignupActivity.this, t.getLocalizedMessage());
                                }
                            });
                        } else {
                            // Sign in failed, display a message
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid

                                Log.e("LoginActivity", "invalid otp");
                                Toasty.error(getApplicationContext(), "Invalid otp", Toast.LENGTH_SHORT, true).show();
                                hud.dismiss();

                            } else {
                                hud.dismiss();
                                Util.showErrorToast(getApplicationContext(), Objects.requireNonNull(task.getException()).getLocalizedMessage());
                            }
                        }
                    }
                });
    }

}
