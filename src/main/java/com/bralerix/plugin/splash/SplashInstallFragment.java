/*
 * Shows the splash install screen and drives it through a controller chosen from the hosting
 * activity's intent. If the intent's "data" extra parses as a push list, a push presenter is used;
 * otherwise an install presenter is used. The controller is created in onCreateView, started in
 * onViewCreated and then given resume, pause and destroy calls. The fragment also keeps at most
 * one install-guide or exit dialog open through a weak reference. Each dismissal starts a
 * 10-second timer, and the install dialog cannot reappear until that timer finishes.
 */
package com.bralerix.plugin.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.analytics.EventLogger;
import com.common.base.splash.controller.SplashInstallController;
import com.common.cache.AppUtils;
import com.google.gson.JsonSyntaxException;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.bralerix.plugin.manager.PackageNameProvider;
import com.bralerix.plugin.splash.install.InstallSplashPresenter;
import com.bralerix.plugin.splash.push.PushSplashPresenter;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

import net.valleto.prmotion.SettingsActivity;

public class SplashInstallFragment extends Fragment {
    /**
     * Built in onCreateView; every later lifecycle method calls it without a null check, so those
     * calls rely on onCreateView having run.
     */
    private SplashInstallController controller;
    /**
     * Built once in initCooldownTimer and started by the dismiss listeners of both dialogs, so it
     * must exist before any dialog is dismissed.
     */
    private CountDownTimer dialogCooldownTimer;
    /**
     * Set when the install dialog is shown and cleared only by the timer's onFinish, which blocks
     * a second install dialog until 10 s after a dismissal.
     */
    private boolean dialogCoolingDown;
    /**
     * Points to the one dialog this fragment currently shows, or is null when none is open; weak
     * so the fragment does not keep a dismissed dialog alive.
     */
    private WeakReference<Dialog> dialogRef = null;
    private SplashInstallView installView;
    private boolean installDialogShown;
    /**
     * Set by showExitDialog before it tries to show the dialog; while it is true, later calls
     * return false without showing anything.
     */
    private boolean exitDialogShowing = false;

