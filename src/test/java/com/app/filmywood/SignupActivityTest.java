/*
 * Robolectric tests of SignupActivity run against the local server that TestSupport.server
 * installs. They cover registering a new number, logging in a known one, verifying a new device by
 * OTP, rejecting a bad number, the login button, the emulator dialog, the film header and the
 * stored preferences. Each test seeds server state through post() and uses a fresh newMobile(), so
 * tests never share a user. setUp resets the app's singletons and fixes the device id before any
 * activity is built. tearDown cancels requests still in flight.
 */
package com.app.filmywood;

import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.filmywood.Models.AD_Model;
import com.app.filmywood.Models.LoginRemPassModel;
import com.app.filmywood.Models.MovieBookedModel;
import com.app.filmywood.Models.PowerPlayAdModel;
import com.app.filmywood.Models.UtilityModel;
import com.app.filmywood.util.SharedPrefForMovieBooked;
import com.app.filmywood.util.SharedPrefManAd;
import com.app.filmywood.util.SharedPrefRemPassLogin;
import com.app.filmywood.util.SharedPref_PowerPlay;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * This is the device id the activity reports. Registering a number with this id makes it the
     * same device; registering with any other id forces the OTP path.
     */
    private static final String DEVICE = "phone-a";

    @Before
    public void setUp() {
        // This must run before any activity is built, because it clears the singletons that cache
        // a context and points the app at the local server.
        TestSupport.server();
        // A phone: it reports a baseband version; the app's device id is the ANDROID_ID.
        ShadowBuild.setRadioVersion("M8996-1.0");
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    /**
     * The extra key here is "movieid"; an empty string means no film, which shows the app name
     * instead of a film box.
     */
    private static SignupActivity open(String movieId) {
        Intent intent = new Intent(TestSupport.app(), SignupActivity.class).putExtra("movieid", movieId);
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /**
     * The mobile number goes into the view whose id is email; the registration click reads it from
     * there.
     */
    private static void register(SignupActivity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.email)).setText(mobile);
        activity.findViewById(R.id.registrationBtn).performClick();
    }

    /** The text of the Snackbar Util.showError put on the activity, or null. */
    private static String snack(Activity activity) {
        // Idling the main looper runs the posted Snackbar work, so its text view exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        // This is null when no Snackbar is attached to the decor view, which lets callers compare
        // it against an expected message.
        return text == null ? null : text.getText().toString();
    }

    /**
     * This waits up to TestSupport's ten-second limit for the activity to finish, then checks that
     * the activity it started was MainActivity.
     */
    private static void assertOpensMain(Activity activity) {
        waitUntil("MainActivity", activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewNumberRegistersAndOpensMain() {
        String mobile = TestSupport.newMobile();
        SignupActivity activity = open("");
        register(activity, mobile);
        assertOpensMain(activity);
        // A successful registration must leave the mobile, a non-empty user id and the logged-in
        // flag in the app's preferences.
        SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(activity);
        assertEquals(mobile, utility.getString(SharedPreferencesUtility.Key.mobile, ""));
        assertFalse(utility.getString(SharedPreferencesUtility.Key.id, "").isEmpty());
        assertTrue(SharedPreferenceManager.getInstance(activity).isLoggedIn());
    }

    @Test
    public void aKnownNumberOnTheSameDeviceLogsIn() throws Exception {
        String mobile = TestSupport.newMobile();
        // Pre-registering the number with DEVICE makes the activity's register call meet a known
        // number on the same device, so it goes on to log in.
        post("user_register", "mobile", mobile, "device_id", DEVICE, "ip", "", "player_id", "");
        SignupActivity activity = open("");
        register(activity, mobile);
        assertOpensMain(activity);
        assertEquals(mobile, SharedPreferencesUtility.getInstance(activity).getString(SharedPreferencesUtility.Key.mobile, ""));
        // The remembered-login store keeps the mobile number in its email field.
        assertEquals(mobile, SharedPrefRemPassLogin.getInstance(activity).getUser().getUserEmail());
        // the device id the login sends as its password is not kept in these plain preferences
        assertFalse(activity.getSharedPreferences("SHAREDPREFMANAGERREWARD", 0).getAll().containsValue(DEVICE));
        assertFalse(activity.getSharedPreferences("SHAREDPREFMANAGER", 0).getAll().containsValue(DEVICE));
    }

    @Test
    public void aRefusedRegisterAndALoginWithNoUserEndInAnError() throws Exception {
        String mobile = TestSupport.newMobile();
        post("user_register", "mobile", mobile, "device_id", DEVICE, "ip", "", "player_id", "");
        // Together with the registration above, this sets the server up so that the activity's
        // register is refused and its follow-up login comes back with no user, as the test name
        // states.
        post("test_empty_login", "mobile", mobile);
        SignupActivity activity = open("");
        String error = activity.getString(R.string.mobile_verification_error);
        register(activity, mobile);
        waitUntil("the error", () -> error.equals(snack(activity)));
        // Waiting 500 ms lets any further answer arrive. The Snackbar must still show the same
        // error and the activity must stay open.
        TestSupport.settle(500);
        assertEquals(error, snack(activity));  // no register and login again
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aKnownNumberOnANewDeviceIsVerifiedByOtp() throws Exception {
        String mobile = TestSupport.newMobile();
        // The number is registered from a different device id than DEVICE, so logging in from this
        // phone requires OTP verification.
        post("user_register", "mobile", mobile, "device_id", "old-phone", "ip", "", "player_id", "");
        SignupActivity activity = open("");
        // The start time is taken before the click, so the check below measures the delay from the
        // click until the OTP sheet appears.
        long start = SystemClock.uptimeMillis();
        register(activity, mobile);
        // Robolectric's Choreographer runs the wait's animation frames, advancing its clock.
        waitUntil("the OTP sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(SystemClock.uptimeMillis() - start >= 10_000);
        assertEquals("Code Resend to " + mobile, ShadowToast.getTextOfLatestToast());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The last code that was sent is read back, so the test can enter a wrong code first and
        // then the right one.
        String code = PhoneAuthProvider.getLastSentCode();

        EditText otp = sheet.findViewById(R.id.otpView);
        // This picks a six-digit code that differs from the sent one: if the sent code is 999999
        // it enters 999998, otherwise it enters 999999.
        otp.setText(code.equals("999999") ? "999998" : "999999");
        sheet.findViewById(R.id.btnFilter).performClick();
        waitUntil("the refusal", () -> "Invalid otp".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, a short settle confirms that the wrong code neither finishes the
        // activity nor opens MainActivity.
        TestSupport.settle(200);
        assertFalse(activity.isFinishing());

        sheet.findViewById(R.id.resendOtp).performClick();  // the resent code replaces the first
        shadowOf(Looper.getMainLooper()).idle();
        // After the resend, the latest code is the only one expected to pass.
        otp.setText(PhoneAuthProvider.getLastSentCode());
        sheet.findViewById(R.id.btnFilter).performClick();
        assertOpensMain(activity);
        // Verification must leave the server accepting a login for this number from DEVICE, so the
        // direct login returns status "1".
        assertEquals("1", post("user_login", "mobile", mobile, "device_id", DEVICE, "ip", "").getString("status"));
    }

    @Test
    public void aMissingOrShortNumberSendsNothing() {
        // There are two cases: an empty field, and a nine-digit number made by dropping the first
        // digit of a fresh ten-digit one.
        for (String mobile : new String[]{"", TestSupport.newMobile().substring(1)}) {
            SignupActivity activity = open("");
            register(activity, mobile);
            assertEquals("PLEASE ENTER MOBILE NUMBER", snack(activity));
            // The input check must stop the flow before any request, so no OTP sheet or other
            // dialog may appear.
            assertNull(ShadowDialog.getLatestDialog());
            TestSupport.settle(200);
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void theLoginButtonOpensLoginWithTheRememberedNumber() throws Exception {
        String mobile = TestSupport.newMobile();
        post("user_register", "mobile", mobile, "device_id", DEVICE, "ip", "", "player_id", "");
        // The remembered login is what LoginActivity uses to prefill its number field.
        SharedPrefRemPassLogin.getInstance(TestSupport.app()).saveUser(new LoginRemPassModel(mobile, DEVICE, "1"));
        // Film id "4" comes in as "movieid" and must reach MainActivity as the "movieId" extra
        // after login.
        SignupActivity signup = open("4");
        signup.findViewById(R.id.loginBtn).performClick();
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText number = login.findViewById(R.id.login_mobile);
        assertEquals(mobile, number.getText().toString());

        // A fresh number is unregistered, so the login must be refused with a Snackbar and the
        // activity must stay open.
        number.setText(TestSupport.newMobile());
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the refusal", () -> "This mobile number is not registered".equals(snack(login)));

        number.setText(mobile);
        login.findViewById(R.id.login_button).performClick();
        waitUntil("MainActivity", login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("4", main.getStringExtra("movieId"));
    }

    @Test
    public void anEmulatorBuildShowsTheEmulatorDialog() {
        open("");
        // With setUp's radio version and the default fingerprint, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // With this fingerprint set, the next activity shows the emulator dialog, identified by
        // its close_popup_button.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:user/release-keys");
        open("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.close_popup_button) != null);
    }

    @Test
    public void aMovieIdShowsThatFilmAndNoneShowsTheAppName() {
        SignupActivity film = open("1");
        TextView title = film.findViewById(R.id.movie_title);
        waitUntil("the film's title", () -> title.getText().length() > 0);
        // These values come from the local server's data for film "1" and are compared verbatim.
        assertEquals("The Last Monsoon", title.getText().toString());
        assertEquals("Drama | Hindi | 2h 05mU/A 13+", ((TextView) film.findViewById(R.id.movie_genres)).getText().toString());
        assertEquals("(08:00 PM)", ((TextView) film.findViewById(R.id.movie_release_info)).getText().toString());
        assertEquals(View.VISIBLE, film.findViewById(R.id.signMovieDetailBox).getVisibility());

        SignupActivity none = open("");
        assertEquals(View.GONE, none.findViewById(R.id.signMovieDetailBox).getVisibility());
        TextView name = none.findViewById(R.id.filmywoodText);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(none.getString(R.string.app_name), name.getText().toString());
    }

    @Test
    public void resettingAdsOrSavingABlockTimeKeepsTheOtherStoredValues() throws Exception {
        TestSupport.loginNewUser();
        Context context = TestSupport.app();
        // Values are written to three stores first, so the test can see which of them clearTask
        // empties.
        SharedPrefForMovieBooked.getInstance(context).ticketBookedSet(new MovieBookedModel("1"));
        SharedPrefManAd.getInstance(context).PutValuesAd(new AD_Model("5"));
        SharedPrefManAd.getInstance(context).clearTask();
        // Only the ad points are cleared; the booked flag and the login must survive.
        assertNull(SharedPrefManAd.getInstance(context).getPointsAd().getPoints());
        assertEquals("1", SharedPrefForMovieBooked.getInstance(context).getMovieBooked().getBooked());
        assertTrue(SharedPreferenceManager.getInstance(context).isLoggedIn());

        // Each block time goes through a different helper, and each must read back its own value
        // rather than the other's.
        SharedPreferenceManager.getInstance(context).SaveBlockTime(new UtilityModel("2024-05-01 10:00:00"));
        SharedPref_PowerPlay.getInstance(context).setBlockTIme(new PowerPlayAdModel("2024-05-01 11:00:00"));
        assertEquals("2024-05-01 10:00:00", SharedPreferenceManager.getInstance(context).getUserBllockTime().getBlock_time());
        assertEquals("2024-05-01 11:00:00", SharedPref_PowerPlay.getInstance(context).getBlockTime().getBlock_time_power_play());
    }

    @Test
    public void aLoggedInUserGoesToMain() throws Exception {
        TestSupport.loginNewUser();
        SignupActivity activity = open("");
        // A stored login makes the activity finish during setup and start MainActivity without any
        // click.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
