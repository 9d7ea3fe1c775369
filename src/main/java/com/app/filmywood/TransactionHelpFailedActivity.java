package com.app.filmywood;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help for a payment that failed or was not recorded; opened from the support dialog's heading.
 */
public class TransactionHelpFailedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_help_failed);
        // Back only finishes, returning to whatever opened this screen.
        findViewById(R.id.help_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
