package com.learning.esllearning.baseclass;

import android.os.AsyncTask;

import com.learning.esllearning.common.RemoteConfig;
import com.learning.esllearning.interfaces.onDownloadQuestionComplete;
import com.learning.esllearning.model.Answer;
import com.learning.esllearning.model.Question;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one quiz's questions in the background, then hands them to the listener on the main
 * thread, sorted with CustomQuestionComparator.
 */
public class QuestionRequest extends AsyncTask<String, Void, ArrayList<Question>> {
    Exception mException = null;
    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";
    ArrayList<Question> arrtest = null;
    private onDownloadQuestionComplete listener;

    public QuestionRequest(onDownloadQuestionComplete listen) {
        listener = listen;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    /**
     * params[0] is appended to the base URL exactly as given, so it must bring its own separator.
     * Returns null if the connection or the read fails. If the JSON is malformed, parsing stops
     * and the questions read so far are returned.
     */
    @Override
    protected ArrayList<Question> doInBackground(String... params) {
        String urlParameters = null;
        if (params.length > 0)
            urlParameters = params[0];
        //call using http get
        HttpURLConnection urlConnection = null;
        String url = null;
        if (urlParameters == null || urlParameters == "")
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes";
        else
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes" + urlParameters;
        URL object = null;
        try {
            arrtest = new ArrayList<Question>();

            object = new URL(url);
            urlConnection = (HttpURLConnection) object.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                // The line breaks only keep the lines apart; the JSON parser ignores them.
                sb.append(line).append("\n");
            }
            br.close();
            String jsonstring = sb.toString();
            try {
                JSONObject object1 = new JSONObject(jsonstring);
                // The body must be an object holding a "Questions" array. Without it, a
                // JSONException is thrown and an empty list is returned.
                JSONArray array = object1.getJSONArray("Questions");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    Question question = new Question();
                    if (!object2.isNull("Id"))
                        question.setId(object2.getString("Id"));

                    if (!object2.isNull("QuestionText"))
                        question.setQuestionText(object2.getString("QuestionText"));

                    if (!object2.isNull("ImageUrl"))
                        question.setImageUrl(object2.getString("ImageUrl"));

                    if (!object2.isNull("AudioUrl"))
                        question.setAudioUrl(object2.getString("AudioUrl"));

                    if (!object2.isNull("QuestionType"))
                        question.setQuestionType(object2.getString("QuestionType"));

                    if (!object2.isNull("Order"))
                        question.setOrder(object2.getInt("Order"));

                    if (!object2.isNull("Description"))
                        question.setDescription(object2.getString("Description"));

                    if (!object2.isNull("Category"))
                        question.setCategory(object2.getString("Category"));

                    if (!object2.isNull("Score"))
                        question.setScore(object2.getInt("Score"));

                    if (!object2.isNull("QuestionIndex"))
                        question.setQuestionIndex(object2.getString("QuestionIndex"));

                    // For example, "a,b,c" gives ["a","b","c"]. Parts are not trimmed, so "a, b"
                    // keeps the space before "b".
                    if (!object2.isNull("AnswerValue"))
                        question.setAnswerValues(new ArrayList<String>(Arrays.asList(object2.getString("AnswerValue").split(","))));

                    // The empty-string check skips a blank value, because getBoolean would reject
                    // it.
                    if (!object2.isNull("IsShowQuestion") && !object2.getString("IsShowQuestion").isEmpty())
                        question.setHideQuestion(object2.getBoolean("IsShowQuestion"));

                    if (!object2.isNull("IsShowAnswer") && !object2.getString("IsShowAnswer").isEmpty())
                        question.setHideAnswer(object2.getBoolean("IsShowAnswer"));

                    // "Answers" must be present. A question without it throws, which ends the
                    // loop, so only the earlier questions are returned.
                    JSONArray answers = object2.getJSONArray("Answers");

                    for (int y = 0; y < answers.length(); y++) {
                        JSONObject object3 = answers.getJSONObject(y);
                        Answer answer = new Answer();

                        if (!object3.isNull("Id"))
                            answer.setId(object3.getString("Id"));

                        if (!object3.isNull("AnswerText"))
                            answer.setAnswerText(object3.getString("AnswerText"));

                        if (!object3.isNull("ImageUrl"))
                            answer.setImageUrl(object3.getString("ImageUrl"));

                        if (!object3.isNull("AudioUrl"))
                            answer.setAudioUrl(object3.getString("AudioUrl"));

                        if (!object3.isNull("Is_Correct"))
                            answer.setCorrect(object3.getBoolean("Is_Correct"));

                        if (!object3.isNull("QuestionText"))
                            answer.setQuestionText(object3.getString("QuestionText"));

                        // A hint may carry its answers after '#', separated by commas
                        if (!object3.isNull("Hint"))
                            if (!object3.getString("Hint").contains("#"))
                                answer.setHint(object3.getString("Hint"));
                            else {
                                // For example, "Pick one#cat,dog" gives the hint "Pick one" and
                                // the answers ["cat","dog"]. "Pick one#" splits into a single
                                // element, because split drops trailing empty strings, so neither
                                // hint nor answers are set.
                                ArrayList<String> hint = new ArrayList<String>(Arrays.asList(object3.getString("Hint").split("#")));
                                if (hint.size() >= 2) {
                                    answer.setHint(hint.get(0));
                                    answer.setAnswers(new ArrayList<String>(Arrays.asList(hint.get(1).split(","))));
                                }
                            }

                        if (!object3.isNull("Order"))
                            answer.setOrder(object3.getInt("Order"));

                        // Relies on Question already holding a non-null, mutable answers list.
                        question.getAnswers().add(answer);
                    }
                    arrtest.add(question);
                }
            } catch (JSONException e) {
                // Parsing ends here, but the questions collected so far are still returned below.
                e.printStackTrace();
            }
            return arrtest;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                urlConnection.disconnect();
            } catch (Exception ef) {
                return null;
            }
        }
    }

    /**
     * A null result gets no callback, so the listener hears nothing when a download fails.
     */
    @Override
    protected void onPostExecute(ArrayList<Question> result) {
        super.onPostExecute(result);


        if (result != null) {
            Collections.sort(result, new CustomQuestionComparator());
            listener.onDownloadComplete(result);
        }
    }
}
