// Replaces the SparkButton library (com.varunest.sparkbutton), which is not served here: only the
// calls the app makes. An ImageView with a checked state (shown as its selected state) and a short
// pop animation.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView {

    private boolean checked;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public void playAnimation() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
