package com.common.base.splash.controller;

/**
 * Presenter of an install splash. The hosting fragment drives it through start/resume/pause/
 * destroy, which lead to the presenter's own steps.
 */
public interface SplashInstallController {
    void bindView();

    void onShow();

    void onHide();

    void onCheckInstall();

    default void start() {
        bindView();
    }

    default void resume() {
        onShow();
        onCheckInstall();
    }

    default void pause() {
        onHide();
    }

    default void destroy() {
    }
}
