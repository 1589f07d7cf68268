/*
 * Static helpers for the quiz and episode screens, each independent of the others and sharing no
 * mutable state. CreateAnswerLayout turns a Question's answers into radio buttons, check boxes,
 * text fields or dropdowns appended to a LinearLayout, and some of those widgets write the user's
 * input back into the same Answer objects. The other methods convert dp values to pixels, pull tag
 * contents out of simple HTML table markup with regexes, split an episode body into timed
 * EpisodeRow items, and size a ListView to fit all its items.
 */
package com.learning.esllearning.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.learning.esllearning.baseclass.CustomAnswerComparator;
import com.learning.esllearning.controls.basecontrol.BaseCheckBox;
import com.learning.esllearning.controls.basecontrol.BaseEditText;
import com.learning.esllearning.controls.basecontrol.BaseRadioGroup;
import com.learning.esllearning.controls.customcontrol.CustomCheckBox;
import com.learning.esllearning.controls.customcontrol.CustomDropdownList;
import com.learning.esllearning.controls.customcontrol.CustomEditText;
import com.learning.esllearning.controls.customcontrol.CustomRadioButton;
import com.learning.esllearning.model.Answer;
import com.learning.esllearning.model.EpisodeRow;
import com.learning.esllearning.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutUtils {

    private static final String TABLE_TAG_REGEX = "<table>(.+?)</table>";
    private static final String TABLE_TR_TAG_REGEX = "<tr>(.*?)</tr>";
    private static final String TABLE_TH_TAG_REGEX = "<th>(.*?)</th>";
    private static final String TABLE_TD_TAG_REGEX = "<td>(.*?)</td>";

    /**
     * Builds one widget per answer and adds it to layout, which must be a LinearLayout or the cast
     * throws. Types "0"/"1", "3", "4" and "5" sort question.getAnswers() in place with
     * CustomAnswerComparator, so callers see the reordered list afterwards. Any other type string
     * adds nothing.
     */
    public static void CreateAnswerLayout(final Question question, View layout) {

        switch (question.getQuestionType()){
            // single choice questions
            case "0":
            case "1":
                // Each answer's button is handed to the group together with the question, so the
                // group owns how a tap updates the answers.
                CustomRadioButton[] rb = new CustomRadioButton[question.getAnswers().size()];
                BaseRadioGroup rg = new BaseRadioGroup(layout.getContext());

                rg.setOrientation(LinearLayout.VERTICAL);
                for (int j = 0; j < question.getAnswers().size(); j++) {
                    final Answer answer = question.getAnswers().get(j);
                    rb[j]  = new CustomRadioButton(layout.getContext());

                    // Answers that carry an image URL get no text label here. For the others, a
                    // hidden-answer question shows the hint instead of the answer text.
                    if((answer.getImageUrl() == null) || ("".equals(answer.getImageUrl()))){
                        if(question.isHideAnswer()){
                            rb[j].setText(answer.getHint());
                        }
                        else{
                            rb[j].setText(answer.getAnswerText());
                        }
                    }
                    rb[j].setCustomId(answer.getId());
                    // Restores an earlier selection so a rebuilt layout keeps the user's choice.
                    if(answer.is_Select()){
                        rb[j].setChecked(true);
                    }

                    rg.AddRadioButton(question, rb[j]);
                }
                ((LinearLayout) layout).addView(rg);
                break;
            // multiple choice questions
            case "2":
                for (int j = 0; j < question.getAnswers().size(); j++) {
                    final Answer answer = question.getAnswers().get(j);
                    CustomCheckBox checkBox = new CustomCheckBox(layout.getContext());
                    checkBox.setCustomId(answer.getId());
                    if(answer.is_Select()){
                        checkBox.setChecked(true);
                    }

                    if((answer.getImageUrl() == null) || ("".equals(answer.getImageUrl()))){
                        checkBox.setText(answer.getAnswerText());
                    }

                    // The listener goes on the inner check box found by its "checkbox" tag, since
                    // that is the view that toggles.
                    final BaseCheckBox chkBox = (BaseCheckBox) checkBox.findViewWithTag("checkbox");
                    chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            BaseCheckBox cb = (BaseCheckBox) compoundButton;
                            // Matches by id rather than by position, so every answer whose id
                            // equals the box's custom id gets the new checked state.
                            for (int i = 0; i < question.getAnswers().size(); i++) {
                                Answer a = question.getAnswers().get(i);
                                if (a.getId().equals(cb.getCustomId())) {
                                    a.setSelect(b);
                                }
                            }
                        }
                    });
                    ((LinearLayout) layout).addView(checkBox);
                }
                break;
            // text input questions
            case "3":
                // Text fields are laid out in comparator order. The loop creates one field per
                // answer and prefills it with any saved user text.
                Collections.sort(question.getAnswers(), new CustomAnswerComparator());
                for(int i=0; i< question.getAnswers().size(); i++) {
                    final Answer answer = question.getAnswers().get(i);
                    CustomEditText txtEdit = new CustomEditText(layout.getContext());
                    txtEdit.setHint(answer.getHint());
                    txtEdit.setCustomId(answer.getId());

                    BaseEditText editText = (BaseEditText) txtEdit.findViewWithTag("textbox");

                    if(answer.getUserAnswerText() != null){
                        editText.setText(answer.getUserAnswerText());
                    }

                    // Input is copied into the answer only when the field loses focus, so text in
                    // a field that still has focus is not yet stored.
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                BaseEditText editText = (BaseEditText) view;
                                for (int j = 0; j < question.getAnswers().size(); j++) {

                                    Answer answ = question.getAnswers().get(j);
                                    if (editText.getCustomId().equals(answ.getId())) {
                                        // A null Editable is stored as an empty string, so the
                                        // saved text is never null once focus has left the field.
                                        answ.setUserAnswerText(editText.getText() != null ? editText.getText().toString() : "");
                                    }
                                }
                            }
                        }
                    });

                    ((LinearLayout) layout).addView(txtEdit);
                }
                break;
            //@{Dropdown questions list}
            case "4":
                // With explicit answer values, every answer gets a dropdown over the same option
                // list, labelled by its hint.
                if(question.getAnswerValues() != null) {
                    ArrayList<String> realOptionList2 = question.getAnswerValues();
                    ArrayList<Answer> realAnswerList2 = question.getAnswers();

                    // sort dropdown by order
                    Collections.sort(realAnswerList2, new CustomAnswerComparator());
                    for (int j = 0; j < realAnswerList2.size(); j++) {
                        Answer answer = realAnswerList2.get(j);
                        CustomDropdownList dropdownList = new CustomDropdownList(layout.getContext());
                        dropdownList.CreateViewChooseAnswerValues(answer.getHint(), realOptionList2);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null){
                            dropdownList.SetSelectedItems(realOptionList2,answer.getUserAnswerText());
                        }
                        ((LinearLayout)layout).addView(dropdownList);
                    }
                } else {
                    // Without answer values, the options are the texts of all non-null answers.
                    // Only answers with a nonzero order get a dropdown. For answers A (order 0), B
                    // (2) and C (1), the options are [A, B, C] and two dropdowns labelled "(1)"
                    // and "(2)" follow in comparator order.
                    ArrayList<String> realOptionList1 = new ArrayList<>();
                    ArrayList<Answer> realAnswerList = new ArrayList<>();
                    for(int i=0; i< question.getAnswers().size(); i++){
                        Answer realAnswer = question.getAnswers().get(i);
                        if(realAnswer != null){
                            realOptionList1.add(realAnswer.getAnswerText());
                            // check order for question condition
                            if(realAnswer.getOrder() != 0){
                                realAnswerList.add(realAnswer);
                            }
                        }
                    }

                    // sort dropdown by order
                    Collections.sort(realAnswerList, new CustomAnswerComparator());

                    for (int j = 0; j < realAnswerList.size(); j++) {
                        Answer answer = realAnswerList.get(j);
                        CustomDropdownList dropdownList = new CustomDropdownList(layout.getContext());
                        // Labels come from the loop position, not the stored order, so they always
                        // run 1, 2, 3 with no gaps.
                        dropdownList.CreateView("("+(j+1)+")", realOptionList1);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null){
                            dropdownList.SetSelectedItems(realOptionList1,answer.getUserAnswerText());
                        }

                        ((LinearLayout)layout).addView(dropdownList);
                    }
                }
                break;
            //@{Dropdown questions group (by episode or general)}
            case "5":
                // Same shared-options path as type "4".
                if(question.getAnswerValues() != null) {
                    ArrayList<String> realOptionList2 = question.getAnswerValues();
                    ArrayList<Answer> realAnswerList2 = question.getAnswers();

                    // sort dropdown by order
                    Collections.sort(realAnswerList2, new CustomAnswerComparator());
                    for (int j = 0; j < realAnswerList2.size(); j++) {
                        Answer answer = realAnswerList2.get(j);
                        CustomDropdownList dropdownList = new CustomDropdownList(layout.getContext());
                        dropdownList.CreateViewChooseAnswerValues(answer.getHint(), realOptionList2);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null){
                            dropdownList.SetSelectedItems(realOptionList2,answer.getUserAnswerText());
                        }
                        ((LinearLayout)layout).addView(dropdownList);
                    }
                } else {
                    // This empty list is replaced by each answer's own option list. Each dropdown
                    // here offers that answer's sub-answers rather than one list shared across the
                    // question.
                    ArrayList<String> realOptionList = new ArrayList<>();
                    ArrayList<Answer> AnswerList = question.getAnswers();

                    // sort dropdown by order
                    Collections.sort(AnswerList, new CustomAnswerComparator());
                    for (int j = 0; j < AnswerList.size(); j++) {
                        Answer answer = AnswerList.get(j);
                        if(answer != null){
                            realOptionList = answer.getAnswers();

                            CustomDropdownList dropdownList = new CustomDropdownList(layout.getContext());
                            // The literal string "null" is treated like a missing question text,
                            // so it is never shown as a caption.
                            if ((answer.getQuestionText() != null) && (!"null".equals(answer.getQuestionText()))) {
                                dropdownList.CreateView(answer.getHint(), realOptionList, answer.getQuestionText());
                            } else {
                                dropdownList.CreateView(answer.getHint(),realOptionList);
                            }

                            dropdownList.setCustomId(answer.getId());
                            if(answer.getUserAnswerText() != null){
                                dropdownList.SetSelectedItems(realOptionList,answer.getUserAnswerText());
                            }

                            ((LinearLayout)layout).addView(dropdownList);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Converts dp to pixels with integer math, where 160 dpi is the one-to-one baseline. Division
     * truncates, so 10 at 240 dpi gives 15 and 10 at 420 dpi gives 26 rather than 26.25.
     */
    public static int getDPI(int value, DisplayMetrics displayMetrics){
        return (value * displayMetrics.densityDpi) / 160;
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display, suitable for passing to
     * getDPI.
     */
    public static DisplayMetrics getDisplayMetrics(Activity context){
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private static ArrayList<String> getTableValues(String trueTable)
    {
        ArrayList<String> matches = new ArrayList<>();

        return matches;
    }

    /**
     * Returns the inner text of each <tr> element in document order, matching the tag
     * case-insensitively and non-greedily, so "<tr>a</tr><TR>b</TR>" gives [a, b]. Without DOTALL,
     * '.' stops at line breaks, so a row whose content spans lines is not matched.
     */
    public static ArrayList<String> getRowsValues(String trueTable)
    {
        ArrayList<String> matches = new ArrayList<>();
        Pattern pattern = Pattern.compile(TABLE_TR_TAG_REGEX, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(trueTable);

        while(matcher.find())
            matches.add(matcher.group(1));
        return matches;
    }


    /**
     * Same scan as getRowsValues, but for <th> cells, so headings from every row end up in one
     * flat list.
     */
    public static ArrayList<String> getHeadingValues(String trueTable)
    {
        ArrayList<String> matches = new ArrayList<>();
        Pattern pattern = Pattern.compile(TABLE_TH_TAG_REGEX, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(trueTable);

        while(matcher.find())
            matches.add(matcher.group(1));
        return matches;
    }

    // td
    public static ArrayList<String> getContentRowsValues(String trueTable)
    {
        // Unlike the row and heading scans, this pattern is case-sensitive, so "<TD>" is not
        // matched. Cells from all rows come back in one flat list, so
        // "<tr><td>x</td><td>y</td></tr>" gives [x, y].
        ArrayList<String> matches = new ArrayList<>();

        Pattern pattern = Pattern.compile(TABLE_TD_TAG_REGEX);
        Matcher matcher = pattern.matcher(trueTable);

        while(matcher.find())
            matches.add(matcher.group(1));
        return matches;
    }

    /**
     * Splits an episode body into rows and reads optional numeric timing markers from each row.
     * Rows are numbered in the order they appear.
     */
    public static ArrayList<EpisodeRow> getEpisodeRow(String strTrueBody){
        ArrayList<EpisodeRow> episodeRowArrayList = new ArrayList<>();
        ArrayList<String> strRowArr;
        // Delimiters are tried in a fixed order: "##", then "[ER]", then a blank line, then CRLF.
        // The first one present decides the split. String.split drops trailing empty pieces.
        if (strTrueBody.contains("##")) {
            strRowArr = new ArrayList<String>(Arrays.asList(strTrueBody.split("##")));
        } else if (strTrueBody.contains("[ER]")) {
            // CRLFs are stripped before splitting on "[ER]", so line breaks inside a row vanish
            // rather than leaving stray breaks at row edges.
            strTrueBody = strTrueBody.replaceAll("\r\n", "");
            strRowArr = new ArrayList<String>(Arrays.asList(strTrueBody.split("\\[ER\\]")));
        } else if (strTrueBody.contains("\n\n")) {
            strRowArr = new ArrayList<String>(Arrays.asList(strTrueBody.split("\n\n")));
        } else {
            strRowArr = new ArrayList<String>(Arrays.asList(strTrueBody.split("\r\n")));
        }
        // Empty pieces are skipped without using an index, so stored indices stay contiguous from
        // 0.
        int index = 0;
        for (int i=0; i < strRowArr.size(); i++){
            ArrayList<Integer> paraIndexList = new ArrayList<>();
            String row = strRowArr.get(i);
            if(!row.equals("")){
                // Curly double quotes and the right single quote become their ASCII forms before
                // markers are parsed.
                row = row.replaceAll("\u201c","\"");
                row = row.replaceAll("\u201d","\"");
                row = row.replaceAll("\u2019", "\'");
                EpisodeRow episodeRow = new EpisodeRow();
                episodeRow.setIndex(index);
                index++;
                episodeRow.setContent(row);
                // Activity is tied to split position 0, so when the first piece is empty, for
                // example a body starting with "##", no row is marked active.
                if (i == 0){
                    episodeRow.setActive(true);
                }
                // The matcher walks the original row while removal works on the stored content.
                // For "Hello [12][15] there", the content becomes "Hello  there" with markers [12,
                // 15].
                Matcher matcher = Pattern.compile("\\[(.*?)\\]").matcher(row);

                while(matcher.find()) {
                    try {
                        // A repeated marker is collected each time it occurs, although the first
                        // removal already strips every copy, so "[5] x [5]" yields start 5 and end
                        // 5.
                        int paraItemIndex = Integer.parseInt(matcher.group(1));
                        paraIndexList.add(paraItemIndex);
                        String value = episodeRow.getContent().replaceAll(("\\[" + matcher.group(1) + "\\]"), "");
                        episodeRow.setContent(value);
                    } catch (Exception ex) {
                        // bracket content is not a number; leave it in place
                    }
                }
                // Only the first two numbers count as start and end time. A row with a single
                // marker loses it from the text but gets no times.
                if (paraIndexList.size() >= 2) {
                    episodeRow.setStartTime(paraIndexList.get(0));
                    episodeRow.setEndTime(paraIndexList.get(1));
                }
                episodeRowArrayList.add(episodeRow);
            }
        }
        return episodeRowArrayList;
    }

    /**
     * Sets the list's height to the full content height so it does not scroll on its own. It
     * returns false and changes nothing when no adapter is set, and the list must already have
     * layout params.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        boolean flag = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            flag = true;
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView makes the adapter build a fresh view for each position.
                // Measuring with 0, 0 asks for the item's unconstrained natural size.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);
            // A fixed 150 pixels is added on top of the measured total. Three items of 100 with
            // divider height 2 give 300 + 4 + 150 = 454.
            int buffer = 150;
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight + buffer;
            listView.setLayoutParams(params);
            // requestLayout makes the parent re-measure with the new height straight away.
            listView.requestLayout();
        }

        return flag;
    }
}
