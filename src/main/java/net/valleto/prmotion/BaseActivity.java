package net.valleto.prmotion;

import android.support.v7.app.AppCompatActivity;

import com.common.analytics.EventLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the promotion screens: a screen annotated with {@link PageInfo} logs a "page_show"
 * event with its name each time it comes to the front.
 */
public class BaseActivity extends AppCompatActivity {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageInfo {
        String name();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageInfo info = getClass().getAnnotation(PageInfo.class);
        if (info != null) {
            EventLogger.logEvent(this, "page_show", info.name());
        }
    }
}
