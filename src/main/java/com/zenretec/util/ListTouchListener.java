package com.zenretec.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Touches on the download list; the list handles them itself.
 */
public class ListTouchListener implements View.OnTouchListener {
    public ListTouchListener(ListView listView) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
