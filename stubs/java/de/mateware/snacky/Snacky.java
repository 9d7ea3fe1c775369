// Replaces the Snacky library (de.mateware.snacky), which is not served here: only the calls the
// app makes. Hands on to material's Snackbar, red for errors and green for successes.
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private View view;
        private String text = "";

        public Builder setActivity(Activity activity) {
            view = activity.findViewById(android.R.id.content);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Snackbar error() {
            return make(Color.parseColor("#D32F2F"));
        }

        public Snackbar success() {
            return make(Color.parseColor("#388E3C"));
        }

        private Snackbar make(int background) {
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(background);
            snackbar.setTextColor(Color.WHITE);
            return snackbar;
        }
    }
}
