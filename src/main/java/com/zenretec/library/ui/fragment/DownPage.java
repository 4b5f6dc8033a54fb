/*
 * Holds the argument key for a source page id and the known id values, which BaseFragment reads
 * back through getFromWhere.
 */
package com.zenretec.library.ui.fragment;

public interface DownPage {
    String KEY_DOWN_PAGE = "from_where";

    int PAGE_CLEAN_OVER_HOT_APPS = 1;

    int PAGE_HOME_HOT_APPS = 2;

    int PAGE_HOME_AD_RECOMMEND = 3;

    int PAGE_MUST_APP_DIALOG = 4;

    int PAGE_APP_RETRIEVE = 5;

    int PAGE_ENTERTAINMENT_DOWN = 7;

    int PAGE_CHARGE_PROTECT_RECOMMEND = 11;
}
