/*
 * Lists the user's subscription plans and handles payment and failed-payment reporting for them.
 * On creation it reads the stored user id and the "issubscribe" argument, shows a progress dialog
 * and a shimmer placeholder, then posts the user id through Volley to fetch plans. Each plan in
 * the JSON reply becomes a model, and the list goes to an adapter. The adapter calls back either
 * to open a Razorpay checkout for an amount and order id, or to report a failed transaction. A
 * failure report stores the plan and payment ids in fields and opens a dialog for picking a
 * screenshot. The picked image returns through onActivityResult and is uploaded with Retrofit
 * using those stored ids, so the failure callback must come before any upload.
 */
package com.app.filmywood.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.app.filmywood.HelperClasses.StaticClasses;
import com.app.filmywood.Models.SubscriptionPlanModel;
import com.app.filmywood.R;
import com.app.filmywood.TransactionHelpFailedActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.SubscribePanAdapter;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Also acts as the Razorpay result listener; both of its result callbacks only show a short toast.
 */
public class SubscriptionPlansFragment extends Fragment implements PaymentResultListener {
    View view;
    /**
     * Refilled on every plans response; the adapter is built on this same list instance.
     */
    ArrayList<SubscriptionPlanModel> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView goldplan, sliverplan, subalert, subalerttext;
    /**
     * planId and payment_Id are written only by the adapter's failure callback and read later when
     * the screenshot upload is assembled.
     */
    String uid, planId, payment_Id;
    SharedPreferencesUtility utility;
    ImageButton backImageButton;
    LinearLayout paynow, getPaynow2;
    /**
     * Held as a field so the asynchronous upload callbacks can dismiss the same dialog that
     * started the upload.
     */
    Dialog refundDialog;
    private KProgressHUD hud;
    Animation animFadeIn;
    ShimmerFrameLayout shimmer;

