/*
 * Stores episodes and saved vocabulary words in a local SQLite database with two tables, and turns
 * their rows into Episode and Vocabulary objects and back. Every read and write method opens the
 * database through getReadableDatabase or getWritableDatabase, so onCreate (or the matching
 * upgrade path) has built the schema before the first query runs. The favourite and download flags
 * of an episode are stored as the text TRUE or FALSE: the insert and update methods write that
 * text, and the read methods turn it back into booleans. Vocabulary rows get random UUID keys and
 * point to an episode only through a plain text episode id, with that episode's name and category
 * copied beside it.
 */
package com.learning.esllearning.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each query method copies the rows it reads into new model objects and closes its Cursor, so no
 * row data is held between calls.
 */
public class DBHelper extends SQLiteOpenHelper {


    /**
     * The file name inside the app's database directory; a different name would open a separate,
     * empty database.
     */
    public static final String DATABASE_NAME = "SQLiteBBC.db";

    /**
     * When this number is higher than the stored version, SQLiteOpenHelper calls onUpgrade on the
     * next open. When it is lower, onDowngrade runs and empties both tables.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String EPISODE_TABLE_NAME = "episode";
    /**
     * A text primary key, so SQLite refuses a second episode row with the same id instead of
     * overwriting the first.
     */
    public static final String EPISODE_COLUMN_ID = "_id";
    public static final String EPISODE_COLUMN_NAME = "name";
    public static final String EPISODE_COLUMN_CATEGORY = "category";
    public static final String EPISODE_COLUMN_TRANSCRIPT = "transcript";
    public static final String EPISODE_COLUMN_VOCABULARY = "vocabulary";

    /**
     * onCreate creates these five columns, and onUpgrade adds them to a version-1 database; rows
     * that were there before the upgrade hold NULL in all five.
     */
    public static final String EPISODE_COLUMN_YEAR = "year";
    public static final String EPISODE_COLUMN_PUBLISHEDDATE = "publisheddate";
    public static final String EPISODE_COLUMN_THUMBIMAGE = "thumbimage";
    public static final String EPISODE_COLUMN_SUMMARY = "summary";
    public static final String EPISODE_COLUMN_SECONDFILEURL = "secondfileurl";

    /**
     * Both flag columns hold the text TRUE or FALSE rather than a number. The readers test
     * equals("TRUE"), so any other text reads as false.
     */
    public static final String EPISODE_COLUMN_ISFAVOURITE = "isfavourite";
    public static final String EPISODE_COLUMN_ISDOWNLOAD = "isdownload";
    public static final String EPISODE_COLUMN_FILEURL = "fileurl";


    public static final String VOCABULARY_TABLE_NAME = "vocabulary";
    /**
     * insertVocabulary fills this with a random UUID string, so saving the same word twice makes
     * two separate rows.
     */
    public static final String VOCABULARY_COLUMN_ID = "_id";
    public static final String VOCABULARY_COLUMN_NAME = "name";
    public static final String VOCABULARY_COLUMN_MEAN = "mean";
    /**
     * Holds the episode id as plain text. getVocabularyByName(name, episodeID) matches it exactly.
     */
    public static final String VOCABULARY_COLUMN_EPISODEID = "_episodeid";
    /**
     * The episode name and category are copied in when the word is saved; later changes to the
     * episode row do not reach these columns.
     */
    public static final String VOCABULARY_COLUMN_EPISODENAME = "episodename";
    public static final String VOCABULARY_COLUMN_EPISODECATEGORY = "episodecategory";

