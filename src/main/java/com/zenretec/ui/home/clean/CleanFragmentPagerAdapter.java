package com.zenretec.ui.home.clean;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;

/**
 * The top pager of the clean tab: the clean page, and the recommendation page after it while
 * that page is shown.
 */
public class CleanFragmentPagerAdapter extends FragmentPagerAdapter {

    private boolean topPageShown;

    public CleanFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public boolean isTopPageShown() {
        return topPageShown;
    }

    public void setTopPageShown(boolean shown) {
        if (topPageShown != shown) {
            topPageShown = shown;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? TopCleanFragment.newInstance() : TopOtherFragment.newInstance();
    }

    @Override
    public int getCount() {
        return topPageShown ? 2 : 1;
    }
}
