/*
 * A TextView with a checked flag that starts false; toggle() flips it and getChecked() reads it,
 * and nothing else in the class uses it.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint({"AppCompatCustomView"})
public class CheckableTextView extends TextView {
    private boolean checked = false;

    public CheckableTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public boolean getChecked() {
        return this.checked;
    }

    // Flips only the field; it does not invalidate or refresh drawable state, so any visual change
    // is up to the caller.
    public void toggle() {
        this.checked = !this.checked;
    }

    public CheckableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CheckableTextView(Context context) {
        super(context);
    }
}
