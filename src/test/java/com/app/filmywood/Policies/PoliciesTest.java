/*
 * Robolectric tests of the policy screens. The first test builds PolicyMain, clicks each entry,
 * and checks that each click starts PolicyActivity with a "message" extra equal to that entry's
 * index as a string. It then checks that back finishes the menu. The second test builds
 * PolicyActivity once for each index. It checks the heading and that only the matching section of
 * five is visible, then presses back.
 */
package com.app.filmywood.Policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.filmywood.R;
import com.app.filmywood.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legal menu and the policy page: each entry opens its section, back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {

    @Test
    public void eachEntryOpensItsPolicyAndBackClosesTheMenu() {
        PolicyMain menu = Robolectric.buildActivity(PolicyMain.class).setup().get();
        // The order of these ids is the contract: entry i must send message "i", so the privacy
        // entry sends "0", refund "1" and terms "2".
        int[] entries = {R.id.textPrivacyPolicy, R.id.textRefundPolicy, R.id.textTermsandCondition};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(PolicyActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(i), started.getStringExtra("message"));
        }
        menu.findViewById(R.id.backImageButton).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachSectionShowsAloneWithItsHeadingAndBackClosesIt() {
        String[] headings = {"Privacy Policy", "Return Policy", "Terms and Conditions"};
        // The last two sections have no heading index, so for every message from 0 to 2 they must
        // stay GONE.
        int[] sections = {R.id.textPrivacyPolicy, R.id.textRefundPolicy, R.id.textTermsandCondition,
                R.id.textAboutUs, R.id.textfaq};
        for (int i = 0; i < headings.length; i++) {
            Intent intent = new Intent(TestSupport.app(), PolicyActivity.class).putExtra("message", String.valueOf(i));
            Activity page = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            assertEquals(headings[i], ((TextView) page.findViewById(R.id.policyHeading)).getText().toString());
            for (int j = 0; j < sections.length; j++) {
                // The message names the heading and section index, so a failure points to the
                // exact pair; with i = 1, only the refund section is expected VISIBLE.
                assertEquals(headings[i] + " / " + j, i == j ? View.VISIBLE : View.GONE,
                        page.findViewById(sections[j]).getVisibility());
            }
            page.findViewById(R.id.backImageButton).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
