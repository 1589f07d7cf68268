/*
 * Loads one episode for the listener. It uses the local database copy when that copy has a
 * transcript, and otherwise fetches the episode from the remote API and parses the JSON into an
 * Episode with its vocabularies, synonyms, questions and answers. The cached path calls the
 * listener synchronously inside execute, while the network path calls it later from the response
 * or error callback. The listener receives the episode, or null on a network error, together with
 * the autoplay and ads flags given to the constructor.
 */
package com.learning.esllearning.baseclass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.RemoteConfig;
import com.learning.esllearning.interfaces.onLoadEpisodeComplete;
import com.learning.esllearning.model.Answer;
import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.Question;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeRequest {
    /**
     * The response callback fills this object and arrQuestion through these fields. One execute
     * call should therefore finish before another starts on the same instance, since a second call
     * replaces both.
     */
    Episode episode = null;
    ArrayList<Question> arrQuestion;
    private onLoadEpisodeComplete listener;
    /**
     * Both flags are passed unchanged to every listener callback.
     */
    boolean isAutoPlay;
    boolean isShowAds;


    public EpisodeRequest(onLoadEpisodeComplete listener, boolean isAutoPlay, boolean isShowAds) {
        this.listener = listener;
        this.isAutoPlay = isAutoPlay;
        this.isShowAds = isShowAds;
    }

    public void execute(String episodeId) {
        episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
        // A stored episode with an empty transcript counts as incomplete and is fetched again from
        // the server.
        if (episode != null && !episode.getTranscript().equals("")) {
            listener.onLoadEpisodeComplete(episode, isAutoPlay, isShowAds);
        } else {
            arrQuestion = new ArrayList<Question>();
            String strURL;
            if (episodeId != null && episodeId != "") {
                // replace applies only to the path literal, before the API base is prepended. For
                // example, id 123 yields /odata/BBCEpisodes(123) followed by the query that
                // expands vocabularies with synonyms and questions with answers.
                strURL = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes({0})?$expand=Vocabularies($expand=Synonyms),Questions($expand=Answers)&version=14".replace("{0}", episodeId);
            } else {
                // Here the path keeps the literal {0} placeholder.
                strURL = RemoteConfig.getInstance().getApi() + "/odata/BBCEpisodes({0})?$expand=Vocabularies($expand=Synonyms),Questions($expand=Answers)&version=14";
            }
            // Created before the request is queued so the callback has an object to fill.
            episode = new Episode();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    strURL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Id, EpisodeName, Summary, Vocabulary, Grammar and FileUrl are
                                // required. getString throws JSONException when any of them is
                                // missing, and that skips the rest of the parsing.
                                episode.setId(response.getString("Id"));
                                episode.setEpisodeName(response.getString("EpisodeName"));
                                // TranscriptHtml is preferred. Plain Transcript is read only when
                                // the HTML field is absent or JSON null.
                                if (!response.isNull("TranscriptHtml")) {
                                    episode.setTranscript(response.getString("TranscriptHtml"));
                                } else {
                                    episode.setTranscript(response.getString("Transcript"));
                                }

                                if (!response.isNull("Category")) {
                                    episode.setCategory(response.getString("Category"));
                                }
                                episode.setSummary(response.getString("Summary"));
                                episode.setVocabulary(response.getString("Vocabulary"));
                                episode.setGrammar(response.getString("Grammar"));
                                episode.setFileUrl(response.getString("FileUrl"));
                                if (!response.isNull("SecondFileUrl")) {
                                    episode.setSecondFileUrl(response.getString("SecondFileUrl"));
                                }
                                ArrayList<Vocabulary> arrVocabulary = new ArrayList<Vocabulary>();
                                // Each vocabulary item carries its own synonym list. Synonyms also
                                // read Examples, which top-level items do not.
                                JSONArray jsonArrVocabularies = response.getJSONArray("Vocabularies");
                                for (int i = 0; i < jsonArrVocabularies.length(); i++) {
                                    Vocabulary vocabulary = new Vocabulary();
                                    JSONObject jsonObjVocabulary = jsonArrVocabularies.getJSONObject(i);
                                    vocabulary.setId(jsonObjVocabulary.getString("Id"));
                                    vocabulary.setVocab(jsonObjVocabulary.getString("Vocab"));
                                    vocabulary.setMean(jsonObjVocabulary.getString("Mean"));

                                    JSONArray arrSynonyms = jsonObjVocabulary.getJSONArray("Synonyms");
                                    ArrayList<Vocabulary> arrSynonym = new ArrayList<Vocabulary>();

                                    for (int j = 0; j < arrSynonyms.length(); j++) {
                                        Vocabulary synonym = new Vocabulary();
                                        JSONObject jsonObjSynonym = arrSynonyms.getJSONObject(j);
                                        synonym.setId(jsonObjSynonym.getString("Id"));
                                        synonym.setVocab(jsonObjSynonym.getString("Vocab"));
                                        synonym.setMean(jsonObjSynonym.getString("Mean"));
                                        synonym.setExamples(jsonObjSynonym.getString("Examples"));
                                        arrSynonym.add(synonym);
                                    }

                                    vocabulary.setSynonyms(arrSynonym);
                                    arrVocabulary.add(vocabulary);
                                }
                                episode.setVocabularies(arrVocabulary);

                                JSONArray jsonArrQuestions = response.getJSONArray("Questions");
                                for (int i = 0; i < jsonArrQuestions.length(); i++) {
                                    JSONObject jsonObjQuestion = jsonArrQuestions.getJSONObject(i);
                                    Question question = new Question();
                                    // Question fields are optional. Each one is set only when it
                                    // is present and not JSON null, so the Question keeps its own
                                    // default otherwise.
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
                                    if (!jsonObjQuestion.isNull("AnswerValue"))
                                        question.setAnswerValues(new ArrayList<String>(Arrays.asList(jsonObjQuestion.getString("AnswerValue").split(","))));
                                    // The empty-string check is needed because getBoolean accepts
                                    // only booleans or the strings true and false and throws on an
                                    // empty string.
                                    if (!jsonObjQuestion.isNull("IsShowQuestion") && !"".equals(jsonObjQuestion.getString("IsShowQuestion"))) {
                                        question.setHideQuestion(jsonObjQuestion.getBoolean("IsShowQuestion"));
                                    }
                                    if (!jsonObjQuestion.isNull("IsShowAnswer") && !"".equals(jsonObjQuestion.getString("IsShowAnswer"))) {
                                        question.setHideAnswer(jsonObjQuestion.getBoolean("IsShowAnswer"));
                                    }
                                    // Answers must be present as an array. Otherwise getJSONArray
                                    // throws and parsing stops for this question and every later
                                    // one.
                                    JSONArray jsonArrAnswer = jsonObjQuestion.getJSONArray("Answers");
                                    for (int j = 0; j < jsonArrAnswer.length(); j++) {
                                        JSONObject jsonObjAnswer = jsonArrAnswer.getJSONObject(j);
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
                                        if (!jsonObjAnswer.isNull("Hint")) {
                                            // A hint without # is stored whole.
                                            if (!jsonObjAnswer.getString("Hint").contains("#")) {
                                                answer.setHint(jsonObjAnswer.getString("Hint"));
                                            } else {
                                                // "hint#answer1,answer2,..."
                                                ArrayList<String> listValue = new ArrayList<String>(Arrays.asList(jsonObjAnswer.getString("Hint").split("#")));

                                                // For example, "Fill the gap#cat,dog" splits into
                                                // [Fill the gap, cat,dog], which gives hint "Fill
                                                // the gap" and answers [cat, dog]. With "Fill the
                                                // gap#", split drops the trailing empty part and
                                                // leaves one element, so neither the hint nor the
                                                // answers are set.
                                                if (listValue.size() >= 2) {
                                                    answer.setHint(listValue.get(0));
                                                    answer.setAnswers(new ArrayList<String>(Arrays.asList(listValue.get(1).split(","))));
                                                }
                                            }
                                        }
                                        if (!jsonObjAnswer.isNull("Order"))
                                            answer.setOrder(jsonObjAnswer.getInt("Order"));
                                        // Answers keep the JSON array order here; their Order
                                        // value is only stored, not used for sorting.
                                        question.getAnswers().add(answer);
                                    }
                                    arrQuestion.add(question);
                                }
                                episode.setQuestions(arrQuestion);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onLoadEpisodeComplete(episode, isAutoPlay, isShowAds);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors report null instead of an episode.
                    listener.onLoadEpisodeComplete(null, isAutoPlay, isShowAds);
                }
            }
            );
            // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the app's shared request queue. The callbacks run later, after execute has
            // returned.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

    }
}
