/*
 * Preference screen built from setting_preferences that wires share, rate and feedback actions,
 * gates the "sync_data" choice "1" on storage write permission, and keeps each preference summary
 * showing its stored value. PreferenceFragmentCompat.onCreate runs onCreatePreferences, which
 * loads the XML, so the findPreference calls after super.onCreate find its entries.
 * onSharedPreferenceChanged turns a stored value into a summary; the fragment listens for changes
 * only between onResume and onPause.
 */
package com.learning.esllearning.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.learning.esllearning.R;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.AppRater;

public class _SettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Captured in onCreate and used later by the rate click listener.
     */
    Activity activity;
    SharedPreferences sharedPreferences;
    public _SettingFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys looked up here must match those declared in setting_preferences.
        Preference pref = findPreference("Share");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the app's store listing address as plain text through a system chooser
                // titled "Share".
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.learning.esllearning");
                startActivity(Intent.createChooser(sendIntent,"Share"));
                return true;
            }
        });
        activity = getActivity();
        pref = findPreference("Rate");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the rating dialog over the host activity.
                AppRater.showRateDialog(activity, null);
                return true;
            }
        });
        // The cast requires "sync_data" to be declared as a ListPreference in the XML.
        ListPreference switchPref = (ListPreference) findPreference("sync_data");
        switchPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // Choosing "1" needs write access to external storage
                if (o.toString().equals("1")) {
                    // Below API 23 storage permission is granted at install, so the change is
                    // accepted at once. On 23 and up without the grant, the permission is
                    // requested with request code 1 and false is returned, leaving the stored
                    // value unchanged until the user picks "1" again.
                    if(Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(AppController.getInstance().getContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                            return false;
                        }
                    }
                }
                return true;
            }
        });

        Preference mFeedback = findPreference("Feedback");
        mFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Stays empty if the package lookup fails, giving the subject "Feedback ESL
                // version "; with versionCode 12 it reads "Feedback ESL version 12".
                String versionCode = "";
                try {
                    PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                    versionCode = pInfo.versionCode + "";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Opens a mailto address with the subject already filled and an empty body.
                Intent email = new Intent(Intent.ACTION_VIEW);
                email.setData(Uri.parse("mailto:feedback@mail.example?subject=" + "Feedback "+ "ESL version " + versionCode + "&body=" + ""));
                startActivity(email);
                return true;
            }
        });

    }
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.setting_preferences);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Sets the summary for "example_switch" once by hand, since the change listener is not
        // registered until onResume.
        onSharedPreferenceChanged(sharedPreferences, "example_switch");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // The stored value is mapped to its display entry; a value not in the list, including
            // "" when nothing is stored, gives index -1 and leaves the summary unchanged.
            int prefIndex = listPreference.findIndexOfValue(sharedPreferences.getString(key, ""));
            if (prefIndex >= 0) {
                preference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        } else if (preference instanceof SwitchPreferenceCompat) {
            // Switch summaries show the literal text "true" or "false".
            preference.setSummary(sharedPreferences.getBoolean(key,false) + "");
        }  else {
            preference.setSummary(sharedPreferences.getString(key, ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means summaries react to changes only
        // while the fragment is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
