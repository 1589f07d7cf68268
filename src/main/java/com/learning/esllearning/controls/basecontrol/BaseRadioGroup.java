/*
 * A vertical list of CustomRadioButton rows for one Question that keeps a single choice, both on
 * screen and in the question's Answer flags. Each AddRadioButton call stores the question and
 * wires the row's inner radio, found by its "radio" tag, to one shared click listener. On a click
 * the listener marks as selected the Answer whose id equals the clicked radio's id. It then
 * unchecks every other row and clears that row's Answer.
 */
package com.learning.esllearning.controls.basecontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.learning.esllearning.controls.customcontrol.CustomRadioButton;
import com.learning.esllearning.model.Answer;
import com.learning.esllearning.model.Question;

import java.util.ArrayList;

public class BaseRadioGroup extends LinearLayout {

    /**
     * Holds the question passed to the latest AddRadioButton call; the listener reads it on every
     * click.
     */
    public Question question;

    private OnClickListener radioCheckedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseRadioButton v = (BaseRadioButton) view;

            for (Answer a : question.getAnswers()) {
                if (a.getId().equals(v.getCustomId())) {
                    a.setSelect(true);
                }
            }

            // Every child is cast to CustomRadioButton and must hold a view tagged "radio", so
            // only rows added through AddRadioButton may go into this layout. Rows are told apart
            // by comparing the row id with the clicked radio's id.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                CustomRadioButton customRadioButton = (CustomRadioButton) radioGroup.getChildAt(i);
                if (customRadioButton != null) {
                    if (!customRadioButton.getCustomId().equals(v.getCustomId())) {
                        BaseRadioButton baseRadioButton =
                                (BaseRadioButton) customRadioButton.findViewWithTag("radio");
                        baseRadioButton.setChecked(false);

                        if (question != null && question.getAnswers() != null && question.getAnswers().size() > 0) {
                            for (Answer a : question.getAnswers()) {
                                if (a.getId().equals(baseRadioButton.getCustomId())) {
                                    a.setSelect(false);
                                }
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Alias for this layout, used by the click listener to walk the rows.
     */
    public LinearLayout radioGroup = this;
    public ArrayList<CustomRadioButton> customRadioButtons = new ArrayList<>();

    public BaseRadioGroup(Context context) {
        super(context);
        this.setOrientation(VERTICAL);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins are in raw pixels, not dp.
        lp.setMargins(0, 5, 0, 5);
        this.setLayoutParams(lp);
    }

    public void AddRadioButton(Question question, String id, String labelHint, String value) {
        this.question = question;

        CustomRadioButton customRadioButton = new CustomRadioButton(this.getContext());
        customRadioButton.setChecked(false);
        customRadioButton.setCustomId(id);
        // The value becomes the label when no hint is given; otherwise the hint is shown.
        if (labelHint == null || labelHint.isEmpty()) {
            customRadioButton.setText(value);
        } else {
            customRadioButton.setText(labelHint);
        }
        BaseRadioButton baseRadioButton = (BaseRadioButton) customRadioButton.findViewWithTag("radio");
        baseRadioButton.setOnClickListener(radioCheckedListener);

        this.addView(customRadioButton);
    }

    public void AddRadioButton(Question question, CustomRadioButton customRadioButton) {
        this.question = question;

        BaseRadioButton baseRadioButton = (BaseRadioButton) customRadioButton.findViewWithTag("radio");
        // Copying the row id onto the inner radio lets the listener match the clicked radio
        // against Answer ids and against the other rows.
        baseRadioButton.setCustomId(customRadioButton.getCustomId());
        baseRadioButton.setOnClickListener(radioCheckedListener);

        this.addView(customRadioButton);
    }
}
