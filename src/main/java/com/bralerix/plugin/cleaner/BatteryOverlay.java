/*
 * Keeps at most one guide window open. show first removes any earlier view through hide, then adds
 * a new BatteryGuideView built on the application context. It records the view only when addView
 * succeeds, so hide never tries to remove a view that was never added.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows one BatteryGuideView at a time as a window over other apps (SYSTEM_ALERT_WINDOW).
 */
public class BatteryOverlay {
    /**
     * Created lazily under the class lock in getInstance and then kept for the life of the
     * process.
     */
    private static BatteryOverlay instance;
    private BatteryGuideView guideView;

    public static synchronized BatteryOverlay getInstance() {
        if (instance == null) {
            instance = new BatteryOverlay();
        }
        return instance;
    }

    public void show(Context context, int type) {
        hide(context);
        Context app = context.getApplicationContext();
        // The window is full width and as tall as its content, and it does not take focus. It uses
        // TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        BatteryGuideView view = new BatteryGuideView(app, type);
        try {
            windowManager(app).addView(view, params);
            guideView = view;
        } catch (RuntimeException e) {
            // No overlay permission: the window is not shown.
            e.printStackTrace();
        }
    }

    public void hide(Context context) {
        if (guideView != null) {
            try {
                windowManager(context.getApplicationContext()).removeView(guideView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Cleared even when removeView fails, so a later hide or show does not try to remove
            // the same view again.
            guideView = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
