/*
 * Keeps the views of one plan row in a RecyclerView list, found once when the row is created, so
 * the code that binds rows can fill them without looking them up again.
 */
package com.app.filmywood.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.R;

public class PlansViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public, so the binding code sets the name, price and duration texts directly.
     */
    public TextView plan_name, plan_price, plan_duration;
    public LinearLayout pay;
    public Context context;

    public PlansViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        // findViewById returns null for any id that the inflated row layout lacks.
        this.plan_name=itemView.findViewById(R.id.plan_name_txt);
        this.plan_price=itemView.findViewById(R.id.plan_price_text);
        this.plan_duration=itemView.findViewById(R.id.plan_duration_txt);
        this.pay=itemView.findViewById(R.id.plan_pay_layout);

    }
}
