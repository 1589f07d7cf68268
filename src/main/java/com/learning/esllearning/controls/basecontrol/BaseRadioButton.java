/*
 * A RadioButton tagged "radio", the tag BaseRadioGroup uses to find it inside each row. Its string
 * id is what the group's click listener compares with Answer ids.
 */
package com.learning.esllearning.controls.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RadioButton;

public class BaseRadioButton extends RadioButton {
    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    public BaseRadioButton(Context context) {
        super(context);
        this.setTag("radio");

        this.setButtonDrawable(Resources.getSystem().
                getIdentifier("btn_radio_holo_light", "drawable", "android"));
    }

}
