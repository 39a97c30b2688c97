/*
 * Shows a one-time rate prompt dialog and records in shared preferences that it was shown.
 * showRateIfNeeded checks the stored flag and network availability, builds and shows the dialog,
 * writes the flag in the background and logs the show. One click listener serves the ok, not-now
 * and close buttons and dispatches on the view id: ok opens the store page for this app's package,
 * not-now opens an email composer, and close only dismisses. Each button first dismisses the
 * dialog held in the dialog field.
 */
package com.bralerix.plugin.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cache.AppUtils;
import com.common.cache.NetworkUtils;
import com.common.cache.PrefsUtils;
import com.common.analytics.EventLogger;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.manager.App;

public class RateDialogHelper {

    private SharedPreferences prefs;
    /**
     * Holds the most recently created dialog; the click listener and showDialog read it at the
     * time they run.
     */
    private Dialog dialog;

    public RateDialogHelper(Context context){
        prefs = PrefsUtils.getPreferences(context);
    }

    private Dialog createDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_guide_install, null));

        View btnOk = dialog.findViewById(R.id.btn_ok);
        TextView rateTitle = dialog.findViewById(R.id.rate_title);
        TextView btnOkTxt = dialog.findViewById(R.id.btn_ok_text);
        TextView btnNot = dialog.findViewById(R.id.btn_not);
        View delete = dialog.findViewById(R.id.ic_delete);

        rateTitle.setText(R.string.rate_title_1);
        btnOkTxt.setText(R.string.rate_ok_1);
        btnNot.setText(R.string.rate_not_1);

        // A single listener instance serves all three buttons and tells them apart in onClick by
        // view id.
        View.OnClickListener l = createButtonListener();

        btnOk.setOnClickListener(l);
        btnNot.setOnClickListener(l);
        delete.setOnClickListener(l);
        return dialog;
    }


    private void showDialog(Context context, DialogInterface.OnDismissListener listener) {
        // A dialog left from an earlier call is dismissed before the field is replaced, so this
        // helper has at most one on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = createDialog(context);
        // Outside touches no longer close it, but the back key can still cancel it, and only that
        // path reaches the cancel listener below.
        dialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventLogger.logEvent(App.getAppContext(), "rate_cancel");
            }
        });

        dialog.show();
    }


    public boolean showRateIfNeeded(Context context, DialogInterface.OnDismissListener listener) {
        if (shouldShowRate()) {
            showDialog(context, listener);
            // The flag is saved as soon as the dialog appears, whatever the user then taps, so
            // shouldShowRate returns false once the write has finished.
            saveRatedFlag();
            EventLogger.logEvent(context, "rate_show");
            return true;
        }

        return false;
    }

    private View.OnClickListener createButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_not:
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        EventLogger.logEvent(App.getAppContext(), "rate_not");
                        // The mail composer opens after the dialog is dismissed and the event is
                        // logged.
                        sendFeedbackEmail();
                        break;
                    case R.id.btn_ok:
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        EventLogger.logEvent(App.getAppContext(), "rate_ok");
                        AppUtils.openStore(App.getAppContext(), App.getAppContext().getPackageName(), "theme_rate");
                        break;
                    case R.id.ic_delete:
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        EventLogger.logEvent(App.getAppContext(), "rate_close");
                        break;
                }

            }
        };
    }



    public boolean shouldShowRate() {
        // True only when the rate flag is unset (it defaults to false) and a network is available;
        // for example, an unset flag while offline still gives false.
        boolean shown = prefs.getBoolean("com.nordara.theme.shared.preference.key.RATE", false);
        return !shown && NetworkUtils.isNetworkAvailable(App.getAppContext());

    }

    /**
     * Static version of shouldShowRate for callers without an instance; it reads the same key from
     * a newly fetched preferences object.
     */
    public static boolean isRateNeeded(Context context) {
        SharedPreferences prefs = PrefsUtils.getPreferences(context);
        boolean shown = prefs.getBoolean("com.nordara.theme.shared.preference.key.RATE", false);
        return !shown && NetworkUtils.isNetworkAvailable(App.getAppContext());

    }

    private void saveRatedFlag() {
        App.runInBackground(new Runnable() {
            @Override
            public void run() {
                // commit writes synchronously, so it runs on the background runner instead of the
                // calling thread.
                prefs.edit().putBoolean("com.nordara.theme.shared.preference.key.RATE", true).commit();
            }
        });
    }

    private void sendFeedbackEmail(){
        try {
            Uri uri = Uri.parse("mailto:feedback@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            App.getAppContext().startActivity(intent);
        }catch (Exception e){
            Toast.makeText(App.getAppContext(), "There is no email client in your app!",Toast.LENGTH_SHORT).show();
        }
    }

}
