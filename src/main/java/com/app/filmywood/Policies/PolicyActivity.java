/*
 * Shows one policy page, chosen by the "message" string extra of the starting intent: "0" privacy,
 * "1" return, "2" terms, "3" about us and "4" FAQ. onCreate sets window flags, inflates the layout
 * and calls initM to bind the views. It then makes the matching section visible and sets the
 * heading text. The back button leaves the screen through onBackPressed.
 */
package com.app.filmywood.Policies;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.filmywood.R;

public class PolicyActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageButton backButton;
    LinearLayout privacyPolicy;
    LinearLayout textRefundPolicy;
    LinearLayout textTermsandCondition;
    TextView policyHeading;
    LinearLayout Aboutus,faq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this comes first. The
        // screen also runs full screen with the soft keyboard hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_policy);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // initM must run before the branch below, because it fills the view fields that the branch
        // uses.
        initM();
        String message = getIntent().getStringExtra("message");
        // A value other than "0" to "4" matches no branch, so none of the five sections is changed
        // and the heading is not set. For example, "5" leaves every section as the layout inflated
        // it.
        if (message.equals("0")) {
            privacyPolicy.setVisibility(View.VISIBLE);
            policyHeading.setText("Privacy Policy");
        } else if (message.equals("1")) {
            textRefundPolicy.setVisibility(View.VISIBLE);
            policyHeading.setText("Return Policy");
        } else if (message.equals("2")) {
            textTermsandCondition.setVisibility(View.VISIBLE);
            policyHeading.setText("Terms and Conditions");
        }
        else if(message.equals("3")) {
            Aboutus.setVisibility(View.VISIBLE);
            policyHeading.setText("About Us");
        }
        else if(message.equals("4")) {
            faq.setVisibility(View.VISIBLE);
            policyHeading.setText("FAQ");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    private void initM() {
        backButton = findViewById(R.id.backImageButton);
        privacyPolicy = findViewById(R.id.textPrivacyPolicy);
        textRefundPolicy = findViewById(R.id.textRefundPolicy);
        textTermsandCondition = findViewById(R.id.textTermsandCondition);
        policyHeading = findViewById(R.id.policyHeading);
        Aboutus =findViewById(R.id.textAboutUs);
        faq=findViewById(R.id.textfaq);


    }
}
