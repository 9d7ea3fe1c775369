/*
 * Robolectric tests of the My plan and My bookings screens inside MainActivity, run against the
 * local server. Each test first seeds the server: loginNewUser creates a user, subscribe adds a
 * plan with a chosen start date, and book fetches an order id and then books a film. The test then
 * opens MainActivity, taps a navigation button, and waits for the views that the asynchronous
 * answers fill in. The checks cover plan terms and expiry, the empty layouts and their buttons,
 * the redirect for a guest, dropping late answers, booking rows and playback.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.shown;
import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.SignupActivity;
import com.app.filmywood.TestSupport;
import com.app.filmywood.player.MainVideoPlayer;
import com.app.filmywood.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/** My plan (BookingFragment) and My bookings (Premium) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanAndBookingsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    /**
     * The idle runs the fragment transaction the click queued, so the chosen screen is in place on
     * return.
     */
    private static MainActivity open(int navButton) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(navButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** As RazorPayActivity's callback, back-dated to start. */
    private static void subscribe(String uid, String plan, String price, LocalDate start) throws Exception {
        // The start_date parameter lets a test place a plan at any point in its life, for example
        // 30 or 31 days back.
        assertEquals("1", post("subscribe_plan_razor", "user_id", uid, "plan_id", plan, "payment_id", "pay_t",
                "payment_value", price, "start_date", start.toString()).getString("status"));
    }

    /** As PaymentActivity: an order id, then "booked". */
    private static String book(String uid, String movieId, String amount) throws Exception {
        // The order id from get_orderid is reused in "booked" and returned, so a test can match it
        // against the booking row.
        String order = post("get_orderid", "uid", uid, "amount", amount).getString("order_id");
        JSONObject booked = post("booked", "uid", uid, "movie_id", movieId, "order_id", order,
                "payment_id", "pay_" + movieId, "amount", amount);
        assertEquals(booked.toString(), "1", booked.getString("status"));
        return order;
    }

    @Test
    public void anActivePlanShowsItsTermsAndPlayNowOpensThePreviousFilms() throws Exception {
        // Plan "2" is priced at 249 and starts today, so the screen should show the full 90 days.
        subscribe(TestSupport.loginNewUser(), "2", "249", LocalDate.now());
        MainActivity activity = open(R.id.nav_my_plan);
        View plan = activity.findViewById(R.id.sucscription_layout);
        waitUntil("the plan", () -> plan.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_booking_container).getVisibility());
        assertEquals("QUARTERLY", text(plan, R.id.suscription_names_txt));
        TextView price = plan.findViewById(R.id.suscription_price_txt);
        // The old price, two spaces, then the paid price; the strike span must cover exactly
        // "Rs.499", which is offsets 0 to 6.
        assertEquals("Rs.499  Rs.249", price.getText().toString());
        Spanned spanned = (Spanned) price.getText();
        StrikethroughSpan[] strike = spanned.getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals(1, strike.length);
        assertEquals(0, spanned.getSpanStart(strike[0]));
        assertEquals("Rs.499".length(), spanned.getSpanEnd(strike[0]));
        assertEquals("90  DAYS", text(plan, R.id.suscription_duration_txt));
        assertEquals("start >" + LocalDate.now(), text(plan, R.id.suscrption_start_time_txt));
        // The expiry date is the start date plus 90 days. With a start date of today, "90 DAYS
        // REMAINING" follows.
        assertEquals("expire >" + LocalDate.now().plusDays(90), text(plan, R.id.suscrption_end_time_txt));
        assertEquals("90 DAYS REMAINING", text(plan, R.id.suscription_remaining_days_txt));
        assertEquals("Play now", text(plan, R.id.play_now));

        plan.findViewById(R.id.play_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Play now must replace the plan screen with PreviousFilmsFragment.
        assertTrue(shown(activity) instanceof PreviousFilmsFragment);
    }

    @Test
    public void aPlanOnItsLastDayShowsPlanExpired() throws Exception {
        // Plan "1" started 30 days back still shows the plan layout, but labelled as expired.
        // Started 31 days back, the test below expects the empty layout instead.
        subscribe(TestSupport.loginNewUser(), "1", "99", LocalDate.now().minusDays(30));
        MainActivity activity = open(R.id.nav_my_plan);
        TextView remaining = activity.findViewById(R.id.suscription_remaining_days_txt);
        waitUntil("the plan", () -> remaining.isShown());
        assertEquals(" PLAN EXPIRED ", remaining.getText().toString());
        assertEquals("PLAN EXPIRED\nSUBSCRIBE NOW ", text(activity.findViewById(R.id.sucscription_layout), R.id.play_now));
    }

    @Test
    public void anEndedPlanOrNoPlanShowsTheEmptyLayoutWhoseButtonOpensThePlans() throws Exception {
        // "1" stands for an ended plan and "0" for no plan at all; the same string is the expected
        // "issubscribe" argument handed to the plans screen.
        for (String ended : new String[]{"1", "0"}) {
            String uid = TestSupport.loginNewUser();
            if (ended.equals("1")) {
                subscribe(uid, "1", "99", LocalDate.now().minusDays(31));
            }
            MainActivity activity = open(R.id.nav_my_plan);
            View empty = activity.findViewById(R.id.empty_booking_container);
            waitUntil("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.sucscription_layout).getVisibility());
            empty.findViewById(R.id.subscribe_now_btn_mybook).performClick();
            waitUntil("the plans", () -> shown(activity) instanceof SubscriptionPlansFragment);
            // The plans screen must learn through its arguments whether the user once had a plan.
            assertEquals(ended, shown(activity).getArguments().getString("issubscribe"));
        }
    }

    /** No plan request goes out for the missing user (Volley refuses its null parameter). */
    @Test
    public void aGuestIsSentToSignUp() {
        // No user is logged in, so opening My plan must start SignupActivity straight away.
        MainActivity activity = open(R.id.nav_my_plan);
        assertEquals(SignupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.settle(500);
        // A Volley log line with "null key or value" would mean a plan request was built with the
        // missing user's id.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains("null key or value"));
        }
    }

    /** Answers that arrive after the user went back are dropped. */
    @Test
    public void answersArrivingAfterTheUserWentBackAreDropped() throws Exception {
        TestSupport.loginNewUser();
        MainActivity activity = open(R.id.nav_my_plan);
        View empty = activity.findViewById(R.id.empty_booking_container);
        waitUntil("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.subscribe_now_btn_mybook).performClick();
        // Back from the plans screen returns to My plan before the bookings screen is opened.
        shown(activity).getView().findViewById(R.id.backImageButton).performClick();

        // This posts test_fail_next for my_booking before the bookings screen asks for its data.
        post("test_fail_next", "name", "my_booking");
        activity.findViewById(R.id.nav_my_bookings).performClick();
        // Running the pending transaction makes shown() return the bookings fragment, so back is
        // pressed on it before its answer arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        shown(activity).getView().findViewById(R.id.backImageButton).performClick();
        TestSupport.settle(500);
        // After the late answer settles, the screen reached by back must still be shown.
        assertTrue(shown(activity) instanceof NowRunningFilmsFragment);
    }

    private static RecyclerView bookings(MainActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.booking_recyclerview);
        // The wait ends only when an adapter is set and holds exactly the expected number of rows,
        // not merely some rows.
        waitUntil("the bookings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int i) {
        // Scrolling and idling binds the row; findViewHolderForAdapterPosition returns null for a
        // position that has no bound holder.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void myBookingsListsTheBookingsAndAnUnreleasedOneShowsItsReleaseDate() throws Exception {
        String uid = TestSupport.loginNewUser();
        String order = book(uid, "1", "49");
        RecyclerView list = bookings(open(R.id.nav_my_bookings), 1);
        View row = row(list, 0);
        assertEquals("The Last Monsoon", text(row, R.id.movie_title));
        // The booking date is today's date, formatted dd-MMM-yyyy in the default locale.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(row, R.id.txt_date_booked));
        assertEquals("49", text(row, R.id.booking_amount));
        assertEquals(order, text(row, R.id.booked_id));

        row.findViewById(R.id.txt_play_btn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The release date is fetched from the server for film 1, so the popup text is checked
        // against the server's own data.
        String release = post("movie_info", "movie_id", "1").getJSONObject("data").getString("release_on");
        assertEquals("HELLO YOU WILL WATCH MOVIE ON " + release,
                ((TextView) popup.findViewById(R.id.popUpDetailText)).getText().toString());
    }

    @Test
    public void noBookingsShowsTheEmptyLayout() throws Exception {
        TestSupport.loginNewUser();
        MainActivity activity = open(R.id.nav_my_bookings);
        View empty = activity.findViewById(R.id.empty_booking_container);
        waitUntil("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
        // With no bookings, the list container must be hidden while the empty layout shows.
        assertEquals(View.GONE, activity.findViewById(R.id.booking_container).getVisibility());
    }

    /** PLAY on a released booking plays it (server link as it is, YouTube resolved). */
    @Test
    public void playOnAReleasedBookingPlaysTheFilm() throws Exception {
        String uid = TestSupport.loginNewUser();
        book(uid, "4", "29");
        // The second booking has an empty amount; the test only needs both rows to list and play.
        book(uid, "2", "");
        MainActivity activity = open(R.id.nav_my_bookings);
        RecyclerView list = bookings(activity, 2);
        String base = LocalServer.start();
        String[] titles = {"Silent River", "Neon Streets"};
        // Both expected links sit under the local server's media/ path, in the same order as the
        // titles: row 0 then row 1.
        String[] urls = {base + "media/river.mp4", base + "media/neon-film.mp4"};
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.txt_play_btn).performClick();
            Intent[] started = new Intent[1];
            // The one-element array lets the lambda keep the intent, because
            // getNextStartedActivity removes the intent it returns.
            waitUntil("the player", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(MainVideoPlayer.class.getName(), started[0].getComponent().getClassName());
            assertEquals(urls[i], started[0].getStringExtra("url"));
            assertEquals(titles[i], started[0].getStringExtra("title"));
        }
    }
}
