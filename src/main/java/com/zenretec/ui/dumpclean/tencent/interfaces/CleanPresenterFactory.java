/*
 * Picks the presenter for a TencentCleanView from its action. clean_qq gets TencentCleanPresenter,
 * and any other action gets TencentCleanPresenterImpl; a null view counts as an empty action.
 */
package com.zenretec.ui.dumpclean.tencent.interfaces;

import com.app.core.TencentCleanPresenter;
import com.app.core.TencentCleanPresenterImpl;
import com.zenretec.ui.dumpclean.tencent.presenter.BaseTencentPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public abstract class CleanPresenterFactory {

    public static BaseTencentPresenter create(TencentCleanView view) {
        String action = view == null ? "" : view.getAction();
        if ("clean_qq".equals(action)) {
            return new TencentCleanPresenter(view);
        } else {
            return new TencentCleanPresenterImpl(view);
        }
    }

}
