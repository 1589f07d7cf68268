/*
 * Tests start-up under Robolectric: the home tabs and list, and the one-time move of old
 * preference data into the database. Old entries are written under three keys into the activity's
 * preferences, and the migration is judged by the MIGRADE_DATA flag, the DBHelper rows and the
 * removal of the old keys. A second run of MigradeDataRequest must report that the work was
 * already done.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.MigradeDataRequest;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.Enumaration;
import com.learning.esllearning.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    private static void putOldData(SharedPreferences preferences) {
        // The favourites include an entry without an id prefix, yet ep05 must still be marked;
        // vocabulary is stored as word:meaning.
        preferences.edit()
                .putString("BBC_EPISODE_DOWNLOAD", "ep01_Hunting for bargains")
                .putString("BBC_EPISODE_FAVOURITE", "ep05_Cost an arm and a leg;broken")
                .putString("BBC_YOUR_VOCABULARY", "bargain:something cheap")
                .commit();
    }

    @Test
    public void startShowsTheHomeTabsAndMigratesOldData() {
        // The old data goes in before startApp, so the migration that start-up runs finds it.
        SharedPreferences preferences = activityPreferences();
        putOldData(preferences);
        MainActivity activity = startApp();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("New episodes", tabs.getTabAt(0).getText());
        assertEquals("Recent views", tabs.getTabAt(1).getText());
        assertEquals(10, rowsOf(activity, R.id.home_list).getCount());

        // The migration is awaited on its flag turning into the text true.
        idleUntil("the migration", () -> "true".equals(preferences.getString("MIGRADE_DATA", "")));
        DBHelper db = AppController.getInstance().getDBHelper();
        assertTrue(db.getEpisode("ep01").getDownLoad());
        assertTrue(db.getEpisode("ep05").getFavourite());
        assertEquals("something cheap", db.getVocabularyByName("bargain").getMean());
        assertFalse(preferences.contains("BBC_EPISODE_DOWNLOAD"));
    }

    @Test
    public void migrationIsDoneOnceThenDoneBefore() {
        MainActivity activity = startApp();
        // Here the data is added after start-up, and the two requests run one after the other so
        // their results arrive in order.
        putOldData(activityPreferences());
        List<Enumaration.MigradeDataStatus> results = new ArrayList<>();
        new MigradeDataRequest(activity, results::add).execute();
        idleUntil("the first migration", () -> results.size() == 1);
        new MigradeDataRequest(activity, results::add).execute();
        idleUntil("the second migration", () -> results.size() == 2);

        // The first run migrates; the second finds the work already done.
        assertEquals(Enumaration.MigradeDataStatus.DONE, results.get(0));
        assertEquals(Enumaration.MigradeDataStatus.DONEBEFORE, results.get(1));
    }
}
