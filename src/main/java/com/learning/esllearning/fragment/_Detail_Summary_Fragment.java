/*
 * Shows the plain-text summary of the host activity's current episode in a text view, without HTML
 * handling. The host is kept in a field set by onAttach. The view is left as inflated when the
 * text view, host or current episode is missing.
 */
package com.learning.esllearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;

public class _Detail_Summary_Fragment extends Fragment {
    MainActivity activity;
    LayoutInflater mInflater;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;

        if(activity == null)
        {
            activity = (MainActivity)getActivity();
        }
        view = inflater.inflate(R.layout.fragment_detail_summary, container, false);
        TextView txtSummary = (TextView) view.findViewById(R.id.tvSummaryContent);
        if (txtSummary != null && activity != null && activity.currentEpisode != null) {
            txtSummary.setText(activity.currentEpisode.getSummary());
        }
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
}
