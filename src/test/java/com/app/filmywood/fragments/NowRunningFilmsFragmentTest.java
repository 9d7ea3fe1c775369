/*
 * Drives the app's home screen in Robolectric against the local test server and checks the
 * now-running film it shows. Each test picks the film through the set_now_running endpoint, builds
 * MainActivity and waits until the title is filled in. It then taps share, trailer, play or book
 * and inspects the started Intent, the dialogs, the fragment shown or the server's counters. The
 * release countdown is advanced with the main looper's idleFor. Requests left in flight are
 * cancelled after every test, and the now-running film is reset to its default.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.started;
import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.app.filmywood.Activities.PaymentActivity;
import com.app.filmywood.MainActivity;
import com.app.filmywood.Models.UserSharedPref;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.TestSupport;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.player.MainVideoPlayer;
import com.app.filmywood.util.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The now-running film on the home screen (MainActivity's first screen), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class NowRunningFilmsFragmentTest {

    private String base;

    @Before
    public void setUp() {
        // TestSupport.server() returns the server's base URL, and the media URLs expected below
        // are built on it.
        base = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Cancels requests still queued so a late answer from this test cannot land in the next
        // one.
        TestSupport.cancelRequests();
        post("set_now_running", "movie_id", "");  // back to the data's film 1
    }

    /** Makes film `id` the now-running one (test-only server endpoint) and opens the home screen. */
    private MainActivity open(String id) throws Exception {
        // The film is chosen on the server before the activity is built, because the home screen
        // loads it as it starts.
        post("set_now_running", "movie_id", id);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty title is the sign that the film's answer has arrived and been bound to the
        // screen.
        waitUntil("the film", () -> text(activity, R.id.txt_title).length() > 0);
        return activity;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int clicks(String id) throws Exception {
        // Reads the film's click_trailer counter from movie_info, so a test can compare it before
        // and after a trailer tap.
        return post("movie_info", "movie_id", id).getJSONObject("data").getInt("click_trailer");
    }

    // ---- what the screen shows

    @Test
    public void showsTitleDetailsScreenshotsAndReleaseTime() throws Exception {
        MainActivity a = open("1");
        assertEquals("The Last Monsoon", text(a, R.id.txt_title));
        assertEquals("Drama | Hindi | 2h 05mU/A 13+", text(a, R.id.txt_rating));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.screenshot_recyclerview)).getAdapter().getItemCount());
        assertEquals("(08:00 PM)", text(a, R.id.releasingTime).toUpperCase());
    }

    @Test
    public void anUnreleasedFilmCountsDownAsTheClockMoves() throws Exception {
        MainActivity a = open("1");
        // The release instant is the release_on date from the server joined with 20:00, matching
        // the "(08:00 PM)" checked in the first test.
        LocalDateTime release = LocalDateTime.parse(post("movie_info", "movie_id", "1").getJSONObject("data")
                .getString("release_on") + " 20:00", DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
        long before = shown(a);  // days, hours, minutes and seconds to the release
        // Allows 10 seconds of drift between the count on screen and the real time left, because
        // the film has loaded and a layout pass has run since then.
        assertEquals(Duration.between(LocalDateTime.now(), release).getSeconds(), before, 10);
        // each simulated second is a layout pass here: a minute and a second, not a day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        long after = before - 61;
        // Rebuilds the expected day:hour:min:sec text from the seconds left; for example after =
        // 90061 gives 01:01:01:01, because 90061 = 86400 + 3600 + 60 + 1.
        assertEquals(String.format("%02d:%02d:%02d:%02d", after / 86_400, after / 3600 % 24, after / 60 % 60, after % 60),
                text(a, R.id.day) + ":" + text(a, R.id.hour) + ":" + text(a, R.id.min) + ":" + text(a, R.id.sec));
    }

    private static long shown(MainActivity a) {
        // Turns the four countdown fields back into seconds; for example 01, 02, 03, 04 gives
        // 86400 + 7200 + 180 + 4 = 93784.
        return Long.parseLong(text(a, R.id.day)) * 86_400 + Long.parseLong(text(a, R.id.hour)) * 3600
                + Long.parseLong(text(a, R.id.min)) * 60 + Long.parseLong(text(a, R.id.sec));
    }

    @Test
    public void theCountdownKeepsItsPaceWhenTheUserLeavesAndReturns() throws Exception {
        post("set_now_running", "movie_id", "1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = c.get().findViewById(R.id.txt_title);
        waitUntil("the film", () -> title.length() > 0);
        // Clearing the title makes the next wait depend on the reload that follows the restart,
        // not on the text left from the first load.
        title.setText("");
        c.pause().stop().restart().resume();  // onStart loads the film again
        waitUntil("the film again", () -> title.length() > 0);
        long before = shown(c.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Exact equality: if a second ticker were running after the restart, the count would drop
        // by more than 61.
        assertEquals(before - 61, shown(c.get()));
    }

    @Test
    public void answersArrivingAfterTheAppWasClosedAreDropped() throws Exception {
        TestSupport.loginNewUser();
        // Asks the server to fail the next my_plans request, so the late answer is an error one.
        post("test_fail_next", "name", "my_plans");
        RequestQueue queue = VolleySingleton.getInstance(TestSupport.app()).getRequestQueue();
        // Stopping the shared Volley queue holds the screen's requests until the activity has been
        // destroyed.
        queue.stop();  // the answers come only after the user has left
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        queue.start();
        // Gives the released requests time to be answered and delivered after the destroy.
        TestSupport.settle(1000);
    }

    // ---- the audio tab

    @Test
    public void theAudioTabStreamsWithoutHoldingTheScreenAndTappingItOffReleasesThePlayer() throws Exception {
        TestSupport.loginAudioTabUser();
        long start = SystemClock.uptimeMillis();
        MainActivity a = open("2");
        // If preparing the stream ran on the main thread, opening the screen would take longer
        // than 30 seconds of uptime and fail this check.
        assertTrue("the screen waited for the stream", SystemClock.uptimeMillis() - start < 30_000);
        // Reads the fragment's mp field directly, from the fragment that TestSupport.shown reports
        // for the activity.
        MediaPlayer player = ((NowRunningFilmsFragment) TestSupport.shown(a)).mp;
        // Runs the looper for 30 simulated seconds so the asynchronous preparation can finish and
        // playback can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        a.findViewById(R.id.playAudio).performClick();
        // END is the shadow's state after release(), so tapping the audio button a second time has
        // to release the player, not just pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    // ---- share and trailer

    @Test
    public void shareOpensAChooserWithTheShareText() throws Exception {
        MainActivity a = open("1");
        a.findViewById(R.id.shareBtn).performClick();
        // Share starts a chooser that wraps the ACTION_SEND Intent, which is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Download link"));
    }

    @Test
    public void theTrailerButtonPlaysAPlainTrailer() throws Exception {
        MainActivity a = open("1");
        a.findViewById(R.id.trailer_btn).performClick();
        Intent player = started(a, MainVideoPlayer.class);
        assertEquals(base + "media/monsoon-trailer.mp4", player.getStringExtra("url"));
        assertEquals("The Last Monsoon", player.getStringExtra("title"));
    }

    @Test
    public void aLoggedInTapResolvesAYouTubeTrailerAndIsCounted() throws Exception {
        TestSupport.loginNewUser();
        // The counter is read before the screen opens so the tap's increment can be checked on its
        // own.
        int before = clicks("2");
        MainActivity a = open("2");
        a.findViewById(R.id.trailer_btn).performClick();
        assertEquals(base + "media/neon-trailer.mp4", started(a, MainVideoPlayer.class).getStringExtra("url"));
        // Polls the server until the count is exactly one higher, because the click is recorded by
        // a request that may finish after the player has started.
        waitUntil("the click recorded", () -> {
            try {
                return clicks("2") == before + 1;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed lookup is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    // ---- play / book, by movie_type

    @Test
    public void aGuestIsSentToSignUpWithTheFilmsId() throws Exception {
        // No login happens here, so the book button treats the user as a guest.
        MainActivity a = open("1");
        a.findViewById(R.id.bookBtn).performClick();
        assertEquals("1", started(a, SignupActivity.class).getStringExtra("movieid"));
    }

    @Test
    public void aFreeReleasedFilmPlaysItsDecryptedLink() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.playnow_btn).getVisibility());
        a.findViewById(R.id.playnow_btn).performClick();
        // The player gets the final mp4 URL, not the stored link.
        Intent player = started(a, MainVideoPlayer.class);  // the link is a YouTube one: resolved first
        assertEquals(base + "media/neon-film.mp4", player.getStringExtra("url"));
        assertEquals("Neon Streets", player.getStringExtra("title"));
    }

    @Test
    public void aSubscriptionFilmWithoutAPlanOpensThePlans() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bookBtn).getVisibility());
        a.findViewById(R.id.bookBtn).performClick();
        // Idling commits the fragment transaction that the tap queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof SubscriptionPlansFragment);
    }

    @Test
    public void aSubscriptionSeriesWithAPlanOffersItsEpisodesAndPlaysTheOneTapped() throws Exception {
        String uid = TestSupport.loginNewUser();
        // Subscribes the new user to plan 1 before the screen opens, so the series counts as
        // covered by a plan.
        post("subscribe_plan_razor", "user_id", uid, "plan_id", "1", "order_id", "o", "payment_id", "pay_t9",
                "payment_value", "99");
        MainActivity a = open("3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.playnow_btn).getVisibility());
        a.findViewById(R.id.playnow_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView episodes = sheet.findViewById(R.id.ageListView);
        assertEquals(3, episodes.getAdapter().getCount());
        // Position 1 is the second row, so the second episode's URL is expected.
        episodes.performItemClick(null, 1, 1);
        Intent player = started(a, MainVideoPlayer.class);
        assertEquals(base + "media/palace-ep2.mp4", player.getStringExtra("url"));
    }

    @Test
    public void aPaidFilmNotBookedGetsAnOrderAndOpensThePayment() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("1");
        a.findViewById(R.id.bookBtn).performClick();
        Intent pay = started(a, PaymentActivity.class);
        assertEquals("49", pay.getStringExtra("amount"));
        assertTrue(pay.getStringExtra("order_id").startsWith("order_"));
        assertEquals("1", pay.getStringExtra("movie_id"));
        // Counts dialogs still showing; 0 means the progress dialog opened by the tap was
        // dismissed once the order arrived.
        assertEquals(0, showing());  // the spinner of the tap is gone
    }

    @Test
    public void aFilmNotYetReleasedShowsTheReleasePopupWithItsDate() throws Exception {
        String uid = TestSupport.loginNewUser();
        // a user whose ticket is booked: the paid film is not released yet
        SharedPreferenceManager.getInstance(TestSupport.app()).Login(new UserSharedPref("test-device", "", "1", uid, "", ""));
        MainActivity a = open("1");
        a.findViewById(R.id.bookBtn).performClick();
        // The popup text is compared with release_on as the server returns it, with no
        // reformatting.
        String date = post("movie_info", "movie_id", "1").getJSONObject("data").getString("release_on");
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.popUpDetailText);
        assertEquals("HELLO YOU WILL WATCH MOVIE ON " + date, detail.getText().toString());
        assertEquals(1, showing());  // the popup, not the spinner of the tap
    }

    private static long showing() {
        // getShownDialogs also keeps dialogs that were dismissed, so the filter keeps only those
        // still on screen.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    // ---- no network

    @Test
    public void withoutANetworkTheNoInternetDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline as the activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_popup_button).performClick();
        // The close button on the no-internet dialog finishes the whole activity, not just the
        // dialog.
        assertTrue(a.isFinishing());
    }
}
