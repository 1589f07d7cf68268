/*
 * Builds a horizontal answer row: a radio button on the left, then a weighted area holding a
 * wrapping text label and a status icon. The constructor creates and nests all child views once.
 * The public setters then forward the id, checked state and text to those children. setCorrect and
 * ClearState swap the icon between the correct, incorrect and clear drawables.
 */
package com.learning.esllearning.controls.customcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.controls.basecontrol.BaseRadioButton;

public class CustomRadioButton extends LinearLayout {
    BaseRadioButton radioButton;
    TextView txtLabel;
    ImageView imageViewCorrect;

    public String getCustomId() {
        return CustomId;
    }

    /**
     * Keeps the id here and also pushes it to the inner button, so the id reaches the button only
     * when this setter is called after construction.
     */
    public void setCustomId(String customId) {
        CustomId = customId;
        if (radioButton != null) {
            radioButton.setCustomId(customId);
        }
    }

    public String CustomId;

    public void setChecked(Boolean checked) {
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    public void setText(String text) {
        if (txtLabel != null) {
            txtLabel.setText(text);
        }
    }

    /**
     * Unboxing a null isCorrect throws a NullPointerException. Each call also resets the icon's
     * layout params to wrap content in both directions.
     */
    public void setCorrect(Boolean isCorrect) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        if (isCorrect) {
            imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            imageViewCorrect.setLayoutParams(params);
        } else {
            imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            imageViewCorrect.setLayoutParams(params);
        }
    }

    /**
     * Returns the icon to the same drawable the constructor starts with.
     */
    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
    }

    public CustomRadioButton(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        //create radio button
        params.setMargins(0, 0, 5, 0);
        radioButton = new BaseRadioButton(context);
        // CustomId is still null at this point, so the button gets null until setCustomId is
        // called.
        radioButton.setCustomId(getCustomId());
        radioButton.setLayoutParams(params);
        this.addView(radioButton);

        //create Label
        LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentParams.setMargins(0, 15, 5, 0);
        // Weight 1 makes this area take the width left over beside the radio button.
        contentParams.weight = 1;
        contentParams.gravity = Gravity.RIGHT;

        LinearLayout linearLayoutContent = new LinearLayout(context);
        linearLayoutContent.setLayoutParams(contentParams);
        LinearLayout linearLayout = new LinearLayout(context);
        txtLabel = new TextView(context);
        // With horizontal scrolling off and at most five lines, long answers wrap instead of
        // running on one line.
        txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtLabel.setMaxLines(5);
        txtLabel.setHorizontallyScrolling(false);

        linearLayout.addView(txtLabel);
        // The same contentParams instance is used by both the outer and the inner layout, so
        // changing it affects both.
        linearLayout.setLayoutParams(contentParams);
        linearLayoutContent.addView(linearLayout);

        //Image View
        LayoutParams iconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(iconParams);
        // The icon is added after the label wrapper, so it sits at the right end of the row.
        linearLayoutContent.addView(imageViewCorrect);

        this.addView(linearLayoutContent);

    }

}
