/*
 * Shows the detail screen for one episode. The screen has a three-page pager (episode list,
 * summary/vocabulary/grammar sections, and a timed transcript) above media controls that drive the
 * app-wide player held by AppController. onActivityCreated reads the episode id and list from the
 * arguments and calls LoadEpisode. LoadEpisode releases the player, shows the load dialog and runs
 * an EpisodeRequest, whose callback onLoadEpisodeComplete stores the episode on the activity,
 * saves it, rebuilds the pages and may call OnPlay. OnPlay prepares the first URL, arms a timer
 * for the second, and once prepared starts a 100 ms loop that moves the seek bar, highlights the
 * transcript and picks the next episode at track end. The buttons are static fields, so the static
 * MessageHandler can switch the play icon from messages sent with each service bundle.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.CustomMediaPlayer;
import com.learning.esllearning.baseclass.DownloadTask;
import com.learning.esllearning.baseclass.EpisodeRequest;
import com.learning.esllearning.baseclass.EpisodeRowArrayAdapter;
import com.learning.esllearning.common.AdManager;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.Enumaration;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.common.LayoutUtils;
import com.learning.esllearning.common.SharedPrefrenceUtils;
import com.learning.esllearning.common.StringUtils;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.interfaces.onDownloadEpisodeComplete;
import com.learning.esllearning.interfaces.onLoadEpisodeComplete;
import com.learning.esllearning.model.Episode;
import com.learning.esllearning.model.EpisodeRow;
import com.learning.esllearning.model.UserConfig;
import com.learning.esllearning.model.Vocabulary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements both callbacks so EpisodeRequest and DownloadTask can report back here. The fragment
 * passes itself to them through episodeDetailFragment, which is set in onActivityCreated, so no
 * request may be started before that method runs.
 */
public class EpisodeDetailFragment extends Fragment implements onLoadEpisodeComplete, onDownloadEpisodeComplete {
    public String EpisodeId;
    /**
     * Set in onActivityCreated. Most methods read shared state from this activity, such as
     * currentEpisode, mainEpisodesArray and the load dialog, so none of them may run before that.
     */
    MainActivity activity;
    Context context;
    public int position;
    public TextView txtEpisodeName, txtduration;
    /**
     * Static so the static MessageHandler can reach btnPlay. Each new instance overwrites them in
     * onActivityCreated, so they always point at the buttons of the view created last.
     */
    static ImageButton btnPlay, btnFavourite, btnDownload, btnDelete;
    static ImageButton btnForward, btnRewind, btnRepeat, btnshuffle;
    public ViewPager viewPager;
    WizardPagerAdapter pagerAdapter;
    public ArrayList<EpisodeRow> episodeRowArrayList;
    public ListView episodeRowListView;
    /**
     * Set to true in updateSeekBarTime once playback passes a third of the duration; this class
     * never sets it back to false.
     */
    public boolean isReplay = false;
    private UserConfig userConfig;
    DBHelper dbHelper;
    /**
     * Id of the episode on screen. LoadEpisode overwrites it, and the buttons, the database writes
     * and the local file name id.mp3 all read it. An empty value in the arguments sends the user
     * back to the category list.
     */
    private String episodeId = "";
    public boolean isDownload = false;
    View view;
    EpisodeDetailFragment episodeDetailFragment;
    ProgressBar playProgress;

    /**
     * Player position and duration in milliseconds. finalTime is set in onPrepared or
     * OnPlayFromSnackBar; it is the seek bar maximum and the reference for the end-of-track check.
     */
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Runs updateSeekBarTime every 100 ms. stopSeekbarUpdate removes the pending run before a new
     * load and when the view is destroyed.
     */
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    Toolbar toolbar;
    public Dialog speechDialog;
    private String category = "", episodeName = "";
    ArrayList<Vocabulary> arrayVocabularies = new ArrayList<Vocabulary>();
    private SharedPrefrenceUtils utils;

    /**
     * Number of pager pages and of indicator dots. WizardPagerAdapter and the page listener map
     * only positions 0 to 2, so a different count needs new cases there.
     */
    public int NUM_PAGES = 3;
    /**
     * Holds the buffered position in milliseconds, computed in onBufferingUpdate and shown as the
     * seek bar's secondary progress.
     */
    private int bufferingPercent;
    /**
     * True when the screen opens for an episode that is already playing. It keeps the first
     * LoadEpisode from releasing the player and makes onLoadEpisodeComplete attach to that player.
     * It is cleared after that first load.
     */
    Boolean isOpenFromSnackBar = false;
    /**
     * Armed by OnPlay to try the second URL. It is cancelled in onPrepared and at the start of
     * LoadEpisode, so a new load never inherits an old fallback.
     */
    private CountDownTimer fallbackTimer;

