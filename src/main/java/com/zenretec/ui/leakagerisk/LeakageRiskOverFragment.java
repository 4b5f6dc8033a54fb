/*
 * Result page shown after the leakage-risk scan, built on DefaultCleanOverFragment. Its head view
 * reads "安全", and the header show and hide hooks do nothing. It removes one item type from the
 * suggested function list. It closes the leakageRisk ad when content is created and asks AdManager
 * to show it when destroyed. Page name and statistic type are supplied for the base class.
 */
package com.zenretec.ui.leakagerisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class LeakageRiskOverFragment extends DefaultCleanOverFragment {
    @Override
    protected void onCreateContent(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onCreateContent(inflater, view, savedInstanceState);
        // Closes the same ad key that the activity closes on its animated path, so it is also
        // closed when the page is shown without animation.
        AdCloser.getInstance().close("leakageRisk");
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        View mCornerView = headView.findViewById(R.id.fl_corner_decorate);
        if (mCornerView != null) {
            mCornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        TextView tvCleanDesc = headView.findViewById(R.id.tv_clean_desc);
        tvCleanDesc.setText("安全");
        // Called before the head view is returned to the base class.
        adjustGuideMargin();
        return headView;
    }

    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems))
            return;
        Iterator<CommonFunctionItem> it = newCommonFunctionItems.iterator();
        while (it.hasNext()) {
            CommonFunctionItem item = it.next();
            if (item != null) {
                // Only the first item of type 14 is removed because of the break. Removing through
                // the iterator avoids ConcurrentModificationException.
                if (14 == item.type) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, using the same key that was closed in onCreateContent.
        AdManager.getInstance().show("leakageRisk", null);
    }

    @Override
    protected String getPageName() {
        return "隐私泄漏风险检测扫描";
    }

    @Override
    protected String getStatisticType() {
        return "leakageRisk";
    }
}
