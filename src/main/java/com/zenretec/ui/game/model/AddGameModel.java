package com.zenretec.ui.game.model;

import com.zenretec.library.datacenter.model.InstalledApp;

public class AddGameModel {
    public InstalledApp app;
    public boolean checked;
}
