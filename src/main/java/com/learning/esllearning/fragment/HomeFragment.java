/*
 * Shows a pull-to-refresh list of episodes for the category, year and "less" values passed in the
 * fragment arguments. onCreateView reads those values and calls fetchEpisodes. For LOCAL it builds
 * the list from saved preference strings. Otherwise it reuses episodes stored in the app database
 * when a per-key date stamp in the activity preferences is from today, or it sends a
 * VolleyEpisodesRequest whose results come back through onLoadEpisodesComplete. That callback
 * stores unseen episodes, binds the list and writes the date stamp, and the inner adapter draws
 * each row and opens EpisodeDetailFragment on tap.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.EpisodesRequest;
import com.learning.esllearning.baseclass.VolleyEpisodesRequest;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.interfaces.onDownloadEpisodeComplete;
import com.learning.esllearning.interfaces.onLoadEpisodesComplete;
import com.learning.esllearning.model.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered as the SwipeRefreshLayout listener and passed as the callback to the episode
 * requests, so both load results and download results come back into this instance.
 */
public class HomeFragment extends Fragment   implements SwipeRefreshLayout.OnRefreshListener,onLoadEpisodesComplete,onDownloadEpisodeComplete {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView homeListView;
    LayoutInflater mInflater;
    Bundle args;
    /**
     * Holds the last exception caught while fetchEpisodes builds a request or a list.
     */
    Exception mException = null;
    String category = "";
    private View view;
    /**
     * Year from the arguments; a nonzero value selects a single publication year and becomes part
     * of the cache key category_Year.
     */
    private int Year = 0;
    /**
     * Read from the "less" argument and used only while Year is 0; a nonzero value selects
     * episodes published in or before that year.
     */
    private int Less = 0;
    MainActivity activity;
    HomeFragment homeFragment;
    /**
     * Index into episodes that onDownloadEpisodeComplete uses to pick the downloaded episode.
     */
    private int iPosition = 0;
    private ImageLoader imageLoader;
    /**
     * Current list, whether built locally, read from the database or received from a request; the
     * download callback indexes into it.
     */
    ArrayList<Episode> episodes;



    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Keeps a reference already set by onAttach; otherwise casts the host, which must be a
        // MainActivity.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        homeFragment = this;
        // With no arguments the fields keep their defaults and fetchEpisodes takes its plain
        // EpisodesRequest branch.
        args = getArguments();
        if (args != null) {
            category = args.getString("category");
            Year  = args.getInt("year");
            Less = Utils.getIntBundle(args,"less");
        }

        imageLoader = AppController.getInstance().getImageLoader();
        view = mInflater.inflate(R.layout.home_fragment, container, false);
        // Back replaces this list with the category chooser opened on "HomePage" when the key is
        // released. Returning true consumes the key. commitAllowingStateLoss does not throw if the
        // activity state has already been saved.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                   Fragment  categoryFragment = new EpisodeCategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "HomePage");
                    categoryFragment.setArguments(bundle);

                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, categoryFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        homeListView = (ListView) view.findViewById(R.id.home_list);
        // The spinner is turned off by BindListView, the LOCAL branch, the error handler, or an
        // empty result in onLoadEpisodesComplete.
        swipeRefreshLayout.setRefreshing(true);
        // Passing false lets episodes already in the database be shown when today's stamp exists
        // for the key.
        fetchEpisodes(false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) getActivity();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRefresh() {
        fetchEpisodes(true);
    }

