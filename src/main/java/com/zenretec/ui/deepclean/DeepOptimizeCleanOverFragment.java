/*
 * Result fragment for the deep-optimize screen, built on DefaultCleanOverFragment. It inflates its
 * own header from common_clean_over_result and replaces the description with a no-need-to-optimize
 * tip. It keeps header visibility in resultVisible so showHeader and hideHeader calls made before
 * the header exists still take effect. On each creation, recreation included, it posts a selected
 * "speedUp" SelectableItem to the default EventBus. It reports "speedUp" as its statistic type.
 */
package com.zenretec.ui.deepclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeepOptimizeCleanOverFragment extends DefaultCleanOverFragment {
    private View resultView;
    /**
     * Starts true; createHeadView applies this flag, so it decides visibility before and after
     * inflation.
     */
    private boolean resultVisible = true;

    /**
     * Static and null-safe; reads the text through ActivityTracker's context rather than the
     * fragment's, so it does not depend on the fragment being attached.
     */
    public static void setNoNeedOptimizeTip(View resultView) {
        if (resultView == null) {
            return;
        }
        TextView desc = resultView.findViewById(R.id.tv_clean_desc);
        desc.setText(ActivityTracker.getContext().getString(R.string.deep_clean_no_need_optimize_tip));
    }

    public static DeepOptimizeCleanOverFragment newInstance(long size, long animDuration) {
        DeepOptimizeCleanOverFragment fragment = new DeepOptimizeCleanOverFragment();
        // buildArguments comes from the base class; DeepOptimizeActivity passes size 0 and
        // duration 600.
        fragment.setArguments(fragment.buildArguments(size, animDuration));
        return fragment;
    }


    @Override
    protected View createHeadView() {
        // Inflated against headContainer only for layout params (attachToRoot is false); the view
        // is returned to the caller.
        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        // hideHeader and showHeader keep resultVisible in step with the header, so a call made
        // before this point still applies.
        resultView.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
        // The corner decoration may be absent from the layout, hence the null check.
        View decorate = resultView.findViewById(R.id.fl_corner_decorate);
        if (null != decorate)
            decorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);

        setNoNeedOptimizeTip(resultView);

        this.adjustGuideMargin();
        return resultView;
    }

    @Override
    protected String getPageName() {
        return "手机加速";
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {

    }

    @Override
    public void showHeader() {
        // The flag is set even when not yet added or inflated, so createHeadView picks it up
        // later.
        resultVisible = true;
        if (this.isAdded() && resultView != null) {
            this.adjustGuideMargin();
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHeader() {
        // Clears the flag and hides a header that is already inflated.
        resultVisible = false;
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getStatisticType() {
        return "speedUp";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted after super.onCreate, so subscribers see "speedUp" selected whenever this
        // fragment is created.
        SelectableItem item = new SelectableItem();
        item.name = "speedUp";
        item.selected = true;
        EventBus.getDefault().post(item);
    }

}