    /**
     * Read from the fragment arguments; only the exact value "1" shows the subscription alert
     * texts.
     */
    String isSubscribe = "";

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscription_plans, container, false);
        shimmer = view.findViewById(R.id.shimmer_view_container_subscribe);
        shimmer.startShimmer();
        animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        goldplan = view.findViewById(R.id.textview_one);
        sliverplan = view.findViewById(R.id.textview_two);
        goldplan.setAnimation(animFadeIn);
        sliverplan.setAnimation(animFadeIn);
        utility = SharedPreferencesUtility.getInstance(getContext());
        // Falls back to an empty string when no id is stored, and that value is sent unchanged as
        // user_id.
        uid = utility.getString(SharedPreferencesUtility.Key.id, "");
        subalert = view.findViewById(R.id.txt_sub_alert);
        subalerttext = view.findViewById(R.id.txt_sub_alert_text);
        backImageButton = view.findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.plans_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The same progress dialog is hidden in both the success and error listeners of the plan
        // request and reused for the screenshot upload.
        hud = StaticClasses.showProgressDialog(hud, getContext());
        // Requires arguments that carry "issubscribe"; any value other than "1" hides both alert
        // views.
        isSubscribe = getArguments().getString("issubscribe");
        if (isSubscribe.equals("1")) {
            subalert.setVisibility(View.VISIBLE);
            subalerttext.setVisibility(View.VISIBLE);
            subalert.setAnimation(animFadeIn);
            subalerttext.setAnimation(animFadeIn);
        } else {
            subalert.setVisibility(View.GONE);
            subalerttext.setVisibility(View.GONE);
        }
        // Started last so every view the response listeners touch is already bound.
        setData();
        return view;
    }

    /**
     * Posts user_id to the plans endpoint with a JSON Accept header. Every outcome stops and hides
     * the shimmer: status other than "1", a JSONException, or a network error.
     */
    private void setData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_get_plans, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                StaticClasses.hideDialog(hud);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("YOUResponse you", jsonObject.getString("message"));
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // getString throws when a key is absent, so a reply lacking
                    // is_subscribed_user, message or status goes straight to the catch branch.
                    String is_subscribed_user = jsonObject.getString("is_subscribed_user");

                    if (status.equals("1")) {
                        Log.d("Message", response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared before refilling so a repeated request does not duplicate plans
                        // in the list.
                        arrayList.clear();
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                // Each plan object needs all eight keys. One missing key throws
                                // out of the loop into the catch, and then no adapter is set at
                                // all.
                                SubscriptionPlanModel subscriptionPlanModel = new SubscriptionPlanModel(o.getString("id"), o.getString("plan_name"), o.getString("plan_price"), o.getString("discount_price"), o.getString("plan_days"), o.getString("status"), o.getString("created_date"), o.getString("is_plan_purchased"));
                                arrayList.add(subscriptionPlanModel);
                            }
                        }
                        // A new adapter is built on each response. Its callback either records a
                        // failed payment or starts checkout, and both branches act back on this
                        // fragment.
                        SubscribePanAdapter subscribePanAdapter = new SubscribePanAdapter(arrayList, getContext(), getActivity(), Util.getProgressLoader(getActivity()), new SubscribePanAdapter.FailedTransaction() {
                            @Override
                            public void OnFailed(String planId, String payment_id) {
                                // Qualified with the outer instance because the parameter shadows
                                // the field of the same name.
                                SubscriptionPlansFragment.this.planId = planId;
                                payment_Id = payment_id;
                                failedPaymentPop();
                            }

                            @Override
                            public void makeRazorPay(String planKey, String orderId, String amount) {
                                // Only the amount and order id are passed on to the checkout.
                                startPayment(amount, orderId);
                            }
                        });
                        recyclerView.setAdapter(subscribePanAdapter);
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();

                    } else {
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        Log.d("mesage", message);
                    }
                } catch (JSONException e) {
                    shimmer.setVisibility(View.GONE);
                    shimmer.stopShimmer();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog and shimmer are cleared here as well, so a network failure
                // leaves an empty list rather than a spinner.
                StaticClasses.hideDialog(hud);
                error.printStackTrace();
                shimmer.setVisibility(View.GONE);
                shimmer.stopShimmer();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a support dialog that back presses and outside touches cannot close. Only the close
     * button dismisses it. Tapping the heading opens the help activity, and tapping the image
     * starts the screenshot picker.
     */
    private void failedPaymentPop() {
        refundDialog = new Dialog(getContext(), R.style.CustomDialog);
        refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up only after setContentView, otherwise findViewById on the dialog
        // would find nothing.
        refundDialog.setContentView(R.layout.support);
        refundDialog.show();
        refundDialog.setCancelable(false);
        refundDialog.setCanceledOnTouchOutside( false );
        TextView popupHeadingText = refundDialog.findViewById(R.id.popupHeadingText);
        popupHeadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getContext(), TransactionHelpFailedActivity.class));
            }
        });
        ImageButton img_close_image = refundDialog.findViewById(R.id.img_close_image);
        img_close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refundDialog.dismiss();
            }
        });
        ImageView uploadImageView = refundDialog.findViewById(R.id.upload_image_view);
        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a single image, excludes videos and browses by folder.
                ImagePicker.create(getActivity()).single().includeVideo(false).folderMode(true).theme(R.style.ImagePickerTheme).start();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shouldHandle filters by request and result code, so unrelated results skip the upload
        // and only reach super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get the picked image
            Image image = ImagePicker.getFirstImageOrNull(data);
            Toast.makeText(getContext(), image.getPath(), Toast.LENGTH_SHORT);
            File file = new File(image.getPath());
            // The multipart body holds a file part named "screenshot" and three plain-text parts.
            // postData takes them in the order image, user id, plan id, payment id.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("screenshot", file.getName(), requestBody);
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), uid);
            // payment_Id and planId hold whatever the most recent OnFailed callback stored.
            RequestBody paymentIdReq = RequestBody.create(MediaType.parse("text/plain"), payment_Id);
            RequestBody planIdReq = RequestBody.create(MediaType.parse("text/plain"), planId);
            ApiClient apiClient = new ApiClient(getContext());
            ApiInterface apiInterface = apiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.postData(imagePart, userId, planIdReq, paymentIdReq);
            //showing the progress bar
            hud.show();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error status codes,
                    // so every server reply records the screenshot flag, closes both dialogs and
                    // shows the query popup.
                    Util.setFailedPaymentScreenshot(getContext(), true);
                    hud.dismiss();
                    refundDialog.dismiss();
                    makeQueryPopUp();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure both dialogs close, but no flag is saved and no popup
                    // appears.
                    refundDialog.dismiss();
                    hud.dismiss();
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a confirmation popup that only its button can close. That button also calls
     * finishAffinity, which finishes every activity below the current one in the task.
     */
    private void makeQueryPopUp() {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.query_popup);
        // The window animation is set before show so it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside( false );

        Button close_popup_button = dialog.findViewById(R.id.close_popup_button);
        close_popup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getActivity().finishAffinity();
            }
        });
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(getContext(), "success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(getContext(), "failed", Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens the Razorpay checkout for a plan. parseInt runs before the try block, so a non-integer
     * amount such as "99.50" throws NumberFormatException out of this method instead of showing
     * the error toast.
     */
    public void startPayment(String amount, String orderId) {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.hplogo);
        int value = Integer.parseInt(amount);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Merchant");
            options.put("description", "Payment");
            options.put("currency", "INR");
            // Razorpay expects the smallest currency unit, paise, so an amount of "499" becomes
            // 49900.
            options.put("amount", value * 100);
            options.put("payment_capture", true);
            JSONObject preFill = new JSONObject();
            // Email and phone are prefilled from stored preferences; either can be an empty string
            // when not saved.
            preFill.put("email", utility.getString(SharedPreferencesUtility.Key.email, ""));
            preFill.put("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
            Log.d("contact", utility.getString(SharedPreferencesUtility.Key.mobile, ""));
            options.put("prefill", preFill);
            JSONObject notes = new JSONObject();
            // The server's order id is sent inside notes, not as a top-level order field.
            notes.put("opencart_order_id", orderId);
            options.put("notes", notes);
            co.open(getActivity(), options);
        } catch (Exception e) {
            // Any exception from building the options or opening checkout is reported in a toast
            // with its message.
            Toast.makeText(getContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
