/*
 * Keeps the default upgrade dialog but supplies no view for the option to ignore a version.
 */
package com.zenretec.ui.update;

import android.view.View;

import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

public class CustomUpgradeDialogMaker extends DefaultUpgradeDialogMaker {

        @Override
        public View getIgnoreVersionView() {
            return null;
        }

}
