/*
 * Builds presenters through package-private constructors, so code outside this package gets them
 * only here. Every call returns a new presenter, although every resident presenter shares the
 * singleton resident model.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

public class PresenterFactory {

    private PresenterFactory() {
    }

    public static AcceleratePresenter createAcceleratePresenter(AccelerateView view, int cleanType) {
        return new AcceleratePresenterImpl(view, cleanType);
    }

    public static ResidentPresenter createResidentPresenter(ResidentView view) {
        return new ResidentPresenterImpl(view);
    }
}
