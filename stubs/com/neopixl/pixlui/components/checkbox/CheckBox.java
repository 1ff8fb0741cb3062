package com.neopixl.pixlui.components.checkbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PixlUI's CheckBox (not served by any registry): the platform CheckBox, without
 * PixlUI's custom fonts.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
