/*
 * Checks the previous-films screen that MainActivity opens from its nav_previous button, using the
 * local server. Every Volley request is counted through a listener on the shared queue, so tests
 * can wait until all answers have arrived. Covered cases: the list and a tap into a series with
 * episodes, the empty layout, the one-time redirect to the plans, the expired-plan alert, and
 * leaving the screen while requests are still pending. Two tests share profilePopup, which
 * subscribes a new user and fills in the profile dialog, and then check how the update's answer is
 * handled.
 */
package com.app.filmywood.fragments;

import static com.app.filmywood.TestSupport.shown;
import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.TestSupport;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.player.MainVideoPlayer;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/** The previous films screen (MainActivity's "previous" button), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PreviousFilmsFragmentTest {

    private String base;
    /**
     * Number of requests queued but not yet finished on the shared queue; 0 means no answer is
     * still pending.
     */
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void setUp() {
        base = TestSupport.server();
        // Queued raises the count and finished lowers it, including requests that are cancelled or
        // fail, so the count returns to 0 only when everything has finished.
        VolleySingleton.getInstance(TestSupport.app()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    private static MainActivity openPrevious() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_previous).performClick();
        // Idling runs the fragment transaction that the nav click started.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for every answer: the list, the plan check and the list again after it. */
    private RecyclerView loaded(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvFilm);
        // Both conditions are needed: the list can reach 3 rows before the plan check and the
        // second list load have ended.
        waitUntil("the answers", () -> inFlight.get() == 0 && list.getChildCount() == 3);
        return list;
    }

    /** A finger down and up on a row, as the screen delivers a tap to the list. */
    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Aims at the row's centre; for example a row at left 0 and width 1080 gives x = 540.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up are sent 50 ms apart to the RecyclerView itself, so the list's own touch
        // handling sees a tap, which performClick on the row would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePreviousFilmsAndOneTapOpensOneSeriesPageWithItsEpisodes() throws Exception {
        String uid = TestSupport.loginNewUser();
        // Subscribes the user first, so the screen lists the films instead of redirecting to the
        // plans.
        post("subscribe_plan_razor", "uid", uid, "plan_id", "1", "payment_id", "pay_t10", "payment_value", "99");
        MainActivity activity = openPrevious();
        RecyclerView list = loaded(activity);
        Calendar released = Calendar.getInstance();
        // The first film is expected to show a release date 12 days before today, formatted as "dd
        // MMMM yyyy".
        released.add(Calendar.DAY_OF_MONTH, -12);
        assertEquals("Neon Streets", text(list.getChildAt(0), R.id.previous_film_title));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(released.getTime()),
                text(list.getChildAt(0), R.id.previous_film_release));
        assertEquals("Palace of Dust", text(list.getChildAt(1), R.id.previous_film_title));

        // The back stack must grow by exactly one entry, so a single tap cannot open the series
        // page twice.
        int pages = activity.getSupportFragmentManager().getBackStackEntryCount();
        tap(list, 1);
        assertEquals(pages + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown(activity) instanceof RunMovieFragment);
        TextView title = activity.findViewById(R.id.txt_title);
        waitUntil("the film's page", () -> title.getText().length() > 0);
        assertEquals("Palace of Dust", title.getText().toString());
        activity.findViewById(R.id.playnow_btns).performClick();
        ListView episodes = ShadowDialog.getLatestDialog().findViewById(R.id.ageListView);
        assertEquals(3, episodes.getAdapter().getCount());
        // Position 2 is the third episode, hence palace-ep3.
        episodes.performItemClick(null, 2, 2);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(base + "media/palace-ep3.mp4", player.getStringExtra("url"));
    }

    @Test
    public void anEmptyListShowsTheNoDataLayout() throws Exception {
        // Asks the server to return an empty previous list for this user.
        post("test_no_previous", "uid", TestSupport.loginNewUser());
        Util.setFirstPlan(TestSupport.app());  // already shown the plans once
        MainActivity activity = openPrevious();
        View noData = activity.findViewById(R.id.nodataLinearLayout);
        waitUntil("the no-data layout", () -> noData.getVisibility() == View.VISIBLE);
        // The shimmer placeholder has to be hidden once the empty layout is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_container_previous).getVisibility());
    }

    @Test
    public void aUserWithoutAPlanIsTakenToThePlansOnce() throws Exception {
        TestSupport.loginNewUser();
        MainActivity activity = openPrevious();
        waitUntil("the plans", () -> shown(activity) instanceof SubscriptionPlansFragment);
        // A user with no plan reaches the plans with issubscribe "0".
        assertEquals("0", shown(activity).getArguments().getString("issubscribe"));
        // A second visit shows the list, because the redirect happens only once.
        activity.findViewById(R.id.nav_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loaded(activity);
        assertTrue(shown(activity) instanceof PreviousFilmsFragment);
    }

    @Test
    public void anExpiredPlanGetsTheSubscribeAlertWhoseButtonOpensThePlans() throws Exception {
        String uid = TestSupport.loginNewUser();
        // An old start_date makes the subscription already expired when the screen checks the
        // plan.
        post("subscribe_plan_razor", "uid", uid, "plan_id", "1", "payment_id", "pay_t10", "payment_value", "99",
                "start_date", "2020-01-01");
        Util.setFirstPlan(TestSupport.app());
        MainActivity activity = openPrevious();
        waitUntil("the alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_btn_alert) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.subscribe_btn_alert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!alert.isShowing() && shown(activity) instanceof SubscriptionPlansFragment);
        // The alert's button opens the plans with issubscribe "1", unlike the first-time redirect.
        assertEquals("1", shown(activity).getArguments().getString("issubscribe"));
    }

    @Test
    public void leavingBeforeTheReviewAndPlanAnswersArriveDoesNotCrash() throws Exception {
        TestSupport.loginNewUser();
        Util.setFailedPaymentScreenshot(TestSupport.app(), true);  // a failed payment's screenshot was sent
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the home screen's own requests, so that only the previous screen's requests
        // are held by the stopped queue.
        waitUntil("the home screen", () -> inFlight.get() == 0);
        RequestQueue queue = VolleySingleton.getInstance(TestSupport.app()).getRequestQueue();
        queue.stop();  // the answers come only after the user has left
        c.get().findViewById(R.id.nav_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        queue.start();
        // Passes if every held answer is delivered after the destroy without an exception.
        waitUntil("the answers", () -> inFlight.get() == 0);
    }

    /** Opens the previous films for a subscriber whose profile lacks an email, and fills in the profile popup. */
    private static MainActivity profilePopup() throws Exception {
        String uid = TestSupport.loginNewUser();
        post("subscribe_plan_razor", "uid", uid, "plan_id", "1", "payment_id", "pay_t12", "payment_value", "99");
        Constant.plan_popup = false;  // the profile popup shows once a run
        MainActivity activity = openPrevious();
        // The profile dialog is found by its update button, because other dialogs may have been
        // shown before it.
        waitUntil("the profile popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edit_name)).setText("Asha");
        ((EditText) popup.findViewById(R.id.edit_email)).setText("asha@example.com");
        return activity;
    }

    @Test
    public void aProfileUpdateAnsweredWithAnHttpErrorShowsTheServersMessageAsAnError() throws Exception {
        MainActivity activity = profilePopup();
        Dialog popup = ShadowDialog.getLatestDialog();
        // the update goes where the server has no such endpoint: it answers 404
        TestSupport.app().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putString("const_BASE_URL", base + "gone/").commit();
        popup.findViewById(R.id.updateBtn).performClick();
        waitUntil("the server's message", () -> {
            TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return message != null && message.getText().toString().startsWith("No such endpoint");
        });
        // the snackbar's own tint (no getter): red for an error, green for a success
        View bar = (View) activity.findViewById(com.google.android.material.R.id.snackbar_text).getParent().getParent();
        // Snackbar has no getter for its tint, so the private backgroundTint field is read by
        // reflection from the bar view's superclass.
        Field tint = bar.getClass().getSuperclass().getDeclaredField("backgroundTint");
        tint.setAccessible(true);
        assertEquals(Color.parseColor("#D32F2F"), ((ColorStateList) tint.get(bar)).getDefaultColor());
    }

    @Test
    public void aProfileUpdateAnsweredAfterTheUserWentBackIsStillStored() throws Exception {
        MainActivity activity = profilePopup();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.updateBtn).performClick();
        // Leaves the screen right after tapping update. The answer arrives after that, and the
        // stored name must still change.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("the update stored", () -> SharedPreferencesUtility.getInstance(activity)
                .getString(SharedPreferencesUtility.Key.name, "").equals("Asha"));
    }
}
