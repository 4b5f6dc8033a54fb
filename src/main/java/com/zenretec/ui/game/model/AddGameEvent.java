package com.zenretec.ui.game.model;

import java.util.List;

public class AddGameEvent {
    public List<GameUseInfo> list;
}
