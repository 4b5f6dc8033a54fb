/*
 * Shows the result screen after a patch clean, on top of DefaultCleanOverFragment.
 * createWithDeleteSize stores the cleaned size in the arguments, and createHeadView reads it back
 * to fill the header with this clean and the running history total. onCreate posts a "patchClean"
 * SelectableItem with selected true, which PatchCleanActivity uses to mark the clean as over.
 * hideHeader and showHeader share the showHead flag, so a header hidden before inflation is
 * created hidden.
 */
package com.zenretec.ui.patchclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.util.CleanConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PatchCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean showHead = true;

    /**
     * createHeadView reads the size back from the arguments under bundle_key_delete_size.
     */
    public static PatchCleanOverFragment createWithDeleteSize(long size) {
        PatchCleanOverFragment deepCleanOverFragment = new PatchCleanOverFragment();
        Bundle bundle = deepCleanOverFragment.buildArguments(size, 0);
        deepCleanOverFragment.setArguments(bundle);
        return deepCleanOverFragment;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, rootView, savedInstanceState);
        // Records the patch clean time each time the content is built.
        CleanConfig.recordPatchCleanTime();
    }

    @Override
    protected String getPageName() {
        return "碎片清理";
    }

    @Override
    protected String getStatisticType() {
        return "patchClean";
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.
                from(getActivity()).inflate(R.layout.patch_clean_over_result, headContainer, false);
        if (getArguments() != null) {
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        View cornerView = headView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        headRootView = headView.findViewById(R.id.head_root_view);
        // Follows showHead, so a hideHeader call made before inflation keeps the header hidden.
        headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);

        // A size of 0 shows the fixed clean message. Otherwise the size is formatted into
        // patch_clean_result_desc and parsed as HTML.
        if (deleteSize == 0) {
            ((TextView) headView.findViewById(R.id.tv_clean_desc)).setText("手机已经很干净啦~");
        } else {
            String info = ActivityTracker.getContext().
                    getString(R.string.patch_clean_result_desc, deleteSize + "");
            ((TextView) headView.findViewById(R.id.tv_clean_desc)).setText(Html.fromHtml(info));
        }
        ((TextView) headView.findViewById(R.id.iv_clean_over_tip)).setVisibility(View.VISIBLE);
        // 历史清理碎片大小
        String allCleanSize;
        // Totals below 100000 are shown as plain counts. Totals below 100000000 are divided by
        // 10000 with the 万 suffix, and larger ones by 100000000 with 亿, each rounded half-up to
        // two decimals. For example, 1234567 gives 123.46万, and 250000000 gives 2.5亿 because
        // doubleValue drops the trailing zero.
        long allClean = CleanConfig.getPatchCleanHistory();
        if (allClean < (long) 100000) {
            allCleanSize = allClean + "";
        } else if (allClean < (long) 100000000) {
            allCleanSize = BigDecimal.valueOf(allClean).divide(BigDecimal.valueOf(10000))
                    .setScale(2, RoundingMode.HALF_UP).doubleValue() + "万";
        } else {
            allCleanSize = BigDecimal.valueOf(allClean).divide(BigDecimal.valueOf(100000000))
                    .setScale(2, RoundingMode.HALF_UP).doubleValue() + "亿";
        }
        String info = ActivityTracker.getContext().
                getString(R.string.patch_history_clean_result_desc, allCleanSize);
        ((TextView) headView.findViewById(R.id.iv_clean_over_tip)).setText(Html.fromHtml(info));
        return headView;
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> commonFunctionItems) {
        // Removes only the first item whose type is 12. A null or empty list is left as is.
        if (commonFunctionItems != null && commonFunctionItems.size() > 0) {
            Iterator it = commonFunctionItems.iterator();
            while (it.hasNext()) {
                CommonFunctionItem commonFunctionItem = (CommonFunctionItem) it.next();
                if (commonFunctionItem != null && 12 == commonFunctionItem.type) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void showHeader() {
        // Needs the head view to exist. Before createHeadView runs, this only sets the flag.
        showHead = true;
        // Sets the flag even when not yet added or inflated. createHeadView applies it later.
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
            adjustGuideMargin();
        }
    }

    @Override
    public void hideHeader() {
        showHead = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells PatchCleanActivity the clean is over, which routes its back press through the ad
        // path.
        SelectableItem scanItem = new SelectableItem();
        scanItem.name = "patchClean";
        scanItem.selected = true;
        EventBus.getDefault().post(scanItem);
    }
}
