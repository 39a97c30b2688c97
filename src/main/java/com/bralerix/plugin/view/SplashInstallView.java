package com.bralerix.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.image.ImageLoader;

/**
 * Root of the install screen (layout splash_install_view): the keyboard's logo, a round preview,
 * the install description and the install button. A click anywhere else on the page goes to the
 * listener set with setOnClickListener.
 */
public class SplashInstallView extends FrameLayout {
    private View content;
    private ImageView logo;
    private ImageView roundImage;
    private TextView description;
    private View installButton;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.splash_install_content);
        logo = findViewById(R.id.splash_install_logo);
        roundImage = findViewById(R.id.splash_install_image);
        description = findViewById(R.id.splash_install_description);
        installButton = findViewById(R.id.splash_install_button);
    }

    public void setInstallDescription(CharSequence text) {
        description.setText(text);
    }

    public void setLogo(int resId) {
        logo.setImageResource(resId);
    }

    public void setRoundImageResource(int resId) {
        roundImage.setImageResource(resId);
    }

    public void setRoundImageUrl(String url) {
        ImageLoader.loadImage(getContext(), url, roundImage);
    }

    public void setOnInstallListener(OnClickListener listener) {
        installButton.setOnClickListener(listener);
    }

    public void showContent() {
        content.setVisibility(VISIBLE);
    }

    public void hideContent() {
        content.setVisibility(INVISIBLE);
    }

    /** The dialog brings its own install button, so the page's one steps aside meanwhile. */
    public void onDialogShown() {
        installButton.setVisibility(INVISIBLE);
    }

    public void onDialogDismissed() {
        installButton.setVisibility(VISIBLE);
    }
}
