/*
 * Tests DownloadTask against files served at api.baseUrl(). Each task is given a first URL and a
 * fallback URL, and the tests expect exactly one Boolean through its callback. The file should
 * land under BBCLISTENING, either in the app's files directory or on external storage according to
 * the "sync_data" setting. A cancelled task must close its progress dialog and release its wake
 * lock without reporting a result.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest extends AppHost {

    /**
     * Passes both full URLs as the two execute arguments and collects every callback result. It
     * then waits until at least one result arrives, so a test can still see an unexpected second
     * one.
     */
    private List<Boolean> download(MainActivity activity, String episodeId, String path, String secondPath) {
        List<Boolean> results = new ArrayList<>();
        new DownloadTask(activity, results::add, episodeId, new ProgressDialog(activity))
                .execute(api.baseUrl() + path, api.baseUrl() + secondPath);
        idleUntil("the download", () -> !results.isEmpty());
        return results;
    }

    @Test
    public void aMissingFirstUrlFallsBackToTheSecond() throws Exception {
        MainActivity activity = startApp();
        // The first URL does not exist, so success means the second URL was used. The stored bytes
        // must match what that URL serves.
        assertEquals(List.of(true), download(activity, "ep02", "/missing/ep02.mp3", "/audio2/ep02.mp3"));
        assertArrayEquals(served("/audio2/ep02.mp3"), Files.readAllBytes(new File(activity.getFilesDir(), "BBCLISTENING/ep02.mp3").toPath()));
    }

    @Test
    public void theSdCardSettingStoresOnExternalStorage() {
        // "1" selects external storage. The write permission and a mounted state are set up so
        // that path can actually be used.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sync_data", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = startApp();
        assertEquals(List.of(true), download(activity, "ep01", "/audio/ep01.mp3", "/audio2/ep01.mp3"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BBCLISTENING/ep01.mp3").exists());
        // Nothing may be written to internal storage as well.
        assertFalse(new File(activity.getFilesDir(), "BBCLISTENING/ep01.mp3").exists());
    }

    @Test
    public void anUnknownEpisodeFailsWithoutAFile() {
        MainActivity activity = startApp();
        // An unknown episode should report false and leave no partial file behind.
        assertEquals(List.of(false), download(activity, "zz99", "/audio/zz99.mp3", "/audio2/zz99.mp3"));
        assertFalse(new File(activity.getFilesDir(), "BBCLISTENING/zz99.mp3").exists());
    }

    @Test
    public void aCancelledDownloadReleasesTheWakeLockAndClosesTheDialog() {
        MainActivity activity = startApp();
        ProgressDialog dialog = new ProgressDialog(activity);
        // Any result after the cancel fails the test.
        DownloadTask task = new DownloadTask(activity, result -> fail("no result after a cancel"), "ep01", dialog);
        task.execute(api.baseUrl() + "/audio/ep01.mp3", api.baseUrl() + "/audio2/ep01.mp3");
        // The dialog is already showing once execute returns.
        assertTrue(dialog.isShowing());
        task.cancel(true);
        idleUntil("the cancelled download", () -> !dialog.isShowing());
        // The latest wake lock must no longer be held after the cancel.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