    /**
     * Toggles playback by the player's state. Play pauses, Pause resumes, and any other state, or
     * an exception while reading it, starts the current episode from the start through OnPlay. The
     * activity is told about the toggle after whichever branch ran.
     */
    private View.OnClickListener btnPlayOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (AppController.getInstance().getMediaPlayer().getMediaState() == CustomMediaPlayer.MediaState.Play) {
                btnPlay.setImageResource(R.drawable.play);
                if (AppController.getInstance().getMediaPlayer() != null) {
                    if (AppController.getInstance().getMediaPlayer().isPlaying())
                        AppController.getInstance().getMediaPlayer().pause();
                }
            } else {
                try {
                    if (AppController.getInstance().getMediaPlayer().getMediaState() == CustomMediaPlayer.MediaState.Pause) {
                        AppController.getInstance().getMediaPlayer().start();
                        btnPlay.setImageResource(R.drawable.pause);
                    } else {
                        OnPlay();
                    }
                } catch (Exception ex) {
                    OnPlay();
                }
            }
            activity.sendMessageServicePlayPause();
        }
    };

    /**
     * Moves to the next entry of the activity's list. The bound pos < size - 1 leaves the last
     * entry with no next, and a -1 from getEpisodePosition does nothing. With 5 entries at index
     * 4, nothing happens; at index 2, index 3 loads and plays.
     */
    private View.OnClickListener btnForwardOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Integer pos = getEpisodePosition(episodeId);
            if (activity.mainEpisodesArray != null) {
                if (pos >= 0 && pos < activity.mainEpisodesArray.size() - 1) {
                    stopSeekbarUpdate();
                    Episode nextEpisode = activity.mainEpisodesArray.get(pos + 1);
                    // LoadEpisode dismisses this dialog and shows one from
                    // Utils.getProgressDialog. That dialog closes in onLoadEpisodeComplete or when
                    // the transcript list next draws.
                    activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
                    activity.progessDialogLoad.show();
                    LoadEpisode(nextEpisode.getId(), nextEpisode.getEpisodeName(), nextEpisode.getCategory(), true, false);
                    // For an entry marked downloaded, the pages are refreshed right away from
                    // activity.currentEpisode instead of only in the request's callback.
                    if (nextEpisode.getDownLoad())
                        UpdateUIAfterLoaded();
                    Bundle bundle = new Bundle();
                    // LoadEpisode has already replaced episodeId, so the bundle carries the new
                    // episode's id with its category and name.
                    bundle.putString("id", episodeId);
                    bundle.putString("category", nextEpisode.getCategory());
                    bundle.putString("episodename", nextEpisode.getEpisodeName());
                    bundle.putSerializable("episodes", activity.mainEpisodesArray);
                    // messageHandler goes with the bundle so arg1 messages can switch the play
                    // icon.
                    activity.sendMessageService(bundle, messageHandler);
                }
            }
        }
    };

    /**
     * Moves to the previous entry. pos >= 1 excludes the first entry and the not-found value -1,
     * and a found index is always within the upper bound. At index 0 nothing happens; at index 3,
     * index 2 loads and plays.
     */
    private View.OnClickListener btnRewindOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Integer pos = getEpisodePosition(episodeId);
            if (activity.mainEpisodesArray != null) {
                if (pos >= 1 && pos <= activity.mainEpisodesArray.size()) {
                    stopSeekbarUpdate();
                    Episode previousEpisode = activity.mainEpisodesArray.get(pos - 1);
                    activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
                    activity.progessDialogLoad.show();
                    LoadEpisode(previousEpisode.getId(), previousEpisode.getEpisodeName(), previousEpisode.getCategory(), true, false);
                    if (previousEpisode.getDownLoad())
                        UpdateUIAfterLoaded();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", episodeId);
                    bundle.putString("category", previousEpisode.getCategory());
                    bundle.putString("episodename", previousEpisode.getEpisodeName());
                    bundle.putSerializable("episodes", activity.mainEpisodesArray);
                    activity.sendMessageService(bundle, messageHandler);
                }
            }
        }
    };

    /**
     * Cycles None, RepeatOne, RepeatAll and back to None in AppController, where updateSeekBarTime
     * reads the mode at track end, and sets the matching icon. v is the clicked button, and a
     * view's findViewById returns the view itself when the id matches, so the local btnRepeat is
     * that button.
     */
    private View.OnClickListener btnRepeatOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ImageButton btnRepeat;
            btnRepeat = (ImageButton) v.findViewById(R.id.btnRepeat);
            if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.None) {
                AppController.getInstance().setRepreatType(Enumaration.RepreatType.RepeatOne);
                btnRepeat.setImageResource(R.drawable.repeatone);
            } else if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatOne) {
                AppController.getInstance().setRepreatType(Enumaration.RepreatType.RepeatAll);
                btnRepeat.setImageResource(R.drawable.repeatall);
            } else if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatAll) {
                AppController.getInstance().setRepreatType(Enumaration.RepreatType.None);
                btnRepeat.setImageResource(R.drawable.unrepeat);
            }
        }
    };

    /**
     * Flips the shared shuffle flag that updateSeekBarTime reads at track end; the icon follows
     * the new value.
     */
    private View.OnClickListener btnShuffleOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ImageButton btnshuffle;
            btnshuffle = (ImageButton) v.findViewById(R.id.btnshuffle);
            if (AppController.getInstance().isShuffle() == false) {
                AppController.getInstance().setShuffle(true);
                btnshuffle.setImageResource(R.drawable.shuffle);
            } else {
                AppController.getInstance().setShuffle(false);
                btnshuffle.setImageResource(R.drawable.unshuffle);
            }
        }
    };

    /**
     * Toggles the favourite mark in the database. A stored episode has its flag flipped. An
     * episode not stored yet is inserted as favourite from activity.currentEpisode, with the third
     * flag false. If neither exists, nothing is saved and the icon shows not-favourite.
     */
    private View.OnClickListener btnFavouriteOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            //Save favourite
            Boolean isFavouriteEpisode = false;
            Episode episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
            if (episode != null) {
                isFavouriteEpisode = !episode.getFavourite();
                AppController.getInstance().getDBHelper().setIsFavouriteEpisode(episode.getId(), isFavouriteEpisode);
            } else {
                if (activity.currentEpisode != null) {
                    episode = new Episode();
                    episode.setId(episodeId);
                    episode.setEpisodeName(episodeName);
                    episode.setTranscript(activity.currentEpisode.getTranscript());
                    episode.setVocabulary(activity.currentEpisode.getVocabulary());
                    episode.setCategory(activity.currentEpisode.getCategory());
                    episode.setYear(activity.currentEpisode.getYear());
                    episode.setPublishedDate(activity.currentEpisode.getPublishedDate());
                    episode.setThumbImage(activity.currentEpisode.getThumbImage());
                    episode.setSummary(activity.currentEpisode.getSummary());
                    episode.setSecondFileUrl(activity.currentEpisode.getSecondFileUrl());
                    isFavouriteEpisode = true;
                    AppController.getInstance().getDBHelper().insertEpisode(episode, isFavouriteEpisode, false);
                }
            }

            if (isFavouriteEpisode)
                btnFavourite.setImageResource(R.drawable.favorited);
            else
                btnFavourite.setImageResource(R.drawable.btnfavourite);
        }
    };

    /**
     * Shows an interstitial only if one is already loaded, then starts the download. onDownLoad
     * also runs from the catch, so an exception in the ad calls does not block the download.
     */
    private View.OnClickListener btnDownloadOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (AdManager.getInterstitialAd() != null) {
                    if (AdManager.getInterstitialAd().isLoaded()) {
                        AdManager.getInterstitialAd().show();
                    }
                }

                onDownLoad();
            } catch (Exception ex) {
                onDownLoad();
            }
        }
    };

    /**
     * After confirmation, it removes id.mp3 through FileUtils, swaps the delete button for
     * download and deletes the database row. It then requests the episode again with false for the
     * play and ad flags, so the screen refreshes without starting playback.
     */
    private View.OnClickListener btnDeleteOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setTitle("Delete episode")
                    .setMessage("Are you sure you want to delete this episode?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FileUtils.deleteFile(episodeId + ".mp3");
                            btnDelete.setVisibility(View.GONE);
                            btnDownload.setVisibility(View.VISIBLE);
                            AppController.getInstance().getDBHelper().deleteEpisode(episodeId);
                            EpisodeRequest episodeRequest = new EpisodeRequest(episodeDetailFragment, false, false);
                            episodeRequest.execute(episodeId);
                            Toast.makeText(context, "Deleted episode", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    };

    /**
     * Shared by all instances and sent to the service with each bundle. arg1 0 shows the play
     * icon, 1 shows the pause icon, and any other value is ignored.
     */
    public static Handler messageHandler = new MessageHandler();

    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 is read; what and obj of the message are not used.
            switch (msg.arg1) {
                case 0:
                    btnPlay.setImageResource(R.drawable.play);
                    break;
                case 1:
                    btnPlay.setImageResource(R.drawable.pause);
                    break;
            }
        }
    }

    /**
     * Replaces this fragment with the category list for "HomePage" and restores the activity
     * toolbar. commitAllowingStateLoss lets this run even after the activity has saved its state.
     * If the activity has played something, its snackbar is shown with the player's current
     * playing state.
     */
    private void onBackAction() {
        Fragment fragment = new EpisodeCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", "HomePage");
        activity.isOpenFragment = true;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            fragment.setArguments(bundle);
            ft.replace(R.id.content, fragment);
            ft.commitAllowingStateLoss();
            activity.setupToolBar();
            if (activity.isPlayed)
                activity.showSnackBar(AppController.getInstance().getMediaPlayer().isPlaying());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates and keeps the view in the field. All lookups and wiring happen in
        // onActivityCreated, which needs the activity.
        view = inflater.inflate(R.layout.episode_detail, container, false);

        return view;
    }

    /**
     * Reads the arguments, wires every control and the pager, and starts the first load. An empty
     * id in the arguments returns at once through onBackAction before any view is touched. With no
     * arguments at all, the controls are wired first and onBackAction runs at the end instead of a
     * load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        context = getActivity();
        episodeDetailFragment = this;
        utils = SharedPrefrenceUtils.getInstance(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id becomes "", which sends the user back on the next line.
            episodeId = bundle.containsKey("id") ? bundle.getString("id") : "";
            if (episodeId == "" || episodeId.equals("")) {
                onBackAction();
                return;
            }
            category = bundle.containsKey("category") ? bundle.getString("category") : "";
            episodeName = bundle.containsKey("episodename") ? bundle.getString("episodename") : "";
            // The passed list replaces the activity's list, which forward, rewind, auto-advance
            // and the list page all index. Without one it becomes empty, so getEpisodePosition
            // finds nothing and none of these move on.
            activity.mainEpisodesArray = bundle.containsKey("episodes") ? (ArrayList<Episode>) bundle.getSerializable("episodes") : new ArrayList<Episode>();
            isOpenFromSnackBar = bundle.containsKey("isOpenFromSnackBar") ? bundle.getBoolean("isOpenFromSnackBar") : false;
        }

        // Read once per screen. Its auto-scroll flag decides whether the update loop highlights
        // transcript rows.
        userConfig = Utils.getUserSettings();
        dbHelper = AppController.getInstance().getDBHelper();


        // These assignments overwrite the static fields, so the static handler and the listeners
        // act on this instance's view.
        btnPlay = (ImageButton) view.findViewById(R.id.media_play);
        btnFavourite = (ImageButton) view.findViewById(R.id.favourite);
        btnDownload = (ImageButton) view.findViewById(R.id.download);
        btnDelete = (ImageButton) view.findViewById(R.id.delete);

        btnRewind = (ImageButton) view.findViewById(R.id.btnRewind);
        btnForward = (ImageButton) view.findViewById(R.id.btnForward);
        btnRepeat = (ImageButton) view.findViewById(R.id.btnRepeat);
        btnshuffle = (ImageButton) view.findViewById(R.id.btnshuffle);

        playProgress = (ProgressBar) view.findViewById(R.id.playProgress);

        btnDelete.setOnClickListener(btnDeleteOnClickListener);
        btnPlay.setOnClickListener(btnPlayOnClickListener);
        btnFavourite.setOnClickListener(btnFavouriteOnClickListener);
        btnDownload.setOnClickListener(btnDownloadOnClickListener);
        btnRewind.setOnClickListener(btnRewindOnClickListener);
        btnForward.setOnClickListener(btnForwardOnClickListener);
        btnRepeat.setOnClickListener(btnRepeatOnClickListener);
        btnshuffle.setOnClickListener(btnShuffleOnClickListener);
        // The repeat and shuffle icons are restored from the shared state.
        if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatAll) {
            btnRepeat.setImageResource(R.drawable.repeatall);
        } else if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatOne) {
            btnRepeat.setImageResource(R.drawable.repeatone);
        }
        if (AppController.getInstance().isShuffle() == true) {
            btnshuffle.setImageResource(R.drawable.shuffle);
        }

        txtEpisodeName = (TextView) view.findViewById(R.id.episodeName);
        txtEpisodeName.setText(episodeName);

        txtduration = (TextView) view.findViewById(R.id.episodeDuration);
        seekbar = (SeekBar) view.findViewById(R.id.seekBar);
        // Only user drags seek the player. Progress set by the update loop arrives with fromUser
        // false and is ignored. Progress is in milliseconds because the maximum is the player's
        // duration.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (AppController.getInstance().getMediaPlayer() != null) {
                        AppController.getInstance().getMediaPlayer().seekTo(progress);
                        seekBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Takes over the activity toolbar as action bar with a back arrow that returns to the
        // category list, like the hardware back key handled below.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Back button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });

        // The root view must be focusable and focused to receive key events. Back is handled on
        // ACTION_UP and consumed by returning true; other keys pass on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackAction();
                    return true;
                }
                return false;
            }
        });

        // Create indicator radio button
        final RadioGroup rgViews = (RadioGroup) view.findViewById(R.id.radiogroup);
        // 5 dp in pixels sets both dot size and gap. Each dot except the last gets a right margin,
        // so 3 dots have 2 gaps. Each dot is tagged with its page index for the page listener.
        int dpInPx = LayoutUtils.getDPI(5, LayoutUtils.getDisplayMetrics(getActivity()));
        for (int i = 0; i < NUM_PAGES; i++) {
            RadioButton rdbtn = new RadioButton(context);
            rdbtn.setWidth(dpInPx);
            rdbtn.setHeight(dpInPx);
            rdbtn.setTag(i);
            rdbtn.setBackgroundResource(R.drawable.custom_radio_style);
            if (i != NUM_PAGES - 1) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, dpInPx, 0);
                rdbtn.setLayoutParams(params);
            }
            rgViews.addView(rdbtn);
            // Dot 1 starts checked because the pager opens on page 1, the vocabulary and grammar
            // page.
            if (i == 1)
                rdbtn.setChecked(true);
        }
        position = 0;

        // Add page
        viewPager = (ViewPager) view.findViewById(R.id.detail_view_pager);
        // The adapter returns the three pages already inside the inflated layout instead of
        // creating views.
        pagerAdapter = new WizardPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, true);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checks the dot whose tag equals the selected page, keeping the indicator in step
            // with swipes; any other page number changes nothing.
            @Override
            public void onPageSelected(int nPositionPage) {
                switch (nPositionPage) {
                    case 0:
                        View radioButton = rgViews.findViewWithTag(0);
                        rgViews.check(radioButton.getId());
                        break;
                    case 1:
                        radioButton = rgViews.findViewWithTag(1);
                        rgViews.check(radioButton.getId());
                        break;
                    case 2:
                        radioButton = rgViews.findViewWithTag(2);
                        rgViews.check(radioButton.getId());
                        break;
                }
            }
        });


        // Load related episode
        if (episodeId != null && !episodeId.equals(""))
            LoadEpisode(episodeId, episodeName, category, false, true);
        else onBackAction();
    }

    /**
     * Pending transactions of the section fragments are flushed first, and failures are ignored.
     * Then the four parts of the screen are refreshed.
     */
    private void UpdateUIAfterLoaded() {
        // Flushing first lets getFragments in UpdateVocabulariesGrammarPage see sections from an
        // earlier commit that is still pending, so those are removed too.
        try {
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception ex) {

        }
        // Order is main buttons, list page, section page and transcript. The transcript step also
        // arranges for the load dialog to close when its list next draws.
        UpdateMainView();
        UpdateListEpisodePage();
        UpdateVocabulariesGrammarPage();
        UpdateTranscriptPage();
    }

    /**
     * Sets the favourite icon and chooses between the download and delete buttons. Delete shows
     * only when the episode is marked downloaded and its mp3 is found on disk. If it is marked
     * downloaded but the file is missing, both buttons stay as they were. No current episode shows
     * download.
     */
    public void UpdateMainView() {
        if (activity.currentEpisode != null) {
            if (activity.currentEpisode.getFavourite())
                btnFavourite.setImageResource(R.drawable.favorited);
            else
                btnFavourite.setImageResource(R.drawable.btnfavourite);

            if (activity.currentEpisode.getDownLoad()) // If episode exist on local
            {
                if (checkEpisodeDownloaded()) {
                    btnDownload.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                }
            } else {
                btnDelete.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
            }
        } else {
            btnDelete.setVisibility(View.GONE);
            btnDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the activity's list on each load. A null or empty list leaves the
     * previous adapter in place.
     */
    public void UpdateListEpisodePage() {
        ListView episodeListView = (ListView) view.findViewById(R.id.episodesListview);
        if (activity.mainEpisodesArray != null) {
            if (activity.mainEpisodesArray.size() > 0) {
                EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, activity.mainEpisodesArray);
                episodeListView.setAdapter(adapter);
            }
        }
    }

    /**
     * Rebuilds the summary, vocabulary and grammar sections in frames with generated ids, so that
     * no other view on the screen, such as a page indicator, holds the same id. The sections of
     * the previous load are removed.
     */
    public void UpdateVocabulariesGrammarPage() {
        // removeAllViews drops the old frames. The loop below removes their fragments in the same
        // transaction that adds the new ones, so old and new sections never show together.
        LinearLayout lnVocabGrammar = (LinearLayout) view.findViewById(R.id.lnlVocabGrammar);
        lnVocabGrammar.removeAllViews();
        if (activity.currentEpisode != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment section : getChildFragmentManager().getFragments()) {
                transaction.remove(section);
            }

            FrameLayout summary = new FrameLayout(context);
            summary.setId(ViewCompat.generateViewId());
            lnVocabGrammar.addView(summary);
            // A section is added only when its text is neither empty nor the literal string
            // "null". The frame is added anyway, so the three frames keep their order even when
            // some stay empty.
            if (activity.currentEpisode.getSummary().equals("null") == false && activity.currentEpisode.getSummary().equals("") == false) {
                transaction.add(summary.getId(), new _Detail_Summary_Fragment());
            }

            FrameLayout vocab = new FrameLayout(context);
            vocab.setId(ViewCompat.generateViewId());
            lnVocabGrammar.addView(vocab);
            if (activity.currentEpisode.getVocabulary().equals("null") == false && activity.currentEpisode.getVocabulary().equals("") == false) {
                transaction.add(vocab.getId(), new _Detail_Vocab_Fragment());
            }

            FrameLayout grammar = new FrameLayout(context);
            grammar.setId(ViewCompat.generateViewId());
            lnVocabGrammar.addView(grammar);
            if (activity.currentEpisode.getGrammar().equals("null") == false && activity.currentEpisode.getGrammar().equals("") == false) {
                transaction.add(grammar.getId(), new _Detail_Grammar_Fragment());
            }
            // commitAllowingStateLoss lets the rebuild run even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
        }
    }

    public void UpdateTranscriptPage() {
        if (activity.currentEpisode.getVocabulary() != null) {
            String[] words = activity.currentEpisode.getVocabulary().split("\\r?\\n");

            // Add words to list
            List<String> lstWords = new ArrayList<String>(Arrays.asList(words));

            Vocabulary vocabulary = null;
            ArrayList<Vocabulary> arrayList = new ArrayList<>();

            // Add data
            for (int i = 0; i < lstWords.size(); i++) {
                if (lstWords.get(i) != "") {
                    String[] temp = lstWords.get(i).split("\\:");
                    if (temp.length >= 2) {
                        vocabulary = new Vocabulary();
                        vocabulary.setVocab(temp[0].trim());
                        vocabulary.setMean(temp[1].trim());
                        arrayList.add(vocabulary);
                    }
                }
            }
        }

        // Set data to listview
        if (activity.currentEpisode.getTranscript() != null) {
            // The pre-draw listener dismisses the load dialog when the transcript list is about to
            // draw. Returning true lets the drawing go on. A listener is added again on each load.
            episodeRowListView = (ListView) view.findViewById(R.id.episoderowListview);
            episodeRowListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (activity.progessDialogLoad != null && activity.progessDialogLoad.isShowing())
                        activity.progessDialogLoad.dismiss();
                    return true;
                }
            });
            // LayoutUtils turns the transcript into rows with start and end times and an index.
            // The auto-scroll in updateSeekBarTime compares these with the player position.
            episodeRowArrayList = LayoutUtils.getEpisodeRow(activity.currentEpisode.getTranscript());
            // The adapter also gets the raw vocabulary text along with the rows.
            EpisodeRowArrayAdapter adapter = new EpisodeRowArrayAdapter(getActivity(), episodeRowArrayList, activity.currentEpisode.getVocabulary());
            adapter.notifyDataSetChanged();
            episodeRowListView.setAdapter(adapter);
        }
    }

    /**
     * Called back by EpisodeRequest. A null result does nothing, leaving the dialog and the screen
     * as they are. Otherwise the result becomes activity.currentEpisode and refreshes a stored
     * copy in the database. The method then rebuilds the pages, shows an ad if asked, and chooses
     * how the player starts.
     */
    @Override
    public void onLoadEpisodeComplete(Episode result, Boolean play, Boolean showAd) {
        if (result != null) {
            activity.currentEpisode = result;

            // Save to db
            try {
                // Only an existing row is updated, keeping its favourite and download flags; an
                // episode not in the database is not inserted here. Failures are ignored so the
                // screen still refreshes.
                Episode episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
                if (episode != null) {
                    episode.setTranscript(result.getTranscript());
                    episode.setVocabulary(result.getVocabulary());
                    episode.setCategory(result.getCategory());
                    episode.setYear(result.getYear());
                    episode.setThumbImage(result.getThumbImage());
                    episode.setSummary(result.getSummary());
                    // The stored published date and second URL are not overwritten with null or "".
                    if (result.getPublishedDate() != null && !result.getPublishedDate().equals(""))
                        episode.setPublishedDate(result.getPublishedDate());
                    if (result.getSecondFileUrl() != null && !result.getSecondFileUrl().equals(""))
                        episode.setSecondFileUrl(result.getSecondFileUrl());
                    AppController.getInstance().getDBHelper().updateEpisode(episode, episode.getFavourite(), episode.getDownLoad());
                }
            } catch (Exception ex) {

            }

            txtEpisodeName.setText(result.getEpisodeName());

            //Update button vocabulary
            setVocabularyButton();
            // Update vocabularies
            arrayVocabularies = result.getVocabularies();

            // Update UI after loaded
            UpdateUIAfterLoaded();

            // Closes the dialog at once instead of waiting for the transcript list to draw.
            if (activity.progessDialogLoad != null && activity.progessDialogLoad.isShowing())
                activity.progessDialogLoad.dismiss();

            // showAd comes from the caller of LoadEpisode; the ad is shown only if it is already
            // loaded.
            if (showAd)
                if (AdManager.getInterstitialAd() != null) {
                    if (AdManager.getInterstitialAd().isLoaded()) {
                        AdManager.getInterstitialAd().show();
                    }
                }

            // Opened from the snackbar means sync with the running player, once; play means start
            // from the URL, and otherwise only the play icon is shown.
            if (isOpenFromSnackBar) {
                OnPlayFromSnackBar();
                isOpenFromSnackBar = false;
            } else if (play)
                OnPlay();
            else
                btnPlay.setImageResource(R.drawable.play);
        }
    }

    /**
     * Called by DownloadTask. On success it points currentEpisode at the local mp3, marks the
     * episode downloaded in the database and in the activity's list, and shows a toast. On failure
     * it only shows a toast.
     */
    @Override
    public void onDownloadEpisodeComplete(Boolean isCompleted) {
        if (isCompleted) {
            btnDownload.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            // Set local url for file

            if (Utils.getUserSettings().getSyncSource() == 1) // SD card
            {
                if (FileUtils.isExternalStorageWritable() && FileUtils.isStoragePermissionGranted(context)) {
                    File root = Environment.getExternalStorageDirectory();
                    File dir = new File(root.getAbsolutePath() + "/BBCLISTENING");
                    String mp3Path = dir.getAbsolutePath() + "/" + episodeId + ".mp3";
                    File mp3File = new File(mp3Path);
                    if (mp3File.exists()) {
                        if (activity.currentEpisode != null)
                            activity.currentEpisode.setFileUrl(mp3Path);
                    }
                } else {
                    File file = AppController.getInstance().getContext().getFilesDir();
                    String pathFile = new File(file, "BBCLISTENING").getAbsolutePath();
                    String mp3Path = pathFile + "/" + episodeId + ".mp3";
                    File mp3File = new File(mp3Path);
                    if (mp3File.exists()) {
                        if (activity.currentEpisode != null)
                            activity.currentEpisode.setFileUrl(mp3Path);
                    }
                }
            } else {
                File file = AppController.getInstance().getContext().getFilesDir();
                String pathFile = new File(file, "BBCLISTENING").getAbsolutePath();
                String mp3Path = pathFile + "/" + episodeId + ".mp3";
                File mp3File = new File(mp3Path);
                if (mp3File.exists()) {
                    if (activity.currentEpisode != null)
                        activity.currentEpisode.setFileUrl(mp3Path);
                }
            }

            // This branch runs only on success, so the download flag is always true here.
            Boolean _deviceDownload = true;

            // Save to db
            Episode episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
            // A stored row is updated and keeps its favourite flag, and only non-empty date, file
            // URL and second URL replace the stored ones. Without a row, a new one is inserted as
            // not favourite with all fields copied.
            if (episode != null && activity.currentEpisode != null) {
                episode.setTranscript(activity.currentEpisode.getTranscript());
                episode.setVocabulary(activity.currentEpisode.getVocabulary());
                if (activity.currentEpisode.getPublishedDate() != null && !activity.currentEpisode.getPublishedDate().equals(""))
                    episode.setPublishedDate(activity.currentEpisode.getPublishedDate());
                if (activity.currentEpisode.getFileUrl() != null && !activity.currentEpisode.getFileUrl().equals(""))
                    episode.setFileUrl(activity.currentEpisode.getFileUrl());
                if (activity.currentEpisode.getSecondFileUrl() != null && !activity.currentEpisode.getSecondFileUrl().equals(""))
                    episode.setSecondFileUrl(activity.currentEpisode.getSecondFileUrl());
                AppController.getInstance().getDBHelper().updateEpisode(episode, episode.getFavourite(), _deviceDownload);
            }
           else if (activity.currentEpisode != null) {
                episode = new Episode();
                episode.setId(episodeId);
                episode.setEpisodeName(episodeName);
                episode.setCategory(activity.currentEpisode.getCategory());
                episode.setTranscript(activity.currentEpisode.getTranscript());
                episode.setVocabulary(activity.currentEpisode.getVocabulary());
                episode.setYear(activity.currentEpisode.getYear());
                episode.setPublishedDate(activity.currentEpisode.getPublishedDate());
                episode.setThumbImage(activity.currentEpisode.getThumbImage());
                episode.setSummary(activity.currentEpisode.getSummary());
                episode.setFileUrl(activity.currentEpisode.getFileUrl());
                episode.setSecondFileUrl(activity.currentEpisode.getSecondFileUrl());
                AppController.getInstance().getDBHelper().insertEpisode(episode, false, _deviceDownload);
            }

            Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();

            try {
                // Marks the matching list entry downloaded, so forward and rewind refresh the
                // pages at once for it. An id not in the list gives -1, and get(-1) on the
                // ArrayList throws, which is ignored.
                int pos = getEpisodePosition(episodeId);
                activity.mainEpisodesArray.get(pos).setDownLoad(_deviceDownload);
            } catch (Exception ex) {

            }

        } else {
            Toast.makeText(context, "Download error: " + isCompleted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the current episode from its first URL and arms a 10 second fallback to the second
     * URL, cancelled once playback starts or another episode loads. The play button stays
     * disabled and the progress spinner stays visible until onPrepared fires.
     */
    private void OnPlay() {
        if (activity.progessDialogLoad != null && activity.progessDialogLoad.isShowing())
            activity.progessDialogLoad.dismiss();
        // A missing player, or one that is not playing, is renewed; a playing one is kept and only
        // reset below.
        if (AppController.getInstance().getMediaPlayer() == null || AppController.getInstance().getMediaPlayer().isPlaying() == false) {
            AppController.getInstance().renewMediaPlayer();
        }

        try {
            // The play icon, the visible spinner and the disabled button show loading until
            // onPrepared sets pause and enables the button again.
            btnPlay.setImageResource(R.drawable.play);
            playProgress.setVisibility(View.VISIBLE);
            btnPlay.setEnabled(false);
            AppController.getInstance().resetMediaPlayer();
            OnPlay(activity.currentEpisode.getFileUrl());

            // Fall back to the second url if playback has not started after 10 seconds
            try {
                // 10000 ms in total with 1000 ms ticks, and only onFinish acts. If the player
                // still is not playing then, it is reset and prepared from the second URL, with
                // exceptions ignored. OnPlay(String) catches its own IOException, so the timer is
                // armed even when the first URL fails at once.
                fallbackTimer = new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        try {
                            if (AppController.getInstance().getMediaPlayer() != null) {
                                if (AppController.getInstance().getMediaPlayer().isPlaying() == false) {
                                    AppController.getInstance().resetMediaPlayer();
                                    OnPlay(activity.currentEpisode.getSecondFileUrl());
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }.start();
            } catch (Exception ex) {

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // The bundle for the service is sent even if starting threw one of the caught exceptions.
        // It carries the current id, category, name and list together with messageHandler.
        Bundle bundle = new Bundle();
        bundle.putString("id", episodeId);
        bundle.putString("category", activity.currentEpisode.getCategory());
        bundle.putString("episodename", activity.currentEpisode.getEpisodeName());
        bundle.putSerializable("episodes", activity.mainEpisodesArray);
        activity.sendMessageService(bundle, messageHandler);
    }

    /**
     * Sets the source, prepares asynchronously and then sets the prepared and buffering listeners.
     * An IOException is printed and nothing else happens, so the caller's fallback timer still
     * decides what comes next.
     */
    private void OnPlay(String episodeUrl) {
        try {
            AppController.getInstance().getMediaPlayer().setDataSource(episodeUrl);
            AppController.getInstance().getMediaPlayer().prepareAsync();
            AppController.getInstance().getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the activity is gone or finishing when preparation ends, the player is
                    // reset and released instead of started, so playback does not begin without a
                    // screen.
                    if (context == null || ((MainActivity) context).isFinishing()) {
                        try {
                            if (AppController.getInstance().getMediaPlayer() != null) {
                                AppController.getInstance().resetMediaPlayer();
                                AppController.getInstance().releaseMediaPlayer();
                            }
                        } catch (Exception ex) {

                        }
                    } else {
                        // Cancelling here keeps the fallback from swapping the source after
                        // playback has begun.
                        fallbackTimer.cancel();
                        AppController.getInstance().getMediaPlayer().start();
                        activity.isPlayed = true;
                        // The started episode's id is saved through SharedPrefrenceUtils as the
                        // current one.
                        utils.setCurrentEpisodeId(activity.currentEpisode.getId());
                        playProgress.setVisibility(View.INVISIBLE);
                        btnPlay.setEnabled(true);
                        btnPlay.setImageResource(R.drawable.pause);
                        // Duration and position in ms set the seek bar's range and start; the
                        // update loop begins 100 ms later.
                        finalTime = AppController.getInstance().getMediaPlayer().getDuration();
                        seekbar.setMax((int) finalTime);
                        timeElapsed = AppController.getInstance().getMediaPlayer().getCurrentPosition();
                        seekbar.setProgress((int) timeElapsed);
                        durationHandler.postDelayed(updateSeekBarTime, 100);
                    }

                }
            });

            // percent is of the whole file, so it is scaled to milliseconds to match the seek bar.
            // For example, 40 percent of a 300000 ms track gives 120000.
            AppController.getInstance().getMediaPlayer().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Calculate the percentage and set progress
                    bufferingPercent = (int) (percent / 100.0 * mp.getDuration());
                    seekbar.setSecondaryProgress(bufferingPercent);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches to the player that is already running instead of starting a new one. The icon shows
     * play if it is paused and pause otherwise, and the seek bar and update loop pick up its
     * current duration and position.
     */
    private void OnPlayFromSnackBar() {
        if (AppController.getInstance().getMediaPlayer().getMediaState() == CustomMediaPlayer.MediaState.Pause)
            btnPlay.setImageResource(R.drawable.play);
        else
            btnPlay.setImageResource(R.drawable.pause);

        activity.isPlayed = true;

        finalTime = AppController.getInstance().getMediaPlayer().getDuration();
        seekbar.setMax((int) finalTime);
        timeElapsed = AppController.getInstance().getMediaPlayer().getCurrentPosition();
        seekbar.setProgress((int) timeElapsed);
        durationHandler.postDelayed(updateSeekBarTime, 100);
    }

    /**
     * Transcript row indices for the row highlighted before and now. The loop moves the highlight
     * from the old to the current row when the row under the playhead changes.
     */
    int oldPosition = 0;
    int currentPosition = 0;

    /**
     * Runs every 100 ms while posted. Each run reads the position, handles the end of the track,
     * sets the seek bar and the time left, highlights the transcript row, and posts itself again.
     * Any exception skips the repost, so the loop stops until OnPlay or OnPlayFromSnackBar posts
     * it again.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            if (AppController.getInstance().getMediaPlayer() != null) {
                try {
                    timeElapsed = AppController.getInstance().getMediaPlayer().getCurrentPosition();
                    if (isReplay == false) {
                        if (timeElapsed > finalTime / 3)
                            isReplay = true;
                    }

                    // The track counts as ended within one second of its duration. For a 300000 ms
                    // track, position 299200 qualifies and 298500 does not.
                    if (1000 > (Math.abs(finalTime - timeElapsed))) {
                        // end song => Check Shuffle + Check Repeat

                        if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.None) {
                            Integer pos = getEpisodePosition(episodeId);
                            if (activity.mainEpisodesArray != null) {
                                if (AppController.getInstance().isShuffle() == true) {
                                    Collections.shuffle(activity.mainEpisodesArray);
                                    pos = getEpisodePosition(episodeId);
                                }

                                if (pos >= 0 && pos < activity.mainEpisodesArray.size() - 1) {
                                    Utils.getRandomShowAds();
                                    Episode nextEpisode = activity.mainEpisodesArray.get(pos + 1);
                                    activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
                                    activity.progessDialogLoad.show();
                                    LoadEpisode(nextEpisode.getId(), nextEpisode.getEpisodeName(), nextEpisode.getCategory(), true, false);
                                }
                            }
                        } else if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatOne) {
                            // RepeatOne calls start on the same player.
                            AppController.getInstance().getMediaPlayer().start();
                        } else if (AppController.getInstance().getRepreatType() == Enumaration.RepreatType.RepeatAll) {
                            // RepeatAll wraps around. From the last entry it goes to entry 0
                            // without shuffling; otherwise it may shuffle and then takes (pos + 1)
                            // mod size. With 5 entries, index 4 goes to 0 and index 2 to 3. An id
                            // not in the list gives -1, which becomes 0.
                            Integer pos = getEpisodePosition(episodeId);
                            if (pos == activity.mainEpisodesArray.size() - 1) {
                                Episode nextEpisode = activity.mainEpisodesArray.get(0);
                                activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
                                activity.progessDialogLoad.show();
                                LoadEpisode(nextEpisode.getId(), nextEpisode.getEpisodeName(), nextEpisode.getCategory(), true, false);
                            } else {
                                if (AppController.getInstance().isShuffle() == true) {
                                    Collections.shuffle(activity.mainEpisodesArray);
                                    pos = getEpisodePosition(episodeId);
                                }
                                Episode nextEpisode = activity.mainEpisodesArray.get((pos + 1) % activity.mainEpisodesArray.size());
                                activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
                                activity.progessDialogLoad.show();
                                LoadEpisode(nextEpisode.getId(), nextEpisode.getEpisodeName(), nextEpisode.getCategory(), true, false);
                            }
                        }
                    }

                    seekbar.setProgress((int) timeElapsed);

                    // Time left in ms is shown as minutes and remaining seconds. For example,
                    // 125000 ms gives "2 min, 5 sec".
                    double secondsNeed = finalTime - timeElapsed;
                    // Convert to minute
                    txtduration.setText(String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes((long) secondsNeed),
                            TimeUnit.MILLISECONDS.toSeconds((long) secondsNeed) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) secondsNeed))
                    ));

                    // Auto scroll
                    if (userConfig != null && userConfig.isAutoScroll() && episodeRowListView != null) {
                        // Auto-scroll runs only when the setting is on and the transcript list
                        // exists. The row whose start and end strictly bracket the position
                        // becomes current. The list jumps to it only past index 1, its view is
                        // tinted, and the previous row's view is cleared.
                        for (EpisodeRow row : episodeRowArrayList) {
                            if (timeElapsed > row.getStartTime() && timeElapsed < row.getEndTime()) {
                                if (currentPosition != row.getIndex()) {
                                    oldPosition = currentPosition;
                                    currentPosition = row.getIndex();
                                    if (currentPosition > 1) {
                                        episodeRowListView.setSelection(currentPosition);
                                    }
                                    View viewselected = getViewColorByPosition(currentPosition, episodeRowListView);
                                    viewselected.setBackgroundColor(Color.parseColor("#d3dae0"));
                                    View viewOld = getViewColorByPosition(oldPosition, episodeRowListView);
                                    viewOld.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        }
                    }

                    durationHandler.postDelayed(this, 100);

                } catch (Exception ex) {
                    // idle
                }
            }
        }
    };

    /**
     * Creates a new download dialog on the activity and starts DownloadTask with both URLs of the
     * current episode. Cancelling the dialog cancels the task, interrupting it if running.
     * DownloadTask reports through onDownloadEpisodeComplete.
     */
    public void onDownLoad() {
        activity.progressDialogDownload = new ProgressDialog(context);
        activity.progressDialogDownload.setMessage("Downloading...");
        activity.progressDialogDownload.setIndeterminate(true);
        activity.progressDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialogDownload.setCancelable(true);
        if (context != null && episodeDetailFragment != null) {
            final DownloadTask downloadTask = new DownloadTask(context, episodeDetailFragment, episodeId, activity.progressDialogDownload);
            downloadTask.execute(activity.currentEpisode.getFileUrl(), activity.currentEpisode.getSecondFileUrl());
            activity.progressDialogDownload.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
                }
            });
        }
    }


    /**
     * Returns the on-screen child for a visible position, and asks the adapter for a new view for
     * any other position. With first visible 10 and 6 children, positions 10 to 15 map to children
     * 0 to 5.
     */
    public View getViewColorByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Linear search by id in the activity's list. It returns -1 when the list is null or the id is
     * absent, and callers use -1 to skip or wrap.
     */
    private int getEpisodePosition(String id) {
        if (activity.mainEpisodesArray != null) {
            for (int i = 0; i < activity.mainEpisodesArray.size(); i++) {
                if (activity.mainEpisodesArray.get(i).getId().equals(id))
                    return i;
            }
        }
        return -1;
    }

    // Load episode
    public void LoadEpisode(String episodeId, String episodeName, String category, Boolean play, Boolean showAd) {
        // Stops the seek bar loop and the fallback timer first, so neither acts on the player that
        // is about to be replaced.
        stopSeekbarUpdate();
        if (fallbackTimer != null)
            fallbackTimer.cancel();
        // The running player is kept for the first load after opening from the snackbar, so
        // playback that is already going is not cut off.
        if (AppController.getInstance().getMediaPlayer() != null && isOpenFromSnackBar == false) {
            // The player is reset, then released. OnPlay renews it before use because it is no
            // longer playing.
            AppController.getInstance().resetMediaPlayer();
            AppController.getInstance().releaseMediaPlayer();
        }

        // Set before the request, so the listeners and the callback use the new id while it loads.
        this.episodeId = episodeId;

        // Any open dialog is dismissed before Utils.getProgressDialog supplies the one shown
        // during this load.
        if (activity.progessDialogLoad != null && activity.progessDialogLoad.isShowing())
            activity.progessDialogLoad.dismiss();
        activity.progessDialogLoad = Utils.getProgressDialog(context, activity.progessDialogLoad, "CHASINGDOTS", "Loading episode. Please wait!!!");
        activity.progessDialogLoad.show();

        // update info
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (category != null) {
                // The title shows the display name for the category key; a null category leaves
                // the title unchanged.
                String strCategory = StringUtils.getCategoryName(category);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(strCategory);
            }
        }
        txtEpisodeName.setText(episodeName);

        // The request gets this fragment as listener, along with the play and ad flags that
        // onLoadEpisodeComplete acts on.
        EpisodeRequest episodeRequest = new EpisodeRequest(episodeDetailFragment, play, showAd);
        episodeRequest.execute(episodeId);

        // A null list is replaced so other methods can index it. The episode loaded before, if
        // any, becomes its only entry.
        if (activity.mainEpisodesArray == null) {
            activity.mainEpisodesArray = new ArrayList<>();
            if (activity.currentEpisode != null)
                activity.mainEpisodesArray.add(activity.currentEpisode);
        }
    }

    /**
     * Returns true if id.mp3 is in the app folder on external storage or, failing that, under
     * internal files. It creates the external folder when it is missing. Any exception counts as
     * not downloaded.
     */
    private Boolean checkEpisodeDownloaded() {
        try {
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, "BBCLISTENING");
            if (!dir.exists())
                dir.mkdirs();
            File outputFile = new File(dir, episodeId + ".mp3");
            if (outputFile.exists())
                return true;
            else {
                File file = AppController.getInstance().getContext().getFilesDir();
                String pathFile = new File(file, "BBCLISTENING").getAbsolutePath();
                String mp3Path = pathFile + "/" + episodeId + ".mp3";
                File mp3File = new File(mp3Path);
                if (mp3File.exists())
                    return true;
                else
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void setVocabularyButton() {

        ArrayList<Vocabulary> arrayList = new ArrayList<>();
        if (activity.currentEpisode != null) {
            if (activity.currentEpisode.getVocabulary() != null) {
                // Split by new line
                String[] words = activity.currentEpisode.getVocabulary().split("\\r?\\n");

                // Add words to list
                List<String> lstWords = new ArrayList<String>(Arrays.asList(words));

                // Add data
                for (int i = 0; i < lstWords.size(); i++) {
                    if (lstWords.get(i) != "") {
                        String[] temp = lstWords.get(i).split("\\:");
                        if (temp.length >= 2) {
                            Vocabulary vocabulary = new Vocabulary();
                            vocabulary.setVocab(temp[0].trim());
                            vocabulary.setMean(temp[1].trim());
                            arrayList.add(vocabulary);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending seek bar run so it does not touch views of a destroyed layout; the
        // player is left as it is.
        super.onDestroyView();
        stopSeekbarUpdate();
    }

    /**
     * Called before each new load and when the view is destroyed. Removal errors are ignored.
     */
    private void stopSeekbarUpdate() {
        try {
            if (durationHandler != null)
                durationHandler.removeCallbacks(updateSeekBarTime);
        } catch (Exception ex) {

        }
    }

    /**
     * Serves three views already inside the fragment layout instead of inflating pages. Positions
     * 0, 1 and 2 map to the episode list, the vocabulary and grammar page, and the transcript.
     * Nothing is added or removed, so destroyItem does nothing and isViewFromObject compares
     * identity.
     */
    public class WizardPagerAdapter extends PagerAdapter {
        public Object instantiateItem(View collection, int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.page_list_episode;
                    break;
                case 1:
                    resId = R.id.page_vocabulary_grammar;
                    break;
                case 2:
                    resId = R.id.page_transcript;
                    break;
            }
            return view.findViewById(resId);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

    }

    /**
     * Builds the rows of the episode list page. Each call inflates a new row without reusing
     * convertView, hides the image, favourite and delete controls, and colors the header by the
     * row's parity.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private final ArrayList<Episode> episodes;
        private MainActivity activity;
        private ProgressDialog mProgressDialog;

        // Pass in the context and lists into Constructor
        public EpisodeArrayAdapter(Activity activity, ArrayList<Episode> episodes) {
            super(activity, R.layout.rowlayout, episodes);
            this.episodes = episodes;
            this.activity = (MainActivity) activity;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            // Return view of individual Episode in list at specified position
            Episode episode = episodes.get(position);
            LayoutInflater inflater = activity.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.rowlayout, parent, false);

            // Get title view
            TextView txtEpisodeTitle = (TextView) rowView.findViewById(R.id.row_title);
            txtEpisodeTitle.setText(episode.getEpisodeName());

            // Get publish date
            TextView txtPublishDate = (TextView) rowView.findViewById(R.id.publish_date);

            // A null published date hides the date view instead of leaving it blank.
            if (episode.getPublishedDate() != null) {
                txtPublishDate.setText(episode.getPublishedDate());
                txtPublishDate.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else
                txtPublishDate.setVisibility(View.GONE);

            // Set the color
            LinearLayout head = (LinearLayout) rowView.findViewById(R.id.lnl_head_row);
            // Even positions 0, 2 and 4 get one header color, and odd positions 1, 3 and 5 get the
            // other.
            if ((position & 1) == 0)
                head.setBackgroundColor(Color.parseColor("#6784ec"));
            else
                head.setBackgroundColor(Color.parseColor("#ffa500"));

            TextView txtCategory = (TextView) rowView.findViewById(R.id.category);
            txtCategory.setText(episode.getCategory());
            NetworkImageView episodeImage = (NetworkImageView) rowView.findViewById(R.id.icon);
            episodeImage.setVisibility(View.GONE);

            ImageButton btnFavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.btndelete);
            btnFavourite.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override // This method fires if the list is clicked
                public void onClick(View view) {
                    // A click loads the entry at this position from the activity's list, which
                    // UpdateListEpisodePage gave this adapter, with play on. An ad is asked for
                    // only when Utils.getRandomShowAds says so and AdManager reports one
                    // available.
                    if (activity != null) {
                        if (activity.mainEpisodesArray != null) {
                            boolean showAd = Utils.getRandomShowAds();
                            if (showAd){
                                showAd = AdManager.getAvailabeInterstitial();
                            }
                            Episode selectedEpisode = activity.mainEpisodesArray.get(position);
                            // A spinner dialog is built here directly; LoadEpisode then dismisses
                            // it and shows its own.
                            activity.progessDialogLoad = new ProgressDialog(activity);
                            activity.progessDialogLoad.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            activity.progessDialogLoad.setMessage("Loading episode.........");
                            activity.progessDialogLoad.setCanceledOnTouchOutside(false);
                            activity.progessDialogLoad.setIndeterminate(true);
                            activity.progessDialogLoad.show();

                            LoadEpisode(selectedEpisode.getId(), selectedEpisode.getEpisodeName(), selectedEpisode.getCategory(), true, showAd);
                        }
                    }
                }
            });
            return rowView;
        }
    }
}
