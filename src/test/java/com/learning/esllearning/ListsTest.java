/*
 * Tests the app's list screens: the recent-views pager page holding favourite and downloaded
 * episodes, deleting a download from it, the "your words" vocabulary list with its search filter
 * and heart button, opening an episode from a word, and toolbar search by episode name. Data is
 * written to the shared DBHelper before startApp so the lists load it.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppHost {

    /**
     * Sets only id and name, which is all the lists display.
     */
    private static Episode episode(String id, String name) {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setEpisodeName(name);
        return episode;
    }

    @Test
    public void recentViewsOpenAFavouriteAndDeleteADownload() throws Exception {
        DBHelper db = AppController.getInstance().getDBHelper();
        // ep05 is stored as a favourite and ep01 as downloaded. ep01 also gets a three-byte file
        // where downloads live, so delete has something to remove.
        db.insertEpisode(episode("ep05", "Cost an arm and a leg"), true, false);
        db.insertEpisode(episode("ep01", "Hunting for bargains"), false, true);
        File audio = new File(AppController.getInstance().getFilesDir(), "BBCLISTENING/ep01.mp3");
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ListView recent = ((ListFragment) pager.getAdapter().instantiateItem(pager, 1)).getListView();
        pager.setCurrentItem(1);
        idleUntil("the recent views", () -> recent.getChildCount() == 2);

        // Row 1 is ep01, and its delete button is shown only because it is downloaded.
        View download = recent.getChildAt(1).findViewById(R.id.btndelete);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(audio.exists());
        // Deleting removes the database row as well as the file.
        assertNull(db.getEpisode("ep01"));

        // Row 0, ep05, opens the detail screen.
        recent.getChildAt(0).performClick();
        waitForDetail(activity);
        assertEquals("Cost an arm and a leg", text(activity, R.id.episodeName));
    }

    @Test
    public void yourWordsFilterToggleAndOpenTheirEpisode() {
        DBHelper db = AppController.getInstance().getDBHelper();
        // A null category is accepted when a word is saved.
        db.insertVocabulary("bargain", "something cheap", "ep01", "Hunting for bargains", null);
        db.insertVocabulary("spill the beans", "tell a secret", "ep07", "Spill the beans", "TEWS");
        MainActivity activity = startApp();
        selectMenu(activity, R.id.menu_your_words);
        ListView words = rowsOf(activity, R.id.list_yourword);
        assertEquals(2, words.getCount());

        ((EditText) activity.findViewById(R.id.vocab_search)).setText("secret");
        idle();
        ListView filtered = rowsOf(activity, R.id.list_yourword);
        assertEquals(1, filtered.getCount());

        View heart = filtered.getChildAt(0).findViewById(R.id.love);
        heart.performClick();
        // The heart stores "word:meaning" under BBC_YOUR_VOCABULARY. The second click leaves an
        // empty string rather than removing the key, because the null default would otherwise fail
        // the assert.
        assertEquals("spill the beans:tell a secret", activityPreferences().getString("BBC_YOUR_VOCABULARY", ""));
        heart.performClick();
        assertEquals("", activityPreferences().getString("BBC_YOUR_VOCABULARY", null));
        assertEquals(R.drawable.love, imageOf(heart));

        ViewGroup episodeLine = filtered.getChildAt(0).findViewById(R.id.lnl_episodes);
        // The first entry in the episode line opens the episode the word came from.
        episodeLine.getChildAt(0).performClick();
        waitForDetail(activity);
        assertEquals("Spill the beans", text(activity, R.id.episodeName));
    }

    @Test
    public void searchListsStoredEpisodesByName() {
        MainActivity activity = startApp();
        // Waits for the home list before the toolbar search is used.
        rowsOf(activity, R.id.home_list);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // An uppercase query still finds "Hunting for bargains", so the match ignores case.
        search.setQuery("BARGAIN", true);
        idle();
        ListView results = rowsOf(activity, R.id.home_list);
        assertEquals(1, results.getCount());
        assertEquals("Hunting for bargains", ((Episode) results.getItemAtPosition(0)).getEpisodeName());
        View heart = results.getChildAt(0).findViewById(R.id.btnfavourite);
        heart.performClick();
        // Two clicks leave ep01 not favourite, with the plain icon.
        heart.performClick();
        assertFalse(AppController.getInstance().getDBHelper().getEpisode("ep01").getFavourite());
        assertEquals(R.drawable.btnfavourite, imageOf(heart));

        search.setQuery("", true);
        idle();
        // Clearing the query keeps the same ListView object in place rather than creating a new
        // one.
        assertSame(results, activity.findViewById(R.id.home_list));
    }
}
