package com.zenretec.ui.game;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.List;

public interface LoadGameCallBack {
    /**
     * data is null when no games were found or the stored list could not be read.
     */
    void loadSuccess(List<InstalledApp> data);
}
