/*
 * A bordered horizontal row that pairs a Spinner of answer choices with a status image showing
 * clear, correct or incorrect. The constructor only sets the border, margins and padding. One of
 * the three CreateView methods must then run once to add the hint, spinner and image. Until then
 * getText returns "", while SetSelectedItems and ClearState do nothing. The items list given to
 * CreateView backs the spinner's adapter, and SetSelectedItems expects the same order so that its
 * index lines up.
 */
package com.learning.esllearning.controls.customcontrol;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.learning.esllearning.R;

import java.util.ArrayList;

public class CustomDropdownList extends LinearLayout {
    /**
     * Kept because the CreateView methods build their child views after the constructor has
     * returned.
     */
    Context context;
    TextView textViewHint;
    TextView textViewQuestion;
    Spinner spinnerChoose;
    ImageView imageViewCorrect;

    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    /**
     * Needs a non-empty item list, since an empty spinner has no selected item; the result is the
     * selected item's toString.
     */
    public String getText() {
        if (spinnerChoose != null) {
            return spinnerChoose.getSelectedItem().toString();
        } else {
            return "";
        }
    }

    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
    }

    /**
     * For example, items [a, b, c] with text "b" give index 1, which selects the second entry.
     */
    public void SetSelectedItems(ArrayList<String> items, String text) {
        if (spinnerChoose != null) {
            // indexOf returns -1 when the text is not among the items; the selection then stays.
            int selectItemIndex = items.indexOf(text);
            if (selectItemIndex >= 0) {
                spinnerChoose.setSelection(selectItemIndex);
            }
        }
    }

    /**
     * Requires a CreateView call first, because imageViewCorrect is only built there; a null
     * argument fails on unboxing.
     */
    public void setCorrect(Boolean pCorrect) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (pCorrect) {
            imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            imageViewCorrect.setLayoutParams(lp);
        } else {
            imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            imageViewCorrect.setLayoutParams(lp);
        }
    }

    public CustomDropdownList(Context context) {
        super(context);
        this.context = context;

        this.setOrientation(HORIZONTAL);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 0, 5);
        this.setLayoutParams(lp);

        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, 0xFF000000);  // 1 for stroke width and 0xFF000000 for black color stroke

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(gd);
        } else {
            this.setBackground(gd);
        }

        // Converts 5 dp to pixels: at density 1.5 this is 7.5, cast down to 7.
        float densityMultiplier = context.getResources().getDisplayMetrics().density;
        int px = (int) (5 * densityMultiplier);   //set your padding
        this.setPadding(px, 0, px, 0);
    }

    /**
     * Layout for a short hint: the hint text comes first, then a weighted area holding the spinner
     * and the status image. The spinner is styled by the app's spinner_item layout. lpLinearLayout
     * is shared by the outer and inner wrappers.
     */
    public void CreateView(String labelHint, ArrayList<String> items) {
        LayoutParams lpParentHint = new LayoutParams(100, LayoutParams.WRAP_CONTENT);
        lpParentHint.setMargins(0, 0, 5, 0);
        textViewHint = new TextView(context);
        textViewHint.setText(labelHint);
        this.addView(textViewHint);

        LayoutParams lpLinearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpLinearLayout.weight = 1.0f;
        lpLinearLayout.gravity = Gravity.RIGHT;
        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(lpLinearLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(lpLinearLayout);

        spinnerChoose = new Spinner(context);

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_item, items);
        spinnerChoose.setAdapter(adapter);
        linearLayout.addView(spinnerChoose);
        mLinearLayout.addView(linearLayout);

        LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        mLinearLayout.addView(imageViewCorrect);
        this.addView(mLinearLayout);
    }

    /**
     * Variant with the prompt above the spinner. labelHint is not displayed; labelQuestion is
     * shown at text size 12 in a vertical column over the spinner, and the image sits beside that
     * column.
     */
    public void CreateView(String labelHint, ArrayList<String> items, String labelQuestion) {

        LayoutParams lpLinearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpLinearLayout.weight = 1.0f;
        lpLinearLayout.gravity = Gravity.RIGHT;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(lpLinearLayout);

        LinearLayout linearLayoutQuestion = new LinearLayout(context);
        linearLayoutQuestion.setLayoutParams(lpLinearLayout);
        linearLayoutQuestion.setOrientation(VERTICAL);
        spinnerChoose = new Spinner(context);
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.spinner_item, items);
        spinnerChoose.setAdapter(arrayAdapter);
        textViewQuestion = new TextView(context);
        textViewQuestion.setText(labelQuestion);
        textViewQuestion.setTextSize(12);
        linearLayoutQuestion.addView(textViewQuestion);
        linearLayoutQuestion.addView(spinnerChoose);
        linearLayout.addView(linearLayoutQuestion);

        LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        linearLayout.addView(imageViewCorrect);
        this.addView(linearLayout);
    }

    public void CreateViewChooseAnswerValues(String labelHint, ArrayList<String> items) {
        // With a weight sum of 5, the weights depend on hint length: a hint of 5 characters or
        // fewer gets weight 4 against the dropdown's 1, and a longer one gets 2 against 3.
        this.setWeightSum(5.0f);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (labelHint.length() <= 5) {
            lp.weight = 4.0f;
        } else {
            lp.weight = 2.0f;
        }
        textViewHint = new TextView(context);
        textViewHint.setText(labelHint);
        // Allowing up to 100 lines lets a long hint wrap in full.
        textViewHint.setMaxLines(100);
        textViewHint.setLayoutParams(lp);
        this.addView(textViewHint);

        LayoutParams lpLinearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (labelHint.length() <= 5) {
            lpLinearLayout.weight = 1.0f;
        } else {
            lpLinearLayout.weight = 3.0f;
        }

        lpLinearLayout.gravity = Gravity.RIGHT;
        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(lpLinearLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(lpLinearLayout);

        spinnerChoose = new Spinner(context);
        // Uses the platform's dropdown item layout rather than the app's spinner_item, which the
        // other CreateView methods use.
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items);
        spinnerChoose.setAdapter(adapter);
        linearLayout.addView(spinnerChoose);
        mLinearLayout.addView(linearLayout);

        LayoutParams lpImage = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        mLinearLayout.addView(imageViewCorrect);

        this.addView(mLinearLayout);
    }
}
