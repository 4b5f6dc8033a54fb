/*
 * Declares one no-argument callback, interceptBackEvent, that answers with a boolean.
 */
package com.zenretec.ui.base.activity;

public interface BackEventListener {

    boolean interceptBackEvent();
}
