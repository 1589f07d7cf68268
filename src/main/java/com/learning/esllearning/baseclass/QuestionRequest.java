/*
 * Fetches a question set with an HTTP GET on a background thread, turns its JSON into Question
 * objects with nested Answer objects, and hands the sorted list to a listener on the UI thread.
 * doInBackground builds the URL from the remote config base plus an optional suffix, reads the
 * whole body, and copies each field that is present. onPostExecute sorts the result with
 * CustomQuestionComparator and calls onDownloadComplete only when the result is not null. A
 * network or I/O failure therefore produces no callback at all, while a JSON error still delivers
 * the questions parsed before it.
 */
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

public class QuestionRequest extends AsyncTask<String, Void, ArrayList<Question>> {
    Exception mException = null;
    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";
    /**
     * Rebuilt at the start of each background run; it is what the task returns, even when JSON
     * parsing stops partway.
     */
    ArrayList<Question> arrQuestion = null;
    /**
     * Receives the sorted list; set once by the constructor and called only from onPostExecute.
     */
    private onDownloadQuestionComplete listener;

    public QuestionRequest(onDownloadQuestionComplete listen) {
        listener = listen;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected ArrayList<Question> doInBackground(String... params) {
        String urlParameters = null;
        if (params.length > 0)
            urlParameters = params[0];
        //call using http get
        HttpURLConnection urlConnection = null;
        String url = null;
        // The suffix is appended exactly as given, so the caller supplies any '?' or path
        // separator itself; with no parameter the bare collection URL is used.
        if (urlParameters == null || urlParameters == "")
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes";
        else
            url = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes" + urlParameters;
        try {
            arrQuestion = new ArrayList<Question>();

            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Reads the body line by line, adding a newline after each line, into one string for
            // the JSON parser.
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            String jsonstring = sb.toString();
            try {
                JSONObject jsonObject = new JSONObject(jsonstring);
                // The body must be an object with a "Questions" array; if it is missing, the
                // JSONException below leaves the list empty.
                JSONArray array = jsonObject.getJSONArray("Questions");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjQuestion = array.getJSONObject(i);

                    Question question = new Question();
                    // Each field is copied only when present and not JSON null, so absent keys
                    // leave the Question's own defaults.
                    if (!jsonObjQuestion.isNull("Id"))
                        question.setId(jsonObjQuestion.getString("Id"));

                    if (!jsonObjQuestion.isNull("QuestionText"))
                        question.setQuestionText(jsonObjQuestion.getString("QuestionText"));

                    if (!jsonObjQuestion.isNull("ImageUrl"))
                        question.setImageUrl(jsonObjQuestion.getString("ImageUrl"));

                    if (!jsonObjQuestion.isNull("AudioUrl"))
                        question.setAudioUrl(jsonObjQuestion.getString("AudioUrl"));

                    if (!jsonObjQuestion.isNull("QuestionType"))
                        question.setQuestionType(jsonObjQuestion.getString("QuestionType"));

                    if (!jsonObjQuestion.isNull("Order"))
                        question.setOrder(jsonObjQuestion.getInt("Order"));

                    if (!jsonObjQuestion.isNull("Description"))
                        question.setDescription(jsonObjQuestion.getString("Description"));

                    if (!jsonObjQuestion.isNull("Category"))
                        question.setCategory(jsonObjQuestion.getString("Category"));

                    if (!jsonObjQuestion.isNull("Score"))
                        question.setScore(jsonObjQuestion.getInt("Score"));

                    if (!jsonObjQuestion.isNull("QuestionIndex"))
                        question.setQuestionIndex(jsonObjQuestion.getString("QuestionIndex"));

                    // Comma-separated values become a list, e.g. "in,on,at" gives [in, on, at];
                    // spaces around the commas are kept.
                    if (!jsonObjQuestion.isNull("AnswerValue"))
                        question.setAnswerValues(new ArrayList<String>(Arrays.asList(jsonObjQuestion.getString("AnswerValue").split(","))));

                    // Null and empty values are skipped; getBoolean accepts a JSON boolean or the
                    // text "true"/"false", and anything else throws and ends parsing.
                    if (!jsonObjQuestion.isNull("IsShowQuestion") && !jsonObjQuestion.getString("IsShowQuestion").isEmpty())
                        question.setHideQuestion(jsonObjQuestion.getBoolean("IsShowQuestion"));

                    if (!jsonObjQuestion.isNull("IsShowAnswer") && !jsonObjQuestion.getString("IsShowAnswer").isEmpty())
                        question.setHideAnswer(jsonObjQuestion.getBoolean("IsShowAnswer"));

                    // Answers is required: a question without it throws, so that question and all
                    // later ones are dropped.
                    JSONArray answers = jsonObjQuestion.getJSONArray("Answers");

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject jsonObjAnswer = answers.getJSONObject(j);
                        Answer answer = new Answer();

                        if (!jsonObjAnswer.isNull("Id"))
                            answer.setId(jsonObjAnswer.getString("Id"));

                        if (!jsonObjAnswer.isNull("AnswerText"))
                            answer.setAnswerText(jsonObjAnswer.getString("AnswerText"));

                        if (!jsonObjAnswer.isNull("ImageUrl"))
                            answer.setImageUrl(jsonObjAnswer.getString("ImageUrl"));

                        if (!jsonObjAnswer.isNull("AudioUrl"))
                            answer.setAudioUrl(jsonObjAnswer.getString("AudioUrl"));

                        if (!jsonObjAnswer.isNull("Is_Correct"))
                            answer.setCorrect(jsonObjAnswer.getBoolean("Is_Correct"));

                        if (!jsonObjAnswer.isNull("QuestionText"))
                            answer.setQuestionText(jsonObjAnswer.getString("QuestionText"));

                        // A hint may carry its answers after '#', separated by commas
                        if (!jsonObjAnswer.isNull("Hint"))
                            if (!jsonObjAnswer.getString("Hint").contains("#"))
                                answer.setHint(jsonObjAnswer.getString("Hint"));
                            else {
                                // For "Choose one#in,on,at" the hint becomes "Choose one" and the
                                // answers [in, on, at]. With "Choose one#" split drops the
                                // trailing empty part, leaving one element, so neither hint nor
                                // answers is set.
                                ArrayList<String> hint = new ArrayList<String>(Arrays.asList(jsonObjAnswer.getString("Hint").split("#")));
                                if (hint.size() >= 2) {
                                    answer.setHint(hint.get(0));
                                    answer.setAnswers(new ArrayList<String>(Arrays.asList(hint.get(1).split(","))));
                                }
                            }

                        if (!jsonObjAnswer.isNull("Order"))
                            answer.setOrder(jsonObjAnswer.getInt("Order"));

                        question.getAnswers().add(answer);
                    }
                    arrQuestion.add(question);
                }
            } catch (JSONException e) {
                // The partial list is still returned below, so a malformed question truncates the
                // result rather than failing it.
                e.printStackTrace();
            }
            return arrQuestion;
        } catch (Exception e) {
            // Network and I/O errors return null, which onPostExecute turns into no callback.
            return null;
        } finally {
            try {
                // If disconnecting throws, returning from finally replaces any earlier result with
                // null.
                urlConnection.disconnect();
            } catch (Exception ef) {
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Question> result) {
        super.onPostExecute(result);


        if (result != null) {
            // Runs on the UI thread; the list is sorted in place by CustomQuestionComparator
            // before the listener sees it.
            Collections.sort(result, new CustomQuestionComparator());
            listener.onDownloadComplete(result);
        }
    }
}