    /**
     * With no arguments, EpisodesRequest runs unconditionally. Otherwise the cache key and query
     * depend on category, Year and Less. Any exception is kept in mException and the spinner is
     * stopped.
     */
    private void fetchEpisodes(Boolean mRefresh) {
        if (args != null) {
            try {
                if (category != null) {
                    // The downloaded and favourite lists are read from two preference keys as
                    // strings of id_name entries separated by semicolons; no network or database
                    // is involved.
                    if ("LOCAL".equals(category)) {
                        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
                        String data = prefs.getString(getString(R.string.episode_download), "");
                        // Example: "12_Intro;34_Verbs" splits into "12_Intro" and "34_Verbs",
                        // giving episodes with ids 12 and 34. An empty stored string yields one
                        // empty entry, which the length check below drops.
                        List<String> arrayEpisodes = new ArrayList<String>(Arrays.asList(data.split(";")));
                        episodes = new ArrayList<Episode>();
                        for (int i = 0 ; i<arrayEpisodes.size();i++)
                        {
                            String episodeName = arrayEpisodes.get(i);
                            String[] arrayVal = episodeName.split("_");
                            // Entries without an underscore are skipped; for "5_A_B" the name
                            // becomes only "A", since only the first two parts are used.
                            if(arrayVal.length >= 2){
                                Episode episode = new Episode();
                                episode.setId(arrayVal[0]);
                                episode.setEpisodeName(arrayVal[1]);
                                episode.setIsRead(true);
                                episodes.add(episode);
                            }

                        }
                        // Favourites are merged after downloads. A favourite whose id is already
                        // in the list, from either source, is not added a second time.
                        String strFavourite = prefs.getString(getString(R.string.episode_favourite), "");
                        List<String> arrayFavourite = new ArrayList<String>(Arrays.asList(strFavourite.split(";")));
                        for (int i = 0 ; i<arrayFavourite.size();i++)
                        {
                            String episodeFavourite = arrayFavourite.get(i);
                            String[] arrayFavourtite  = episodeFavourite.split("_");
                            if(arrayFavourtite.length >= 2){
                                Boolean isExistFavorite = false;
                                // Linear scan over everything added so far, including earlier
                                // favourites, so cost grows with the product of both list sizes.
                                for (Episode episode: episodes)
                                {
                                    if(episode.getId().equals(arrayFavourtite[0]))
                                    {
                                        isExistFavorite = true;
                                    }
                                }
                                if(isExistFavorite == false)
                                {
                                    Episode episode = new Episode();
                                    episode.setId(arrayFavourtite[0]);
                                    episode.setEpisodeName(arrayFavourtite[1]);
                                    episode.setIsRead(true);
                                    episodes.add(episode);
                                }
                            }
                        }
                        // Binds directly without writing a cache stamp, because this list is
                        // rebuilt from preferences on every fetch.
                        EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity,episodes);
                        homeListView.setAdapter(adapter);
                        swipeRefreshLayout.setRefreshing(false);
                    } else if ("HomePage".equals(category)) {
                        // For the home page the cached path reads the newest episodes from the
                        // database through getTopEpisodes.
                        episodes = getEpisodesFromApplication(category);
                        if (episodes == null || mRefresh == true) {
                            // OData-style query: order by PublishedDate descending, take the top
                            // 10, and select only the listed fields.
                            new VolleyEpisodesRequest(getContext(), homeFragment).execute("$orderby=PublishedDate%20desc&$top=10&$select=Id,FileUrl,Category,EpisodeName,Year,PublishedDate,ThumbImage,Summary,SecondFileUrl");
                        } else {
                            activity.mainEpisodesArray = episodes;
                            BindListView(episodes);
                        }
                    } else {
                        // Other categories split three ways, each with its own cache key. Year 0
                        // with Less 0 lists the whole category, a nonzero Less lists episodes up
                        // to that year, and a nonzero Year lists one year.
                        if (Year == 0) {
                            if (Less == 0) {
                                episodes = getEpisodesFromApplication(category);
                                if (episodes == null || mRefresh == true) {
                                    String strRequest = "$filter=Category%20eq%20%27" + category + "%27%20&$orderby=PublishedDate%20desc&$select=Id,FileUrl,Category,EpisodeName,Year,PublishedDate,ThumbImage,Summary,SecondFileUrl";
                                    // Only these three category codes get the extra version=1
                                    // parameter.
                                    if (category.equals("DRM") || category.equals("EXE") || category.equals("EAW")) {
                                        strRequest = strRequest + "&version=1";
                                    }
                                    new VolleyEpisodesRequest(getContext(), homeFragment).execute(strRequest);
                                } else {
                                    activity.mainEpisodesArray = episodes;
                                    BindListView(episodes);
                                }
                            }
                            else
                            {
                                // The lookup key here is "less_" followed by Year, which is 0 in
                                // this branch; getEpisodesFromApplication splits it on the
                                // underscore into "less" and "0".
                                episodes = getEpisodesFromApplication("less_" + Year);
                                if (episodes == null || mRefresh == true) {
                                    // The filter keeps the category's episodes whose
                                    // year(PublishedDate) is less than or equal to Less; with Less
                                    // = N, episodes from year N and earlier match.
                                    new VolleyEpisodesRequest(getContext(), homeFragment).execute("$filter=Category%20eq%20%27" + category + "%27%20%20and%20year(PublishedDate)%20le%20" + Less + "&$orderby=PublishedDate%20desc&$select=Id,FileUrl,Category,EpisodeName,Year,PublishedDate,ThumbImage,Summary,SecondFileUrl");
                                } else {
                                    activity.mainEpisodesArray = episodes;
                                    BindListView(episodes);
                                }
                            }
                        } else {
                            // The key is category_Year; for category "6M" and year Y it is "6M_Y",
                            // the same key the load callback stamps when Year is nonzero.
                            episodes = getEpisodesFromApplication(category + "_" + Year);
                            if (episodes == null || mRefresh == true) {
                                new VolleyEpisodesRequest(getContext(), homeFragment).execute("$filter=Category%20eq%20%27" + category + "%27%20%20and%20year(PublishedDate)%20eq%20" + Year + "&$orderby=PublishedDate%20desc&$select=Id,FileUrl,Category,EpisodeName,Year,PublishedDate,ThumbImage,Summary,SecondFileUrl");
                            } else {
                                activity.mainEpisodesArray = episodes;
                                BindListView(episodes);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mException = e;
                // Stops the spinner so that a failure does not leave it running.
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        else
        {
            // Without arguments a plain EpisodesRequest runs with no query and no cache check.
            new EpisodesRequest(getContext(), homeFragment).execute();
        }
    }

    @Override
    public void onLoadEpisodesComplete(ArrayList<Episode> mEpisodes) {
        Boolean isDownload = false;
        if (mEpisodes != null && mEpisodes.size() > 0) {
            episodes = mEpisodes;
            activity.mainEpisodesArray = episodes;
            // Insert Episode to database
            for (Episode episode : episodes) {
                // Only ids missing from the database are inserted, so the stored favourite and
                // download state of known episodes is not overwritten by fresh data.
                if (AppController.getInstance().getDBHelper().getEpisode(episode.getId()) == null) {
                    Episode episodeInsert = new Episode();
                    episodeInsert.setId(episode.getId());
                    episodeInsert.setFileUrl(episode.getFileUrl());
                    episodeInsert.setCategory(episode.getCategory());
                    episodeInsert.setEpisodeName(episode.getEpisodeName());
                    episodeInsert.setYear(episode.getYear());
                    episodeInsert.setPublishedDate(episode.getPublishedDate());
                    episodeInsert.setThumbImage(episode.getThumbImage());
                    episodeInsert.setSummary(episode.getSummary());
                    episodeInsert.setSecondFileUrl(episode.getSecondFileUrl());
                    AppController.getInstance().getDBHelper().insertEpisode(episodeInsert,false,isDownload);
                }
            }
            if (activity != null) {
                BindListView(episodes);
            }
            // Set episodes cache
            String categorytmp  ="";
            // This key matches the fetch lookups for the whole-category and single-year cases; in
            // the Less case Year is 0, so the stamp is written under the category alone.
            if(Year !=0)
                categorytmp = category + "_" + Year;
            else
                categorytmp = category;
             // A later fetch on the same day can then take these episodes from the database
             // instead of the network.
             setEpisodesToApplication(categorytmp, episodes);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each call builds a new adapter over the given list, replacing the previous one, and stops
     * the spinner.
     */
    public void  BindListView (ArrayList<Episode> mEpisodes)
    {
        EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity,mEpisodes);
        homeListView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Returns null to mean a network request is needed: when the stamp does not parse, when its
     * day has passed, or when the database has no matching episodes. Keys containing an underscore
     * are split into a category and a year for the database lookup. "HomePage" returns the top
     * episodes without an emptiness check.
     */
    public ArrayList<Episode> getEpisodesFromApplication(String category) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        String dateString = prefs.getString(category, "");

        if (dateString != "") {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A stored value that does not parse as yyyy-MM-dd goes to the catch, and the
                // method returns null.
                Date startDate = df.parse(dateString);
                Date endDate = new Date();
                startDate = this.getEndOfDay(startDate);
                // Cached episodes are only valid until the end of the day they were stored
                if (endDate.after(startDate)) {
                    return null;
                } else {
                    if (category.equals("HomePage")) {
                        return AppController.getInstance().getDBHelper().getTopEpisodes();
                    }
                    if(category.contains("_"))
                    {
                        // Only the first two parts are used, so the category part of the key must
                        // not itself contain an underscore.
                        String [] arrayCategory = category.split("_");
                      ArrayList<Episode> arrayEpisode =  AppController.getInstance().getDBHelper().getEpisodesByCategoryAndYear(arrayCategory[0].trim(),arrayCategory[1].trim());
                        if(arrayEpisode.size() > 0){
                            return  arrayEpisode;
                        }else {
                            return null;
                        }
                    }
                    else {
                        ArrayList<Episode> arrayEpisode = AppController.getInstance().getDBHelper().getEpisodesByCategory(category);
                        if (arrayEpisode.size() > 0) {
                            return arrayEpisode;
                        } else {
                            return null;
                        }
                    }
                }
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * Moves a date to 23:59:59.999 of the same day in the default time zone, so a stamp written at
     * any time today stays valid until midnight.
     */
    private Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Stores only today's date, formatted yyyy-MM-dd, under the key; getEpisodesFromApplication
     * reads the episodes themselves back from the database. commit writes synchronously.
     */
    public void setEpisodesToApplication(String category, ArrayList<Episode> episodes) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String strCurrentDate = df.format(Calendar.getInstance().getTime());
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(category, strCurrentDate);
        editor.commit();
    }

    /**
     * Returns the on-screen row for a visible position, or a view built by the adapter otherwise.
     * Example: if the first visible position is 10 and there are 5 children, the last is 14;
     * position 12 maps to child 2, and position 20 gets a newly created view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onDownloadEpisodeComplete(Boolean success) {
        if(success) {
            // episodes must be non-null and hold at least iPosition + 1 items here, or get throws.
            Episode episode = episodes.get(iPosition);
            Episode episodeCurrent = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
            if (episodeCurrent != null) {

                AppController.getInstance().getDBHelper().setIsDownloadEpisode(episodeCurrent.getId(), true);
            } else {
                Episode episodeInsert = new Episode();
                episodeInsert.setId(episode.getId());
                episodeInsert.setEpisodeName(episode.getEpisodeName());
                episodeInsert.setTranscript(episode.getTranscript());
                episodeInsert.setVocabulary(episode.getVocabulary());
                episodeInsert.setCategory(episode.getCategory());
                episodeInsert.setThumbImage(episode.getThumbImage());
                episodeInsert.setSummary(episode.getSummary());
                episodeInsert.setFileUrl(episode.getFileUrl());
                episodeInsert.setSecondFileUrl(episode.getSecondFileUrl());
                AppController.getInstance().getDBHelper().insertEpisode(episodeInsert, false, true);
            }
            Toast.makeText(activity, "File downloaded",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // success is false on this path, so the message always ends in "false".
            Toast.makeText(activity, "Download error: " + success,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adapter over the list given to its constructor, which can differ from the fragment's
     * episodes field; rows and taps read from that list by position.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode>
    {
        private final Activity context;
        private final ArrayList<Episode> episodes;
        private ProgressDialog mProgressDialog;

        public EpisodeArrayAdapter(Activity context,ArrayList<Episode> episodes)
        {
            super(context,R.layout.rowlayout,episodes);
            this.context = context;
            this.episodes = episodes;

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final Episode episode = episodes.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.row_title);
            textView.setText(episode.getEpisodeName());
            TextView publishDate = (TextView) rowView.findViewById(R.id.publish_date);
            if (episode.getPublishedDate() != null)
            {
                publishDate.setText(episode.getPublishedDate());
                publishDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else
                publishDate.setVisibility(View.GONE);
             LinearLayout lnlHead = (LinearLayout) rowView.findViewById(R.id.lnl_head_row);
            // Alternates the head colour by parity: even positions get the first colour and odd
            // positions the second.
            if ((position & 1) == 0) {
                lnlHead.setBackgroundColor(Color.parseColor("#eb3d3d"));
            } else {
                lnlHead.setBackgroundColor(Color.parseColor("#31d673"));
            }

            TextView categoryText = (TextView) rowView.findViewById(R.id.category);
            categoryText.setText(episode.getCategory());
            NetworkImageView networkImageView = (NetworkImageView) rowView.findViewById(R.id.icon);
            networkImageView.setDefaultImageResId(R.drawable.default_image);
            networkImageView.setErrorImageResId(R.drawable.default_image);
            // The thumbnail stays as the default image when the value is the literal string
            // "null"; load errors also show the default image.
            if (!"null".equals(episode.getThumbImage())) {
                networkImageView.setImageUrl(episode.getThumbImage(), imageLoader);
            }
            final ImageButton imageViewFavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            final ImageButton imageViewDelete = (ImageButton) rowView.findViewById(R.id.btndelete);
            // Button state comes from the stored copy. The favourite icon follows its flag, and
            // delete is shown only when the copy is marked downloaded and an mp3 named after the
            // id exists; unknown episodes hide delete.
            final Episode episodeTmp = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
            if (episodeTmp != null) {
                if (episodeTmp.getFavourite()) {
                    imageViewFavourite.setImageResource(R.drawable.favorited);
                } else {
                    imageViewFavourite.setImageResource(R.drawable.btnfavourite);
                }
                if (episodeTmp.getDownLoad()) {
                    if (FileUtils.checkFileExist(episodeTmp.getId() +".mp3")) {
                        imageViewDelete.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    imageViewDelete.setVisibility(View.GONE);
                }
            }
            else
            {
                imageViewDelete.setVisibility(View.GONE);
            }

            // The episode is read from the database when tapped: a stored one has its favourite
            // flag flipped, an unknown one is inserted with favourite set to true.
            imageViewFavourite.setOnClickListener(v -> {
                Boolean isFavourite = false;
                Episode episodeStored = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
                if (episodeStored != null) {
                    isFavourite = !episodeStored.getFavourite();
                    AppController.getInstance().getDBHelper().setIsFavouriteEpisode(episodeStored.getId(), isFavourite);
                } else {
                    isFavourite = true;
                    Episode episodeInsert = new Episode();
                    episodeInsert.setId(episode.getId());
                    episodeInsert.setCategory(episode.getCategory());
                    episodeInsert.setEpisodeName(episode.getEpisodeName());
                    episodeInsert.setTranscript(episode.getTranscript());
                    episodeInsert.setVocabulary(episode.getVocabulary());
                    episodeInsert.setThumbImage(episode.getThumbImage());
                    episodeInsert.setSummary(episode.getSummary());
                    episodeInsert.setFileUrl(episode.getFileUrl());
                    episodeInsert.setSecondFileUrl(episode.getSecondFileUrl());
                    AppController.getInstance().getDBHelper().insertEpisode(episodeInsert, isFavourite, false);
                }
                if (isFavourite) {
                    imageViewFavourite.setImageResource(R.drawable.favorited);
                } else {
                    imageViewFavourite.setImageResource(R.drawable.btnfavourite);
                }
            });

            // Deletion asks for confirmation first. On Yes it removes the id.mp3 file, hides the
            // button and deletes the episode's database row.
            imageViewDelete.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setIcon(android.R.drawable.stat_sys_warning).setTitle("Delete episode").setMessage("Are you sure you want to delete this episode?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FileUtils.deleteFile( episode.getId() + ".mp3");
                                imageViewDelete.setVisibility(View.GONE);
                                AppController.getInstance().getDBHelper().deleteEpisode(episode.getId());
                            }
                        }).setNegativeButton("No", null).show();
            });

            // Tapping a row opens EpisodeDetailFragment with the adapter's list; for 6M, TEWS and
            // LGH it first looks up the cache for the episode's own year.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = "";
                    int iYear  = 0;
                    // For these categories the key is the category plus the year of
                    // getOriginalPublishedDate. Any exception, such as one from a null date, is
                    // swallowed, and the detail screen still opens.
                    if (HomeFragment.this.category.equals("6M") || HomeFragment.this.category.equals("TEWS") || HomeFragment.this.category.equals("LGH")) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(episode.getOriginalPublishedDate());
                            iYear = calendar.get(Calendar.YEAR);
                            if (iYear > 0) {
                                category = HomeFragment.this.category + "_" + iYear;
                                // This local shadows the list only inside this block; a non-empty
                                // result replaces activity.mainEpisodesArray.
                                ArrayList<Episode> episodes = getEpisodesFromApplication(category);
                                if (episodes != null && episodes.size() > 0) {
                                    activity.mainEpisodesArray = episodes;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    else {
                        ArrayList<Episode> episodes = getEpisodesFromApplication(HomeFragment.this.category);
                        if (episodes != null && episodes.size() >0)
                        {
                            activity.mainEpisodesArray = episodes;
                        }

                    }
                    // Here episodes is the adapter's field, so the id and name come from the
                    // tapped position in the list this adapter shows.
                    String value = episodes.get(position).getId();
                    Fragment episodeDetailFragment = new EpisodeDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("id", value);
                    args.putString("category", episode.getCategory());
                    args.putString("episodename", episodes.get(position).getEpisodeName());
                    // The whole list is passed along with the tapped id, so the detail screen gets
                    // the same list the row came from.
                    args.putSerializable("episodes", episodes);
                    episodeDetailFragment.setArguments(args);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, episodeDetailFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    // Any snackbar still shown by the activity is dismissed once the detail
                    // transaction has been committed.
                    if (activity.snackbar != null && activity.snackbar.isShown()) {
                        activity.snackbar.dismiss();
                    }
                }
            });
            return rowView;
        }
    }
}
