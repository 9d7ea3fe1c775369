package com.app.filmywood.HelperClasses;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Show and hide helpers for a KProgressHUD that the caller keeps in a field.
 */
public class StaticClasses {

    // creates the progress HUD when there is none yet, shows it and hands it back
    public static KProgressHUD showProgressDialog(KProgressHUD hud, Context context) {
        // Callers must store the returned HUD, or every call builds a new one.
        if (hud == null) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        hud.show();
        return hud;
    }

    /**
     * A null HUD is ignored, so hiding before any show does nothing.
     */
    public static void hideDialog(KProgressHUD hud) {
        if (hud != null) {
            hud.dismiss();
        }
    }
}
