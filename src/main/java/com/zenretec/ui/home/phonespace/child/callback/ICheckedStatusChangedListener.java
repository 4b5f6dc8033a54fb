package com.zenretec.ui.home.phonespace.child.callback;

/**
 * Told when a file row's check box changes, so the page can update its delete button.
 */
public interface ICheckedStatusChangedListener {

    void updateDeleteIcon();
}
