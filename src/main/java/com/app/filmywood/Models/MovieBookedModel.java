package com.app.filmywood.Models;

/**
 * Whether the current film is booked: "1" when booked, else "".
 */
public class MovieBookedModel {
    String booked;

    /**
     * PaymentActivity creates it with "1" once the server confirms payment.
     */
    public MovieBookedModel(String booked) {
        this.booked = booked;
    }

    public String getBooked() {
        return booked;
    }
}
