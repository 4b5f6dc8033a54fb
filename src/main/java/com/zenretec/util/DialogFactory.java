package com.zenretec.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.zenretec.R;

/**
 * Builds a dialog in the CustomDialog style whose content is a given layout.
 */
public class DialogFactory {

    public static MyDialog createDialog(Context context, @LayoutRes int layoutRes) {
        MyDialog dialog = new MyDialog(context);
        dialog.setContentView(layoutRes);
        return dialog;
    }

    public static class MyDialog extends Dialog {

        public MyDialog(Context context) {
            super(context, R.style.CustomDialog);
        }

        /**
         * Does nothing when the layout has no view with this id.
         */
        public void setClickListener(@IdRes int viewId, View.OnClickListener listener) {
            View view = findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
