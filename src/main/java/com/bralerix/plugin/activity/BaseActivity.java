package com.bralerix.plugin.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base of the app's screens: shows fragments in one container and runs delayed tasks on the main
 * thread, dropping those still pending when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    /** Names the page for analytics. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageTrack {
        String name();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The view that showFragment fills; screens that show fragments override it. */
    protected int getContainerId() {
        return android.R.id.content;
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment)
                .commitAllowingStateLoss();
    }

    public void postTaskDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
