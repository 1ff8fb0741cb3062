package com.neopixl.pixlui.components.edittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PixlUI's EditText (not served by any registry): the platform EditText, without
 * PixlUI's custom fonts.
 */
public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