    /**
     * Nothing is opened here: the database file is first touched by the first getReadableDatabase
     * or getWritableDatabase call in one of the methods below.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs only when the database file does not exist yet. Every column is TEXT, flags and year
     * included, so comparisons and sorting are textual unless a query converts the value, as the
     * date() and strftime() calls below do.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + EPISODE_TABLE_NAME + "(" + EPISODE_COLUMN_ID + " TEXT PRIMARY KEY, " +  EPISODE_COLUMN_NAME + " TEXT, " + EPISODE_COLUMN_CATEGORY +  " TEXT, "+ EPISODE_COLUMN_TRANSCRIPT + " TEXT, " + EPISODE_COLUMN_VOCABULARY +
                " TEXT, "+ EPISODE_COLUMN_ISFAVOURITE +" TEXT, " + EPISODE_COLUMN_ISDOWNLOAD + " TEXT, " + EPISODE_COLUMN_FILEURL + " TEXT, " + EPISODE_COLUMN_YEAR + " TEXT, " +
                        EPISODE_COLUMN_PUBLISHEDDATE + " TEXT, "+ EPISODE_COLUMN_THUMBIMAGE +" TEXT, " + EPISODE_COLUMN_SUMMARY + " TEXT, " + EPISODE_COLUMN_SECONDFILEURL + " TEXT)"
        );
        // There is no foreign key to the episode table; the only link is matching text in
        // _episodeid.
        db.execSQL(
                "CREATE TABLE " + VOCABULARY_TABLE_NAME + "(" + VOCABULARY_COLUMN_ID + " TEXT PRIMARY KEY, " + VOCABULARY_COLUMN_NAME + " TEXT, " + VOCABULARY_COLUMN_MEAN +  " TEXT, "+ VOCABULARY_COLUMN_EPISODEID + " TEXT, " + VOCABULARY_COLUMN_EPISODENAME +
                        " TEXT, " + VOCABULARY_COLUMN_EPISODECATEGORY + " TEXT)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database gets the five newer columns through ALTER TABLE and keeps all its
        // rows. Any version pair that neither branch matches falls to the last branch, which drops
        // and rebuilds both tables and so loses favourites, downloads and saved words.
        if(oldVersion == 1 && newVersion == 2) {
            // Each statement adds a single column, because SQLite's ALTER TABLE ADD COLUMN accepts
            // only one column at a time.
            String year = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_YEAR + " TEXT";
            db.execSQL(year);
            String publisheddate = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_PUBLISHEDDATE + " TEXT";
            db.execSQL(publisheddate);
            String thumbimage = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_THUMBIMAGE + " TEXT";
            db.execSQL(thumbimage);
            String summary = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_SUMMARY + " TEXT";
            db.execSQL(summary);
            String secondfileurl = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_SECONDFILEURL + " TEXT";
            db.execSQL(secondfileurl);
        }
        else if (oldVersion == 2 && newVersion == 2){
            String year = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_YEAR + " TEXT";
            db.execSQL(year);
            String publisheddate = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_PUBLISHEDDATE + " TEXT";
            db.execSQL(publisheddate);
            String thumbimage = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_THUMBIMAGE + " TEXT";
            db.execSQL(thumbimage);
            String summary = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_SUMMARY + " TEXT";
            db.execSQL(summary);
            String secondfileurl = "ALTER TABLE " + EPISODE_TABLE_NAME + " ADD COLUMN " + EPISODE_COLUMN_SECONDFILEURL + " TEXT";
            db.execSQL(secondfileurl);
        }
        else {
            // Both tables are dropped before onCreate because its CREATE TABLE statements have no
            // IF NOT EXISTS and would fail while either table still existed.
            db.execSQL("DROP TABLE IF EXISTS "+ EPISODE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+ VOCABULARY_TABLE_NAME);
            onCreate(db);
        }

    }

    /**
     * Called when the stored version is higher than DATABASE_VERSION. SQLiteOpenHelper's default
     * here throws, so this override replaces that with an empty rebuilt schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ EPISODE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ VOCABULARY_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Writes every column, including nulls from the Episode, and sets both flags from the two
     * Booleans. The Booleans must be non-null because the if tests unbox them. The result of
     * db.insert is not read, so true comes back even when a row with this id already exists and
     * the insert is refused; changes to an existing row go through updateEpisode.
     */
    public boolean insertEpisode (Episode episode, Boolean isFavourite, Boolean isDownload) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EPISODE_COLUMN_ID, episode.getId());
        contentValues.put(EPISODE_COLUMN_NAME, episode.getEpisodeName());
        contentValues.put(EPISODE_COLUMN_CATEGORY, episode.getCategory());
        contentValues.put(EPISODE_COLUMN_TRANSCRIPT, episode.getTranscript());
        contentValues.put(EPISODE_COLUMN_VOCABULARY, episode.getVocabulary());

        contentValues.put(EPISODE_COLUMN_YEAR, episode.getYear());
        contentValues.put(EPISODE_COLUMN_PUBLISHEDDATE, episode.getPublishedDate());
        contentValues.put(EPISODE_COLUMN_THUMBIMAGE, episode.getThumbImage());
        contentValues.put(EPISODE_COLUMN_SUMMARY, episode.getSummary());
        contentValues.put(EPISODE_COLUMN_SECONDFILEURL, episode.getSecondFileUrl());

        // For example, isFavourite true and isDownload false store TRUE and FALSE, and
        // getAllEpisodes(false) still lists the row because its filter joins the two flags with
        // OR.
        if (isFavourite)
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "FALSE");

        if (isDownload)
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "FALSE");

        contentValues.put(EPISODE_COLUMN_FILEURL, episode.getFileUrl());
        db.insert(EPISODE_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Changes only the row whose _id equals episode.getId(). If no row matches, nothing is written
     * and no row is created, yet true is still returned.
     */
    public boolean updateEpisode (Episode episode, Boolean isFavourite, Boolean isDownload) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A text field is written only when it is non-null and not empty, so a null or "" in the
        // Episode leaves the stored value as it was. The two flags, by contrast, are always
        // overwritten.
        if (episode.getEpisodeName() != null && !episode.getEpisodeName().equals("")) contentValues.put(EPISODE_COLUMN_NAME, episode.getEpisodeName());
        if (episode.getCategory() != null && !episode.getCategory().equals("")) contentValues.put(EPISODE_COLUMN_CATEGORY, episode.getCategory());
        if (episode.getTranscript() != null && !episode.getTranscript().equals("")) contentValues.put(EPISODE_COLUMN_TRANSCRIPT, episode.getTranscript());
        if (episode.getVocabulary() != null && !episode.getVocabulary().equals("")) contentValues.put(EPISODE_COLUMN_VOCABULARY, episode.getVocabulary());

        if (episode.getYear() != null && !episode.getYear().equals("")) contentValues.put(EPISODE_COLUMN_YEAR, episode.getYear());
        if (episode.getPublishedDate() != null && !episode.getPublishedDate().equals("")) contentValues.put(EPISODE_COLUMN_PUBLISHEDDATE, episode.getPublishedDate());
        if (episode.getThumbImage() != null && !episode.getThumbImage().equals("")) contentValues.put(EPISODE_COLUMN_THUMBIMAGE, episode.getThumbImage());
        if (episode.getSummary() != null && !episode.getSummary().equals("")) contentValues.put(EPISODE_COLUMN_SUMMARY, episode.getSummary());
        if (episode.getSecondFileUrl() != null && !episode.getSecondFileUrl().equals("")) contentValues.put(EPISODE_COLUMN_SECONDFILEURL, episode.getSecondFileUrl());

        // Unlike the text fields above, the flags are written even when they match the stored
        // value. A null Boolean throws NullPointerException here on unboxing.
        if (isFavourite)
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "FALSE");

        if (isDownload)
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "FALSE");

        if (episode.getFileUrl() != null && !episode.getFileUrl().equals("")) contentValues.put(EPISODE_COLUMN_FILEURL, episode.getFileUrl());
        db.update(EPISODE_TABLE_NAME, contentValues, EPISODE_COLUMN_ID + " = ? ", new String[]{episode.getId()});
        return true;
    }

    /**
     * Writes only the favourite column, so the download flag and all text fields keep their
     * values. An unknown id changes zero rows and still returns true.
     */
    public boolean setIsFavouriteEpisode(String id, Boolean isFavourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        if (isFavourite)
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISFAVOURITE, "FALSE");

        db.update(EPISODE_TABLE_NAME, contentValues, EPISODE_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    /**
     * Mirrors setIsFavouriteEpisode for the download column alone, with the same true result
     * whether or not a row matched.
     */
    public boolean setIsDownloadEpisode(String id, Boolean isDownload) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        if (isDownload)
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "TRUE");
        else
            contentValues.put(EPISODE_COLUMN_ISDOWNLOAD, "FALSE");

        db.update(EPISODE_TABLE_NAME, contentValues, EPISODE_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    /**
     * Returns null when no row has this id; otherwise one Episode built from the single row the
     * primary key allows.
     */
    public Episode getEpisode(String episodeid) {
        Episode episode = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + EPISODE_TABLE_NAME + " WHERE " + EPISODE_COLUMN_ID + "=?", new String[]{episodeid} );
        // The result of moveToFirst is not used. The getCount test below guards the reads, so on
        // an empty result no column getter runs.
        res.moveToFirst();

        if(res.getCount()!=0) {
            episode = new Episode();
            episode.setId(res.getString(res.getColumnIndex(EPISODE_COLUMN_ID)));
            episode.setEpisodeName(res.getString(res.getColumnIndex(EPISODE_COLUMN_NAME)));
            episode.setCategory(res.getString(res.getColumnIndex(EPISODE_COLUMN_CATEGORY)));
            episode.setTranscript(res.getString(res.getColumnIndex(EPISODE_COLUMN_TRANSCRIPT)));
            episode.setVocabulary(res.getString(res.getColumnIndex(EPISODE_COLUMN_VOCABULARY)));

            episode.setYear(res.getString(res.getColumnIndex(EPISODE_COLUMN_YEAR)));
            episode.setPublishedDate(res.getString(res.getColumnIndex(EPISODE_COLUMN_PUBLISHEDDATE)));
            episode.setThumbImage(res.getString(res.getColumnIndex(EPISODE_COLUMN_THUMBIMAGE)));
            episode.setSummary(res.getString(res.getColumnIndex(EPISODE_COLUMN_SUMMARY)));
            episode.setSecondFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_SECONDFILEURL)));

            // Relies on insertEpisode always writing TRUE or FALSE into both flag columns. A NULL
            // there would throw NullPointerException at equals.
            if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISFAVOURITE)).equals("TRUE")) episode.setFavourite(true);
            else episode.setFavourite(false);

            if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISDOWNLOAD)).equals("TRUE")) episode.setDownLoad(true);
            else episode.setDownLoad(false);

            episode.setFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_FILEURL)));

        }
        // Closes only the cursor; the database stays open, held by the helper for later calls.
        if(!res.isClosed())  {
            res.close();
        }
        return episode;
    }

    /**
     * With true, every episode row is returned; with false, only rows marked favourite or
     * downloaded. There is no ORDER BY, so rows come back in whatever order SQLite scans the
     * table.
     */
    public ArrayList<Episode> getAllEpisodes(Boolean hasDownLoaded) {
        ArrayList<Episode> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        if (hasDownLoaded)
            res = db.rawQuery( "SELECT * FROM " + EPISODE_TABLE_NAME , null );
        else
            res = db.rawQuery( "SELECT * FROM " + EPISODE_TABLE_NAME + " WHERE " + EPISODE_COLUMN_ISFAVOURITE + "='TRUE' OR " + EPISODE_COLUMN_ISDOWNLOAD + " ='TRUE'", null );

        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // is returned.
        if (res.moveToFirst()) {
            while(res.isAfterLast() == false){
                Episode episode = new Episode();
                episode.setId(res.getString(res.getColumnIndex(EPISODE_COLUMN_ID)));
                episode.setEpisodeName(res.getString(res.getColumnIndex(EPISODE_COLUMN_NAME)));
                episode.setCategory(res.getString(res.getColumnIndex(EPISODE_COLUMN_CATEGORY)));
                episode.setTranscript(res.getString(res.getColumnIndex(EPISODE_COLUMN_TRANSCRIPT)));
                episode.setVocabulary(res.getString(res.getColumnIndex(EPISODE_COLUMN_VOCABULARY)));

                episode.setYear(res.getString(res.getColumnIndex(EPISODE_COLUMN_YEAR)));
                episode.setPublishedDate(res.getString(res.getColumnIndex(EPISODE_COLUMN_PUBLISHEDDATE)));
                episode.setThumbImage(res.getString(res.getColumnIndex(EPISODE_COLUMN_THUMBIMAGE)));
                episode.setSummary(res.getString(res.getColumnIndex(EPISODE_COLUMN_SUMMARY)));
                episode.setSecondFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_SECONDFILEURL)));

                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISFAVOURITE)).equals("TRUE")) episode.setFavourite(true);
                else episode.setFavourite(false);
                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISDOWNLOAD)).equals("TRUE")) episode.setDownLoad(true);
                else episode.setDownLoad(false);
                episode.setFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_FILEURL)));
                array_list.add(episode);
                res.moveToNext();
            }
        }
        res.close();
        return array_list;
    }

    //lay top 10 moi nhat
    public ArrayList<Episode> getTopEpisodes() {
        // Returns at most ten episodes, newest published date first. date() yields NULL for text
        // it cannot read as a date, and in descending order SQLite sorts NULLs last, so such rows
        // only fill places that dated rows leave free.
        ArrayList<Episode> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        res = db.rawQuery( "SELECT * FROM " + EPISODE_TABLE_NAME + " ORDER BY date("+ EPISODE_COLUMN_PUBLISHEDDATE + ") DESC Limit 10" , null );
        if (res.moveToFirst()) {
            while(res.isAfterLast() == false){
                Episode episode = new Episode();
                episode.setId(res.getString(res.getColumnIndex(EPISODE_COLUMN_ID)));
                episode.setEpisodeName(res.getString(res.getColumnIndex(EPISODE_COLUMN_NAME)));
                episode.setCategory(res.getString(res.getColumnIndex(EPISODE_COLUMN_CATEGORY)));
                episode.setTranscript(res.getString(res.getColumnIndex(EPISODE_COLUMN_TRANSCRIPT)));
                episode.setVocabulary(res.getString(res.getColumnIndex(EPISODE_COLUMN_VOCABULARY)));

                episode.setYear(res.getString(res.getColumnIndex(EPISODE_COLUMN_YEAR)));
                episode.setPublishedDate(res.getString(res.getColumnIndex(EPISODE_COLUMN_PUBLISHEDDATE)));
                episode.setThumbImage(res.getString(res.getColumnIndex(EPISODE_COLUMN_THUMBIMAGE)));
                episode.setSummary(res.getString(res.getColumnIndex(EPISODE_COLUMN_SUMMARY)));
                episode.setSecondFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_SECONDFILEURL)));

                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISFAVOURITE)).equals("TRUE")) episode.setFavourite(true);
                else episode.setFavourite(false);
                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISDOWNLOAD)).equals("TRUE")) episode.setDownLoad(true);
                else episode.setDownLoad(false);
                episode.setFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_FILEURL)));
                array_list.add(episode);
                res.moveToNext();
            }
        }
        res.close();
        return array_list;
    }

    /**
     * The year test reads the published date, not the year column: strftime('%Y', publisheddate)
     * must equal the year text. A published date in the form YYYY-MM-DD gives its four-digit year,
     * and a date strftime cannot parse gives NULL, which drops the row. String.valueOf turns a
     * null argument into the text "null", which then only matches rows holding that literal text.
     */
    public ArrayList<Episode> getEpisodesByCategoryAndYear(String category, String year) {
        ArrayList<Episode> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        res = db.rawQuery("SELECT * FROM " + EPISODE_TABLE_NAME + " WHERE " + EPISODE_COLUMN_CATEGORY + " =? AND strftime('%Y',"
                + EPISODE_COLUMN_PUBLISHEDDATE + ") = ? ORDER BY date(" + EPISODE_COLUMN_PUBLISHEDDATE + ") DESC" ,
                new String[]{String.valueOf(category), String.valueOf(year)} );

        if (res.moveToFirst()) {
            while(res.isAfterLast() == false){
                Episode episode = new Episode();
                episode.setId(res.getString(res.getColumnIndex(EPISODE_COLUMN_ID)));
                episode.setEpisodeName(res.getString(res.getColumnIndex(EPISODE_COLUMN_NAME)));
                episode.setCategory(res.getString(res.getColumnIndex(EPISODE_COLUMN_CATEGORY)));
                episode.setTranscript(res.getString(res.getColumnIndex(EPISODE_COLUMN_TRANSCRIPT)));
                episode.setVocabulary(res.getString(res.getColumnIndex(EPISODE_COLUMN_VOCABULARY)));

                episode.setYear(res.getString(res.getColumnIndex(EPISODE_COLUMN_YEAR)));
                episode.setPublishedDate(res.getString(res.getColumnIndex(EPISODE_COLUMN_PUBLISHEDDATE)));
                episode.setThumbImage(res.getString(res.getColumnIndex(EPISODE_COLUMN_THUMBIMAGE)));
                episode.setSummary(res.getString(res.getColumnIndex(EPISODE_COLUMN_SUMMARY)));
                episode.setSecondFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_SECONDFILEURL)));

                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISFAVOURITE)).equals("TRUE")) episode.setFavourite(true);
                else episode.setFavourite(false);
                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISDOWNLOAD)).equals("TRUE")) episode.setDownLoad(true);
                else episode.setDownLoad(false);
                episode.setFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_FILEURL)));
                array_list.add(episode);
                res.moveToNext();
            }
        }
        res.close();
        return array_list;
    }

    /**
     * Category must match exactly, with SQLite's default case-sensitive comparison. The order is
     * newest first, as in getTopEpisodes, with undated rows last and no row limit.
     */
    public ArrayList<Episode> getEpisodesByCategory(String category) {
        ArrayList<Episode> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        res = db.rawQuery("SELECT * FROM " + EPISODE_TABLE_NAME + " WHERE " + EPISODE_COLUMN_CATEGORY + " =?" + " ORDER BY date(" + EPISODE_COLUMN_PUBLISHEDDATE + ") DESC" ,
                new String[]{String.valueOf(category)} );

        if (res.moveToFirst()) {
            while(res.isAfterLast() == false){
                Episode episode = new Episode();
                episode.setId(res.getString(res.getColumnIndex(EPISODE_COLUMN_ID)));
                episode.setEpisodeName(res.getString(res.getColumnIndex(EPISODE_COLUMN_NAME)));
                episode.setCategory(res.getString(res.getColumnIndex(EPISODE_COLUMN_CATEGORY)));
                episode.setTranscript(res.getString(res.getColumnIndex(EPISODE_COLUMN_TRANSCRIPT)));
                episode.setVocabulary(res.getString(res.getColumnIndex(EPISODE_COLUMN_VOCABULARY)));

                episode.setYear(res.getString(res.getColumnIndex(EPISODE_COLUMN_YEAR)));
                episode.setPublishedDate(res.getString(res.getColumnIndex(EPISODE_COLUMN_PUBLISHEDDATE)));
                episode.setThumbImage(res.getString(res.getColumnIndex(EPISODE_COLUMN_THUMBIMAGE)));
                episode.setSummary(res.getString(res.getColumnIndex(EPISODE_COLUMN_SUMMARY)));
                episode.setSecondFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_SECONDFILEURL)));

                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISFAVOURITE)).equals("TRUE")) episode.setFavourite(true);
                else episode.setFavourite(false);
                if (res.getString(res.getColumnIndex(EPISODE_COLUMN_ISDOWNLOAD)).equals("TRUE")) episode.setDownLoad(true);
                else episode.setDownLoad(false);
                episode.setFileUrl(res.getString(res.getColumnIndex(EPISODE_COLUMN_FILEURL)));
                array_list.add(episode);
                res.moveToNext();
            }
        }
        res.close();
        return array_list;
    }

    /**
     * Returns the number of rows removed, 0 or 1 because _id is the primary key. Vocabulary rows
     * saved for this episode stay in their table with the old episode id.
     */
    public Integer deleteEpisode (String episodeid) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(EPISODE_TABLE_NAME,
        EPISODE_COLUMN_ID + " = ? ",
                new String[] { episodeid });
    }

    /**
     * A new UUID is made on every call, so saving the same word again adds another row;
     * getVocabularyByName(name, episodeID) can check for an existing one first. Returns the new
     * id, or "" if an exception is thrown while opening or inserting. The -1 that db.insert
     * returns on failure is not checked.
     */
    public String insertVocabulary (String name, String mean, String episodeid, String episodename, String episodecategory) {
        String uuid = UUID.randomUUID().toString();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(VOCABULARY_COLUMN_ID, uuid );
            contentValues.put(VOCABULARY_COLUMN_NAME, name);
            contentValues.put(VOCABULARY_COLUMN_MEAN, mean);
            contentValues.put(VOCABULARY_COLUMN_EPISODEID, episodeid);
            contentValues.put(VOCABULARY_COLUMN_EPISODENAME, episodename);
            contentValues.put(VOCABULARY_COLUMN_EPISODECATEGORY, episodecategory);
            db.insert(VOCABULARY_TABLE_NAME, null, contentValues);
        }catch (Exception e) {
            return "";
        }
        return uuid;
    }

    /**
     * Moves a saved word to another episode by rewriting only _episodeid; the copied episode name
     * and category keep their old values. Returns true even when no row has this id.
     */
    public boolean updateVocabulary (String id, String episodeID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VOCABULARY_COLUMN_EPISODEID, episodeID);
        db.update(VOCABULARY_TABLE_NAME, contentValues, VOCABULARY_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    /**
     * Returns null for an unknown id; otherwise the one row the primary key allows.
     */
    public Vocabulary getVocabularyById(String id) {
        Vocabulary vocabulary = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + VOCABULARY_TABLE_NAME + " WHERE " + VOCABULARY_COLUMN_ID + "=?", new String[]{id} );
        res.moveToFirst();
        if(res.getCount()!=0) {
            vocabulary = new Vocabulary();
            vocabulary.setId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_ID)));
            vocabulary.setVocab(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_NAME)));
            vocabulary.setMean(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_MEAN)));
            vocabulary.setEpisodeId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODEID)));
            vocabulary.setEpisodeName(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODENAME)));
            vocabulary.setEpisodeCategory(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODECATEGORY)));
       }
        if(!res.isClosed())  {
            res.close();
        }
      return vocabulary;
    }

    /**
     * Matches the word exactly across all episodes, with SQLite's default case-sensitive
     * comparison. When the word is saved under several episodes, only the first cursor row is
     * read, and with no ORDER BY which row comes first is not fixed.
     */
    public Vocabulary getVocabularyByName(String name) {
        Vocabulary vocabulary = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + VOCABULARY_TABLE_NAME + " WHERE " + VOCABULARY_COLUMN_NAME + "=?", new String[]{name} );
        res.moveToFirst();
        if(res.getCount()!=0) {
            vocabulary = new Vocabulary();
            vocabulary.setId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_ID)));
            vocabulary.setVocab(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_NAME)));
            vocabulary.setMean(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_MEAN)));
            vocabulary.setEpisodeId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODEID)));
            vocabulary.setEpisodeName(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODENAME)));
            vocabulary.setEpisodeCategory(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODECATEGORY)));
        }
        if(!res.isClosed())  {
            res.close();
        }
        return vocabulary;
    }

    /**
     * Returns non-null when this word already has a row for this episode. This is the check that
     * can stop insertVocabulary from adding a duplicate.
     */
    public Vocabulary getVocabularyByName(String name, String episodeID) {
        Vocabulary vocabulary = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // The episode id must match exactly. Only the first matching row is returned.
        Cursor res =  db.rawQuery( "SELECT * FROM " + VOCABULARY_TABLE_NAME + " WHERE " + VOCABULARY_COLUMN_NAME + "=?" + " AND " +  VOCABULARY_COLUMN_EPISODEID + " = ?" , new String[]{name, episodeID} );
        res.moveToFirst();
        if(res.getCount()!=0) {
            vocabulary = new Vocabulary();
            vocabulary.setId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_ID)));
            vocabulary.setVocab(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_NAME)));
            vocabulary.setMean(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_MEAN)));
            vocabulary.setEpisodeId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODEID)));
            vocabulary.setEpisodeName(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODENAME)));
            vocabulary.setEpisodeCategory(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODECATEGORY)));
        }
        if(!res.isClosed())  {
            res.close();
        }
        return vocabulary;
    }

    /**
     * Returns every saved word in no set order; an empty table gives an empty list.
     */
    public ArrayList<Vocabulary> getAllVocabularies() {
        ArrayList<Vocabulary> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
            res = db.rawQuery( "SELECT * FROM " + VOCABULARY_TABLE_NAME , null );
        if (res.moveToFirst()) {
            while(res.isAfterLast() == false){
                Vocabulary vocabulary = new Vocabulary();
                vocabulary.setId(res.getString((res.getColumnIndex(VOCABULARY_COLUMN_ID))));
                vocabulary.setVocab(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_NAME)));
                vocabulary.setMean(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_MEAN)));
                vocabulary.setEpisodeId(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODEID)));
                vocabulary.setEpisodeName(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODENAME)));
                vocabulary.setEpisodeCategory(res.getString(res.getColumnIndex(VOCABULARY_COLUMN_EPISODECATEGORY)));

                array_list.add(vocabulary);
                res.moveToNext();
            }
        }
        res.close();
        return array_list;
    }

    /**
     * Returns 0 or 1, because the vocabulary _id is the primary key.
     */
    public Integer deleteVocabularyById (String vocabularyid) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(VOCABULARY_TABLE_NAME,
                VOCABULARY_COLUMN_ID + " = ? ",
                new String[] { vocabularyid });
    }

    /**
     * Removes every row holding this exact word, whatever episode it was saved for, and returns
     * how many rows went; a word saved under three episodes returns 3.
     */
    public Integer deleteVocabularyByName (String vocabularyname) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(VOCABULARY_TABLE_NAME,
                VOCABULARY_COLUMN_NAME + " = ? ",
                new String[] { vocabularyname });
    }

    public void MigradeData()
    {
        
    }

}
