/*
 * Fetches one page of episodes from the remote API on a background thread and hands the result to
 * the listener on the UI thread. An optional first argument is appended as the query string. The
 * body's "value" array is turned into Episode objects, and any "@odata.nextLink" is kept in
 * nextLink. The listener gets null when the request or URL fails, an empty list when the body is
 * not the expected JSON object, and otherwise the parsed episodes, leaving out records that lack a
 * required key.
 */
package com.learning.esllearning.baseclass;

import android.content.Context;
import android.os.AsyncTask;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.RemoteConfig;
import com.learning.esllearning.interfaces.onLoadEpisodesComplete;
import com.learning.esllearning.model.Episode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodesRequest extends AsyncTask<String, Void, ArrayList<Episode>> {
    Exception mException = null;
    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";
    ArrayList<Episode> arrEpisode = null;
    /**
     * Stays empty when the response carries no next link.
     */
    String nextLink = "";
    Boolean isLoadMore = false;

    MainActivity activity;

    private onLoadEpisodesComplete listener;

    public EpisodesRequest(Context context, onLoadEpisodesComplete listener){
        activity = (MainActivity) context;
        this.listener = listener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected ArrayList<Episode> doInBackground(String... args) {
        try {
            String filter = null;
            if (args.length > 0){
                filter = args[0];
            }
            String baseUrl = "";
            // A null or empty filter requests the bare endpoint; a filter such as "$top=10" is
            // appended after a "?".
            if (filter == null || filter == ""){
                baseUrl = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes";
            } else {
                baseUrl = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes?" + filter;
            }

            URL url = new URL(baseUrl);
            arrEpisode = new ArrayList<Episode>();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                // The whole body is read into memory line by line, with each line followed by a
                // newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                String response = stringBuilder.toString();

                JSONArray jsonArray = null;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (!jsonResponse.isNull("@odata.nextLink")) {
                        try {
                            nextLink = jsonResponse.getString("@odata.nextLink");
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    jsonArray = jsonResponse.getJSONArray("value");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON object, or has no "value" array, yields an empty
                    // list rather than null, so the listener cannot tell it apart from a page with
                    // no episodes.
                    return arrEpisode;
                }

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try {
                        JSONObject jsonObjEpisode = jsonArray.getJSONObject(i);

                        Episode episode = new Episode();
                        episode.setId(jsonObjEpisode.getString("Id"));
                        episode.setEpisodeName(jsonObjEpisode.getString("EpisodeName"));
                        // An absent PublishedDate counts as null. A JSONException on any other
                        // missing key skips that record and keeps the others.
                        if (!jsonObjEpisode.isNull("PublishedDate") && jsonObjEpisode.getString("PublishedDate") != "null") {
                            // Keeps only the first ten characters, the yyyy-MM-dd part; a shorter
                            // string makes substring throw, which the outer catch turns into a
                            // null result for the whole fetch.
                            episode.setPublishedDate(jsonObjEpisode.getString("PublishedDate").substring(0, 10));

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            // At most 21 characters: the seconds and a fraction or offset digit.
                            String date = jsonObjEpisode.getString("PublishedDate").substring(0, Math.min(21, jsonObjEpisode.getString("PublishedDate").length()));

                            try {
                                // The pattern has no zone letter and parse ignores trailing text,
                                // so the appended "+0000" and any twentieth or twenty-first
                                // character go unread and the time is read in the device's default
                                // zone.
                                episode.setOriginalPublishedDate(simpleDateFormat.parse(date + "+0000"));
                            }
                            catch (ParseException ex) {
                                // Fall back to reading the date fields by position
                                int year  = Integer.parseInt(date.substring(0, 4));
                                // Date wants years since 1900 and months counted from zero, hence
                                // the subtractions; seconds are dropped and the zone is the
                                // default one, and a string shorter than 16 characters throws
                                // here.
                                int month = Integer.parseInt(date.substring(5, 7));
                                int day   = Integer.parseInt(date.substring(8, 10));
                                int hour  = Integer.parseInt(date.substring(11, 13));
                                int min   = Integer.parseInt(date.substring(14, 16));
                                episode.setOriginalPublishedDate(new Date(year - 1900, month - 1, day, hour, min));
                            }
                        }

                        // FileUrl is optional, while ThumbImage, Summary and Category must exist
                        // or getString throws and the record is skipped.
                        if(!jsonObjEpisode.isNull("FileUrl")) { episode.setFileUrl(jsonObjEpisode.getString("FileUrl")); }

                        episode.setThumbImage(jsonObjEpisode.getString("ThumbImage"));
                        String summary = jsonObjEpisode.getString("Summary");
                        // getString returns the text "null" for a JSON null, which is stored as an
                        // empty summary.
                        if (summary != null && !summary.equals("null")) {
                            episode.setSummary(summary);
                        } else {
                            episode.setSummary("");
                        }

                        String category = jsonObjEpisode.getString("Category");
                        episode.setCategory(category);

                        // Any code not listed gets the generic name from the default branch.
                        switch (category){
                            case "6M" :
                                episode.setCategoryName("6 Minute English"); break;
                            case "LGH":
                                episode.setCategoryName("Lingohack"); break;
                            case "TEWS":
                                episode.setCategoryName("The English we speak"); break;
                            case "6MVB":
                                episode.setCategoryName("6 Minute Vocabulary Basic"); break;
                            case "6MVI":
                                episode.setCategoryName("6 Minute Vocabulary Intermediate"); break;
                            case "6MGB":
                                episode.setCategoryName("6 Minute Grammar Basic"); break;
                            case "6MGI":
                                episode.setCategoryName("6 Minute Grammar Intermediate"); break;
                            default:
                                episode.setCategoryName("ESL Learning English"); break;
                        }
                        arrEpisode.add(episode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            } finally {
                urlConnection.disconnect();
            }

            return arrEpisode;
        } catch (Exception e) {
            // Network, URL or other non-JSON failures give null, so the listener must handle a
            // null list.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Episode> result) {
        super.onPostExecute(result);

        listener.onLoadEpisodesComplete(result);
    }
}
