/*
 * Holds app-wide settings as public static fields that any code can read or overwrite directly,
 * forming shared global state with no synchronization; most are mutable Strings starting empty,
 * while the final ones are fixed labels.
 */
package com.app.filmywood.util;

public class Constant {

    public static final String VIDEO_YOUTUBE = "youtube";
    public static final String VIDEO_SERVER = "server";

    public static String BASE_URL = "";
    public static String SECRET_KEY = "";
    /**
     * Kept as the text "false" rather than a boolean, so checks must compare strings.
     */
    public static String is_agree_term = "false";

    public static String url_base = "";
    public static final String const_url_base = "const_url_base";
    public static final String const_BASE_URL = "const_BASE_URL";
    public static final String const_YOUTUBE_KEY = "const_YOUTUBE_KEY";
    public static final String const_secret_key = "const_secret_key";

    public static final String IS_PAYTM = "isPaytm";
    public static String paytm_base = "";
    /**
     * Unlike the Strings around it, this has no initializer and stays null until assigned.
     */
    public static String uni_base;
    public static final String UNI_ADDRESS = "uni";
    public static String contact_no = "";
    public static String email = "";
    public static final String common_data = "common_data";
    public static String is_upi = "";
    public static String address = "";
    public static String package_id = "";
    public static String YOUTUBE_KEY = "";

    public static String small_terms_title = "";
    public static String small_terms_subject = "";
    public static String isRazor = "";
    public static String app_share = "";
    /**
     * A boxed Boolean, so it can be set to null, and unboxing a null throws.
     */
    public static Boolean plan_popup = false;
    public static String number_of_time_review = "", is_in_app_review = "",is_in_maintenance = "";

    public static String company_name = "";
}
