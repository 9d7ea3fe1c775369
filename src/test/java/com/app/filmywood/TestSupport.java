package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.app.filmywood.Models.UserSharedPref;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.testsupport.LocalServer;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** What the tests share: the local server, fresh singletons, waiting for answers, a logged-in user. */
public final class TestSupport {

    /**
     * Seeding from the clock starts the sequence at a different place in each run.
     */
    private static final AtomicLong NUMBERS = new AtomicLong(System.nanoTime() % 1_000_000L);

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Points the app at the local server and drops the app's singletons that still hold an earlier
     * test's context. Call in @Before, before anything loads URLS.
     */
    public static String server() {
        // Every static, non-final, non-primitive field of these classes is reset to null. Final
        // fields are skipped because setting one throws. Primitive fields are skipped because they
        // cannot hold null.
        for (Class<?> c : new Class<?>[]{SharedPreferencesUtility.class, SharedPreferenceManager.class,
                com.app.filmywood.util.SharedPrefRemPassLogin.class, com.app.filmywood.util.SharedPrefManAd.class,
                com.app.filmywood.util.SharedPref_PowerPlay.class, com.app.filmywood.util.SharedPrefRewardAd.class,
                com.app.filmywood.util.SharedPrefForMovieBooked.class, VolleySingleton.class,
                com.androidstudy.networkmanager.Tovuti.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        Object old = f.get(null);
                        // The old Volley queue is stopped before it is dropped, so its threads
                        // deliver nothing into this test.
                        if (old instanceof VolleySingleton) {
                            ((VolleySingleton) old).getRequestQueue().stop();
                        }
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // No Play services here: Razorpay's advertising-id lookup must fail to bind as on such a
        // device, not wait forever on the AsyncTask executor that every later test shares.
        shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // This runs after the reset, so the fresh singletons are built against the local server.
        return LocalServer.install(app());
    }

    /** Cancels the app's requests still in flight, so that no answer reaches the next test; call in @After. */
    public static void cancelRequests() {
        // Every request is matched, whatever its tag.
        VolleySingleton.getInstance(app()).getRequestQueue().cancelAll(request -> true);
    }

    /** Runs the main looper until the condition holds; answers arrive on Volley's and OkHttp's threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // This is a wall-clock limit of 10 s. The condition is checked after each idle, so an
        // answer posted to the main looper is handled before the check.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // This pause lets Volley's and OkHttp's threads post their answers. After an
                // interrupt, the loop still runs to its deadline.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the answers of the requests in flight arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle handles anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen MainActivity shows. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Waits for the next activity started from `from` and checks that it is `screen`. */
    public static Intent started(Activity from, Class<?> screen) {
        // Peeking leaves the intent in place; only the get below consumes it.
        waitUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A ten-digit number no other test has used in this run. */
    public static String newMobile() {
        // (n * 7919) % 999_999_999 is added to 9_000_000_000, giving ten digits that start with 9.
        // For example, n = 1 gives 9000007919. Because 7919 is prime and shares no factor with
        // 999_999_999, no two of fewer than 999_999_999 calls give the same number.
        return String.valueOf(9_000_000_000L + NUMBERS.incrementAndGet() * 7919 % 999_999_999L);
    }

    /** A form POST to the local server, as the app sends them; returns the JSON answer. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments come in key, value pairs; an odd count throws. Only the values are
        // URL-encoded.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(LocalServer.start() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above has its body on the error stream, so error answers are parsed as
        // JSON too.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Logs in a new user whose films come on the audio tab; film 2's tune takes 30 s to prepare. */
    public static void loginAudioTabUser() throws Exception {
        String uid = loginNewUser();
        post("test_audio", "uid", uid);
        String tune = post("movie_info", "movie_id", "2", "uid", uid).getJSONObject("data").getString("audio");
        // The tune lasts 180 s and takes 30 s to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune), new ShadowMediaPlayer.MediaInfo(180_000, 30_000));
    }

    /**
     * Registers a new user on the server and stores it as SignupActivity's login does; returns the
     * user's id.
     */
    public static String loginNewUser() throws Exception {
        // The device id sent here is the same value stored below as the password and in the login,
        // so the stored user matches the server's.
        JSONObject user = post("user_register", "mobile", newMobile(), "device_id", "test-device", "ip", "", "player_id", "")
                .getJSONObject("data");
        Context context = app();
        SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(context);
        utility.put(SharedPreferencesUtility.Key.id, user.getString("id"));
        utility.put(SharedPreferencesUtility.Key.email, user.optString("email"));
        utility.put(SharedPreferencesUtility.Key.mobile, user.getString("mobile"));
        utility.put(SharedPreferencesUtility.Key.name, user.optString("name"));
        utility.put(SharedPreferencesUtility.Key.ticket_bookd, user.optString("ticket_bookd"));
        utility.put(SharedPreferencesUtility.Key.password, "test-device");
        SharedPreferenceManager.getInstance(context).Login(new UserSharedPref("test-device", user.optString("name"),
                user.optString("ticket_bookd"), user.getString("id"), user.optString("email"), user.getString("mobile")));
        return user.getString("id");
    }
}
