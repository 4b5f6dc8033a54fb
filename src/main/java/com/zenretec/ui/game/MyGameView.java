package com.zenretec.ui.game;

import com.zenretec.ui.game.model.GameUseInfo;

import java.util.List;

public interface MyGameView {
    void showMyGameList(List<GameUseInfo> list);
}
