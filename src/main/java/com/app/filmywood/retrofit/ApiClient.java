package com.app.filmywood.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.filmywood.util.Util;
import com.app.filmywood.util.Constant;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client on the server address kept in the common_data setting.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * Only loads the common values, so Constant.BASE_URL is set before getClient is called.
     */
    public ApiClient(Context context) {
        Util.initCommonValues(context);
    }

    public static Retrofit getClient() {
        // The cached client is rebuilt whenever Constant.BASE_URL has changed since it was built.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constant.BASE_URL)) {
            // Answers on the main thread, as Retrofit does on a device (it only detects Android on Dalvik).
            retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build();
        }
        return retrofit;
    }
}
