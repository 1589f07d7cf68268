/*
 * A list screen of episodes stored in the local database, used as the "Recent views" tab. When the
 * "category" argument is "LOCAL", fetchLocalEpisodes loads every episode through the app's
 * database helper and shows it with EpisodeArrayAdapter. The load runs when the view is created,
 * again from a posted runnable, and on each swipe-to-refresh. Each row can toggle a favourite flag
 * in the database, delete a downloaded mp3 together with its row, or open EpisodeDetailFragment.
 * The adapter also publishes the loaded list to MainActivity.mainEpisodesArray, so the activity
 * and this fragment share one list object.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.model.Episode;

import java.io.File;
import java.util.ArrayList;

public class EpisodeFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the last exception from fetchLocalEpisodes instead of letting it propagate.
     */
    Exception mException = null;
    MainActivity activity;
    ArrayList<Episode> episodes;
    private SwipeRefreshLayout swipeRefreshLayout;
    View view;

    /**
     * Replaced by the "category" argument whenever fetchLocalEpisodes runs with arguments present;
     * a row tap passes it on to the detail screen.
     */
    String category = "6M";

    private final String transcriptPrefix;
    private final String vocabularyPrefix;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Falls back to getActivity() when onAttach did not set the field.
        if(activity == null)
        {
            activity = (MainActivity) getActivity();
        }

        view = inflater.inflate(R.layout.fragment_episode, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the call until the view is attached, where setRefreshing(true) shows the
        // indicator; the load run inside then turns it off in the "LOCAL" case.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);


                fetchLocalEpisodes();
            }
        });

        // The root view must be focusable and focused to receive the key events handled by the
        // listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On release, replaces the content with a new category fragment instead of popping
                // the back stack, and consumes the key. commitAllowingStateLoss does not throw after
                // state is saved, but the change can then be lost on restore.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    Fragment  fragment = new EpisodeCategoryFragment();
                    // Stops the refresh indicator before this list is replaced.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("category", "HomePage");
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    return true;
                }
                else{
                    // Other keys and key-down events are left to the default handling.
                    return false;
                }
            }
        } );

        fetchLocalEpisodes();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception e) {
        }
    }



    /**
     * Fragment initialization
     */
    public EpisodeFragment() {
        transcriptPrefix = "TRANSCRIPT_";
        vocabularyPrefix = "VOCABULARY_";
    }

    @Override
    public void onRefresh() {
        fetchLocalEpisodes();
    }

    /**
     * Only the "LOCAL" category loads anything. Database errors are kept in mException and not
     * rethrown, and the refresh indicator is switched off.
     */
    private void fetchLocalEpisodes()  {
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            category = bundle.getString("category");


            try{
                if(category!=null && category.equals("LOCAL")) {
                    // Each load builds a new adapter around a fresh list, replacing the previous
                    // rows entirely.
                    episodes = AppController.getInstance().getDBHelper().getAllEpisodes(false);

                    setListAdapter(new EpisodeArrayAdapter(activity, episodes));

                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            catch (Exception e)
            {
                mException = e;
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Binds Episode objects to row_local rows. Because the same list is passed to ArrayAdapter as
     * its backing list, remove() shrinks the list shared with the fragment and MainActivity.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private final Activity context;
        private final ArrayList<Episode> episodes;

        public EpisodeArrayAdapter(Activity context, ArrayList<Episode> episodes) {
            super(context, R.layout.row_local, episodes);

            this.context = context;
            this.episodes = episodes;
            // Shares this list reference with the activity, so later removals here are visible
            // there too.
            activity.mainEpisodesArray = episodes;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final Episode episode = episodes.get(position);

            final LayoutInflater layoutInflater = context.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.row_local, parent, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.row_title);
            txtTitle.setText(episode.getEpisodeName());

            TextView txtPublishDate = (TextView) view.findViewById(R.id.publish_date);
            // Rows without a publish date hide that field instead of showing empty text.
            if (episode.getPublishedDate() != null) {
                txtPublishDate.setText(episode.getPublishedDate());
                txtPublishDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                txtPublishDate.setVisibility(View.GONE);
            }

            final ImageButton btnfavourite = (ImageButton) view.findViewById(R.id.btnfavourite);
            final ImageButton btndelete = (ImageButton) view.findViewById(R.id.btndelete);

            if (!episode.getFavourite())

                btnfavourite.setImageResource(R.drawable.btnfavourite);
            else {
                btnfavourite.setImageResource(R.drawable.favorited);
            }


            // The delete button appears only if <id>.mp3 exists in the BBCLISTENING folder under
            // the app's files directory; any exception while checking leaves it hidden.
            Boolean isDownloaded = false;
            try {
                File filepath = AppController.getInstance().getContext().getFilesDir();
                File mBBCDir = new File(filepath, "BBCLISTENING");
                // The folder is created if it does not exist yet.
                if (!mBBCDir.exists()) {
                    mBBCDir.mkdirs();
                }
                File audioFile = new File(mBBCDir, episode.getId() + ".mp3");

                if (audioFile.exists()) {
                    isDownloaded = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (isDownloaded) {
                btndelete.setVisibility(View.VISIBLE);
            } else {
                btndelete.setVisibility(View.GONE);
            }


            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.stat_sys_warning)
                            .setTitle("Delete episode")
                            .setMessage("Are you sure you want to delete this episode?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the file and the database row, and drops the row
                                    // from this list.
                                    FileUtils.deleteFile(episode.getId() + ".mp3");
                                    btndelete.setVisibility(View.GONE);

                                    AppController.getInstance().getDBHelper().deleteEpisode(episode.getId());
                                    remove(episode);
                                }

                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            });
            btnfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean checkFavourite = false;

                    Episode checkEpisode = AppController.getInstance().getDBHelper().getEpisode(episode.getId());


                    if (checkEpisode != null) {
                        checkFavourite = !checkEpisode.getFavourite();
                        AppController.getInstance().getDBHelper().setIsFavouriteEpisode(checkEpisode.getId(), checkFavourite);
                        episode.setFavourite(checkFavourite);
                    } else {
                        Episode episodeSaved = new Episode();
                        episodeSaved.setId(episode.getId());
                        episodeSaved.setCategory(episode.getCategory());
                        episodeSaved.setEpisodeName(episode.getEpisodeName());
                        episodeSaved.setTranscript(episode.getTranscript());
                        episodeSaved.setVocabulary(episode.getVocabulary());

                        AppController.getInstance().getDBHelper().insertEpisode(episodeSaved, true, checkFavourite);
                    }

                    if (checkFavourite)
                        btnfavourite.setImageResource(R.drawable.favorited);
                    else
                        btnfavourite.setImageResource(R.drawable.btnfavourite);
                }
            });

            // The extra icon area of row_local is always hidden in this list.
            LinearLayout layoutIcon = (LinearLayout)view.findViewById(R.id.layout_icon);
            layoutIcon.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Episode must be Serializable, because the whole list travels in the
                    // arguments along with the tapped episode's id and name.
                    String strid = episodes.get(position).getId();
                    Fragment fragment = new EpisodeDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", strid);
                    // Passes on the category read from the arguments, which is "LOCAL" whenever
                    // rows were loaded.
                    bundle.putString("category", category);
                    bundle.putString("episodename",episodes.get(position).getEpisodeName());
                    bundle.putSerializable("episodes",episodes);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content, fragment);
                    // Replaces the whole content area, with no back-stack entry, so leaving the
                    // detail screen is handled by its own code.
                    transaction.commitAllowingStateLoss();
                }
            });


            return view;

        }
    }

}
