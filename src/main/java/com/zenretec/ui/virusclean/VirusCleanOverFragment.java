/*
 * Provides the result screen shown after a virus scan, built on DefaultCleanOverFragment with
 * zero-valued arguments. It supplies its own header with a bold security label and removes the
 * first recommended function of type 10. It also lets the host hide and restore the header around
 * its slide-in animation. showHead keeps the latest choice, so a header built after hideHeader
 * starts out hidden.
 */
package com.zenretec.ui.virusclean;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: 病毒查杀完成页
 */
public class VirusCleanOverFragment extends DefaultCleanOverFragment {
    private LinearLayout headRootView;
    /**
     * Starts as true, so the header is visible unless hideHeader is called before createHeadView
     * runs.
     */
    private boolean showHead = true;

    public static VirusCleanOverFragment newInstance() {
        VirusCleanOverFragment virusCleanOverFragment = new VirusCleanOverFragment();
        virusCleanOverFragment.setArguments(virusCleanOverFragment.buildArguments(0L, 0L));
        return virusCleanOverFragment;
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headRootView = headView.findViewById(R.id.head_root_view);
        // Applies any show or hide request that arrived before the views existed, as happens when
        // the host calls hideHeader right after committing this fragment.
        headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);

        View cornerView = headView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        TextView mTvDesc = headView.findViewById(R.id.tv_clean_desc);
        mTvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvDesc.setText(getString(R.string.security));
        return headView;
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) return;

        Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
        while (iterator.hasNext()) {
            CommonFunctionItem item = iterator.next();
            // drop the virus-clean entry itself from the recommended functions
            if (item != null && 10 == item.type) {
                iterator.remove();
                // The break stops after the first match, so only one entry of type 10 is removed
                // even if several are present.
                break;
            }
        }
    }

    @Override
    public void showHeader() {
        // Until the head view is created and the fragment is attached, this only records the
        // choice.
        showHead = true;
        // Checks attachment as well as the header view, since adjustGuideMargin runs only on this
        // path.
        if (!isAdded() || headRootView == null) {
            return;
        }
        headRootView.setVisibility(View.VISIBLE);
        adjustGuideMargin();
    }

    @Override
    public void hideHeader() {
        // The choice is also applied when the head view is created.
        showHead = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return "病毒清理";
    }

    @Override
    protected String getStatisticType() {
        return "virus";
    }
}
