// Replaces the GuideView library (smartdevelop.ir.eram.showcaseviewlib), which is not served here:
// only the calls the app makes. A dimmed overlay on the activity's window with a title and a text
// next to the target view; a touch outside the message removes it and reports the target.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final GuideListener listener;
    private final LinearLayout message;

    private GuideView(Builder b) {
        super(b.context);
        target = b.target;
        listener = b.listener;
        setBackgroundColor(Color.parseColor("#B3000000"));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        message = new LinearLayout(b.context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        message.addView(title);
        TextView content = new TextView(b.context);
        content.setText(b.contentText);
        content.setTextSize(14);
        content.setTextColor(Color.DKGRAY);
        message.addView(content);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = pad;
        addView(message, lp);
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            LayoutParams lp = (LayoutParams) message.getLayoutParams();
            int gap = lp.topMargin;
            if (at[1] + target.getHeight() / 2 <= decor.getHeight() / 2) {
                lp.topMargin = at[1] + target.getHeight() + gap;
            } else {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.bottomMargin = decor.getHeight() - at[1] + gap;
            }
        }
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            Rect box = new Rect();
            message.getHitRect(box);
            if (!box.contains((int) event.getX(), (int) event.getY())) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(target);
                }
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View target;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View view) {
            target = view;
            return this;
        }

        // Only DismissType.outside is used, and it is the behaviour of this view.
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
