/*
 * Tests the app's episode and question requests and the answer controls they feed, under
 * Robolectric. Each request hands its result to a callback that appends to a local list, and each
 * test passes idleUntil a condition on that list before reading from it. One test serves its own
 * JSON from a loopback HttpServer and points RemoteConfig's API base at it, so the AsyncTask and
 * the Volley requests parse the same two records. The later tests build views with
 * LayoutUtils.CreateAnswerLayout and check which controls it adds and how clicks change each
 * Answer's selection.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.EpisodeRequest;
import com.learning.esllearning.baseclass.EpisodesRequest;
import com.learning.esllearning.baseclass.QuestionRequest;
import com.learning.esllearning.baseclass.VolleyEpisodesRequest;
import com.learning.esllearning.common.LayoutUtils;
import com.learning.esllearning.common.RemoteConfig;
import com.learning.esllearning.controls.basecontrol.BaseRadioGroup;
import com.learning.esllearning.controls.customcontrol.CustomCheckBox;
import com.learning.esllearning.controls.customcontrol.CustomDropdownList;
import com.learning.esllearning.controls.customcontrol.CustomEditText;
import com.learning.esllearning.model.Answer;
import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.Question;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest extends AppHost {

    @Test
    public void episodesRequestFetchesTheFilteredList() {
        MainActivity activity = startApp();
        List<ArrayList<Episode>> results = new ArrayList<>();
        // The query is percent-encoded: %20 is a space and %27 a single quote, so the filter reads
        // Category eq 'TEWS' and the order is PublishedDate desc.
        new EpisodesRequest(activity, results::add).execute("$filter=Category%20eq%20%27TEWS%27&$orderby=PublishedDate%20desc");
        idleUntil("the episodes", () -> !results.isEmpty());

        List<String> names = new ArrayList<>();
        for (Episode episode : results.get(0)) {
            names.add(episode.getEpisodeName());
        }
        // Order matters here: the names are expected newest first, as the $orderby asks.
        assertEquals(List.of("Cost an arm and a leg", "Under the weather", "Spill the beans"), names);
        // The first episode's date is compared as a day string in yyyy-MM-dd form.
        assertEquals("2026-12-01", results.get(0).get(0).getPublishedDate());
    }

    @Test
    public void listRequestsReadDatesWithoutFractionsOrInAnotherLayout() throws Exception {
        MainActivity activity = startApp();
        // FileUrl is a JSON null while ThumbImage is the text "null", so the parsers are fed both
        // forms.
        String record = "{\"Id\":\"%s\",\"EpisodeName\":\"%s\",\"PublishedDate\":\"%s\",\"FileUrl\":null,"
                + "\"ThumbImage\":\"null\",\"Summary\":\"s\",\"Category\":\"6M\"}";
        // The first date has seconds and a Z zone, the second a space in place of the T and no
        // zone.
        byte[] body = ("{\"value\":[" + String.format(record, "a1", "Seconds and a zone", "2026-12-10T06:00:00Z") + ","
                + String.format(record, "a2", "A space for the T", "2026-12-09 06:30:00") + "]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 asks for the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same body, so whatever URL a request builds from the API base is
        // answered with the two records.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The requests below find this server only through RemoteConfig's API base, so setApi has
        // to run before they execute.
        RemoteConfig.getInstance().setApi("http://127.0.0.1:" + server.getAddress().getPort());
        List<ArrayList<Episode>> results = new ArrayList<>();
        try {
            new EpisodesRequest(activity, results::add).execute();
            idleUntil("the AsyncTask list", () -> results.size() == 1);
            // This request starts only after the first list has arrived, so results.get(0) is the
            // AsyncTask list and results.get(1) the Volley list.
            new VolleyEpisodesRequest(activity, results::add).execute(null);
            idleUntil("the Volley list", () -> results.size() == 2);
        } finally {
            // Stopping in finally frees the port even when a wait fails.
            server.stop(0);
        }
        for (ArrayList<Episode> episodes : results) {
            assertEquals(2, episodes.size());
            assertEquals("2026-12-10", episodes.get(0).getPublishedDate());
            // The zoneless second date is expected at 06:30 in the default time zone;
            // GregorianCalendar months are zero-based, hence Calendar.DECEMBER.
            assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 9, 6, 30).getTime(), episodes.get(1).getOriginalPublishedDate());
        }
    }

    @Test
    public void anEpisodeThatCannotBeFetchedIsReportedAsNull() {
        startApp();
        List<Episode> results = new ArrayList<>();
        // The lambda keeps only the episode and drops the play and showAd values.
        new EpisodeRequest((episode, play, showAd) -> results.add(episode), false, false).execute("zz99");
        idleUntil("the failed episode", () -> !results.isEmpty());
        // A failed fetch still calls back, with a null episode.
        assertNull(results.get(0));
    }

    @Test
    public void questionRequestGivesTheQuestionsThatAnswerLayoutsShow() {
        MainActivity activity = startApp();
        List<ArrayList<Question>> results = new ArrayList<>();
        // The key goes in parentheses and the Questions are expanded with their Answers, the one
        // form of that expand the episode server accepts.
        new QuestionRequest(results::add).execute("(ep01)?$expand=Questions($expand=Answers)");
        idleUntil("the questions", () -> !results.isEmpty());
        ArrayList<Question> questions = results.get(0);
        assertEquals(6, questions.size());

        // Indexed by question type: types 0 and 1 give a radio group, 2 check boxes, 3 text
        // inputs, 4 and 5 dropdown lists.
        Class<?>[] controls = {BaseRadioGroup.class, BaseRadioGroup.class, CustomCheckBox.class,
                CustomEditText.class, CustomDropdownList.class, CustomDropdownList.class};
        // Expected child counts per type: the radio group is one child holding all options, while
        // type 2 adds four children, the first a CustomCheckBox.
        int[] counts = {1, 1, 4, 2, 3, 2};
        for (int i = 0; i < questions.size(); i++) {
            // The data is laid out so that question i has type i, written as a string.
            assertEquals("" + i, questions.get(i).getQuestionType());
            // A fresh layout per question keeps the child counts from adding up.
            LinearLayout layout = new LinearLayout(activity);
            LayoutUtils.CreateAnswerLayout(questions.get(i), layout);
            assertEquals(counts[i], layout.getChildCount());
            assertEquals(controls[i], layout.getChildAt(0).getClass());
        }
    }

    @Test
    public void answerControlsKeepTheLearnersChoice() {
        // No activity is started; the application context is enough to build these views.
        Context activity = RuntimeEnvironment.getApplication();
        Question single = new Question();
        single.setQuestionType("0");
        Question multiple = new Question();
        multiple.setQuestionType("2");
        // Both questions get answers a1 and a2, but only the single-choice answers get text.
        for (String id : new String[]{"a1", "a2"}) {
            Answer answer = new Answer();
            answer.setId(id);
            answer.setAnswerText(id);
            single.getAnswers().add(answer);
            Answer choice = new Answer();
            choice.setId(id);
            multiple.getAnswers().add(choice);
        }
        // a1 starts selected so the click below can show that choosing a2 clears it.
        single.getAnswers().get(0).setSelect(true);

        LinearLayout layout = new LinearLayout(activity);
        LayoutUtils.CreateAnswerLayout(single, layout);
        ((LinearLayout) layout.getChildAt(0)).getChildAt(1).findViewWithTag("radio").performClick();
        assertFalse(single.getAnswers().get(0).is_Select());
        assertTrue(single.getAnswers().get(1).is_Select());

        layout = new LinearLayout(activity);
        LayoutUtils.CreateAnswerLayout(multiple, layout);
        // For check boxes each answer is its own child of the layout, so child 1 holds a2's box.
        layout.getChildAt(1).findViewWithTag("checkbox").performClick();
        // a1 stays unselected, so a multiple-choice click touches only its own answer.
        assertFalse(multiple.getAnswers().get(0).is_Select());
        assertTrue(multiple.getAnswers().get(1).is_Select());
    }

    @Test
    public void controlsShowTheHintAndKeepASelectionForAnUnknownSavedAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        BaseRadioGroup group = new BaseRadioGroup(context);
        group.AddRadioButton(new Question(), "a1", "the hint", "the value");
        ViewGroup content = (ViewGroup) ((ViewGroup) group.getChildAt(0)).getChildAt(1);
        // The option's row is child 0 of the group, its content is child 1 of that row, and the
        // hint is the first text in the content's first child.
        assertEquals("the hint", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());

        Question dropdown = new Question();
        dropdown.setQuestionType("4");
        dropdown.setAnswerValues(new ArrayList<>(List.of("first", "second")));
        Answer saved = new Answer();
        saved.setId("a1");
        saved.setHint("(1)");
        // The saved text is not among the dropdown values first and second.
        saved.setUserAnswerText("an old option");
        dropdown.getAnswers().add(saved);
        LinearLayout layout = new LinearLayout(context);
        LayoutUtils.CreateAnswerLayout(dropdown, layout);
        // With an unknown saved text the dropdown shows the first value, not the old option.
        assertEquals("first", ((CustomDropdownList) layout.getChildAt(0)).getText());
    }
}
