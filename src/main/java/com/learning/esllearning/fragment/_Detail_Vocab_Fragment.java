/*
 * Shows the vocabulary of the host activity's current episode as a list of word and meaning rows,
 * each with a button that saves or removes that word in the local database, and puts a large
 * banner ad below the list. onCreateView splits the episode's vocabulary text into lines and
 * parses each "word: meaning" line into a Vocabulary. It marks a word loved when the database
 * already holds it for this episode, then hands the list to VocabularyArrayAdapter. The adapter's
 * click handler reads and writes the same database rows, so the heart icon follows database state
 * at click time. The host must be a MainActivity.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.LayoutUtils;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.Arrays;

public class _Detail_Vocab_Fragment extends Fragment {
    private View view;
    /**
     * Set in onAttach or in onCreateView; both list building and row clicks read currentEpisode
     * through it.
     */
    MainActivity activity;
    LayoutInflater mInflater;
    _Detail_Vocab_Fragment detail_vocab_fragment;
    private Dialog dialog;
    /**
     * Taken from AppController in onCreateView; row clicks delete through this field, which is
     * already set because rows exist only after onCreateView ran.
     */
    DBHelper dbHelper;

    public _Detail_Vocab_Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mInflater = inflater;
        detail_vocab_fragment = this;
        // onAttach normally fills this already; otherwise getActivity is cast, which throws if the
        // host is not a MainActivity.
        if(activity==null){
            activity = (MainActivity) getActivity();
        }
        view = inflater.inflate(R.layout.fragment_detail_vocab, container,false);
        dbHelper = AppController.getInstance().getDBHelper();
        ListView listVocab = (ListView) view.findViewById(R.id.listVocab);

        // With no current episode the list gets no adapter, but the ad below is still added.
        if (activity.currentEpisode != null) {
            // Splits on LF or CRLF, so "go: ir\r\neat: comer" gives the two lines "go: ir" and
            // "eat: comer".
            ArrayList<String> items = new ArrayList<String>(Arrays.asList(activity.currentEpisode.getVocabulary().split("\\r?\\n")));
            String[] detailItem;
            ArrayList<Vocabulary> vocabArr = new ArrayList<Vocabulary>();
            Vocabulary vocabTmp;
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i)!="") {
                    // Each line has the form "word: meaning"
                    detailItem = items.get(i).split("\\:");
                    vocabTmp = new Vocabulary();
                    // A line without a colon yields one piece and is dropped; extra colons cut the
                    // meaning short, e.g. "time: 10:30" gives vocab "time" and meaning "10".
                    if (detailItem.length >= 2) {
                        vocabTmp.setVocab(detailItem[0].trim());
                        vocabTmp.setMean(detailItem[1].trim());
                        // A non-null row for this word and episode id means it was saved earlier,
                        // so the row starts with the loved icon.
                        Vocabulary v = dbHelper.getVocabularyByName(detailItem[0].trim(), activity.currentEpisode.getId());
                        if (v != null) {
                            vocabTmp.setIslove(true);
                        }
                        vocabArr.add(vocabTmp);
                    }
            }
            }
            // Any exception while building the adapter or sizing the list is swallowed, so the
            // fragment still shows, just without its vocabulary list.
            try {
                VocabularyArrayAdapter itemAdapter = new VocabularyArrayAdapter(activity, vocabArr);
                if(listVocab!=null) {
                    listVocab.setAdapter(itemAdapter);
                    LayoutUtils.setListViewHeightBasedOnItems(listVocab);
                }
            } catch (Exception ex) {
            }
        }
        LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.adViewDetail);
        // If this first ad setup throws, the catch block repeats the same steps once; an exception
        // there propagates out of onCreateView.
        try {
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_detail_unit_id));
            AdRequest request = new AdRequest.Builder()
                            .build();
            mAdView.loadAd(request);
            if(adLayout!=null) {
                adLayout.addView(mAdView);
            }
        }catch (Exception ex){
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_detail_unit_id));
            AdRequest request = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(request);
            if(adLayout!=null) {
                adLayout.addView(mAdView);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is swallowed and leaves activity null, so onCreateView falls back to
        // getActivity.
        try {
            this.activity = (MainActivity) activity;
        }catch (Exception ex){

        }
    }

    /**
     * Keeps the exact list it was built with; getView reads rows from it by position.
     */
    public class VocabularyArrayAdapter extends ArrayAdapter<Vocabulary> {
        private final Activity context;
        private final ArrayList<Vocabulary> vocabularies;

        public VocabularyArrayAdapter(Activity context, ArrayList<Vocabulary> vocabs) {
            super(context, R.layout.row_vocabulary_detail, vocabs);
            this.context = context;
            this.vocabularies = vocabs;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Vocabulary vocab = vocabularies.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            // A fresh row is inflated on every call, so the icon starts as the layout default and
            // is switched to loved only for words flagged as saved.
            View rowView = inflater.inflate(R.layout.row_vocabulary_detail, parent, false);

            TextView vocabView = (TextView) rowView.findViewById(R.id.vocab);
            vocabView.setText(vocab.getVocab());
            TextView meanView = (TextView) rowView.findViewById(R.id.mean);
            meanView.setText(vocab.getMean());
            final ImageButton loveBtn = (ImageButton) rowView.findViewById(R.id.love);
            if (vocab.getIslove()) {
                loveBtn.setImageResource(R.drawable.loved);
            }
            // Toggles the saved state of this word
            loveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton b = (ImageButton) v;
                    // Re-queries the database rather than trusting the flag, so clicks alternate:
                    // the first click on an unsaved word inserts it and shows loved, the next
                    // finds that row and deletes it.
                    Vocabulary v1 = AppController.getInstance().getDBHelper().getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                    if (v1 != null) {
                        dbHelper.deleteVocabularyById(v1.getId());
                        b.setImageResource(R.drawable.love);
                    } else {
                        // Stores the word and meaning along with the episode's id, name and
                        // category.
                        AppController.getInstance().getDBHelper().insertVocabulary(vocab.getVocab(), vocab.getMean(),
                                activity.currentEpisode.getId(), activity.currentEpisode.getEpisodeName(), activity.currentEpisode.getCategory());
                        b.setImageResource(R.drawable.loved);
                    }
                }
            });
            return rowView;
        }
    }
}
