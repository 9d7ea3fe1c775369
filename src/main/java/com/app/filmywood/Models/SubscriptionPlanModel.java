/*
 * Holds one plan's fields exactly as strings from the answer. Getters exist only for id, name,
 * price, discount price and days; status, created_date and is_plan_purchased are reachable only
 * from this package.
 */
package com.app.filmywood.Models;

/**
 * One subscription plan from the get_plans answer.
 */
public class SubscriptionPlanModel {
    String id;
    String plan_name;
    /**
     * Prices and days are kept as text, so any arithmetic needs parsing first, and a non-numeric
     * value fails at that point.
     */
    String plan_price;
    String discount_price;
    String plan_days;
    String status;
    String created_date;
    String is_plan_purchased;

    public SubscriptionPlanModel(String id, String plan_name, String plan_price, String discount_price, String plan_days, String status, String created_date, String is_plan_purchased) {
        this.id = id;
        this.plan_name = plan_name;
        this.plan_price = plan_price;
        this.discount_price = discount_price;
        this.plan_days = plan_days;
        this.status = status;
        this.created_date = created_date;
        this.is_plan_purchased = is_plan_purchased;
    }

    public String getId() {
        return id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getPlan_price() {
        return plan_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getPlan_days() {
        return plan_days;
    }
}
