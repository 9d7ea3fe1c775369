package com.app.filmywood;

import static com.app.filmywood.TestSupport.shown;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.filmywood.Policies.PolicyMain;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.MyProfileFragment;
import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.Premium;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.RunMovieFragment;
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
    public void opensTheNowRunningFilmFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof NowRunningFilmsFragment);
        TextView title = activity.findViewById(R.id.txt_title);
        waitUntil("the film's title", () -> title.getText().length() > 0);
        assertEquals("The Last Monsoon", title.getText().toString());
    }

    @Test
    public void aMovieIdExtraOpensThatFilmsPage() {
        Intent intent = new Intent(TestSupport.app(), MainActivity.class).putExtra("movieId", "3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(activity) instanceof RunMovieFragment);
    }

    @Test
    public void theNavigationReachesEveryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.nav_previous, R.id.nav_upcoming, R.id.nav_my_plan, R.id.nav_my_bookings,
                R.id.nav_profile, R.id.nav_now_running};
        Class<?>[] screens = {PreviousFilmsFragment.class, UpcomingFragment.class, BookingFragment.class,
                Premium.class, MyProfileFragment.class, NowRunningFilmsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(activity)));
        }
        activity.findViewById(R.id.nav_legal).performClick();
        assertEquals(PolicyMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
