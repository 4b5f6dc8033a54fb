/*
 * Base class for a tab entry that holds a title and a position; each subclass supplies its tab's
 * Fragment through createFragment. setPosition is package-private, so only code in com.app.core
 * can assign positions.
 */
package com.app.core;

import androidx.fragment.app.Fragment;

public abstract class TabItem {
    private String title;
    private int position;

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract Fragment createFragment();
}
