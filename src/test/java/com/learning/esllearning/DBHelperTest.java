/*
 * Tests DBHelper directly against Robolectric's application context. It covers which rows the list
 * queries return and in what order, that each list query closes its cursor, and that a version-1
 * database file is upgraded without losing rows. Every test builds its own DBHelper, and episode()
 * fills only the fields these queries filter and sort on.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Names the episode "Episode <id>" and sets only id, category and published date.
     */
    private static Episode episode(String id, String category, String publishedDate) {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setEpisodeName("Episode " + id);
        episode.setCategory(category);
        episode.setPublishedDate(publishedDate);
        return episode;
    }

    private static List<String> ids(List<Episode> episodes) {
        List<String> ids = new ArrayList<>();
        for (Episode episode : episodes) {
            ids.add(episode.getId());
        }
        return ids;
    }

    @Test
    public void listsKeepTheirRows() {
        DBHelper db = new DBHelper(context);
        // The flag pairs mark a and b differently, while c and d carry neither flag.
        db.insertEpisode(episode("a", "6M", "2025-03-01"), true, false);
        db.insertEpisode(episode("b", "6M", "2025-09-01"), false, true);
        db.insertEpisode(episode("c", "6M", "2024-09-01"), false, false);
        db.insertEpisode(episode("d", "LGH", "2025-10-01"), false, false);

        // Called with false, only the flagged rows a and b come back, in insertion order; called
        // with true, all four come back.
        assertEquals(List.of("a", "b"), ids(db.getAllEpisodes(false)));
        assertEquals(4, db.getAllEpisodes(true).size());
        // Only 6M rows dated 2025 match, newest first: b (September) comes before a (March). c is
        // excluded because it is from 2024, and d because it is another category.
        assertEquals(List.of("b", "a"), ids(db.getEpisodesByCategoryAndYear("6M", "2025")));
    }

    @Test
    public void listQueriesCloseTheirCursors() {
        DBHelper db = new DBHelper(context);
        db.insertEpisode(episode("a", "6M", "2025-03-01"), true, false);
        // Adds a vocabulary row so getAllVocabularies opens a cursor with data in it.
        db.insertVocabulary("bargain", "something cheap", "a", "Episode a", "6M");
        db.getAllEpisodes(true);
        db.getTopEpisodes();
        db.getEpisodesByCategoryAndYear("6M", "2025");
        db.getEpisodesByCategory("6M");
        db.getAllVocabularies();
        // ShadowCloseGuard records resources that were finalised without being closed. Any
        // recorded error mentioning Cursor means one of the queries above left a cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void anUpgradeFromVersionOneKeepsTheRows() {
        // Builds the version-1 schema by hand at DBHelper's own database path. This episode table
        // has no published-date column.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBHelper.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE episode(_id TEXT PRIMARY KEY, name TEXT, category TEXT, transcript TEXT, "
                + "vocabulary TEXT, isfavourite TEXT, isdownload TEXT, fileurl TEXT)");
        old.execSQL("CREATE TABLE vocabulary(_id TEXT PRIMARY KEY, name TEXT, mean TEXT, _episodeid TEXT, "
                + "episodename TEXT, episodecategory TEXT)");
        old.execSQL("INSERT INTO episode VALUES ('old', 'Old episode', '6M', 'text', '', 'TRUE', 'FALSE', 'url')");
        // Marking the file as version 1 makes DBHelper run its upgrade when it opens the file.
        old.setVersion(1);
        old.close();

        DBHelper db = new DBHelper(context);
        Episode kept = db.getEpisode("old");
        assertEquals("Old episode", kept.getEpisodeName());
        // The old text value 'TRUE' in isfavourite has to be read back as favourite.
        assertTrue(kept.getFavourite());
        db.insertEpisode(episode("new", "6M", "2025-01-02"), false, false);
        // The date survives only if the upgrade added somewhere to store it.
        assertEquals("2025-01-02", db.getEpisode("new").getPublishedDate());
    }
}
