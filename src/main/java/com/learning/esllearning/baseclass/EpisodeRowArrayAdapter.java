/*
 * Builds the view for each transcript row of an episode. Content that starts with a table tag
 * becomes a grid of bordered cells. Any other content is split into sentences, each shown as HTML
 * in its own TextView, and words from the adapter's vocabulary text become underlined clickable
 * spans. Tapping a word opens a dialog with its meaning and a button that saves or removes the
 * word for the activity's current episode through DBHelper. The row's play button seeks the shared
 * media player to the row's start time, or is hidden when that time is not positive.
 */
package com.learning.esllearning.baseclass;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.LayoutUtils;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.database.DBHelper;
import com.learning.esllearning.model.EpisodeRow;
import com.learning.esllearning.model.Vocabulary;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Depends on the context being a MainActivity, because the click handlers read its currentEpisode
 * for the episode id, name and category.
 */
public class EpisodeRowArrayAdapter extends ArrayAdapter<EpisodeRow> {

        private final MainActivity activity;
        private final ArrayList<EpisodeRow> episodes;
        /**
         * Raw text with one "word: meaning" entry per line, parsed again on every non-table
         * getView call.
         */
        private final String vocabulary;

        public EpisodeRowArrayAdapter(Activity context, ArrayList<EpisodeRow> episodes, String vocabulary) {
            super(context, R.layout.row_episode, episodes);
            // Throws ClassCastException at construction if the context is any other Activity.
            this.activity = (MainActivity)context;
            this.episodes = episodes;
            this.vocabulary = vocabulary;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EpisodeRow episodeRow = episodes.get(position);
            // A fresh row is inflated on every call and convertView is ignored, so the placeholder
            // rowContent can be swapped out without affecting recycled rows.
            View row = activity.getLayoutInflater().inflate(R.layout.row_episode, parent,false);
            final DBHelper dbHelper = AppController.getInstance().getDBHelper();

            TextView rowContent = (TextView)row.findViewById(R.id.rowContent);
            // Upper-casing first makes the check case-insensitive, so "<table>" and "<Table>" both
            // take the grid path.
            if(episodeRow.getContent().toUpperCase().startsWith("<TABLE>")){
                TableLayout contentTable=new TableLayout(activity);
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentTable.setLayoutParams(rowParams);
                contentTable.setPadding(0, 0, 5, 0);

                // Each string from getRowsValues becomes one TableRow, and each string that
                // getContentRowsValues returns for it becomes one cell.
                ArrayList<String>eRows = LayoutUtils.getRowsValues(episodeRow.getContent());
                for (String r : eRows){
                    TableRow trLayout=new TableRow(activity);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    trLayout.setLayoutParams(layoutParams);

                    ArrayList<String> rowsValues =  LayoutUtils.getContentRowsValues(r);
                    // Each cell has width 0 and weight 1 against a weight sum equal to the cell
                    // count, so cells share the row evenly; three cells each get a third.
                    trLayout.setWeightSum(rowsValues.size());

                    for (String e : rowsValues){
                        TextView td=new TextView(activity);
                        td.setBackgroundResource(R.drawable.table_border);
                        TableRow.LayoutParams tableRowParams=  new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                        td.setLayoutParams(tableRowParams);

                        td.setPadding(5, 5, 5, 5);
                        td.setTextIsSelectable(true);
                        td.setText(Html.fromHtml(e));
                        td.setTextSize(12);
                        // Rows with four or more cells drop from size 12 to 10, so a four-column
                        // row uses the smaller text in every cell.
                        if (rowsValues.size() >= 4){
                            td.setTextSize(10);
                        }
                        trLayout.addView(td);
                    }

                    contentTable.addView(trLayout);
                }

                // The grid takes the placeholder's place in the same parent, added after any
                // siblings the placeholder had.
                ViewGroup parentView = (ViewGroup)rowContent.getParent();
                parentView.removeView(rowContent);
                parentView.addView(contentTable);
            } else {
                // Lines split on LF or CRLF, then on colons; lines with no colon are skipped and
                // only the first two parts are kept, so "run: to move: fast" gives the meaning "to
                // move".
                ArrayList<String> stockList = new ArrayList<>(Arrays.asList(vocabulary.split("\\r?\\n")));
                final  ArrayList<Vocabulary> yourVocabularies = new ArrayList<>();
                for (int i = 0; i < stockList.size(); i++) {
                    if (stockList.get(i) != "") {
                        String[] vocabArr = stockList.get(i).split("\\:");
                        if (vocabArr.length < 2) continue;
                        Vocabulary v = new Vocabulary();
                        v.setVocab(vocabArr[0].trim());
                        v.setMean(vocabArr[1].trim());
                        yourVocabularies.add(v);
                    }
                }

                ViewGroup parentView = (ViewGroup)rowContent.getParent();
                parentView.removeView(rowContent);
                LinearLayout myLayout = new LinearLayout(activity);
                myLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                myLayout.setLayoutParams(layoutParams);
                // Sentences are split only on the literal "<br />", so other spellings of a line
                // break stay inside one sentence.
                ArrayList<String> sentences = new ArrayList<>(Arrays.asList(episodeRow.getContent().split("<br />")));
                for (final String s: sentences) {
                    SpannableString spannableString = new SpannableString(Html.fromHtml(s));
                    // Words are found in the rendered text, so markup does not shift the spans.
                    final String shown = spannableString.toString();

                    for (final Vocabulary vocab: yourVocabularies) {
                        final String vocabword = " " + vocab.getVocab();
                        if (shown.indexOf(vocabword) > 0){
                            ClickableSpan myClickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Marks the word as loved when it is saved for the current
                                    // episode, and as not loved otherwise.
                                    Vocabulary vc = dbHelper.getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                                    // Looked up on every tap so the dialog reflects the saved
                                    // state; islove is set on the Vocabulary object held by this
                                    // call's local list.
                                    vocab.setIslove(vc != null);
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setContentView(R.layout.dialog_vocabulary);

                                    TextView tvVocab = (TextView) dialog.findViewById(R.id.vocab);
                                    tvVocab.setText(vocab.getVocab());
                                    TextView tvMean = (TextView) dialog.findViewById(R.id.mean);
                                    tvMean.setText(vocab.getMean());
                                    ImageButton btnLove = (ImageButton) dialog.findViewById(R.id.love);
                                    // Only the loved image is set here; an unsaved word keeps the
                                    // button image from the dialog layout.
                                    if (vocab.getIslove() == true) { btnLove.setImageResource(R.drawable.loved); }

                                    btnLove.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ImageButton img_loveButton = (ImageButton) v;

                                            // The database is queried again instead of reading
                                            // islove, so each press toggles from the stored state:
                                            // insert when absent, delete by id when present, with
                                            // the icon changed to match.
                                            Vocabulary vc = dbHelper.getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                                            if (vc == null) {
                                                dbHelper.insertVocabulary(vocab.getVocab(), vocab.getMean(), activity.currentEpisode.getId(), activity.currentEpisode.getEpisodeName(), activity.currentEpisode.getCategory());
                                                img_loveButton.setImageResource(R.drawable.loved);
                                            } else {
                                                dbHelper.deleteVocabularyById(vc.getId());
                                                img_loveButton.setImageResource(R.drawable.love);
                                            }
                                        }
                                    });

                                    dialog.show();
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(true);
                                }
                            };

