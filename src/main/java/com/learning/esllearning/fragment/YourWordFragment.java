/*
 * Shows the user's vocabulary with a search box that filters it as the user types, and lets the
 * user mark word pairs as loved. The full list is loaded from the database once and cached, and
 * each keystroke builds a filtered list and a new adapter over it. Each row shows the word, its
 * meaning and, where present, the episode name and category; tapping that episode block opens the
 * episode detail screen. The love button keeps its own record, a ';'-separated string of
 * "word:meaning" pairs in the activity's private preferences, apart from the database list.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.Arrays;

public class YourWordFragment extends Fragment {
    View view;
    /**
     * Cache filled by Vocabularies(); null until first use.
     */
    ArrayList<Vocabulary> _vocabularies;

	/**
	 * Loads every vocabulary from the database on the first call and returns the same list
	 * afterwards, so rows added to the database later are not seen by this fragment instance.
	 */
	public ArrayList<Vocabulary> Vocabularies() {
        if (_vocabularies == null) {
			_vocabularies = AppController.getInstance().getDBHelper().getAllVocabularies();
		}
		return _vocabularies;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.your_word,container, false);
		// Empty text yields the whole cached list.
		final ArrayList<Vocabulary> vocabulary = getVocabulary("");

		final ListView listViewVocabulary = (ListView) view.findViewById(R.id.list_yourword);
		VocabularyArrayAdapter adapter = new VocabularyArrayAdapter(this.getActivity(), vocabulary);
		listViewVocabulary.setAdapter(adapter);

		//Catch Back Event
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Releasing back replaces this screen with the home category list and consumes the
				// key; the key press itself and other keys are left to the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					EpisodeCategoryFragment episodeCategoryFragment = new EpisodeCategoryFragment();
					Bundle bundle = new Bundle();
					bundle.putString("category", "HomePage");
					episodeCategoryFragment.setArguments(bundle);
					final FragmentTransaction ft = YourWordFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.content,episodeCategoryFragment);
					ft.commitAllowingStateLoss(); 
					return true;
				} else {
					return false;
				}
			}
		});

        EditText txtSearch = (EditText) view.findViewById(R.id.vocab_search);

        txtSearch.addTextChangedListener(new TextWatcher() {

            // Every change filters again from the full cached list and installs a new adapter, so
            // the list always matches the current text; clearing the box restores the full list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = txtSearch.getText().toString();
                ArrayList<Vocabulary> arrVocab = getVocabulary(text);
                VocabularyArrayAdapter _adapter = new VocabularyArrayAdapter(YourWordFragment.this.getActivity(), arrVocab);
                listViewVocabulary.setAdapter(_adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
	}


    /**
     * Case-sensitive substring match on word, meaning, episode name and category. A null episode
     * name or category does not match. Empty text returns the full list.
     */
    private ArrayList<Vocabulary> getVocabulary(String text){
        ArrayList<Vocabulary> result = new ArrayList<>();
        // For example, text "ab" matches a word "cab" but not "Cab"; each Vocabularies() call in
        // the loop returns the cached list.
        if(!text.isEmpty()){
            for (int i=0; i< Vocabularies().size();i++){
                if(Vocabularies().get(i).getVocab().contains(text) || Vocabularies().get(i).getMean().contains(text)
                        || (Vocabularies().get(i).getEpisodeName() != null && Vocabularies().get(i).getEpisodeName().contains(text))
                        || (Vocabularies().get(i).getEpisodeCategory() != null && Vocabularies().get(i).getEpisodeCategory().contains(text))){
                    result.add(Vocabularies().get(i));
                }
            }
        }else{
            // Returns the cached list itself rather than a copy, so the adapter for an empty
            // search is backed by the cache.
            return  Vocabularies();
        }
        return  result;
    }
    public class VocabularyArrayAdapter extends ArrayAdapter<Vocabulary> {

        private final Activity context;
        private final ArrayList<Vocabulary> vocabularies;

        public VocabularyArrayAdapter(Activity context, ArrayList<Vocabulary> vocabularies) {
            super(context, R.layout.row_vocabulary, vocabularies);
            this.context = context;
            this.vocabularies = vocabularies;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Vocabulary vocab = vocabularies.get(position);
            //create listview row based on row_vocabulary.xml
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.row_vocabulary, parent, false);
            TextView title = (TextView) rowView.findViewById(R.id.vocab);
            title.setText(vocab.getVocab());
            TextView mean = (TextView) rowView.findViewById(R.id.mean);
            mean.setText(vocab.getMean());

            ImageButton btnlove=(ImageButton) rowView.findViewById(R.id.love);
            // Every row starts with the loved icon whatever the saved preference string holds;
            // only a tap changes it.
            btnlove.setImageResource(R.drawable.loved);

            LinearLayout episodesInfoView = (LinearLayout) rowView.findViewById(R.id.lnl_episodes);
            // Container for the episode name and category lines, and the click target that opens
            // the episode.
            LinearLayout episodeRowLayout = new LinearLayout(this.context);
            episodeRowLayout.setOrientation(LinearLayout.VERTICAL);
            episodeRowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each line is added only for a non-null, non-empty value, so an entry with neither
            // leaves the block empty.
            if(vocab.getEpisodeName() != null && !vocab.getEpisodeName().equals("")){

                TextView txtName = new TextView(this.context);
                txtName.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b>Episode</b>: <font color='teal'>" + vocab.getEpisodeName() + "</font>"));
                episodeRowLayout.addView(txtName);
            }

            if(vocab.getEpisodeCategory()!= null && !vocab.getEpisodeCategory().equals("")){

                TextView txtCategory = new TextView(this.context);
                txtCategory.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b>Category</b>: <font color='teal'>" + vocab.getEpisodeCategory() + "</font>" ));
                episodeRowLayout.addView(txtCategory);
            }

            // Opens the episode this word came from, passing its id, category and name; unlike the
            // search list, no episode list is passed.
            episodeRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = vocab.getEpisodeId();
                    Fragment fragment = new EpisodeDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("category", vocab.getEpisodeCategory());
                    bundle.putString("episodename", vocab.getEpisodeName());

                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = YourWordFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content, fragment);
                    transaction.commitAllowingStateLoss();
                }
            });

            episodesInfoView.addView(episodeRowLayout);

            // toggle the "vocab:mean" pair in the ';'-separated list kept in shared preferences
            btnlove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton btn=(ImageButton)v;
                    // These preferences belong to the host activity, so the string is shared only
                    // with code reading the same activity's getPreferences.
                    SharedPreferences sharedPref = YourWordFragment.this.getActivity().getPreferences(Context.MODE_PRIVATE);
                    String savedVocabularyString = sharedPref.getString(getString(R.string.your_vocabulary), "");

                    // An empty saved string takes the else branch and is replaced by this single
                    // pair, shown as loved.
                    if(!savedVocabularyString.equals(""))
                    {
                        ArrayList<String> vocabularies = new ArrayList<String>(Arrays.asList(savedVocabularyString.split(";")));
                        // Example: with saved "go:ir;run:correr", tapping the go/ir row finds
                        // "go:ir", removes it and saves "run:correr"; tapping again appends it and
                        // saves "run:correr;go:ir".
                        if(!vocabularies.contains(vocab.getVocab() + ":" + vocab.getMean()))
                        {
                            vocabularies.add(vocab.getVocab() + ":" + vocab.getMean());
                            btn.setImageResource((R.drawable.loved));
                        }else
                        {
                            for (int i=0;i<vocabularies.size();i++)
                            {

                                if(vocabularies.get(i).equals(vocab.getVocab() + ":" + vocab.getMean()))
                                {
                                    vocabularies.remove(i);
                                    btn.setImageResource((R.drawable.love));
                                }

                            }
                        }
                        // Joins the pairs again with ';' and drops the trailing one; an emptied
                        // list is saved as "", which sends the next tap to the else branch.
                        String result = "";

                        for (String vocabPair : vocabularies) {
                            result += vocabPair + ";";
                        }

                        if (result.endsWith(";")) {
                            result = result.substring(0, result.length() - 1);
                        }

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(getString(R.string.your_vocabulary), result);
                        // commit writes synchronously and returns only once the value is stored.
                        editor.commit();

                    }else
                    {

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(getString(R.string.your_vocabulary), vocab.getVocab() + ":" +  vocab.getMean());
                        editor.commit();
                        btn.setImageResource((R.drawable.loved));
                    }
                }
            });

            return rowView;
        }
    }
}
