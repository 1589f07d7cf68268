/*
 * An EditText tagged "textbox" for findViewWithTag lookups, carrying a string id that
 * CustomEditText sets through setCustomId.
 */
package com.learning.esllearning.controls.basecontrol;

import android.content.Context;
import android.widget.EditText;

public class BaseEditText extends EditText {
    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    public BaseEditText(Context context) {
        super(context);
        this.setTag("textbox");
    }
}
