/*
 * Runs one Razorpay subscription payment and reports it to the backend. onCreate reads amount,
 * orderId and planId from the launching Intent and opens checkout at once. Razorpay then calls
 * onPaymentSuccess or onPaymentError. A success posts the payment to the server through Volley;
 * status "1" marks the user subscribed and shows a success dialog. A failed server call, or any
 * other status, opens a support dialog where the user can pick a screenshot, which
 * onActivityResult uploads through Retrofit before a follow-up popup. The fields hold state shared
 * across these callbacks, and hud is the loader shown around each network call.
 */
package com.app.filmywood.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.TransactionHelpFailedActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.SharedPreferencesUtility.Key;
import com.app.filmywood.util.Util;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Razorpay checkout reports its outcome to this activity's PaymentResultListener methods, because
 * startPayment passes this activity to checkout.open.
 */
public class RazorPayActivity extends AppCompatActivity implements PaymentResultListener {
    /**
     * All three values are read once in onCreate. amount is a whole-rupee string, planId goes to
     * both server calls, and orderId goes into the checkout notes, the analytics event and the
     * screenshot upload.
     */
    String amount,orderId,planId;
    Dialog hud;
    SharedPreferencesUtility utility;
    SharedPreferenceManager sharedPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
        utility = SharedPreferencesUtility.getInstance(getApplicationContext());
        // The loader is created before startPayment so that the payment callbacks can show it.
        hud = Util.getProgressLoader(RazorPayActivity.this);
        setContentView(R.layout.activity_razorpay);
        amount=getIntent().getStringExtra("amount");
        orderId=getIntent().getStringExtra("orderId");
        planId=getIntent().getStringExtra("planId");

