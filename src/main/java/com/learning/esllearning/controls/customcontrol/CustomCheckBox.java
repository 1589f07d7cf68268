/*
 * A horizontal answer row: a BaseCheckBox, then a weighted area holding a tappable label and a
 * status image. Tapping the label toggles the box, so the whole text acts as the checkbox's hit
 * area. The status image starts clear. setCorrect switches it to a correct or incorrect mark, and
 * ClearState switches it back.
 */
package com.learning.esllearning.controls.customcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learning.esllearning.R;
import com.learning.esllearning.controls.basecontrol.BaseCheckBox;

public class CustomCheckBox extends LinearLayout {
    BaseCheckBox checkBox;
    TextView txtLabel;
    ImageView imageViewCorrect;

    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    /**
     * Call this after construction. The constructor hands the inner box this field while it is
     * still null, and only this setter gives the box its real id.
     */
    public void setCustomId(String customId) {
        this.CustomId = customId;
        if (checkBox != null) {
            checkBox.setCustomId(customId);
        }
    }

    public void setChecked(Boolean value) {
        if (checkBox != null) {
            checkBox.setChecked(value);
        }
    }

    public void setText(String text) {
        if (txtLabel != null) {
            txtLabel.setText(text);
        }
    }

    /**
     * Needs no null check, since the constructor always builds the image.
     */
    public void ClearState() {
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * A null argument fails on unboxing, and each call resets the image to wrap its content.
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

    public CustomCheckBox(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 5, 0);

        checkBox = new BaseCheckBox(context);
        checkBox.setCustomId(this.getCustomId());
        checkBox.setLayoutParams(lp);
        this.addView(checkBox);

        // This same params object, with weight 1, is reused for the label's wrapper below, so both
        // fill the width left after the box.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.RIGHT;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout linearLayoutItemNumber = new LinearLayout(context);
        txtLabel = new TextView(context);
        // Horizontal scrolling is turned off so the label wraps onto up to 5 lines instead of
        // running along one line.
        txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtLabel.setMaxLines(5);
        txtLabel.setHorizontallyScrolling(false);
        txtLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the box's state, the same as tapping the box itself.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        linearLayoutItemNumber.addView(txtLabel);
        linearLayoutItemNumber.setLayoutParams(layoutParams);
        linearLayout.addView(linearLayoutItemNumber);

        LayoutParams layoutParamsImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(layoutParamsImage);
        linearLayout.addView(imageViewCorrect);
        this.addView(linearLayout);
    }
}
