package com.zenretec.ui.settings.presenter;

import android.os.Bundle;

public interface IAuthoritySettingsPresenter {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onItemClick();

    void onAuthorityEnable(Bundle outState);

    void onFinish();
}
