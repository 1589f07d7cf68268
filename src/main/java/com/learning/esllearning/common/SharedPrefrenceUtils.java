/*
 * A lazily built singleton over one preferences file; the first context passed wins, and later
 * ones are ignored.
 */
package com.learning.esllearning.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the id of the episode that played last in the app's preferences.
 */
public class SharedPrefrenceUtils {
    private static SharedPrefrenceUtils instance;
    private final SharedPreferences preferences;

    private SharedPrefrenceUtils(Context context) {
        // The application context keeps the singleton from holding an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("esl_learning", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefrenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefrenceUtils(context);
        }
        return instance;
    }

    public void setCurrentEpisodeId(String episodeId) {
        // apply writes to disk in the background, while the in-memory value changes at once.
        preferences.edit().putString("current_episode_id", episodeId).apply();
    }
}
