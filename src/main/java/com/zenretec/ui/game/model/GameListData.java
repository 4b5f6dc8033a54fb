package com.zenretec.ui.game.model;

import java.util.List;

/**
 * Stored as JSON: the package names of the games on the speedup list.
 */
public class GameListData {
    public List<String> packages;
}