                            try {
                                // Span offsets come from the rendered text. setSpan throws on
                                // out-of-range bounds, and any exception here just leaves the word
                                // unlinked.
                                if (shown.indexOf(vocabword) > 0)
                                    if (shown.indexOf(vocabword) + vocabword.length() <= shown.length())
                                        spannableString.setSpan(myClickableSpan, shown.indexOf(vocabword), shown.indexOf(vocabword) + vocabword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            catch (Exception ex){

                            }
                        }

                    }

                    // LinkMovementMethod is what makes the ClickableSpans respond to taps; the
                    // text size comes from the user's settings.
                    TextView tv = new TextView(activity);
                    tv.setTextIsSelectable(true);
                    tv.setText(spannableString, TextView.BufferType.SPANNABLE);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setTextSize(Utils.getUserSettings().getTextSize());
                    myLayout.addView(tv);

                    // The play button belongs to the whole row, so every sentence pass applies the
                    // same setup to it; seekTo takes milliseconds, so the start time is passed as
                    // milliseconds after the int cast.
                    ImageButton playButton = (ImageButton)row.findViewById(R.id.play_row);
                    if (episodeRow.getStartTime() > 0) {
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no media player yet, the tap does nothing.
                                if (AppController.getInstance().getMediaPlayer() != null) {
                                    AppController.getInstance().getMediaPlayer().seekTo((int) episodeRow.getStartTime());
                                }
                            }
                        });
                    } else {
                        playButton.setVisibility(View.GONE);
                    }
                }
                // The sentence layout replaces the removed placeholder in the same parent.
                parentView.addView(myLayout);
            }

            return row;
        }

}
