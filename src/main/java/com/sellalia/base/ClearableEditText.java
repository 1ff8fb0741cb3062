/*
 * Text field with a search icon on the left and a clear icon on the right. A touch listener checks
 * where each ACTION_UP lands. If the release is over the clear icon, it calls onClearListener,
 * which by default empties the text. Callers can swap the icon, hide or show it, or replace the
 * default clearing with their own listener.
 */
package com.sellalia.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sellalia.R;
import com.neopixl.pixlui.components.edittext.EditText;

public class ClearableEditText extends EditText {

    private OnClearListener defaultClearListener = new OnClearListener() {
        public void onClear() {
            ClearableEditText.this.setText("");
        }
    };
    private OnClearListener onClearListener = defaultClearListener;
    /**
     * Field initializers run before each constructor body, so the drawable is loaded by the time
     * init places it.
     */
    public Drawable imgClearButton = getResources().getDrawable(R.drawable.icon_edit_clear);

    boolean justCleared = false;

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ClearableEditText(Context context) {
        super(context);
        init();
    }
    void init() {
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_edit_search), null, imgClearButton, null);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released over the right-hand clear icon clears the text
                final ClearableEditText editText = ClearableEditText.this;
                // Index 2 is the right-hand drawable. When it is absent, for example after
                // hideClearButton, no touch clears.
                if(editText.getCompoundDrawables()[2] == null) {
                    return false;
                }else if(event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }else if(event.getX() > editText.getWidth() - editText.getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                    onClearListener.onClear();
                    justCleared = true;
                }
                // Returns false in every case, so the EditText still handles the touch itself for
                // focus and cursor placement.
                return false;
            }
        });
    }
    public void setImgClearButton(Drawable imgClearButton) {
        this.imgClearButton = imgClearButton;
    }
    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
    public interface OnClearListener {
        void onClear();
    }

    public void hideClearButton()
    {
       // Removes the left search icon too, not only the clear icon.
       setCompoundDrawables(null, null, null, null);
    }

    public void showClearButton()
    {
        // Restores only the clear icon, so the search icon stays gone after hideClearButton.
        setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
    }
}
