/*
 * Shows the result screen after privacy trace cleaning, built on the shared clean-over page.
 * newInstance stores the deleted count in the arguments. createHeadView reads that count back and
 * builds a header showing either the count or a no-traces message. The privacyTraces ad slot is
 * closed when the content is created and shown when the fragment is destroyed, and the function
 * list loses its first item of type 13.
 */
package com.zenretec.ui.privacytraces;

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

public class PrivacyTracesOverFragment extends DefaultCleanOverFragment {

    /**
     * This key must match the one read back in createHeadView.
     */
    public static PrivacyTracesOverFragment newInstance(long deleteSize) {
        Bundle args = new Bundle();
        args.putLong("bundle_key_delete_size", deleteSize);
        PrivacyTracesOverFragment fragment = new PrivacyTracesOverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onCreateContent(inflater, view, savedInstanceState);
        AdCloser.getInstance().close("privacyTraces");
    }

    @Override
    protected View createHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        if (getArguments() != null) {
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        View flCornerDecorate = view.findViewById(R.id.fl_corner_decorate);
        if (flCornerDecorate != null) {
            flCornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        TextView cleanDesc = view.findViewById(R.id.tv_clean_desc);
        // A count of zero or less shows the no-traces text instead of a count of 0.
        if (deleteSize <= 0) {
            cleanDesc.setText("暂无隐私痕迹");
        } else {
            cleanDesc.setText("成功清理" + deleteSize + "条隐私痕迹");
        }

        adjustGuideMargin();
        return view;
    }

    @Override
    protected String getPageName() {
        return "隐私痕迹";
    }

    @Override
    protected String getStatisticType() {
        return "privacyTraces";
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        // Removes only the first non-null item whose type is 13, then stops; null items are
        // skipped, and a list EmptyUtils reports as empty is left alone.
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
            return;
        }
        Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
        while (iterator.hasNext()) {
            CommonFunctionItem commonFunctionItem = iterator.next();
            if(commonFunctionItem == null){
                continue;
            }
            if (13 == commonFunctionItem.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().show("privacyTraces", null);
    }

    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }
}
