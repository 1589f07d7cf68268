/*
 * Renders the grammar text of the activity's current episode as HTML. Text with no "<br />" tag,
 * in any letter case, is treated as plain lines and gets a break after each line. Otherwise it
 * goes to Html.fromHtml unchanged. With no current episode the text view keeps its layout content.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class _Detail_Grammar_Fragment extends Fragment {
    LayoutInflater mInflater;
    MainActivity activity;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        view = inflater.inflate(R.layout.fragment_detail_grammar, container, false);
        TextView txtGrammar = (TextView) view.findViewById(R.id.tvGrammarContent);

        if (activity.currentEpisode != null) {
            // plain-text grammar: turn its line breaks into HTML breaks
            if (!activity.currentEpisode.getGrammar().toUpperCase().contains("<BR />")) {
                // Example: "one\r\ntwo" splits into "one" and "two" and becomes "one<br />two<br
                // />".
                ArrayList<String> grammars = new ArrayList<>(Arrays.asList(activity.currentEpisode.getGrammar().split("\\r?\\n")));
                String result = "";
                for (String str : grammars) {
                    result += str + "<br />";
                }
                txtGrammar.setText(Html.fromHtml(result));
            } else {
                txtGrammar.setText(Html.fromHtml(activity.currentEpisode.getGrammar()));
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host before onCreateView, which falls back to getActivity only when this
        // field is still null; if the host is not a MainActivity the cast fails and the exception
        // is ignored.
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception e) {
        }
    }

}
