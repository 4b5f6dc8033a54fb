package com.app.core;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a pager in order. Adding a tab gives it its position; each tab's fragment is
 * created once, when the pager first asks for it.
 */
public class FragmentItemList<T extends TabItem> {

    private final List<T> items = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public void add(T item) {
        item.setPosition(items.size());
        items.add(item);
        fragments.add(null);
    }

    public int size() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = items.get(position).createFragment();
            fragments.set(position, fragment);
        }
        return fragment;
    }
}
