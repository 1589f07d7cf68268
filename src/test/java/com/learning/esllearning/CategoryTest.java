/*
 * Robolectric tests that drive MainActivity through the AppHost helpers. They check three things:
 * how each category menu builds its tab pager, how year tabs are labelled, and when the home list
 * comes from the local database rather than the network. Every test starts a fresh activity with
 * startApp. A date stamp under the "HomePage" preference decides the home list's source, so the
 * tests write or remove that stamp before the list is built.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.fragment.HomeFragment;
import com.learning.esllearning.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppHost {

    /**
     * Reads the tab labels in tab order. getTabAt is expected to return a tab for every index
     * below getTabCount.
     */
    private static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * Goes through the adapter with getCount and getItemAtPosition, so it lists every item,
     * including rows not laid out on screen.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Episode) list.getItemAtPosition(i)).getEpisodeName());
        }
        return names;
    }

    @Test
    public void aCategoryFromTheMenuShowsItsTabsAndList() {
        MainActivity activity = startApp();
        // The "Other" menu should give a titled action bar, three tabs and a first list holding
        // exactly one episode.
        selectMenu(activity, R.id.menu_other);

        assertEquals("Other", activity.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Drama", "At Work", "Express"), tabTitles(activity));
        assertEquals(List.of("The lost key, part one"), names(rowsOf(activity, R.id.home_list)));

        // Switching category must replace the old pages: no HomeFragment or ListFragment from the
        // first category may stay in the fragment manager.
        selectMenu(activity, R.id.menu_6m);
        for (Fragment added : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("a page outside its category: " + added, added instanceof HomeFragment || added instanceof ListFragment);
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Position 3 is the fourth tab, the "..." page of older episodes. Its fragment is taken
        // from the pager adapter so the list inside it can be read.
        pager.setCurrentItem(3);
        idle();
        Fragment older = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        ListView list = older.getView().findViewById(R.id.home_list);
        // The older list fills asynchronously, so the test polls until the expected name appears
        // instead of asserting at once.
        idleUntil("the older episodes", () -> names(list).contains("The return of vinyl records"));
    }

    @Test
    public void aRestoredHomePageArgumentStillListsTheNewestEpisodes() {
        MainActivity activity = startApp();
        // With the stamp removed, the fragment cannot fall back on a saved stamp.
        activityPreferences().edit().remove("HomePage").commit();
        Bundle restored = new Bundle();
        // new String gives an instance that is equal to "HomePage" but not the same object, as a
        // restored bundle would hold. The fragment therefore has to compare the argument by
        // content.
        restored.putString("category", new String("HomePage"));
        HomeFragment home = new HomeFragment();
        home.setArguments(restored);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, home).commitNow();
        // Ten rows is the expected count of newest episodes.
        assertEquals(10, rowsOf(activity, R.id.home_list).getCount());
    }

    @Test
    public void yearTabsCountDownFromTheCurrentYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        MainActivity activity = startApp();
        selectMenu(activity, R.id.menu_6m);
        // This category shows the current year and the two before it, then a "..." tab for
        // anything older.
        assertEquals(List.of("" + year, "" + (year - 1), "" + (year - 2), "..."), tabTitles(activity));

        selectMenu(activity, R.id.menu_lgh);
        List<String> lingohack = tabTitles(activity);
        // The tabs run from the current year back to 2016 inclusive; in 2025, for example, that is
        // 2025 - 2016 + 1 = 10 tabs.
        assertEquals(year - 2016 + 1, lingohack.size());
        assertEquals("" + year, lingohack.get(0));
        assertEquals("2016", lingohack.get(lingohack.size() - 1));
    }

    @Test
    public void todaysStampServesTheDatabaseAndRefreshOrAnEarlierOneTheApi() {
        // This row exists only in the database, so whether it shows tells which source filled the
        // list.
        Episode stored = new Episode();
        stored.setId("db01");
        stored.setEpisodeName("Only in the database");
        stored.setPublishedDate("2099-01-01");
        AppController.getInstance().getDBHelper().insertEpisode(stored, false, false);
        // Formats today as yyyy-MM-dd, the same form as the stamps written below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        // A stamp for today means the list is expected to come from the database.
        activityPreferences().edit().putString("HomePage", today).commit();
        MainActivity activity = startApp();
        ListView list = rowsOf(activity, R.id.home_list);
        assertTrue(names(list).contains("Only in the database"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((HomeFragment) pager.getAdapter().instantiateItem(pager, 0)).onRefresh();
        // After onRefresh the list is expected to be reloaded from the API, which has no db01, so
        // the row must disappear.
        idleUntil("the refreshed list", () -> !names(list).contains("Only in the database"));

        // An earlier stamp makes a new start fetch from the API, so the database-only row must be
        // absent.
        activityPreferences().edit().putString("HomePage", "2000-01-01").commit();
        assertFalse(names(rowsOf(startApp(), R.id.home_list)).contains("Only in the database"));
    }
}
