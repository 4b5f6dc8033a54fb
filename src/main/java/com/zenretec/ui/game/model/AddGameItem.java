package com.zenretec.ui.game.model;

/**
 * The "add game" tile at the end of the my-games grid.
 */
public class AddGameItem {
}
