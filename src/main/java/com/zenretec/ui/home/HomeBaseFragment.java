package com.zenretec.ui.home;

import android.content.Context;

import com.zenretec.library.ui.fragment.BaseFragment;

/**
 * A tab page of the home screen. It loads lazily like BaseFragment and reaches the shared top bar
 * through the activity, when the activity is a ScrollTabHolder.
 */
public class HomeBaseFragment extends BaseFragment {

    protected ScrollTabHolder scrollTabHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollTabHolder) {
            scrollTabHolder = (ScrollTabHolder) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollTabHolder = null;
    }
}
