/*
 * Every screen swap goes through showFragment, which replaces whatever fills the content frame.
 * The frame can show a category list (from the menu or the first start), the search results built
 * from the database on each submitted query, or the episode detail opened from the snackbar. The
 * detail screen hands in the now-playing bundle and its handler through sendMessageService.
 * sendMessageServicePlayPause and showSnackBar then read those, so both need that call first. The
 * public fields are the state the fragments read and write through their activity.
 */
package com.learning.esllearning.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.learning.esllearning.R;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.fragment.EpisodeCategoryFragment;
import com.learning.esllearning.fragment.EpisodeDetailFragment;
import com.learning.esllearning.fragment.SearchResultFragment;
import com.learning.esllearning.fragment.YourWordFragment;
import com.learning.esllearning.fragment._SettingFragment;
import com.learning.esllearning.model.Episode;

import java.util.ArrayList;

/**
 * The one activity: a toolbar over the content frame where every screen is a fragment. It holds
 * the episode list and episode that the screens share.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public so each fragment can read and set the episode list and the current episode through
     * its activity; nothing in this class fills them.
     */
    public ArrayList<Episode> mainEpisodesArray;
    public Episode currentEpisode;
    public ProgressDialog progessDialogLoad;
    public ProgressDialog progressDialogDownload;
    public Snackbar snackbar;
    public ViewPager viewPager;
    public boolean isOpenFragment = false;
    public boolean isPlayed = false;
    /**
     * Both are set only by sendMessageService, and each call replaces them, so only the latest
     * detail screen's handler hears play/pause updates.
     */
    private Bundle nowPlaying;
    private Handler playerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolBar();
        Utils.getRemoteConfig(this);
        // Only on a fresh start: after a recreation the fragment manager restores the last screen
        // itself, and showing the home list again would replace it.
        if (savedInstanceState == null) {
            showCategory("HomePage");
        }
    }

    private void showCategory(String category) {
        Fragment fragment = new EpisodeCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // replace with no back stack entry, so Back does not return to the previous screen.
        // commitAllowingStateLoss lets a swap run even after the state is saved, where commit
        // would throw; such a swap may be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * The toolbar as action bar with the app's title and no navigation icon.
     */
    public void setupToolBar() {
        // Needs setContentView first, since the toolbar comes from the inflated layout;
        // setSupportActionBar is what makes getSupportActionBar non-null below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationIcon(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Results are built only on submit; onQueryTextChange returns false and leaves
                // typing to the default behaviour, so there is no live filtering.
                showSearchResult(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                showCategory("HomePage");
                break;
            case R.id.menu_6m:
                showCategory("6M");
                break;
            case R.id.menu_tews:
                showCategory("TEWS");
                break;
            case R.id.menu_lgh:
                showCategory("LGH");
                break;
            case R.id.menu_6mv:
                showCategory("6MV");
                break;
            case R.id.menu_6mg:
                showCategory("6MG");
                break;
            case R.id.menu_other:
                showCategory("OTHER");
                break;
            case R.id.menu_your_words:
                showFragment(new YourWordFragment());
                break;
            case R.id.menu_settings:
                showFragment(new _SettingFragment());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only by the handled cases, since default returns first; for example menu_6m
        // shows category "6M" and puts that menu item's own title in the bar.
        getSupportActionBar().setTitle(item.getTitle());
        return true;
    }

    /**
     * Lists the stored episodes whose name contains the text, ignoring case.
     */
    private void showSearchResult(String text) {
        // Scans every stored episode on each submit. Both sides are lowercased, so "food" matches
        // "Fast Food". An empty query matches every named episode, and episodes with a null name
        // never match.
        ArrayList<Episode> episodes = new ArrayList<>();
        for (Episode episode : AppController.getInstance().getDBHelper().getAllEpisodes(true)) {
            if (episode.getEpisodeName() != null && episode.getEpisodeName().toLowerCase().contains(text.toLowerCase())) {
                episodes.add(episode);
            }
        }
        Fragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("episodes", episodes);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Keeps the now-playing episode (id, category, episodename, episodes) and the detail screen's
     * handler for the play/pause messages.
     */
    public void sendMessageService(Bundle bundle, Handler handler) {
        nowPlaying = bundle;
        playerHandler = handler;
    }

    /**
     * Tells the detail screen whether the shared player plays: arg1 1 when it does, 0 otherwise.
     */
    public void sendMessageServicePlayPause() {
        // Does nothing until sendMessageService has given a handler. obtainMessage ties the
        // message to that handler, and the handler learns the state from arg1 alone.
        if (playerHandler != null) {
            Message message = playerHandler.obtainMessage();
            message.arg1 = AppController.getInstance().getMediaPlayer().isPlaying() ? 1 : 0;
            playerHandler.sendMessage(message);
        }
    }

    /**
     * Names the now-playing episode; its action reopens the detail screen on the running player.
     */
    public void showSnackBar(boolean isPlaying) {
        // Needs sendMessageService to have run first, as nowPlaying is read without a null check.
        // The copy keeps the flag off the stored bundle and is fixed now, so Open reopens this
        // episode even after nowPlaying changes.
        final Bundle bundle = new Bundle(nowPlaying);
        bundle.putBoolean("isOpenFromSnackBar", true);
        // With isPlaying false and episodename "Lesson" the text is "Paused: Lesson".
        String text = (isPlaying ? "Playing: " : "Paused: ") + nowPlaying.getString("episodename");
        // LENGTH_INDEFINITE keeps it up until it is dismissed or replaced; the public field holds
        // it so other code can dismiss it.
        snackbar = Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_INDEFINITE)
                .setAction("Open", v -> {
                    Fragment fragment = new EpisodeDetailFragment();
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                });
        snackbar.show();
    }
}
