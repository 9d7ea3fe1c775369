// Replaces GuideView's GuideListener (smartdevelop.ir.eram.showcaseviewlib), which is not served
// here: told which target the closed guide pointed at.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
