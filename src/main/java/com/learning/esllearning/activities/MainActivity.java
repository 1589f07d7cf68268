package com.learning.esllearning.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.learning.esllearning.R;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.fragment.EpisodeCategoryFragment;
import com.learning.esllearning.model.Episode;

import java.util.ArrayList;

/**
 * The one activity: a toolbar over the content frame where every screen is a fragment. It holds
 * the episode list and episode that the screens share.
 */
public class MainActivity extends AppCompatActivity {
    public ArrayList<Episode> mainEpisodesArray;
    public Episode currentEpisode;
    public ProgressDialog progessDialogLoad;
    public ProgressDialog progressDialogDownload;
    public Snackbar snackbar;
    public ViewPager viewPager;
    public boolean isOpenFragment = false;
    public boolean isPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolBar();
        Utils.getRemoteConfig(this);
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
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * The toolbar as action bar with the app's title and no navigation icon.
     */
    public void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationIcon(null);
    }

    public void sendMessageService(Bundle bundle, Handler handler) {
    }

    public void sendMessageServicePlayPause() {
    }

    public void showSnackBar(boolean isPlaying) {
    }
}
