/*
 * Loads the episode list through a Volley JSON GET request, turns each entry of the response's
 * "value" array into an Episode, and reports the list to an onLoadEpisodesComplete listener.
 * execute builds the URL, queues the request on the shared AppController queue and returns at
 * once; parsing happens later in the response callback. Each call resets the shared list that the
 * callback fills. The listener gets the parsed list on success, a partial list after a JSON error,
 * and null on a request error.
 */
package com.learning.esllearning.baseclass;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.RemoteConfig;
import com.learning.esllearning.interfaces.onLoadEpisodesComplete;
import com.learning.esllearning.model.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyEpisodesRequest {
    ArrayList<Episode> arrEpisode = null;
    MainActivity activity;
    private onLoadEpisodesComplete listener;

    public VolleyEpisodesRequest(Context context, onLoadEpisodesComplete listen) {
        // The context must be a MainActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (MainActivity) context;
        listener = listen;
    }

    public void execute(String urlParameters) {
        arrEpisode = new ArrayList<Episode>();
        String url = null;
        // Here the parameters are joined with '?', so the caller passes only the query text, e.g.
        // "a=b" becomes base + "/odata/BBCEpisodes?a=b".
        if (urlParameters == null || urlParameters == "")
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes";
        else
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes" + "?" + urlParameters;

        //build the GET request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("value");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Episode episode = new Episode();
                        // Id, EpisodeName, ThumbImage, Summary and Category are read without an
                        // isNull check; a missing key throws and stops the loop, and the episodes
                        // already added are kept.
                        episode.setId(object.getString("Id"));
                        episode.setEpisodeName(object.getString("EpisodeName"));
                        if (!object.isNull("PublishedDate") && !"null".equals(object.getString("PublishedDate"))) {
                            // Keeps the first 10 characters, the yyyy-MM-dd part. The date below
                            // takes at most 21 characters.
                            episode.setPublishedDate(object.getString("PublishedDate").substring(0, 10));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            // Keeps up to 21 characters, for example the seconds plus one
                            // fractional digit; DateFormat.parse reads only a leading match of the
                            // pattern, so the text after the seconds, including the appended
                            // "+0000", is not interpreted.
                            String date = object.getString("PublishedDate").substring(0, Math.min(21, object.getString("PublishedDate").length()));

                            try {
                                episode.setOriginalPublishedDate(dateFormat.parse(date + "+0000"));
                            } catch (ParseException e1) {
                                // The fallback reads fixed positions of yyyy-MM-ddTHH:mm, so the
                                // string needs at least 16 characters; seconds are dropped.
                                int yearEpisode = Integer.parseInt(date.substring(0, 4));
                                int monthEpisode = Integer.parseInt(date.substring(5, 7));
                                int dayEpisode = Integer.parseInt(date.substring(8, 10));
                                int hourEpisode = Integer.parseInt(date.substring(11, 13));
                                int minuteEpisode = Integer.parseInt(date.substring(14, 16));

                                // This Date constructor counts years from 1900 and months from 0,
                                // so year Y and month M are passed as Y-1900 and M-1.
                                episode.setOriginalPublishedDate(new Date(yearEpisode - 1900, monthEpisode - 1, dayEpisode, hourEpisode, minuteEpisode));
                            }
                        }

                        if (!object.isNull("FileUrl"))
                            episode.setFileUrl(object.getString("FileUrl"));
                        episode.setThumbImage(object.getString("ThumbImage"));
                        String summary = object.getString("Summary");
                        // getString reads a JSON null back as the text "null", which is stored as
                        // an empty summary.
                        if (summary != null && !summary.equals("null"))
                            episode.setSummary(summary);
                        else
                            episode.setSummary("");

                        String category = object.getString("Category");
                        episode.setCategory(category);
                        // Maps the category code to a display name; unknown codes, including an
                        // empty one, get the generic name.
                        switch (category) {
                            case "6M":
                                episode.setCategoryName("6 Minute English");
                                break;
                            case "6MVB":
                                episode.setCategoryName("6 Minute Vocabulary Basic");
                                break;
                            case "6MVI":
                                episode.setCategoryName("6 Minute Vocabulary Intermediate");
                                break;
                            case "6MGB":
                                episode.setCategoryName("6 Minute Grammar Basic");
                                break;
                            case "6MGI":
                                episode.setCategoryName("6 Minute Grammar Intermediate");
                                break;
                            case "LGH":
                                episode.setCategoryName("Lingohack");
                                break;
                            case "TEWS":
                                episode.setCategoryName("The English we speak");
                                break;
                            default:
                                episode.setCategoryName("ESL Learning English");
                                break;
                        }

                        arrEpisode.add(episode);
                    }

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                // Called even after a JSONException, with whatever episodes were added before it.
                listener.onLoadEpisodesComplete(arrEpisode);
            }
        }, new Response.ErrorListener() {

            // A failure gives the listener null.
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoadEpisodesComplete(null);
            }
        });
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued requests run asynchronously, so execute returns before either callback fires.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
