/*
 * Drives MainActivity, opened with a "movieId" extra, against the local film server, and checks
 * what RunMovieFragment shows and does for four film ids. The ids behave as an unreleased film
 * (1), a film that plays on tap (2), one that needs a plan (3) and one that needs payment (4).
 * Each case opens the page, waits for the title to arrive, taps a button and then checks one of
 * several results: the activity started, the fragment or dialog shown, or what the server
 * recorded. Signed-in cases first log a user in through TestSupport and keep its uid to query the
 * server as that user.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.started;
import static com.app.filmywood.TestSupport.shown;
import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicInteger;

/** A film's own page (RunMovieFragment), opened for a film id as MainActivity does, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class RunMovieFragmentTest {

    /**
     * Address of the local server; the expected media URLs in these cases are built on it.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    private static MainActivity open(String id) {
        return opened(id).get();
    }

    /**
     * Returns the controller rather than the activity so a case can drive the lifecycle itself
     * (pause, restart, destroy).
     */
    private static ActivityController<MainActivity> opened(String id) {
        Intent intent = new Intent(TestSupport.app(), MainActivity.class).putExtra("movieId", id);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The film arrives from the server asynchronously, so every case starts only once the
        // title text has been filled.
        waitUntil("the film", () -> text(c.get(), R.id.txt_title).length() > 0);
        return c;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFilmScreenshotsAndCountdownAndSendsAGuestToSignUp() {
        MainActivity a = open("1");
        assertEquals("The Last Monsoon", text(a, R.id.txt_title));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.screenshot_recyclerview)).getAdapter().getItemCount());
        // toDays truncates, so the expected day field depends on the hour the test runs: at 10:00
        // the gap to the day after tomorrow at 20:00 is 2 days 10 h, giving "02", while at 21:00
        // it is 1 day 23 h, giving "01".
        long days = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(2).atTime(20, 0)).toDays();
        assertEquals(String.format("%02d", days), text(a, R.id.day));  // released in 2 days at 20:00
        assertEquals("₹ 49 BOOK NOW", text(a, R.id.bookBtn_tx));
        a.findViewById(R.id.bookBtn).performClick();
        // The guest goes to sign-up with the film id under "movieid", lower case, unlike the
        // "movieId" extra that opened the page.
        assertEquals("1", started(a, SignupActivity.class).getStringExtra("movieid"));
    }

    @Test
    public void aFreeFilmPlaysAndTheClickIsRecorded() throws Exception {
        String uid = TestSupport.loginNewUser();
        MainActivity a = open("2");
        a.findViewById(R.id.playnow_btns).performClick();
        // FilmServer sends the "movie" link AES-encrypted, so this plain URL shows the app
        // decrypted it before starting the player.
        assertEquals(base + "media/neon-film.mp4", started(a, MainVideoPlayer.class).getStringExtra("url"));
        // The click is reported asynchronously, so this polls movie_info as this uid; click_book
        // is "1" there only once this uid's click is stored.
        waitUntil("click_book on the server", () -> {
            try {
                return post("movie_info", "movie_id", "2", "uid", uid).getJSONObject("data").getString("click_book").equals("1");
            } catch (Exception e) {
                // Turns a failing query into an AssertionError so the lambda can throw it.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aSubscriptionFilmWithoutAPlanOpensThePlans() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("3");
        a.findViewById(R.id.bookBtn).performClick();
        waitUntil("the plans", () -> shown(a) instanceof SubscriptionPlansFragment);
        // my_plans gives an empty list for a user who never subscribed, so the plans open with
        // issubscribe "0".
        assertEquals("0", shown(a).getArguments().getString("issubscribe"));
    }

    @Test
    public void aSubscriptionFilmWhosePlanCheckFailsLetsGoOfTheLoader() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("3");
        // FilmServer removes one "my_plans" entry per call and answers that call with status 500,
        // so only the next plan check, the one the tap makes, fails.
        post("test_fail_next", "name", "my_plans");
        a.findViewById(R.id.bookBtn).performClick();
        waitUntil("the error", () -> ShadowToast.getLatestToast() != null);
        // No dialog may still be open after the error, so the loader shown for the tap must have
        // been dismissed.
        assertEquals(0, showing());
    }

    @Test
    public void aPaidFilmGetsAnOrderAndOpensThePayment() throws Exception {
        TestSupport.loginNewUser();
        MainActivity a = open("4");
        a.findViewById(R.id.bookBtn).performClick();
        Intent pay = started(a, PaymentActivity.class);
        assertEquals("29", pay.getStringExtra("amount"));
        assertEquals("4", pay.getStringExtra("movie_id"));
        // Only the prefix is checked: the six-digit counter after it is shared by every case in
        // the JVM and the last eight hex digits are random.
        assertTrue(pay.getStringExtra("order_id").startsWith("order_"));
        assertEquals(0, showing());  // the loader of the tap is gone
    }

    @Test
    public void aBookedUserOnAnUnreleasedFilmGetsTheReleasePopup() throws Exception {
        String uid = TestSupport.loginNewUser();
        SharedPreferenceManager.getInstance(TestSupport.app()).Login(new UserSharedPref("test-device", "", "1", uid, "", ""));
        MainActivity a = open("1");
        a.findViewById(R.id.bookBtn).performClick();
        // The date is read back from the server, which formats it dd-MM-yyyy, instead of being
        // computed here.
        String date = post("movie_info", "movie_id", "1").getJSONObject("data").getString("release_on");
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.popUpDetailText);
        assertEquals("HELLO YOU WILL WATCH MOVIE ON " + date, detail.getText().toString());
        assertEquals(1, showing());  // the popup, not the loader of the tap
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, dismissed ones included, so only
     * those still showing are counted.
     */
    private static long showing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void aRestartedPageKeepsOneCountdownAndOneBookingsPollAndStopsBothWhenDestroyed() {
        AtomicInteger polls = new AtomicInteger();
        // Registered before the page opens so every movie_booked request queued from then on is
        // counted, whoever sends it.
        VolleySingleton.getInstance(TestSupport.app()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("movie_booked")) polls.incrementAndGet();
        });
        ActivityController<MainActivity> c = opened("1");
        TextView title = c.get().findViewById(R.id.txt_title);
        // Clearing the title makes the wait after the restart pass only on the second load.
        title.setText("");
        c.pause().stop().restart().resume();  // onStart loads the film again
        waitUntil("the film again", () -> title.length() > 0);
        long before = countdown(c.get());
        // The first simulated second lets anything queued right at resume run; the count is then
        // reset so only the periodic polls are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        polls.set(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(115));
        // 1 + 115 simulated seconds have passed, so the countdown fields must have fallen by
        // exactly 116.
        assertEquals(before - 116, countdown(c.get()));
        assertEquals(1, polls.get());  // one poll each 115 s
        c.pause().stop().destroy();
        // Two more minutes with no further poll show that the poll stopped with the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, polls.get());
    }

    /**
     * Turns the four countdown fields into seconds: 02, 03, 04, 05 gives 2·86400 + 3·3600 + 4·60 +
     * 5 = 183845.
     */
    private static long countdown(MainActivity a) {
        return Long.parseLong(text(a, R.id.day)) * 86_400 + Long.parseLong(text(a, R.id.hour)) * 3600
                + Long.parseLong(text(a, R.id.min)) * 60 + Long.parseLong(text(a, R.id.sec));
    }

    @Test
    public void theAudioTabStreamsWithoutHoldingTheScreenAndTappingItOffReleasesThePlayer() throws Exception {
        TestSupport.loginAudioTabUser();
        // Robolectric's SystemClock follows the main looper's simulated time, so this measures how
        // much simulated time opening the page took.
        long start = SystemClock.uptimeMillis();
        MainActivity a = open("2");
        assertTrue("the screen waited for the stream", SystemClock.uptimeMillis() - start < 30_000);
        MediaPlayer player = ((RunMovieFragment) shown(a)).mp;
        // Thirty simulated seconds give the stream time to prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        a.findViewById(R.id.playAudio).performClick();
        // ShadowMediaPlayer puts a released player in END, so turning the audio tab off released
        // the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
