/*
 * A CheckBox tagged "checkbox" so a parent row can find it with findViewWithTag, carrying a free
 * string id.
 */
package com.learning.esllearning.controls.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.CheckBox;

public class BaseCheckBox extends CheckBox {
    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    public BaseCheckBox(Context context) {
        super(context);

        this.setTag("checkbox");
        // The Holo light check drawable is looked up by name among the platform's own resources.
        this.setButtonDrawable(Resources.getSystem().
                getIdentifier("btn_check_holo_light", "drawable", "android"));
    }
}
