/*
 * Builds and shows the rate dialog on the given activity at once; it neither counts launches nor
 * reads the stored flag itself.
 */
package com.learning.esllearning.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.learning.esllearning.R;

/**
 * Asks the learner to rate the app and opens its store page. A given editor remembers a refusal.
 */
public class AppRater {
    public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) {
        String appName = activity.getString(R.string.app_name);
        // Later has no listener, so it only closes the dialog; Rate opens the store page built
        // from this app's package name.
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    // Only "No, thanks" writes "dontshowagain", and with a null editor the refusal
                    // is not kept; commit writes synchronously, unlike apply.
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                })
                .show();
    }
}
