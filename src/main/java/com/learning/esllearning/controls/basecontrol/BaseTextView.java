/*
 * A TextView tagged "hint" with a string id; CustomEditText uses it as the label beside its input.
 */
package com.learning.esllearning.controls.basecontrol;

import android.content.Context;
import android.widget.TextView;

public class BaseTextView extends TextView {
    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    public BaseTextView(Context context) {
        super(context);
        this.setTag("hint");
    }
}
