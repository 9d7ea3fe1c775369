package com.app.filmywood;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.filmywood.databinding.EpisodesSelectBinding;
import com.app.filmywood.databinding.OtpVerifyBottomBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The views the code looks up in the dialogs only rare paths open: layout, then id and type pairs. */
    private static final Object[][] LOOKUPS = {
            {R.layout.custom_no_internet, R.id.close_popup_button, Button.class},
            {R.layout.custom_popup_emulator_alert, R.id.close_popup_button, Button.class},
            {R.layout.custom_popup_payment_failed_paytm, R.id.close_popup_button, Button.class},
            {R.layout.query_popup, R.id.close_popup_button, Button.class},
            {R.layout.subcription_alert, R.id.close_popup_button, Button.class},
            {R.layout.success_model, R.id.close_nodel, Button.class},
            {R.layout.rate, R.id.btnRate, Button.class, R.id.btnCancel, Button.class},
            {R.layout.custom_popup_release_alert, R.id.closePopUpImage, ImageView.class, R.id.close_popup_button,
                    Button.class, R.id.popUpDetailText, TextView.class, R.id.popupHeadingText, TextView.class},
            {R.layout.custom_update_mobilenumber, R.id.edit_email, EditText.class, R.id.edit_mobile, EditText.class,
                    R.id.edit_name, EditText.class, R.id.img_close_image, ImageButton.class, R.id.updateBtn, Button.class},
            {R.layout.item_setsubscribe_user_alert_layout, R.id.model_close, ImageView.class,
                    R.id.subscribe_btn_alert, Button.class},
            {R.layout.support, R.id.img_close_image, ImageButton.class, R.id.popupHeadingText, TextView.class,
                    R.id.upload_image_view, ImageView.class},
    };

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUpAndShowsItsArt() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Map<Integer, View> inflated = new HashMap<>();
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 30);
        for (String file : files) {
            String name = file.replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            View root = inflater.inflate(id, new FrameLayout(activity), false);
            inflated.put(id, root);
            assertDrawn(name, root);
        }
        for (Object[] row : LOOKUPS) {
            View root = inflated.get((Integer) row[0]);
            for (int i = 1; i < row.length; i += 2) {
                View view = root.findViewById((Integer) row[i]);
                assertTrue(activity.getResources().getResourceEntryName((Integer) row[i]),
                        ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
        // ArrayAdapter shows its rows in this layout's root
        assertTrue(inflated.get(R.layout.age_list_item) instanceof TextView);
    }

    /** Every picture and button has something to show: a drawable, a background or a text. */
    private static void assertDrawn(String layout, View view) {
        if (view instanceof ImageView) {
            assertTrue(layout + " image", ((ImageView) view).getDrawable() != null || view.getBackground() != null);
        } else if (view instanceof Button) {
            assertTrue(layout + " button", ((Button) view).getText().length() > 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertDrawn(layout, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void theDataBindingLayoutsInflateToTheirBindings() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        OtpVerifyBottomBinding otp = DataBindingUtil.inflate(inflater, R.layout.otp_verify_bottom, null, false);
        assertNotNull(otp.btnFilter);
        assertNotNull(otp.otpView);
        assertNotNull(otp.resendOtp);
        EpisodesSelectBinding episodes = DataBindingUtil.inflate(inflater, R.layout.episodes_select, null, false);
        assertNotNull(episodes.movieName);
        assertNotNull(episodes.ageListView);
        assertNotNull(episodes.planPayLayout);
    }
}
