/*
 * Shows each subscription plan as a row with its name, its list price struck through and followed
 * by its discount price, and its length in days. Tapping a row's pay view posts that plan's
 * discount price to the order-id endpoint through the shared Volley queue. The loader dialog stays
 * up until an answer or an error arrives. On status "1" the adapter starts RazorPayActivity with
 * the amount, the order id and the plan id. Otherwise it shows the server's message, or a
 * connection message on a network error, through Util.showError.
 */
package com.app.filmywood.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Activities.RazorPayActivity;
import com.app.filmywood.Models.SubscriptionPlanModel;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.util.Util;
import com.app.filmywood.viewholders.PlansViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subscription plans, one row a plan. The pay layout asks the server for an order id and hands
 * the plan to RazorPayActivity.
 */
public class SubscribePanAdapter extends RecyclerView.Adapter<PlansViewHolder> {

    /**
     * Kept as given, not copied, so getItemCount and onBindViewHolder both read the caller's list
     * directly by position.
     */
    ArrayList<SubscriptionPlanModel> arrayList;
    Context context;
    Activity activity;
    /**
     * Started before each order request and stopped in both the success and the error listener.
     */
    Dialog loader;
    FailedTransaction failedTransaction;

    public SubscribePanAdapter(ArrayList<SubscriptionPlanModel> arrayList, Context context, Activity activity, Dialog loader, FailedTransaction failedTransaction) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.loader = loader;
        this.failedTransaction = failedTransaction;
    }

    @NonNull
    @Override
    public PlansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false);
        return new PlansViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull PlansViewHolder holder, int position) {
        // Final so the click listener below can capture the plan of this position when the row is
        // bound.
        final SubscriptionPlanModel plan = arrayList.get(position);
        holder.plan_name.setText(plan.getPlan_name());

        // the plan price struck through, then the discount price
        String price = "\u20B9" + plan.getPlan_price();
        SpannableString prices = new SpannableString(price + "  \u20B9" + plan.getDiscount_price());
        // The span ends at price.length(), so only the first price is struck. With list price 1499
        // and discount 699 the text reads "₹1499  ₹699" and the span covers the 5 characters
        // "₹1499".
        prices.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.plan_price.setText(prices);
        holder.plan_duration.setText(plan.getPlan_days() + " DAYS");

        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks the server for a fresh order id for this plan.
                getOrderId(plan);
            }
        });
    }

    private void getOrderId(final SubscriptionPlanModel plan) {
        // Shown before the request is queued; whichever listener fires closes it.
        Util.startLoader(loader);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_orderid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before parsing, so the loader closes even when the JSON is malformed.
                Util.stopLoader(loader);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // Only the exact string "1" counts as success; any other status shows the
                    // server's message instead.
                    if (status.equals("1")) {
                        String orderId = jsonObject.getString("order_id");
                        Intent intent = new Intent(activity, RazorPayActivity.class);
                        // The discount price, not the list price, is the amount handed on, and it
                        // is the same value getParams posts for the order.
                        intent.putExtra("amount", plan.getDiscount_price());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("planId", plan.getId());
                        activity.startActivity(intent);
                    } else {
                        Util.showError(activity, message);
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged: the loader is already closed and neither
                    // a message nor a new screen appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.stopLoader(loader);
                error.printStackTrace();
                Util.showError(activity, "CHECK YOUR INTERNET CONNECTION");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The only form field sent; the server creates the order for the tapped plan's
                // discount price.
                Map<String, String> params = new HashMap<>();
                params.put("amount", plan.getDiscount_price());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Asks for JSON, which onResponse parses with JSONObject.
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface FailedTransaction {
        void OnFailed(String planId, String payment_id);

        void makeRazorPay(String planKey, String orderId, String amount);
    }
}
