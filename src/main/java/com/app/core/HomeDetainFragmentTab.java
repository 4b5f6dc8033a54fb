package com.app.core;

import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.detaindialog.HomeDetainDialogManager;
import com.zenretec.util.CleanConfig;

/**
 * Cloud home-stay function: after the configured stay on any home tab, shows the detain dialog
 * once; the timer is not re-armed after it shows.
 */
public class HomeDetainFragmentTab extends AbsHomeStayHandler {

    public HomeDetainFragmentTab() {
        super(CleanConfig.getDurationHomeStayFunction());
    }

    @Override
    protected boolean isStayConditionMet() {
        HomeTabActivity activity = getHomeTabActivity();
        if (activity == null || activity.isFinishing() || !HomeDetainDialogManager.canShowDetain()) {
            return true;
        }
        HomeDetainDialogManager.showDetain(activity);
        return false;
    }

    @Override
    protected boolean isStayAllowed() {
        return HomeDetainDialogManager.canShowDetain();
    }

    @Override
    protected boolean canStayOnTab(int tabType) {
        return true;
    }
}
