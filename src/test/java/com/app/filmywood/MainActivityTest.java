/*
 * Robolectric test of the main screen's navigation against the local test server, which is set up
 * before each test; queued requests are cancelled afterwards. It clicks each navigation entry in
 * turn and checks which fragment is shown. It then checks that the legal entry starts PolicyMain
 * as a separate activity.
 */
package com.app.filmywood;

import static com.app.filmywood.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.filmywood.Policies.PolicyMain;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.MyProfileFragment;
import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.Premium;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.UpcomingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    @Test
    public void theNavigationReachesEveryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must show the fragment at
        // index i, so both arrays have to change together.
        int[] buttons = {R.id.nav_previous, R.id.nav_upcoming, R.id.nav_my_plan, R.id.nav_my_bookings,
                R.id.nav_profile, R.id.nav_now_running};
        Class<?>[] screens = {PreviousFilmsFragment.class, UpcomingFragment.class, BookingFragment.class,
                Premium.class, MyProfileFragment.class, NowRunningFilmsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Idling the main looper runs the pending fragment transaction before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(activity)));
        }
        activity.findViewById(R.id.nav_legal).performClick();
        // The legal entry opens an activity rather than a fragment, so the test checks the intent
        // it started.
        assertEquals(PolicyMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
