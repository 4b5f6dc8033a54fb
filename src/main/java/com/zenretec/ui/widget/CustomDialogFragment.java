package com.zenretec.ui.widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.util.AppUtil;

/**
 * DialogFragment that is shown with a state loss tolerant commit.
 */
public class CustomDialogFragment extends DialogFragment {

    private final static String SHOWN_BY_ME_FIELD = "mShownByMe";
    private final static String DISMISSED_FIELD = "mDismissed";

    @Override
    public void show(FragmentManager manager, String tag) {
        // With no manager, nothing is shown.
        if (manager == null) return;
        // Set the private DialogFragment state that super.show() would set
        AppUtil.setFieldValue(this, DISMISSED_FIELD, false);
        AppUtil.setFieldValue(this, SHOWN_BY_ME_FIELD, true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allows showing after the state is saved, without an exception. The dialog may then be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }
}
