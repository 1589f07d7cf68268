package com.learning.esllearning;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.stubs.EpisodeApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the episode API stand-in, the API setting pointing at it, the
 * audio the media player may play, and the main looper run until the app's background work has
 * come back.
 */
public abstract class AppHost {
    protected EpisodeApiServer api;

    @Before
    public void startApi() throws Exception {
        api = EpisodeApiServer.start();
        System.setProperty("remoteconfig.API", api.baseUrl());
    }

    @After
    public void stopApi() {
        System.clearProperty("remoteconfig.API");
        api.stop();
    }

    protected MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The preferences MainActivity keeps with getPreferences, where its screens keep their data. */
    protected static SharedPreferences activityPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("activities.MainActivity", Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most; the looper's clock
     * moves on with the wait.
     */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static ListView rowsOf(MainActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        idleUntil("rows in the list", () -> list.getChildCount() > 0);
        return list;
    }

    /** Taps a row of the "New episodes" list and waits for the detail screen's transcript. */
    protected static void openFromHome(MainActivity activity, int position) {
        rowsOf(activity, R.id.home_list).getChildAt(position).performClick();
        waitForDetail(activity);
    }

    protected static void waitForDetail(MainActivity activity) {
        idleUntil("the transcript", () -> {
            ListView transcript = activity.findViewById(R.id.episoderowListview);
            return transcript != null && transcript.getCount() > 0;
        });
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int imageOf(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    protected static void selectMenu(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        idle();
    }

    /** The bytes the API stand-in serves at a path. */
    protected byte[] served(String path) throws Exception {
        try (InputStream in = new URL(api.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Registers the episode's audio with the media player shadow: 15 s, prepared in 100 ms. */
    protected void registerAudio(String episodeId) {
        for (String path : new String[]{"/audio/", "/audio2/"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.baseUrl() + path + episodeId + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(15000, 100));
        }
    }

    /** The texts of the text views that show on the screen, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
