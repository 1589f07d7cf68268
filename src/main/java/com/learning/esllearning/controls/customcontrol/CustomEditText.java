/*
 * A horizontal fill-in row: a BaseTextView label of fixed 120 px width, a BaseEditText taking the
 * remaining width, and a status image that starts clear. The getters and setters forward to the
 * inner views. setCorrect swaps the image to a correct or incorrect mark, and ClearState restores
 * the clear one.
 */
package com.learning.esllearning.controls.customcontrol;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.learning.esllearning.R;
import com.learning.esllearning.controls.basecontrol.BaseEditText;
import com.learning.esllearning.controls.basecontrol.BaseTextView;

public class CustomEditText extends LinearLayout {
    BaseEditText editText;
    BaseTextView labelHint;
    ImageView imageViewCorrect;

    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    /**
     * Call this after construction. The constructor passes the still-null field to both inner
     * views, and only this setter gives them the real id.
     */
    public void setCustomId(String customId) {
        this.CustomId = customId;
        if (editText != null) {
            editText.setCustomId(customId);
        }
        if (labelHint != null) {
            labelHint.setCustomId(customId);
        }
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Returns the EditText's live Editable, so later typing shows up in it.
     */
    public Editable getText() {
        if (editText != null) {
            return editText.getText();
        } else {
            return null;
        }
    }

    public void setHint(String hint) {
        if (labelHint != null) {
            labelHint.setText(hint);
        }
    }

    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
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

    public CustomEditText(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        LayoutParams lpParentHint = new LayoutParams(120,
                LayoutParams.WRAP_CONTENT);
        lpParentHint.setMargins(0, 0, 5, 0);
        labelHint = new BaseTextView(context);
        labelHint.setCustomId(this.getCustomId());
        labelHint.setLayoutParams(lpParentHint);
        this.addView(labelHint);

        LayoutParams lpHint = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the input take whatever width the 120 px label and the image leave.
        lpHint.weight = 1.0f;
        lpHint.setMargins(0, 0, 5, 0);
        editText = new BaseEditText(context);
        editText.setCustomId(this.getCustomId());
        editText.setLayoutParams(lpHint);
        this.addView(editText);

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lp);
        this.addView(imageViewCorrect);
    }
}
