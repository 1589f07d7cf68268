/*
 * End-to-end tests of the episode detail screen, each starting from the home list. They cover the
 * pages it shows, favourite toggling, playback through the CustomMediaPlayer that AppController
 * holds, the next-episode and repeat rules, fallback to a second audio URL, auto-scroll
 * highlighting, download and delete, saving vocabulary, reopening from the snackbar, and
 * transcript rendering. registerAudio must run before an episode is played, and idleFor advances
 * simulated time so preparation and track ends happen. Tests fetch the player from AppController
 * again after each step because the app may replace it.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.CustomMediaPlayer;
import com.learning.esllearning.baseclass.EpisodeRowArrayAdapter;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.fragment._Detail_Grammar_Fragment;
import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.EpisodeRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpisodeDetailTest extends AppHost {

    private static DBHelper db() {
        return AppController.getInstance().getDBHelper();
    }

    /** Opens the first "New episodes" row and taps play; the episode plays once prepared. */
    private MainActivity playFirstEpisode() {
        // The audio is registered before the app starts. idleFor(150) then lets preparation
        // complete and playback start before the activity is returned.
        registerAudio("ep01");
        MainActivity activity = startApp();
        openFromHome(activity, 0);
        activity.findViewById(R.id.media_play).performClick();
        idleFor(150);
        return activity;
    }

    @Test
    public void openingAnEpisodeShowsItsPages() {
        MainActivity activity = startApp();
        // Home row 0 is ep01, "Hunting for bargains".
        openFromHome(activity, 0);

        assertEquals("Hunting for bargains", text(activity, R.id.episodeName));
        // The side list of episodes is expected to hold ten entries.
        assertEquals(10, ((ListView) activity.findViewById(R.id.episodesListview)).getCount());
        assertTrue(text(activity, R.id.tvSummaryContent).startsWith("Anna and Tom talk about sales"));
        assertEquals(4, ((ListView) activity.findViewById(R.id.listVocab)).getCount());
        assertTrue(text(activity, R.id.tvGrammarContent).contains("I got it for half price."));
        ListView transcript = activity.findViewById(R.id.episoderowListview);
        // Five transcript rows are expected. Row 2 is rendered as a TableLayout, and row 0 as a
        // group of two children; child 1 of that group is the sentence used in the vocabulary
        // test.
        assertEquals(5, transcript.getCount());
        assertTrue(rowContent(transcript, 2) instanceof TableLayout);
        assertEquals(2, ((ViewGroup) rowContent(transcript, 0)).getChildCount());
    }

    @Test
    public void favouriteTogglesFromAListRowAndFromTheDetail() {
        MainActivity activity = startApp();
        // Home row 1 is ep05. Each click flips both the stored flag and the button's drawable.
        ImageButton rowFavourite = rowsOf(activity, R.id.home_list).getChildAt(1).findViewById(R.id.btnfavourite);
        rowFavourite.performClick();
        assertTrue(db().getEpisode("ep05").getFavourite());
        assertEquals(R.drawable.favorited, imageOf(rowFavourite));
        rowFavourite.performClick();
        assertFalse(db().getEpisode("ep05").getFavourite());
        assertEquals(R.drawable.btnfavourite, imageOf(rowFavourite));

        // The same toggle is checked from the detail screen's own button for ep01.
        openFromHome(activity, 0);
        View favourite = activity.findViewById(R.id.favourite);
        favourite.performClick();
        assertTrue(db().getEpisode("ep01").getFavourite());
        assertEquals(R.drawable.favorited, imageOf(favourite));
        favourite.performClick();
        assertFalse(db().getEpisode("ep01").getFavourite());
        assertEquals(R.drawable.btnfavourite, imageOf(favourite));
    }

    @Test
    public void playPauseAndNextEpisode() {
        // ep05 is registered so the forward button has something it can play.
        registerAudio("ep05");
        MainActivity activity = playFirstEpisode();
        View play = activity.findViewById(R.id.media_play);
        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(api.baseUrl() + "/audio/ep01.mp3", player.getDataSource());
        assertEquals(R.drawable.pause, imageOf(play));

        play.performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, imageOf(play));
        // Ten seconds of idling checks that a paused player is neither restarted nor switched to
        // another URL.
        idleFor(10000);
        assertFalse(AppController.getInstance().getMediaPlayer().isPlaying());
        assertEquals(api.baseUrl() + "/audio/ep01.mp3", AppController.getInstance().getMediaPlayer().getDataSource());

        // Forward moves to the next episode in the list, ep05.
        activity.findViewById(R.id.btnForward).performClick();
        idleUntil("the next episode", () -> AppController.getInstance().getMediaPlayer().isPlaying());
        assertEquals("Cost an arm and a leg", text(activity, R.id.episodeName));
        assertEquals(api.baseUrl() + "/audio/ep05.mp3", AppController.getInstance().getMediaPlayer().getDataSource());
    }

    @Test
    public void theNextEpisodePlaysAtTheEndOfTheTrack() {
        registerAudio("ep05");
        MainActivity activity = playFirstEpisode();

        // Seeking to 14500 ms and idling lets playback run to the end of the track, which should
        // start the next episode.
        AppController.getInstance().getMediaPlayer().seekTo(14500);
        idleFor(200);
        idleUntil("the next episode", () -> AppController.getInstance().getMediaPlayer().isPlaying());
        assertEquals("Cost an arm and a leg", text(activity, R.id.episodeName));
    }

    @Test
    public void repeatOneReplaysTheEpisodeAtTheTrackEnd() {
        MainActivity activity = playFirstEpisode();
        View repeat = activity.findViewById(R.id.btnRepeat);
        // Each click moves the repeat mode one step through the cycle: repeatone, then repeatall,
        // then unrepeat.
        repeat.performClick();
        assertEquals(R.drawable.repeatone, imageOf(repeat));

        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        player.seekTo(14500);
        idleFor(1500);
        // In repeat-one mode the same player instance starts again from near zero, instead of
        // moving on to another episode.
        assertSame(player, AppController.getInstance().getMediaPlayer());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
        repeat.performClick();
        assertEquals(R.drawable.repeatall, imageOf(repeat));
        repeat.performClick();
        assertEquals(R.drawable.unrepeat, imageOf(repeat));
    }

    @Test
    public void playbackFallsBackToTheSecondUrl() {
        // The shadow player throws an IOException when given the first URL, which forces the
        // fallback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(api.baseUrl() + "/missing/ep02.mp3"), new IOException("404"));
        registerAudio("ep02");
        MainActivity activity = startApp();
        // Home row 2 is ep02.
        openFromHome(activity, 2);
        activity.findViewById(R.id.media_play).performClick();
        // The long idle gives time for the failed first attempt and for preparing and starting the
        // fallback URL.
        idleFor(10200);

        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        assertEquals(api.baseUrl() + "/audio2/ep02.mp3", player.getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void autoScrollMarksTheRowBeingPlayed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("example_switch", true).commit();
        MainActivity activity = playFirstEpisode();
        // At 5000 ms, transcript child 1 is expected to carry exactly the highlight colour.
        AppController.getInstance().getMediaPlayer().seekTo(5000);
        idleFor(200);

        ListView transcript = activity.findViewById(R.id.episoderowListview);
        assertEquals(0xFFD3DAE0, ((ColorDrawable) transcript.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void downloadStoresTheAudioAndDeleteRemovesIt() throws Exception {
        MainActivity activity = startApp();
        openFromHome(activity, 0);
        activity.findViewById(R.id.download).performClick();
        File file = new File(activity.getFilesDir(), "BBCLISTENING/ep01.mp3");
        // The delete button becomes visible only once the download has finished, so the test waits
        // for it.
        idleUntil("the download", () -> activity.findViewById(R.id.delete).getVisibility() == View.VISIBLE);

        assertArrayEquals(served("/audio/ep01.mp3"), Files.readAllBytes(file.toPath()));
        assertTrue(db().getEpisode("ep01").getDownLoad());

        // Confirming the delete must remove the file and the whole database row, and show the
        // download button again.
        activity.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertNull(db().getEpisode("ep01"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void wordsAreSavedFromTheVocabularyListAndTheTranscript() {
        MainActivity activity = startApp();
        openFromHome(activity, 0);
        ListView vocabulary = activity.findViewById(R.id.listVocab);
        // Passing a null convertView builds a fresh row. Its love button saves, and on a second
        // click removes, the word "bargain" for ep01.
        View love = vocabulary.getAdapter().getView(0, null, vocabulary).findViewById(R.id.love);
        love.performClick();
        assertEquals("ep01", db().getVocabularyByName("bargain", "ep01").getEpisodeId());
        assertEquals(R.drawable.loved, imageOf(love));
        love.performClick();
        assertNull(db().getVocabularyByName("bargain", "ep01"));

        ListView transcript = activity.findViewById(R.id.episoderowListview);
        // The first clickable word in row 0's sentence is "bargain". Clicking it opens a word
        // dialog whose love button toggles the same saved record.
        TextView sentence = (TextView) ((ViewGroup) rowContent(transcript, 0)).getChildAt(1);
        ClickableSpan[] words = ((Spanned) sentence.getText()).getSpans(0, sentence.length(), ClickableSpan.class);
        words[0].onClick(sentence);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("bargain", ((TextView) dialog.findViewById(R.id.vocab)).getText().toString());
        dialog.findViewById(R.id.love).performClick();
        assertNotNull(db().getVocabularyByName("bargain", "ep01"));
        dialog.findViewById(R.id.love).performClick();
        assertNull(db().getVocabularyByName("bargain", "ep01"));
    }

    @Test
    public void theSnackbarReopensThePlayingEpisode() {
        registerAudio("ep05");
        MainActivity activity = playFirstEpisode();
        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        TextView left = activity.findViewById(R.id.episodeDuration);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicking every image button in the toolbar, including its navigation button, leaves the
        // detail screen while playback continues.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        String timeLeft = left.getText().toString();
        idleFor(1500);
        // Once the detail screen is left, the remaining-time label must stop updating.
        assertEquals(timeLeft, left.getText().toString());
        assertTrue(activity.snackbar.isShown());
        TextView message = activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Playing: Hunting for bargains", message.getText().toString());

        // The snackbar action must reopen the playing episode with the same player, still playing
        // and showing the pause icon.
        activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForDetail(activity);
        assertEquals("Hunting for bargains", text(activity, R.id.episodeName));
        assertSame(player, AppController.getInstance().getMediaPlayer());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, imageOf(activity.findViewById(R.id.media_play)));

        // Forward still works from the reopened screen and switches the player to ep05.
        activity.findViewById(R.id.btnForward).performClick();
        idleUntil("the next episode", () -> AppController.getInstance().getMediaPlayer() != null
                && (api.baseUrl() + "/audio/ep05.mp3").equals(AppController.getInstance().getMediaPlayer().getDataSource()));
    }

    @Test
    public void forwardReachesADownloadedEpisodeThatIsStored() {
        // Both episodes are stored as downloaded, with ep05 first. Each has a transcript with time
        // markers, vocabulary and a summary.
        for (String id : new String[]{"ep05", "ep01"}) {
            Episode stored = new Episode();
            stored.setId(id);
            stored.setEpisodeName("Stored " + id);
            stored.setTranscript("[0]A bargain[1000]");
            stored.setVocabulary("bargain: something cheap");
            stored.setSummary("A summary");
            db().insertEpisode(stored, false, true);
        }
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Pager page 1 lists the stored episodes. The test waits until both rows are laid out.
        ListView recent = ((ListFragment) pager.getAdapter().instantiateItem(pager, 1)).getListView();
        pager.setCurrentItem(1);
        idleUntil("the recent views", () -> recent.getChildCount() == 2);
        recent.getChildAt(0).performClick();
        waitForDetail(activity);
        activity.findViewById(R.id.btnForward).performClick();
        idle();
        // Going forward from ep05 should reach the stored ep01, with its summary taken from the
        // database.
        assertEquals("Stored ep01", text(activity, R.id.episodeName));
        assertEquals("A summary", text(activity, R.id.tvSummaryContent));
    }

    @Test
    public void grammarLinesEndingInALineFeedStayApart() {
        MainActivity activity = startApp();
        // currentEpisode is set directly because the grammar fragment reads it when it is created.
        activity.currentEpisode = new Episode();
        activity.currentEpisode.setGrammar("We use for with prices.\nComparatives show a difference.");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new _Detail_Grammar_Fragment()).commitNow();
        // Each grammar line gets a trailing line feed, so the two lines stay apart and the text
        // ends with "\n".
        assertEquals("We use for with prices.\nComparatives show a difference.\n", text(activity, R.id.tvGrammarContent));
    }

    @Test
    public void aTranscriptWordAfterMarkupIsLinked() {
        MainActivity activity = startApp();
        EpisodeRow row = new EpisodeRow();
        // The bold speaker markup comes right before the linked word.
        row.setContent("<b>Tom:</b> I got a bargain.");
        ListView transcript = new ListView(activity);
        transcript.setAdapter(new EpisodeRowArrayAdapter(activity, new ArrayList<>(List.of(row)), "bargain: something cheap"));
        Spanned sentence = (Spanned) ((TextView) ((ViewGroup) rowContent(transcript, 0)).getChildAt(0)).getText();
        ClickableSpan[] words = sentence.getSpans(0, sentence.length(), ClickableSpan.class);
        assertEquals(1, words.length);
        // Exactly one word is linked, and its span includes the leading space: " bargain".
        assertEquals(" bargain", sentence.subSequence(sentence.getSpanStart(words[0]), sentence.getSpanEnd(words[0])).toString());
    }

    /** What the transcript adapter put in place of a row's rowContent view. */
    private static View rowContent(ListView transcript, int position) {
        // The content is the first child of the second child of play_row's parent.
        View row = transcript.getAdapter().getView(position, null, transcript);
        return ((ViewGroup) ((ViewGroup) row.findViewById(R.id.play_row).getParent()).getChildAt(1)).getChildAt(0);
    }
}
