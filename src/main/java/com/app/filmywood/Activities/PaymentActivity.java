/*
 * Takes the order details from the launching intent and opens Razorpay Checkout as soon as the
 * screen is created, with no user action needed. Razorpay then calls onPaymentSuccess with a
 * payment id or onPaymentError. On success, razorCallBAck posts that id, the user id, film, order
 * and amount to the server through the shared Volley queue; a status of "1" saves the booked flag
 * and hands off to playMovie, which resolves the film's URL and finishes the activity. On failure,
 * a popup that cannot be dismissed leads back to MainActivity. The hud dialog is shown before each
 * network step and dismissed in that step's callbacks.
 */
package com.app.filmywood.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.MovieBookedModel;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.GetUrlAync;
import com.app.filmywood.util.SharedPrefForMovieBooked;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.SharedPreferencesUtility.Key;
import com.app.filmywood.util.Util;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays for one film with Razorpay Checkout, records the booking and then plays the film.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {
    /**
     * Every field here is filled from intent extras in onCreate. The "current_position" extra
     * lands in movieUrl. amount stays a string and is sent back to the server unchanged after
     * checkout.
     */
    String orderId, description, amount, movieId, movieUrl, youtube, video;
    Dialog hud;
    SharedPreferencesUtility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // utility must be set before startPayment runs, because startPayment reads the email and
        // mobile from it. The callback request later reads the user id from it too.
        utility = SharedPreferencesUtility.getInstance(getApplicationContext());
        hud = Util.getProgressLoader(PaymentActivity.this);
        setContentView(R.layout.activity_razorpay);
        orderId = getIntent().getStringExtra("order_id");
        description = getIntent().getStringExtra("description");
        amount = getIntent().getStringExtra("amount");
        movieId = getIntent().getStringExtra("movie_id");
        movieUrl = getIntent().getStringExtra("current_position");
        youtube = getIntent().getStringExtra("youtube");
        video = getIntent().getStringExtra("video");

        // Runs on every onCreate, including a recreation, so the checkout is opened again each
        // time the activity is rebuilt.
        startPayment(amount, orderId);
    }

    @Override
    public void onPaymentSuccess(String s) {
        //after razor pay succes
        razorCallBAck(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        //on razor pay fail
        try {
            // Any exception while building or showing the popup is only logged, and the activity
            // stays where it is.
            startPopupForPaytm();
        } catch (Exception e) {
            Log.e("tag", "Exception in onPaymentError", e);
        }
    }

    /**
     * Shows the failure message, then a dialog that ignores Back and outside taps. Its one button
     * is the only way out: it opens MainActivity and finishes this screen, so the user cannot
     * return to the checkout.
     */
    private void startPopupForPaytm() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_payment_failed_paytm);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        Util.showError(PaymentActivity.this, "Payment failed");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button button = dialog.findViewById(R.id.close_popup_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    public void startPayment(String amount, String orderId) {
        Checkout checkout = new Checkout();
        checkout.setImage(R.drawable.hplogo);
        // amount must be a plain integer string such as "150"; "150.00" or null makes parseInt
        // throw. This call sits before the try block, so that exception does not become the error
        // toast.
        final int amountValue = Integer.parseInt(amount);
        final Activity activity = this;

        try {
            JSONObject options = new JSONObject();

            options.put("name", "Film ticket");
            options.put("description", description);
            options.put("currency", "INR");
            // Razorpay reads INR amounts in paise, so "150" is sent as 15000.
            options.put("amount", amountValue * 100);
            options.put("payment_capture", true);

            JSONObject preFill = new JSONObject();
            // Missing preferences fall back to "", which leaves the checkout's prefill fields
            // blank.
            preFill.put("email", utility.getString(Key.email, ""));
            preFill.put("contact", utility.getString(Key.mobile, ""));

            options.put("prefill", preFill);
            JSONObject note = new JSONObject();
            // The order id travels in the payment's notes, in addition to being sent in the later
            // callback request.
            note.put("opencart_order_id", orderId);
            options.put("notes", note);

            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the payment result as form fields to url_movie_razor_callback. The final paymentId is
     * captured by the anonymous request, and getParams reads it when Volley builds the body.
     */
    private void razorCallBAck(final String paymentId) {
        hud.show();
        StringRequest sr = new StringRequest(Request.Method.POST, URLS.url_movie_razor_callback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hud.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Log.d("response", response);
                    // Only the exact string "1" counts as booked. Any other status shows the
                    // server's message and leaves the user on this screen.
                    if (status.equals("1")) {
                        // The booked flag "1" is stored before playback starts, so it is saved
                        // even if playback later fails.
                        MovieBookedModel bookedModel = new MovieBookedModel("1");
                        SharedPrefForMovieBooked.getInstance(getApplicationContext()).ticketBookedSet(bookedModel);
                        playMovie();
                    } else {
                        Util.showError(PaymentActivity.this, message);
                    }
                } catch (JSONException e) {
                    // This path is reached on a non-JSON body or a missing "status" or "message"
                    // key, since getString throws JSONException when a key is absent.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hud.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            // Volley calls this when it sends the request, so it reads the field values current at
            // that moment. The map is form-encoded, matching the Content-Type header below.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", utility.getString(Key.id, ""));
                params.put("movie_id", movieId);
                params.put("order_id", orderId);
                params.put("payment_id", paymentId);
                params.put("amount", amount);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr);
    }

    /**
     * When video equals Constant.VIDEO_YOUTUBE, the youtube link is passed; otherwise movieUrl is.
     * GetUrlAync also gets the description, and its onPostExecute dismisses the hud and finishes
     * this activity.
     */
    private void playMovie() {
        hud.show();
        new GetUrlAync(PaymentActivity.this, description, new GetUrlAync.onPostLis() {
            @Override
            public void onPostExecute() {
                hud.dismiss();
                finish();
            }
        }).execute(Constant.VIDEO_YOUTUBE.equals(video) ? youtube : movieUrl);
    }
}
