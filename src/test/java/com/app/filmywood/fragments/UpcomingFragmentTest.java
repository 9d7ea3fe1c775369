/*
 * Checks the Upcoming screen of MainActivity against the local film server: the flipper of
 * upcoming films with its vote and trailer buttons, and the poster list below it. openUpcoming
 * builds the activity at most once per test, taps the Upcoming item and waits until the flipper's
 * current row has its vote listeners. started waits for the next activity the screen starts and
 * takes it. Votes are cast by tapping the row and read back from the server through upcomingFor,
 * which asks the upcoming endpoint as a given user. Guest cases send no uid, so the rows show the
 * server's vote totals.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.ViewFlipperModel;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.TestSupport;
import com.app.filmywood.adapters.AndroidFlipperAdapter;
import com.app.filmywood.adapters.NextAdapter;
import com.app.filmywood.player.MainVideoPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class UpcomingFragmentTest {

    /**
     * Address of the local server; the expected trailer URLs are built on it.
     */
    private String base;
    /**
     * JUnit makes a new test instance per method, so this starts null in each test, and a second
     * openUpcoming in one test navigates again inside the same activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        base = TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    /** Opens Upcoming from the navigation and waits for the flipper's row to be wired for votes. */
    private View openUpcoming() {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        activity.findViewById(R.id.nav_upcoming).performClick();
        // Runs the main-looper work the tap queued, such as the fragment change, before the views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterViewFlipper flipper = activity.findViewById(R.id.upcoming_flipper);
        waitUntil("the flipper's film", () -> flipper.getAdapter() != null && flipper.getCurrentView() != null
                && flipper.getCurrentView().findViewById(R.id.yesButton).hasOnClickListeners());
        return flipper.getCurrentView();
    }

    private Intent started(String what) {
        ShadowActivity shadow = shadowOf(activity);
        // peek waits without taking the intent; getNextStartedActivity then removes it, so the
        // following call waits for a new start.
        waitUntil(what, () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private JSONObject upcomingFor(String uid) throws Exception {
        // The first upcoming film as uid sees it: with "" FilmServer puts the yes total in
        // click_yes, with a uid "1" or "0" for that user's own vote.
        return TestSupport.post("upcoming", "uid", uid).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void showsTheUpcomingFilmsAndSendsAGuestWhoVotesToSignup() throws Exception {
        View row = openUpcoming();
        AdapterViewFlipper flipper = activity.findViewById(R.id.upcoming_flipper);
        assertTrue(flipper.getAdapter() instanceof AndroidFlipperAdapter);
        assertEquals(2, flipper.getAdapter().getCount());
        assertEquals("Harbour Lights", ((ViewFlipperModel) flipper.getAdapter().getItem(0)).getTitle());
        // The guest row must show the server's yes total for the first film.
        assertEquals(upcomingFor("").getString("click_yes"),
                ((TextView) row.findViewById(R.id.interestedToWatchUpcoming)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.playButtonImage).getVisibility());
        RecyclerView list = activity.findViewById(R.id.upcoming_list);
        assertTrue(list.getAdapter() instanceof NextAdapter);
        assertEquals(2, list.getAdapter().getItemCount());

        row.findViewById(R.id.yesButton).performClick();
        Intent signup = started("the signup screen");
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        // The guest is sent to sign-up with id "5", the flipper's first film.
        assertEquals("5", signup.getStringExtra("movieid"));
    }

    @Test
    public void aUsersVoteIsRecordedAndStillShownOnReopening() throws Exception {
        String uid = TestSupport.loginNewUser();
        View row = openUpcoming();
        row.findViewById(R.id.yesButton).performClick();
        waitUntil("the submitted button", () -> row.findViewById(R.id.submittedButton).getVisibility() == View.VISIBLE);
        // Once the answer comes back, the submitted button replaces the before-submit layout.
        assertEquals(View.GONE, row.findViewById(R.id.beforeSubmitLinearLayout).getVisibility());
        JSONObject film = upcomingFor(uid);
        assertEquals("1", film.getString("click_yes"));
        // For a voting user the server reports click_yes "1" (has voted) and click_no "0", because
        // the vote was yes.
        assertEquals("0", film.getString("click_no"));
        // Opening Upcoming again reloads the rows, so the submitted state here must come back from
        // the server.
        View again = openUpcoming();
        waitUntil("the vote shown again", () -> again.findViewById(R.id.submittedButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.beforeSubmitLinearLayout).getVisibility());
    }

    /** Each row's answer acts on its own row, not on the row bound last. */
    @Test
    public void anAnswerForAnotherRowLeavesTheShownRowAlone() throws Exception {
        String uid = TestSupport.loginNewUser();
        // The second film is voted on at the server before the screen opens, so its row's answer
        // says already voted.
        TestSupport.post("click_yes", "uid", uid, "movie_id", "6");
        // Built without openUpcoming so the rows can be flipped before their vote answers arrive.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_upcoming).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterViewFlipper flipper = activity.findViewById(R.id.upcoming_flipper);
        // Waits only for the adapter, not for any row's vote listeners.
        waitUntil("the flipper", () -> flipper.getAdapter() != null);
        flipper.showNext();  // the voted second film is bound, then the first again, before their answers
        flipper.showPrevious();
        TestSupport.settle(500);
        View row = flipper.getCurrentView();
        // Had the second film's answer been applied to the row bound last, this first-film row
        // would show submitted.
        assertEquals(View.VISIBLE, row.findViewById(R.id.beforeSubmitLinearLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.submittedButton).getVisibility());
    }

    @Test
    public void trailersOpenThePlayerWithAPlainOrAResolvedYouTubeLink() {
        View row = openUpcoming();
        row.findViewById(R.id.playButtonImage).performClick();
        Intent plain = started("the player for the flipper's trailer");
        assertEquals(MainVideoPlayer.class.getName(), plain.getComponent().getClassName());
        // The first film's plain trailer link reaches the player unchanged.
        assertEquals(base + "media/harbour-trailer.mp4", plain.getStringExtra("url"));

        AdapterViewFlipper flipper = activity.findViewById(R.id.upcoming_flipper);
        flipper.showNext();  // the second film has only a YouTube trailer
        // Lets the second row bind before its play button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        flipper.getCurrentView().findViewById(R.id.playButtonImage).performClick();
        // The player gets a media file on the local server, not the film's YouTube link.
        assertEquals(base + "media/kite-trailer.mp4", started("the player for the YouTube-only trailer").getStringExtra("url"));

        RecyclerView list = activity.findViewById(R.id.upcoming_list);
        // The poster rows exist only after the list's data have arrived.
        waitUntil("the poster", () -> list.getChildCount() > 0);
        View trailer = list.getChildAt(0).findViewById(R.id.trailer);
        assertEquals(View.VISIBLE, trailer.getVisibility());
        trailer.performClick();
        Intent resolved = started("the player for the poster's YouTube trailer");
        // The poster's YouTube trailer resolves to the same media file as the first film's plain
        // trailer, and the intent carries that film's title.
        assertEquals(base + "media/harbour-trailer.mp4", resolved.getStringExtra("url"));
        assertEquals("Harbour Lights", resolved.getStringExtra("title"));

        // The player is built from the intent the poster started, to check it plays what it was
        // given.
        MainVideoPlayer player = Robolectric.buildActivity(MainVideoPlayer.class, resolved).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(base + "media/harbour-trailer.mp4", shadowOf(video).getVideoURIString());
        // ShadowVideoView records START once start() has been called, so the player began playback
        // on opening.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("Harbour Lights", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }
}
