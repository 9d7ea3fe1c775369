/*
 * Robolectric tests of the payment flows, run against a local server. Each test starts with a
 * fresh logged-in user and the common values MainActivity would set, and cancels queued requests
 * afterwards. Helpers build the plan list inside MainActivity, and RazorPayActivity and
 * PaymentActivity with the extras their real callers pass. Other helpers poll for dialogs by their
 * text and skip past intents for other activities. Outcomes are checked on screen and also by
 * posting to the server's own endpoints, such as my_plans, my_booking and under_review.
 */
package com.app.filmywood;

import static com.app.filmywood.TestSupport.app;
import static com.app.filmywood.TestSupport.post;
import static com.app.filmywood.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Activities.PaymentActivity;
import com.app.filmywood.Activities.RazorPayActivity;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.SubscriptionPlansFragment;
import com.app.filmywood.player.MainVideoPlayer;
import com.app.filmywood.testsupport.LocalServer;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Subscription plans, paying for a plan or a film, and the failed-payment screenshot. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Id of the user setUp logged in, used to query the server for that user's plans and bookings.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Util.initCommonValues(app());  // as MainActivity does before the payment screens are reached
        // A new user for each test, so plans and bookings from other tests cannot change the
        // counts asserted.
        uid = TestSupport.loginNewUser();
    }

    @After
    public void tearDown() {
        TestSupport.cancelRequests();
    }

    /** The showing dialog that has a text view reading `text`, or null. */
    private static Dialog showing(String text) {
        // ShadowDialog keeps every dialog ever shown, so isShowing filters out the dismissed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && has(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    private static boolean has(View v, String text) {
        // Matches the whole text exactly, not a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        // Searches depth-first through the children; a view that is not a ViewGroup skips the
        // loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Dialog await(String text) {
        // Polls until a showing dialog has the text, then looks it up again to return it.
        waitUntil("the dialog reading " + text, () -> showing(text) != null);
        return showing(text);
    }

    /** The next activity `from` started of the given class, passing over others (Razorpay's checkout). */
    private static Intent started(Activity from, Class<?> type) {
        // Consumes started intents in order, so any intent passed over here is gone for later
        // calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * isSubscribe reaches the fragment as its issubscribe argument; "1" shows the
     * already-subscribed alert.
     */
    private static MainActivity plans(String isSubscribe) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putString("issubscribe", isSubscribe);
        Fragment fragment = new SubscriptionPlansFragment();
        fragment.setArguments(arguments);
        main.loadFragment(fragment, true);
        // Runs the fragment transaction so the plan views exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** RazorPayActivity as SubscribePanAdapter starts it, on an order the server made. */
    private static RazorPayActivity razorPay(String amount, String planId) throws Exception {
        // Creates the order on the server first, as the adapter's getOrderId does, so the payment
        // refers to a real order.
        String order = post("get_orderid", "amount", amount).getString("order_id");
        Intent intent = new Intent(app(), RazorPayActivity.class)
                .putExtra("amount", amount).putExtra("orderId", order).putExtra("planId", planId);
        return Robolectric.buildActivity(RazorPayActivity.class, intent).setup().get();
    }

    /** PaymentActivity for film 4 (paid, released) as NowRunningFilmsFragment/RunMovieFragment start it. */
    private static PaymentActivity payForFilm(String order) {
        // The extras mirror what the film screens pass. current_position points at a file on the
        // local server, which the player test later expects as its url.
        Intent intent = new Intent(app(), PaymentActivity.class).putExtra("fragment", "regular")
                .putExtra("order_id", order).putExtra("description", order).putExtra("amount", "29")
                .putExtra("movie_id", "4").putExtra("current_position", LocalServer.start() + "media/river.mp4")
                .putExtra("youtube", "").putExtra("video", "server").putExtra("tot_booked", "0");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePlansAndPayOpensRazorPayWithTheOrder() {
        MainActivity main = plans("0");
        // With issubscribe "0" the alert stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.txt_sub_alert).getVisibility());
        RecyclerView list = main.findViewById(R.id.plans_recyclerview);
        // Waits until the adapter holds all three plans from the server.
        waitUntil("the plans", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The loader dialog must be closed by the time the list is filled.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the progress HUD stays", d.isShowing());
        }
        View row = null;
        for (int i = 0; i < 3; i++) {  // the screen shows one row at a time
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Scrolling and then idling for 50 ms lets RecyclerView lay out row i, so its holder
            // can be found.
            row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(new String[]{"MONTHLY", "QUARTERLY", "YEARLY"}[i],
                    ((TextView) row.findViewById(R.id.plan_name_txt)).getText().toString());
        }
        // After the loop, row holds the YEARLY plan: list price 1499 and discount 699, joined by
        // two spaces as onBindViewHolder builds them. The strike-through span does not change the
        // string getText returns.
        assertEquals("\u20B91499  \u20B9699", ((TextView) row.findViewById(R.id.plan_price_text)).getText().toString());
        assertEquals("365 DAYS", ((TextView) row.findViewById(R.id.plan_duration_txt)).getText().toString());

        row.findViewById(R.id.plan_pay_layout).performClick();
        waitUntil("RazorPayActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pay = started(main, RazorPayActivity.class);
        // The amount is the discount price, and planId is the third plan's id.
        assertEquals("699", pay.getStringExtra("amount"));
        assertEquals("3", pay.getStringExtra("planId"));
        // Only the prefix is fixed; the rest of the order id comes from the server.
        assertTrue(pay.getStringExtra("orderId").startsWith("order_"));
    }

    @Test
    public void issubscribeOneShowsTheAlreadySubscribedAlert() {
        MainActivity main = plans("1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_sub_alert).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_sub_alert_text).getVisibility());
    }

    @Test
    public void aPaidPlanIsRecordedAndShownActive() throws Exception {
        RazorPayActivity activity = razorPay("99", "1");
        // The checkout intent carries its options as a JSON string extra.
        JSONObject options = new JSONObject(started(activity, com.razorpay.CheckoutActivity.class).getStringExtra("OPTIONS"));
        assertEquals(9900, options.getInt("amount"));  // Checkout takes paise

        // Called directly, as the checkout would call it on success.
        activity.onPaymentSuccess("pay_plan_1");
        Dialog success = await("Payment successful");
        // The stored subscription flag becomes "1".
        assertEquals("1", SharedPreferenceManager.getInstance(app()).getSubscribes().get("subscribe"));
        // The server holds the plan as active, with plan_id 1 and plan_status 1.
        JSONObject plan = post("my_plans", "user_id", uid).getJSONArray("data").getJSONObject(0);
        assertEquals("1", plan.getString("plan_id"));
        assertEquals("1", plan.getString("plan_status"));

        // Closing the success dialog returns to MainActivity and finishes the payment screen.
        success.findViewById(R.id.close_nodel).performClick();
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPaymentShowsThePopupThatLeadsHome() throws Exception {
        String order = post("get_orderid", "amount", "29").getString("order_id");
        // Both payment screens share the same failure path: the same popup, a return to
        // MainActivity, and finishing.
        for (Activity activity : new Activity[]{razorPay("99", "1"), payForFilm(order)}) {
            ((com.razorpay.PaymentResultListener) activity).onPaymentError(0, "Payment cancelled");
            await("Your payment did not go through.").findViewById(R.id.close_popup_button).performClick();
            started(activity, MainActivity.class);
            assertTrue(activity.isFinishing());
        }
        // Neither failure leaves a booking on the server.
        assertEquals(0, post("my_booking", "uid", uid).getJSONArray("data").length());
    }

    @Test
    public void aPaymentTheServerRefusesLeadsToTheScreenshotUploadAndItsReview() throws Exception {
        RazorPayActivity activity = razorPay("98", "1");  // the plan costs 99: the server refuses the record
        activity.onPaymentSuccess("pay_plan_short");
        Dialog support = await("Upload a screenshot of your payment:");
        support.findViewById(R.id.upload_image_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Other results may be requested first, so the loop skips ahead to the GET_CONTENT picker
        // intent.
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        File shot = new File(app().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A few bytes are enough to give the upload a file to send.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returns the chosen file to the activity the way the picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        await("Screenshot received").findViewById(R.id.close_popup_button).performClick();
        started(activity, MainActivity.class);
        // The stored flag records that a screenshot was uploaded.
        assertTrue(Util.getFailedPaymentScreenshot(app()));
        // The server marks the user as under review and records no plan.
        assertEquals("1", post("under_review", "user_id", uid).getString("under_review"));
        assertEquals(0, post("my_plans", "user_id", uid).getJSONArray("data").length());

        // the previous films screen asks under_review and shows the query popup again; the plans were
        // shown once already, so the screen's first-plan jump doesn't race the popup
        Util.setFirstPlan(app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_previous).performClick();
        // While the review is pending, the popup appears again on the previous films screen.
        await("Screenshot received");
    }

    @Test
    public void aReviewedScreenshotClearsTheFlagAndOpensMyPlan() {
        Util.setFailedPaymentScreenshot(app(), true);  // uploaded earlier; this user's review is done
        // Marks the plans as already shown, so the screen's first-plan jump does not open them on
        // its own.
        Util.setFirstPlan(app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_previous).performClick();
        // Once the review is done, the user is sent to BookingFragment, the screen behind the My
        // plan entry.
        waitUntil("My plan", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment) instanceof BookingFragment);
        // The stored screenshot flag is cleared as well.
        assertFalse(Util.getFailedPaymentScreenshot(app()));
    }

    @Test
    public void aPaidFilmIsBookedAndPlays() throws Exception {
        String order = post("get_orderid", "amount", "29").getString("order_id");
        PaymentActivity activity = payForFilm(order);
        // Success books the film and finishes the payment screen once the player has been started.
        activity.onPaymentSuccess("pay_film_4");
        waitUntil("the player", activity::isFinishing);
        Intent player = started(activity, MainVideoPlayer.class);
        // The player receives the film's current_position link unchanged.
        assertEquals(LocalServer.start() + "media/river.mp4", player.getStringExtra("url"));
        JSONObject booking = post("my_booking", "uid", uid).getJSONArray("data").getJSONObject(0);
        assertEquals("4", booking.getString("movie_id"));
        assertEquals("pay_film_4", booking.getString("payment_id"));
        // movie_info reports the film as booked for this user.
        assertEquals("1", post("movie_info", "movie_id", "4", "uid", uid).getJSONObject("data").getString("is_booked"));
    }
}
