/*
 * Shows a list of episodes passed in the fragment's arguments under "episodes", without any
 * network fetch, so every load, including a pull-to-refresh, rebinds that same list to the
 * ListView. Each row reads the local database to choose its favourite icon and whether a delete
 * button appears. The row buttons write back to that database and to the downloaded-file store.
 * Tapping a row hands the whole list to the activity and opens the episode detail screen, while
 * releasing back swaps in the home category list. The host activity is kept in a field set by
 * onAttach and is reused by the row listeners.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.model.Episode;

import java.util.ArrayList;

public class SearchResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, set in onAttach and used by the row click listener to publish the list and
     * reach the fragment manager.
     */
    MainActivity activity;
    /**
     * Holds the last exception caught while reading the arguments; the shown code only assigns it.
     */
    Exception mException = null;
    private ImageLoader imageLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView homelistview;
    /**
     * The list last read from the arguments; the adapter and the detail screen share this same
     * object.
     */
    ArrayList<Episode> episodes;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        view = inflater.inflate(R.layout.home_fragment, container, false);
        imageLoader = AppController.getInstance().getImageLoader();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        homelistview = (ListView) view.findViewById(R.id.home_list);
        // Posting defers this until the view is attached, so the spinner is shown and the list is
        // bound again after layout. The direct call below has already bound it before the view is
        // returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                fetchSearchResultEpisodes();
            }
        });

        // catch back key event
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Releasing back goes to the home category list by replacing this fragment, and
                // returns true so the activity does not handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Fragment fragment = new EpisodeCategoryFragment();
                    // Stops the spinner before leaving so it is not left running on the view being
                    // replaced.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    Bundle _bundle = new Bundle();
                    _bundle.putString("category", "HomePage");
                    fragment.setArguments(_bundle);
                    final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content, fragment);
                    // commitAllowingStateLoss lets the swap go through even after the activity has
                    // saved its state, at the cost of the transaction possibly being lost on
                    // restore.
                    transaction.commitAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        fetchSearchResultEpisodes();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a MainActivity the cast fails, the exception is dropped and the field
        // keeps its old value.
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception e) {
        }
    }

    /**
     * Pull-to-refresh re-reads the same arguments, so it shows no new data; its visible effect is
     * clearing the spinner.
     */
    @Override
    public void onRefresh() {
        fetchSearchResultEpisodes();
    }

    /**
     * Binds the list stored under "episodes" to the ListView and stops the spinner. With no
     * arguments nothing happens and the spinner keeps its state. A failed cast is stored in
     * mException instead of being thrown, which also leaves the spinner running.
     */
    private void fetchSearchResultEpisodes() {
        Bundle _bundle = getArguments();
        if (_bundle != null) {
            try {
                episodes = (ArrayList<Episode>) _bundle.getSerializable("episodes");
                EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, episodes);
                homelistview.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception exception) {
                this.mException = exception;
            }
        }
    }

    /**
     * Adapter over a caller-supplied list; rows hand this same list on to the detail screen.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {

        private final Activity context;
        private final ArrayList<Episode> episodes;
        private ProgressDialog mProgressDialog;

        public EpisodeArrayAdapter(Activity context, ArrayList<Episode> episodes) {
            super(context, R.layout.rowlayout, episodes);
            this.context = context;
            this.episodes = episodes;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Episode episode = episodes.get(position);
            //create listview row based on rowlayout.xml
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.rowlayout, parent, false);

            TextView title = (TextView) rowView.findViewById(R.id.row_title);
            title.setText(episode.getEpisodeName());
            //if episode has a published date, show it, if not, collapse publish date
            TextView publishedDate = (TextView) rowView.findViewById(R.id.publish_date);
            if(episode.getPublishedDate() != null )
            {
                publishedDate.setText(episode.getPublishedDate());
                publishedDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else
            {
                publishedDate.setVisibility(View.GONE);
            }

            //alternate row header color between even and odd rows
            LinearLayout lnlHeadRow = (LinearLayout) rowView.findViewById(R.id.lnl_head_row);
            // Even positions (0, 2, 4, ...) get the first header color and odd ones the second;
            // position 3, for example, has low bit 1 and takes the second.
            if ((position & 1) == 0) {
                lnlHeadRow.setBackgroundColor(Color.parseColor("#6784ec"));
            } else {
                lnlHeadRow.setBackgroundColor(Color.parseColor("#ffa500"));
            }
            //show category for the episode
            TextView category = (TextView) rowView.findViewById(R.id.category);
            category.setText(episode.getCategory());

            NetworkImageView icon = (NetworkImageView) rowView.findViewById(R.id.icon);
            icon.setDefaultImageResId(R.drawable.default_image);
            icon.setErrorImageResId(R.drawable.default_image);
            // The thumbnail field can hold the text "null", in which case no URL is set and the
            // default image stays. A failed load also falls back to the default image through the
            // error resource.
            if(!"null".equals(episode.getThumbImage()))
            {
                icon.setImageUrl(episode.getThumbImage(), imageLoader);
            }

            ImageButton btnfavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            final ImageButton btndelete = (ImageButton) rowView.findViewById(R.id.btndelete);
            // Stored copy of this episode, read on each row build; it supplies the favourite and
            // downloaded flags shown below.
            final Episode _episode = AppController.getInstance().getDBHelper().getEpisode(episode.getId());

            // With no stored copy the delete button is hidden and the favourite icon is left as
            // laid out.
            if (_episode != null) {

                //set the icon as favourite for the episode that marked as favourited
                if (_episode.getFavourite()) {
                    btnfavourite.setImageResource((R.drawable.favorited));
                } else {
                    btnfavourite.setImageResource(R.drawable.btnfavourite);
                }
                // Show delete button in case episode is downloaded

                if (_episode.getDownLoad()) {
                    // The button appears only when the record is marked downloaded and the file
                    // "<id>.mp3" exists; a marked record whose file is gone leaves the visibility
                    // as laid out.
                    if (FileUtils.checkFileExist(_episode.getId() + ".mp3")) {
                        btndelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    btndelete.setVisibility(View.GONE);
                }
            }else
            {
                btndelete.setVisibility(View.GONE);
            }

            btnfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The episode is read from the database when tapped: a stored one flips its
                    // favourite flag, an unstored one is inserted already marked as favourite.
                    Boolean isMarked = false;
                    Episode storedEpisode = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
                    if (storedEpisode != null) {
                        isMarked = !storedEpisode.getFavourite();
                        AppController.getInstance().getDBHelper().setIsFavouriteEpisode(storedEpisode.getId(), isMarked);
                    } else {
                        // Copies the list item's fields into a new record and stores it with
                        // isMarked true, so the icon below turns to favorited.
                        Episode data = new Episode();
                        data.setId(episode.getId());
                        data.setCategory(episode.getCategory());
                        data.setEpisodeName(episode.getEpisodeName());
                        data.setTranscript(episode.getTranscript());
                        data.setVocabulary(episode.getVocabulary());
                        data.setThumbImage(episode.getThumbImage());
                        data.setSummary(episode.getSummary());
                        data.setFileUrl(episode.getFileUrl());
                        data.setSecondFileUrl(episode.getSecondFileUrl());
                        isMarked = true;
                        AppController.getInstance().getDBHelper().insertEpisode(data, isMarked, false);
                    }
                    // The icon follows the value just written, not the state read when the row was
                    // built.
                    if (isMarked) {
                        btnfavourite.setImageResource((R.drawable.favorited));
                    } else {
                        btnfavourite.setImageResource(R.drawable.btnfavourite);
                    }
                }
            });
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the local file, hides the button and deletes the database record for
                    // this id; the favourite icon is not changed here.
                    FileUtils.deleteFile(episode.getId() + ".mp3");
                    btndelete.setVisibility(View.GONE);
                    AppController.getInstance().getDBHelper().deleteEpisode(episode.getId());
                }
            });
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity keeps the whole list, and the detail fragment also gets it in
                    // its arguments together with the chosen id, category and name.
                    activity.mainEpisodesArray = episodes;
                    String id = episodes.get(position).getId();
                    Fragment fragment = new EpisodeDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("category", episode.getCategory());
                    bundle.putString("episodename", episodes.get(position).getEpisodeName());

                    bundle.putSerializable("episodes", episodes);
                    fragment.setArguments(bundle);
                    final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content,fragment);
                    transaction.commitAllowingStateLoss();
                }
            });
            return rowView;
        }
    }
}
