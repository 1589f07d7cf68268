/*
 * Moves data kept in the activity's shared preferences into the database as a one-time migration.
 * Downloaded episodes, favourites and saved vocabulary each sit under their own preference key;
 * each non-empty value is parsed, written through DBHelper and then removed, so a later run finds
 * all three empty and reports DONEBEFORE. Downloaded episodes also have their transcript and
 * vocabulary read from text files, their media moved from the SD card, and the text files deleted.
 * Any exception ends the run with ERROR; keys already removed stay removed and the rest are tried
 * again next time.
 */
package com.learning.esllearning.baseclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.Enumaration;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.interfaces.onMigradeDataComplete;
import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.Arrays;

public class MigradeDataRequest extends AsyncTask<String, Void, Enumaration.MigradeDataStatus> {
    Exception mException = null;
    MainActivity activity;

    private onMigradeDataComplete listener;
    private final String transcriptPrefix = "TRANSCRIPT_";
    private final String vocabularyPrefix = "VOCABULARY_";


    public MigradeDataRequest(Context context, onMigradeDataComplete listener){
        activity = (MainActivity) context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected Enumaration.MigradeDataStatus doInBackground(String... args) {

        try {
            DBHelper dbHelper = AppController.getInstance().getDBHelper();
            Boolean doneBefore = true;
            // getPreferences is scoped to the activity class, so this must run with the same
            // activity that stored the values.
            SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
            String episodeDowLoad = pref.getString("BBC_EPISODE_DOWNLOAD", "");
            if (episodeDowLoad != ""){
                ArrayList<String> stockList = new ArrayList<String>(Arrays.asList(episodeDowLoad.split(";")));
                for (int i = 0; i < stockList.size(); i++) {
                    // The id is the part before the first underscore and the name only the next
                    // part, so "12_My_Show" gives id "12" and name "My".
                    String[] episodeArr = stockList.get(i).split("_");
                    if(episodeArr.length < 2) continue;
                    Episode episode = new Episode();
                    episode.setId(episodeArr[0]);
                    episode.setEpisodeName(episodeArr[1]);
                    String transcript = FileUtils.getFileContent(transcriptPrefix + episode.getId() + ".txt");
                    String vocanbulary = FileUtils.getFileContent(vocabularyPrefix + episode.getId() + ".txt");
                    episode.setTranscript(transcript);
                    episode.setVocabulary(vocanbulary);
                    Episode ep = dbHelper.getEpisode(episode.getId());
                    // An existing episode is only flagged as downloaded; the transcript and
                    // vocabulary read from the files are stored only when a new episode is
                    // inserted.
                    if (ep != null) {
                        dbHelper.setIsDownloadEpisode(episode.getId(), true);
                    } else {
                        episode.setDownLoad(true);
                        dbHelper.insertEpisode(episode, false, true);
                    }

                    // A failed media move is ignored, and the text files are deleted anyway.
                    try {
                        FileUtils.moveFromSDCardToInternal(episode.getId());
                    }
                    catch (Exception ex){

                    }

                    FileUtils.deleteFile(transcriptPrefix + episode.getId() + ".txt");
                    FileUtils.deleteFile(vocabularyPrefix + episode.getId() + ".txt");
                }
                // The key is removed only after the whole list is processed; if an entry throws
                // first, the key remains and the next run repeats the list, where existing
                // episodes are flagged rather than inserted again.
                pref.edit().remove("BBC_EPISODE_DOWNLOAD").commit();
                doneBefore = false;
            }

            String episodeFav = pref.getString("BBC_EPISODE_FAVOURITE", "");
            if (episodeFav != ""){
                ArrayList<String> stockList = new ArrayList<String>(Arrays.asList(episodeFav.split(";")));
                for (int i = 0; i < stockList.size(); i++) {
                    String[] episodeArr = stockList.get(i).split("_");
                    if(episodeArr.length < 2) continue;
                    Episode ep = dbHelper.getEpisode(episodeArr[0]);
                    if(ep != null) {
                        dbHelper.setIsFavouriteEpisode(ep.getId(), true);
                    } else {
                        Episode epi = new Episode();
                        epi.setId(episodeArr[0]);
                        epi.setEpisodeName(episodeArr[1]);
                        // The two flags are the reverse of the download branch's, so an unknown
                        // favourite is inserted with just its id and name.
                        dbHelper.insertEpisode(epi, true, false);
                    }
                }
                pref.edit().remove("BBC_EPISODE_FAVOURITE").commit();
                doneBefore = false;
            }

            String yourVocabulary = pref.getString("BBC_YOUR_VOCABULARY", "");
            if (yourVocabulary != ""){
                ArrayList<String> stockList = new ArrayList<String>(Arrays.asList(yourVocabulary.split(";")));
                for (int i = 0; i < stockList.size(); i++) {
                    if (stockList.get(i) != "") {
                        String[] vocabArr = stockList.get(i).split(":");
                        if(vocabArr.length < 2) continue;
                        // A word already present under this name is skipped; new words are stored
                        // with empty episode id, name and category, and only the text before the
                        // second colon is used.
                        Vocabulary vc = dbHelper.getVocabularyByName(vocabArr[0]);
                        if (vc == null) {
                            dbHelper.insertVocabulary(vocabArr[0], vocabArr[1], "", "","");
                        }
                    }
                }
                pref.edit().remove("BBC_YOUR_VOCABULARY").commit();
                doneBefore = false;
            }

            // DONEBEFORE only when all three keys were empty; any migrated list gives DONE.
            if (doneBefore) {
                return Enumaration.MigradeDataStatus.DONEBEFORE;
            }
            return Enumaration.MigradeDataStatus.DONE;
        } catch (Exception e) {
            return Enumaration.MigradeDataStatus.ERROR;
        }
    }

    @Override
    protected void onPostExecute(Enumaration.MigradeDataStatus result) {
        super.onPostExecute(result);

        // Runs on the UI thread, so the listener can update views directly.
        listener.onMigradeDataComplete(result);
    }
}
