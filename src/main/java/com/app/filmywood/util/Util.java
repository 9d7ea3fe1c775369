/*
 * Collects static helpers shared across screens: a runtime permission request, Exo2 fonts loaded
 * from assets, a title-less progress dialog with separate show and dismiss calls, and Snacky
 * snackbars and Toasty toasts. Most of the other methods read or write single flags and a launch
 * counter in the preferences file named by Constant.common_data. initCommonValues copies three
 * stored strings into static Constant fields. The spotlight and first-plan flags read true until
 * their setter writes false once. Writes use apply, which updates memory at once and saves in the
 * background.
 */
package com.app.filmywood.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.filmywood.R;

import de.mateware.snacky.Snacky;

import es.dmoral.toasty.Toasty;

public class Util {

    /**
     * Asks only when the permission is not yet granted; request code 0 is what the activity's
     * permission result callback receives.
     */
    public static void requestPermission(Activity activity, String p) {
        if (ContextCompat.checkSelfPermission(activity,
                p)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{p},
                   0);
        }
    }

    public static void CustomFontLight(Context context, TextView textView) {
        // The font file must exist in the assets folder, and createFromAsset builds a new Typeface
        // on every call.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Exo2-Light.ttf");
        textView.setTypeface(custom_font);
    }

    public static void CustomFontRegular(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Exo2-Regular.ttf");
        textView.setTypeface(custom_font);
    }

    public static Dialog getProgressLoader(Activity activity) {
        // Builds the dialog without showing it; callers hand it to startLoader and stopLoader. The
        // back key can cancel it, but a touch outside cannot.
        final Dialog mProgress = new Dialog(activity);
        mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress.setContentView(R.layout.progress_loader);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        return mProgress;
    }

    public static void startLoader(Dialog mProgress) {
        mProgress.show();
    }

    public static void stopLoader(Dialog mProgress) {
        mProgress.dismiss();
    }

    public static void initCommonValues(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        // Missing entries become empty strings, so these fields hold "" rather than stale values
        // when nothing has been stored.
        Constant.BASE_URL = preferences.getString(Constant.const_BASE_URL, "");
        Constant.url_base = preferences.getString(Constant.const_url_base, "");
        Constant.YOUTUBE_KEY = preferences.getString(Constant.const_YOUTUBE_KEY, "");
    }


    public static Boolean getShowSpotLight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        // Defaults to true so the spotlight shows until setShowSpotLight stores false.
        return prefs.getBoolean("is_demo", true);
    }

    public static void setShowSpotLight(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_demo", false);
        editor.apply();
    }

    public static Boolean getFirstPLan(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        return prefs.getBoolean("is_first_plan", true);
    }

    public static void setFirstPlan(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_first_plan", false);
        editor.apply();
    }

    public static void incrementAppLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        // The counter starts from 0 when absent, so the first call stores 1 and each later call
        // adds one.
        int launchCount = prefs.getInt("number_launch", 0);
        launchCount++;
        prefs.edit().putInt("number_launch", launchCount).apply();
    }


    public static Boolean getInAppReviewStatus(Context context) {
        // Counts this call as a launch before reading, so the check sees the new total because
        // apply updates the in-memory value at once.
        incrementAppLaunch(context);
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        int launchCount = prefs.getInt("number_launch", 1);
        // True on each multiple of the configured number; with a setting of "5", the fifth and
        // tenth calls return true. A non-numeric setting makes Integer.valueOf throw
        // NumberFormatException, and "0" makes the modulo throw ArithmeticException.
        return (launchCount % Integer.valueOf(Constant.number_of_time_review) == 0);
    }

    public static Boolean getShowSpotLightForprofile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        return prefs.getBoolean("is_demo_for_profile", true);
    }

    public static void setShowSpotLightForprofile(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_demo_for_profile", false);
        editor.apply();
    }


    public static Boolean getFailedPaymentScreenshot(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        // Unlike the spotlight flags, this flag defaults to false, and its setter stores whatever
        // value it is given.
        return prefs.getBoolean("failed_payment_screen", false);
    }

    public static void setFailedPaymentScreenshot(Context context, Boolean get) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE).edit();
        editor.putBoolean("failed_payment_screen", get);
        editor.apply();
    }


    public static Boolean getShowSpotLightForRunMovie(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        return prefs.getBoolean("is_demo_for_run", true);
    }

    public static void setShowSpotLightForRunMovie(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_demo_for_run", false);
        editor.apply();
    }

    public static String getQualityValue(String type) {
        String quality;
        // Maps a resolution label to display text, and any other label, such as "480p", falls back
        // to Medium Quality. A null type throws NullPointerException in the string switch.
        switch (type) {
            case "1080p":
                quality = "High Quality";
                break;

            case "720p":
                quality = "Medium Quality";
                break;

            case "360p":
                quality = "Low Quality";
                break;

            default:
                quality = "Medium Quality";
                break;
        }
        return quality;
    }

    public static void showError(Activity activity, String msg) {
        // Snacky attaches the bar to the given activity's window; showError and showSucces differ
        // only in the error or success styling.
        Snacky.builder()
                .setActivity(activity)
                .setText(msg)
                .error()
                .show();
    }

    public static void showSucces(Activity activity, String msg) {
        Snacky.builder()
                .setActivity(activity)
                .setText(msg)
                .success()
                .show();
    }

    public static void showErrorToast(Context context,String msg){
        // The final true tells Toasty to show its icon beside the short message.
        Toasty.error(context, msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void showSuccessToast(Context context,String msg){
        Toasty.success(context, msg, Toast.LENGTH_SHORT, true).show();
    }

}
