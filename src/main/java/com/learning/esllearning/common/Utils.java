/*
 * Static helpers that keep no state of their own. They read app-wide sources, mostly through the
 * AppController singleton: default SharedPreferences, Bundles, Firebase Remote Config and the
 * isTablet resource. They return ready values such as a UserConfig or a styled ProgressDialog.
 * isPermissionGranted and getRemoteConfig cast their Context to Activity, so callers of those two
 * must pass an Activity.
 */
package com.learning.esllearning.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.learning.esllearning.R;
import com.learning.esllearning.model.UserConfig;

import java.util.ArrayList;
import java.util.Random;

public class Utils {

    /**
     * The value comes from whichever isTablet resource matches the current device configuration.
     */
    public static boolean getIsTablet() {
        return AppController.getInstance().getResources().getBoolean(R.bool.isTablet);
    }

// Methods
/*
In this method, you can get a lot of parameters that you need to get it for your
app here. If you have more settings, you can add more parameters here to calling
 */
    public static UserConfig getUserSettings() {
        // Preferences are read on every call, so a changed setting shows up on the next call;
        // example_switch drives auto-scroll and sync_data the sync source.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getContext());

        UserConfig userConfig = new UserConfig();

        Boolean isTablet = getIsTablet();
        //AutoScroll
        userConfig.setAutoScroll(sharedPref.getBoolean("example_switch", false));
        //displayMode
        String optSelected = sharedPref.getString("example_list", "-1");
        // Display modes "0", "1" and "2" give small, medium and large text, with tablets 6 units
        // larger: "2" gives 22 on a tablet and 16 on a phone. Any other value, including the "-1"
        // default, gets the medium 20 or 14.
        int textSize;
        switch (optSelected) {
            case "0":
                if (isTablet) {
                    textSize = 18;
                } else {
                    textSize = 12;
                }
                break;
            case "1":
                if (isTablet) {
                    textSize = 20;
                } else {
                    textSize = 14;
                }
                break;
            case "2":
                if (isTablet) {
                    textSize = 22;
                } else {
                    textSize = 16;
                }
                break;
            default:
                if (isTablet) {
                    textSize = 20;
                } else {
                    textSize = 14;
                }
                break;
        }
        userConfig.setTextSize(textSize);
        // A stored value that isn't a decimal integer makes parseInt throw NumberFormatException.
        userConfig.setSyncSource(Integer.parseInt(sharedPref.getString("sync_data", "0")));

        return userConfig;
    }

    /**
     * A missing key gives "" so callers need no null check.
     */
    public static String getStringBundle(Bundle bundle, String key) {
        if (bundle.containsKey(key)) {
           return bundle.getString(key);
        } else {
            return "";
        }
    }

    /**
     * A missing key gives 0, which can't be told apart from a stored 0.
     */
    public static int getIntBundle(Bundle bundle, String key) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        } else {
            return 0;
        }
    }

    /**
     * Two of the three entries are false, so only index 1 from nextInt(3) yields true, about one
     * call in three.
     */
    public static boolean getRandomShowAds() {
        ArrayList<Boolean> arrayList = new ArrayList<Boolean>();
        arrayList.add(false);
        arrayList.add(true);
        arrayList.add(false);

        Random rand = new Random();
        return arrayList.get(rand.nextInt(arrayList.size()));
    }

    /**
     * On API 23 and up, a missing grant starts the system request with request code 1 and returns
     * false at once; the user's answer arrives later in the Activity's onRequestPermissionsResult.
     * Below 23 permissions are granted at install, so the method returns true.
     */
    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(AppController.getInstance().getContext(),
                    android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                return true;

            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[] {android.Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } else {
            return true;
        }

        return false;
    }

    public static void getRemoteConfig(Context context) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // These reads see the defaults set above or values activated earlier, not what the fetch
        // below returns; fetched values reach RemoteConfig only on a later call.
        RemoteConfig.getInstance().setAdsType(mFirebaseRemoteConfig.getString("ADSTYPE"));
        RemoteConfig.getInstance().setApi(mFirebaseRemoteConfig.getString("API"));

        // 3600 is the cache expiry in seconds. The listener is scoped to the Activity, and only a
        // successful fetch is activated for later reads.
        mFirebaseRemoteConfig.fetch(3600L)
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * A dialog passed in is reused and restyled; otherwise a new one with the StyledDialog theme
     * is made. The caller still has to show it.
     */
    public static ProgressDialog getProgressDialog(Context context, ProgressDialog dialog, String style, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context, R.style.StyledDialog);
        }

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Sprite drawable;
        // Unknown names fall back to ChasingDots; a null style throws NullPointerException in the
        // String switch.
        switch (style) {
            case "ROTATINGPLANE":
                drawable = new RotatingPlane();
                break;
            case "DOUBLEBOUNCE":
                drawable = new DoubleBounce();
                break;
            case "CHASINGDOTS":
                drawable = new ChasingDots();
                break;
            case "CIRCLE":
                drawable = new Circle();
                break;
            case "FADINGCIRCLE":
                drawable = new FadingCircle();
                break;
            default:
                drawable = new ChasingDots();
                break;
        }

        dialog.setIndeterminateDrawable(drawable);
        dialog.setMessage(message);

        return dialog;
    }
}