    public static SplashInstallFragment newInstance() {
        return new SplashInstallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment machinery
        // attaches the returned view.
        installView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);
        // Comes after inflation because both presenter types are built with installView.
        controller = createController();
        View settingsButton = installView.findViewById(R.id.btn_setting);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return installView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller.start();
        // The timer is created after the controller starts; any dialog must be shown after this
        // point, or its dismissal would find no timer to start.
        initCooldownTimer();
        //检查通知栏安装引导
        if (KeyboardInstallNotificationService.isInstallDialogShown(getContext())) {
            // Runs only when the install dialog has been marked shown at some point.
            KeyboardInstallNotificationService.start();
        }
    }

    /**
     * With no activity there is no intent to read, so the install presenter is built with the
     * fragment's context.
     */
    private SplashInstallController createController() {
        Activity activity = getActivity();
        if (null == activity) {
            return new InstallSplashPresenter(installView, getContext());
        }
        Intent intent = activity.getIntent();
        SplashInstallController controller;
        String responseString = intent.getStringExtra("data");
        if (TextUtils.isEmpty(responseString)) {
            controller = new InstallSplashPresenter(installView, activity.getApplicationContext());
        } else {
            // A non-empty "data" extra is parsed as a push list; if parsing yields null or fails,
            // the plain install presenter is used.
            PushMsgContentSmartCrossList pushResponse;
            try {
                pushResponse = GsonManager.getInstance().getGson().fromJson(responseString, PushMsgContentSmartCrossList.class);
            } catch (JsonSyntaxException e) {
                pushResponse = null;
            }
            if (pushResponse != null) {
                // The blanked extra is written back to the activity, so a later createController
                // on the same activity takes the empty-extra branch instead of replaying the push.
                intent.putExtra("data", "");
                activity.setIntent(intent);
                controller = new PushSplashPresenter(activity.getApplicationContext(), installView, pushResponse);
            } else {
                controller = new InstallSplashPresenter(installView, activity.getApplicationContext());
            }
        }
        return controller;
    }

    /**
     * Returns true when it showed something. Example: if the dialog was never marked shown, the
     * keyboard package is missing and no cooldown is running, it shows the install dialog. If the
     * package is installed or the cooldown is running, it returns false. Once the dialog has been
     * marked shown, only a pending guide can make it return true.
     */
    public boolean showInstallGuideIfNeeded() {
        installDialogShown = KeyboardInstallNotificationService.isInstallDialogShown(getContext());
        if (!installDialogShown) {
            if (!AppUtils.isPackageInstalled(getContext(), PackageNameProvider.INSTANCE.getKeyboardPackageName(getContext())) && !dialogCoolingDown) {
                // Set before the dialog opens, so repeated calls in quick succession cannot open a
                // second one.
                dialogCoolingDown = true;
                installView.onDialogShown();
                return showInstallDialog();
            }
        } else {
            if (InstallGuideManager.getInstance().hasPendingGuide()) {
                InstallGuideManager.getInstance().showPendingGuide(getActivity(), SplashActivity.REQUEST_CODE_INSTALL_GUIDE);
                return true;
            }
        }
        return false;
    }

    private void initCooldownTimer() {
        if (dialogCooldownTimer == null) {
            // The duration and the interval are both 10000 ms and onTick does nothing, so the
            // timer acts as a single 10 s delay. A dismissal at time t clears the cooldown at
            // about t + 10 s.
            dialogCooldownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    dialogCoolingDown = false;
                }
            };
        }
    }

    /**
     * Closes any current dialog first, so only one is referenced. It returns false only when there
     * is no activity; it still returns true if building the dialog throws.
     */
    public boolean showInstallDialog() {
        dismissDialog();
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        try {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismissed();
                    dialogCooldownTimer.start();
                    // Delivered after dismiss returns: a dialog opened since then keeps its reference.
                    if (dialogRef != null && dialogRef.get() == dialog) {
                        dialogRef = null;
                    }
                }
            };

            View.OnClickListener installBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store and then closes the dialog; the logged event depends on
                    // whether the image or another view was tapped.
                    AppUtils.openStore(activity, PackageNameProvider.INSTANCE.getKeyboardPackageName(activity), "splash_install_dialog");
                    dismissDialog();
                    if (v.getId() == R.id.guide_install_img) {
                        EventLogger.logEvent(activity, "splash_install_dialog_click_img");
                    } else {
                        EventLogger.logEvent(activity, "splash_install_dialog_click");
                    }
                }
            };

            View.OnClickListener closeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the close button acts; a click from any other view that carries this
                    // listener is ignored.
                    if (v.getId() == R.id.btn_close) {
                        dismissDialog();
                        EventLogger.logEvent(activity, "splash_install_dialog_close");
                    }
                }
            };

            // Opens the store like the install button, but leaves the dialog open.
            View.OnClickListener clickViewListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openStore(activity, PackageNameProvider.INSTANCE.getKeyboardPackageName(activity), "splash_install_dialog");
                    EventLogger.logEvent(activity, "splash_install_dialog_click_img");
                }
            };

            Dialog dialog = InstallGuideManager.getInstance().showInstallGuide(activity,
                    null,
                    dismissListener,
                    clickViewListener,
                    installBtnClickListener,
                    closeClickListener,
                    -1
            );

            dialogRef = new WeakReference<Dialog>(dialog);
            EventLogger.logEvent(activity, "splash_install_dialog_show");
            // After this, showInstallGuideIfNeeded takes its pending-guide branch and no longer
            // offers this dialog.
            KeyboardInstallNotificationService.setInstallDialogShown(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Works like showInstallDialog, but does not check the cooldown flag; the exit button finishes
     * the activity and the cancel button only closes the dialog.
     */
    public boolean showExitDialog() {
        dismissDialog();
        final Activity activity = getActivity();
        if (exitDialogShowing || activity == null) {
            return false;
        }
        exitDialogShowing = true;
        try {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismissed();
                    dialogCooldownTimer.start();
                    if (dialogRef != null && dialogRef.get() == dialog) {
                        dialogRef = null;
                    }
                }
            };

            View.OnClickListener exitBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    EventLogger.logEvent(activity, "splash_install_exit_dialog_click_exit");
                    // Called after dismissDialog, so the dialog is closed before the activity
                    // finishes.
                    activity.finish();
                }
            };

            View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    EventLogger.logEvent(activity, "splash_install_exit_dialog_click_cancel");
                }
            };

            Dialog dialog = InstallGuideManager.getInstance().showExitGuide(activity,
                    null,
                    dismissListener,
                    exitBtnClickListener,
                    cancelBtnClickListener);

            // showExitGuide may return null. In that case no reference is kept and no show
            // event is logged, but the method still returns true.
            if (dialog != null) {
                dialogRef = new WeakReference<Dialog>(dialog);
                EventLogger.logEvent(activity, "splash_install_exit_dialog_show");
                KeyboardInstallNotificationService.setInstallDialogShown(activity, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears the reference right away, so when the dismiss listener later compares its dialog
     * against dialogRef, it finds null and leaves the field alone.
     */
    private void dismissDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume and pause is forwarded to the controller in step with the fragment's own
        // state.
        controller.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before teardown so onFinish cannot fire after the fragment is
        // gone; the open dialog loses its dismiss listener first, so closing it does not start the
        // timer again.
        if (dialogCooldownTimer != null) {
            dialogCooldownTimer.cancel();
        }
        controller.destroy();
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().setOnDismissListener(null);
        }
        // Because the listener was removed first, this dismissal also skips
        // installView.onDialogDismissed while the fragment is being destroyed.
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