        // Checkout opens without any user action as soon as the screen is created.
        startPayment(amount,orderId);


    }
    /**
     * The 0 passed here is sent to the server as payment_gateway.
     */
    @Override
    public void onPaymentSuccess(String s) {
        //after razor pay succes
        razorCallBAck(s,0);
    }

    @Override
    public void onPaymentError(int i, String s) {
        //on razor pay fail
        try {
            // The error code and message are not shown; the user sees only a generic failure
            // dialog.
            startPopupForPaytm();
        } catch (Exception e) {
            Log.e("tag","Exception in onPaymentError",e);
        }

    }
    /**
     * Builds a failure dialog that cannot be cancelled by back press or outside touch, so its
     * button is the only way out. The button returns to MainActivity and finishes this activity.
     */
    private void startPopupForPaytm() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_payment_failed_paytm);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        // The error message is raised at the same time the dialog is built, before it is shown.
        Util.showError(RazorPayActivity.this,"Payment failed");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button button = dialog.findViewById(R.id.close_popup_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    public void startPayment(String amount,String orderId) {

        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        /**
         * Set your logo here
         */
        checkout.setImage(R.drawable.hplogo);
        // amount must be a whole-number string, and this parse runs before the try block below.
        final int amountValue=Integer.parseInt(amount);

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", "hotprime");
            options.put("description", "payment");
            options.put("currency", "INR");
            // Razorpay takes the amount in paise, so an amount of "250" becomes 25000. The
            // multiplication is done in int arithmetic.
            options.put("amount", amountValue*100);
            options.put("payment_capture",true);

            JSONObject preFill = new JSONObject();
            // When no email or mobile number is stored, empty strings are prefilled.
            preFill.put("email", utility.getString(Key.email,""));
            preFill.put("contact", utility.getString(Key.mobile,""));
            Log.d("contact",utility.getString(Key.mobile,""));

            options.put("prefill", preFill);
            JSONObject note = new JSONObject();
            // The app's orderId travels with the payment only as a note; the server call later
            // sends the Razorpay payment id instead.
            note.put("opencart_order_id", orderId);
            options.put("notes", note);

            // Opens the checkout UI. The result arrives later through onPaymentSuccess or
            // onPaymentError, not through this call.
            checkout.open(this, options);
        } catch(Exception e) {
            // Any JSON error, or a failure from open, ends here with a toast and no dialog, so the
            // activity stays open.
            Toast.makeText(getApplicationContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Posts the completed payment as form fields and keeps hud visible until either listener runs.
     * paymentId is the string Razorpay passed to onPaymentSuccess.
     */
    private void razorCallBAck(String paymentId,int paymentMode) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        hud.show();
        // The start time is captured here so onResponse can log the round-trip time in
        // milliseconds.
        long mRequestStartTime = System.currentTimeMillis();
        StringRequest sr = new StringRequest(Request.Method.POST, URLS.url_subscribe_plans_razor, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hud.dismiss();
                try {
                    long responseTime = System.currentTimeMillis() - mRequestStartTime;
                    Log.i("response_time", String.valueOf(responseTime));
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing. The catch below then
                    // shows a toast, and no dialog or analytics event follows.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Log.d("response",response);
                    // Only the string "1" counts as success; "0", or any other value, opens the
                    // support dialog.
                    if (status.equals("1")) {
                        SetSubscribes();
                        Util.showSucces(RazorPayActivity.this,"Payment Successfully");
                        sharedPreferenceManager.setSubScribe("1");
                    } else {
                        failedPaymentPop();
                    }
                    // The analytics event is logged for both status outcomes, with orderId under
                    // buy_subscription and the username under item_name.
                    String username = SharedPreferenceManager.getInstance(getApplicationContext()).getUser().getUsername();
                    Bundle bundle = new Bundle();
                    bundle.putString("buy_subscription", orderId);
                    bundle.putString("item_name", username);
                    mFirebaseAnalytics.logEvent("buy_subscription", bundle);

                } catch (JSONException e) {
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
                // A network or HTTP error also leads the user to the screenshot support dialog.
                failedPaymentPop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", utility.getString(Key.id,""));
                params.put("payment_gateway", String.valueOf(paymentMode));
                params.put("plan_id", planId);
                // order_id and payment_id both carry the Razorpay payment id; the orderId field is
                // not sent here.
                params.put("order_id", paymentId);
                params.put("payment_id", paymentId);
                // payment_value is the original rupee string, not the paise value given to
                // checkout.
                params.put("payment_value", amount);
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
        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 5 × 60 × 1000 = 300,000 ms, which is five minutes.
                return 5 * 60 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5 * 60 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {

            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr);
    }
    /**
     * Shows the success dialog; its only button takes the user to MainActivity and finishes this
     * activity.
     */
    private void SetSubscribes() {
        Dialog successDialog = new Dialog(RazorPayActivity.this);
        // The window background is cleared so that only the success_model layout's own drawing is
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(successDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.setContentView(R.layout.success_model);
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(true);
        Button btnClose = successDialog.findViewById(R.id.close_nodel);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                successDialog.dismiss();

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        successDialog.show();

    }

    /**
     * Swaps the fragment in the nav_host_fragment container. When addToBackStack is true, pressing
     * back undoes the replacement.
     */
    public void loadFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * This dialog is kept in a field so that the upload callbacks in onActivityResult can dismiss
     * it.
     */
    Dialog refundDialog;
    /**
     * Offers three actions. The heading opens TransactionHelpFailedActivity and leaves the dialog
     * open, the close button dismisses it, and the image starts a single-image picker whose result
     * arrives in onActivityResult.
     */
    private void failedPaymentPop() {

        refundDialog = new Dialog(RazorPayActivity.this, R.style.CustomDialog);
        refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refundDialog.setContentView(R.layout.support);
        WindowManager.LayoutParams wmlp = refundDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        // The dialog is shown before the cancel flags are set; both flags block dismissal except
        // through the close button.
        refundDialog.show();
        refundDialog.setCancelable(false);
        refundDialog.setCanceledOnTouchOutside(false);
        TextView popupHeadingText = refundDialog.findViewById(R.id.popupHeadingText);
        popupHeadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), TransactionHelpFailedActivity.class));
            }
        });
        ImageButton closeBt = refundDialog.findViewById(R.id.img_close_image);
        closeBt.setOnClickListener(view -> refundDialog.dismiss());

        ImageView imageView = refundDialog.findViewById(R.id.upload_image_view);
        imageView.setOnClickListener(view -> {
            ImagePicker.create(RazorPayActivity.this)
                    .single()
                    .includeVideo(false)
                    .folderMode(true)
                    .theme(R.style.ImagePickerTheme)
                    .start();
        });

    }

    /**
     * Only results claimed by ImagePicker trigger the upload. The first chosen file is sent as the
     * multipart part "screenshot", together with text parts for the user id, planId and orderId,
     * in postData's argument order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Image image = ImagePicker.getFirstImageOrNull(data);
            Toast.makeText(getApplicationContext(), image.getPath(), Toast.LENGTH_SHORT).show();
            File imgPathUri = new File(image.getPath());
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), imgPathUri);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("screenshot", imgPathUri.getName(), imageBody);
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), utility.getString(Key.id,""));
            RequestBody orderIdReq = RequestBody.create(MediaType.parse("text/plain"), orderId);
            RequestBody planIdReq = RequestBody.create(MediaType.parse("text/plain"), planId);
            ApiClient apiClient=new ApiClient(getApplicationContext());
            retrofit2.Call<ResponseBody> call = apiClient.getClient().create(ApiInterface.class).postData(fileToUpload, userId, planIdReq, orderIdReq);
            // The loader appears after the call is built and before it is queued, and each
            // callback dismisses it.
            hud.show();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Retrofit calls onResponse for any HTTP reply, so the screenshot flag is set
                    // even when the server returns an error status.
                    Util.setFailedPaymentScreenshot(getApplicationContext(), true);
                    hud.dismiss();
                    refundDialog.dismiss();
                    makeQueryPopUp();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure both dialogs close and no message is shown, leaving the
                    // user on this activity.
                    refundDialog.dismiss();
                    hud.dismiss();
                }
            });

        }

        // super is called for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


//shown once the payment screenshot has been uploaded
    private void makeQueryPopUp() {
        // Unlike the other popups, this one can be dismissed with the back key but not by an
        // outside touch. Its button returns to MainActivity and finishes this activity.
        final Dialog dialog = new Dialog(RazorPayActivity.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.query_popup);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button button = dialog.findViewById(R.id.close_popup_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(RazorPayActivity.this, MainActivity.class));
                finish();
            }
        });
    }

}
