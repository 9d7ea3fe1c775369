/*
 * Checks the profile screen that MainActivity opens from nav_profile. Each test logs in a new
 * user, stores a name and an email locally, and opens the screen. Tests fill in the name and email
 * fields and tap update, then read the user back from the server through user_login and compare it
 * with the locally stored profile. The cases covered are a good update, a server error followed by
 * leaving the screen, and inputs the form rejects before anything is sent.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.TestSupport;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.SharedPreferencesUtility.Key;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyProfileFragment: the stored profile, its update on the server, and the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private SharedPreferencesUtility stored;
    private String mobile;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.loginNewUser();
        stored = SharedPreferencesUtility.getInstance(TestSupport.app());
        // The mobile comes from the login stored by loginNewUser, and is later used to look the
        // user up on the server.
        mobile = stored.getString(Key.mobile, "");
        // The name and email are stored before the activity is built, so the profile screen fills
        // its fields from them.
        stored.put(Key.name, "Asha Rao");
        stored.put(Key.email, "asha@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void update(String name, String email) {
        ((EditText) activity.findViewById(R.id.edit_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        activity.findViewById(R.id.updateBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject onServer() throws Exception {
        // Logging in again with the same mobile and device returns the user as the server now
        // holds it.
        return post("user_login", "mobile", mobile, "device_id", "test-device").getJSONObject("data");
    }

    /**
     * Walks the view tree depth-first and returns true for the first visible TextView whose text
     * equals the given text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean profileShown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof MyProfileFragment;
    }

    @Test
    public void showsTheStoredProfileAndAnUpdateReachesTheServerAndClosesTheScreen() throws Exception {
        assertEquals("Asha Rao", field(R.id.edit_name));
        assertEquals(mobile, field(R.id.edit_mobile));
        assertEquals("asha@example.com", field(R.id.edit_email));

        update("Asha R", "asha.r@example.com");
        // A successful update closes the profile screen, so the test waits for the fragment to be
        // replaced before reading the server.
        waitUntil("the screen to close", () -> !profileShown());
        JSONObject user = onServer();
        assertEquals("Asha R", user.getString("name"));
        assertEquals("asha.r@example.com", user.getString("email"));
        assertEquals("Asha R", stored.getString(Key.name, ""));
        assertEquals("asha.r@example.com", stored.getString(Key.email, ""));
        // The mobile field is not edited, so its stored value must be unchanged.
        assertEquals(mobile, stored.getString(Key.mobile, ""));
    }

    /** A refusal with an error status is shown; an answer after leaving is still stored. */
    @Test
    public void anErrorStatusIsShownAndAnAnswerAfterLeavingIsStillStored() throws Exception {
        post("test_fail_next", "name", "user_profile_update");
        update("Asha R", "asha.r@example.com");
        // The error is shown as the exception's text, found anywhere visible in the window.
        waitUntil("the server's error", () -> shows(activity.getWindow().getDecorView(), "java.io.IOException: Server error"));
        assertTrue(profileShown());
        // A failed update leaves the stored name as it was.
        assertEquals("Asha Rao", stored.getString(Key.name, ""));

        activity.findViewById(R.id.updateBtn).performClick();
        // Goes back right after the second tap, so its answer arrives after the screen has closed
        // and must still be stored.
        activity.findViewById(R.id.backImageButton).performClick();
        waitUntil("the update stored", () -> stored.getString(Key.name, "").equals("Asha R"));
        assertEquals("Asha R", onServer().getString("name"));
    }

    @Test
    public void anEmptyNameOrAMalformedEmailShowsItsErrorAndSendsNothing() throws Exception {
        // A name made only of spaces counts as empty.
        update("  ", "asha@example.com");
        assertTrue(shows(activity.getWindow().getDecorView(), "PLEASE ENTER YOUR NAME"));
        update("Asha R", "asha@example");
        assertTrue(shows(activity.getWindow().getDecorView(), "PLEASE ENTER YOUR EMAIL"));
        // Gives any request a wrongly accepted input might have sent time to reach the server
        // before it is checked.
        TestSupport.settle(300);
        assertTrue(profileShown());
        // The new user's name on the server is still empty, so neither rejected input was sent.
        assertEquals("", onServer().getString("name"));
        assertEquals("Asha Rao", stored.getString(Key.name, ""));
    }
}
