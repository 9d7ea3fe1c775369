/*
 * Lists three legal pages and opens PolicyActivity for the one tapped. It passes "message" as "0"
 * for privacy, "1" for return and "2" for terms, so PolicyActivity's "3" and "4" pages are not
 * reached from this screen. onCreate sets the same window flags as PolicyActivity and binds the
 * three text views and the back button. onclicklisteners then attaches their handlers.
 */
package com.app.filmywood.Policies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.filmywood.R;

public class PolicyMain extends AppCompatActivity {
    Toolbar toolbar;
    TextView toolbartitle;

    TextView privacyPolicyText;
    TextView returnPolicyText;
    TextView termsandcondition;
    ImageButton backImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE blocks screenshots of this screen, as it does on the policy pages.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_policy_main);

        // These ids match the ones PolicyActivity looks up, but here they resolve inside
        // activity_policy_main and are bound as TextViews.
        privacyPolicyText = findViewById(R.id.textPrivacyPolicy);
        returnPolicyText = findViewById(R.id.textRefundPolicy);
        termsandcondition = findViewById(R.id.textTermsandCondition);
        backImageButton = findViewById(R.id.backImageButton);
        onclicklisteners();
    }

    /**
     * Sets the toolbar title to "Legal" and adds a back navigation icon whose tap calls
     * onBackPressed.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbartitle = findViewById(R.id.tool_bar_title);
        toolbartitle.setText("Legal");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Must run after the views are bound in onCreate, because each listener is set on a field
     * filled there.
     */
    private void onclicklisteners(){
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler builds a fresh intent with the application context, and only the
                // message string differs between the three.
                Intent privacyIntent = new Intent(getApplicationContext(), PolicyActivity.class);
                privacyIntent.putExtra("message","0");
                startActivity(privacyIntent);
            }
        });

        returnPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(getApplicationContext(), PolicyActivity.class);
                privacyIntent.putExtra("message","1");
                startActivity(privacyIntent);

            }
        });

        termsandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(getApplicationContext(), PolicyActivity.class);
                privacyIntent.putExtra("message","2");
                startActivity(privacyIntent);
            }
        });

        // Ends this screen the same way the system back action would.
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            onBackPressed();
            }
        });
    }
}
