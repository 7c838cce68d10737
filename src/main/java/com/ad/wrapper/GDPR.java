/*
 * Shows a non-cancelable, single-button policy dialog on the current activity and records
 * acceptance under "base_policy_accepted" in the "gdpr" preferences, which isNeedBasePolicyShow
 * reads back. The dialog publishes policy_accepted on the button and policy_closed on any
 * dismissal.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ad.hardpromo.R;

/**
 * The base privacy policy. It must be accepted once before an ad is shown; the acceptance is kept
 * in SharedPreferences.
 */
class GDPR {

    private static final String TAG = "GDPR";
    private static final String PREFERENCES = "gdpr";
    private static final String BASE_POLICY_ACCEPTED = "base_policy_accepted";

    /**
     * The last dialog shown; null until showPolicy first runs, which isClose treats as closed.
     */
    private static AlertDialog dialog;

    static boolean isNeedBasePolicyShow() {
        return !currentActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(BASE_POLICY_ACCEPTED, false);
    }

    static boolean isClose() {
        return dialog == null || !dialog.isShowing();
    }

    static void showPolicy() {
        // Stops a second call from stacking another dialog while one is still on screen.
        if (!isClose()) {
            return;
        }
        Activity activity = currentActivity();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.policy_title)
                .setMessage(R.string.policy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.policy_accept, (d, which) -> {
                    // An AlertDialog button dismisses the dialog after its listener runs, so
                    // policy_accepted is always followed by policy_closed.
                    activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                            .putBoolean(BASE_POLICY_ACCEPTED, true).apply();
                    Rx.publish("policy_accepted", TAG);
                })
                .setOnDismissListener(d -> Rx.publish("policy_closed", TAG))
                .show();
    }

    private static Activity currentActivity() {
        // Passes null, so the AdInstance must already have been created by the host activity.
        return AdInstance.getInstance(null).currentActivity;
    }
}
