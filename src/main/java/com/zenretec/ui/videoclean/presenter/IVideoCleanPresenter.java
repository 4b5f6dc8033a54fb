package com.zenretec.ui.videoclean.presenter;

public interface IVideoCleanPresenter {
    void onCreateView();

    void onDestroy();

    void onCleanStart();

    void onGroupExpandedClick(int groupPosition);

    void onGroupSelectedClick(int groupPosition);

    void onChildSelectedClick(int groupPosition, int childPosition, int cacheIndex);
}
