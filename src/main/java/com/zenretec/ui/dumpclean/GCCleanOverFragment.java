/*
 * Main junk clean-finished page built on DefaultCleanOverFragment. newInstance stores the deleted
 * size in the arguments, and createHeadView reads it back to fill the header text with the size
 * split into value and unit. filterItems drops one main junk item from the recommendations.
 * showHeader and hideHeader record the requested visibility, so a header created later still
 * follows it. onCreate posts a selected "clean" SelectableItem on the default EventBus.
 */
package com.zenretec.ui.dumpclean;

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

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *垃圾清理完成页
 */

public class GCCleanOverFragment extends DefaultCleanOverFragment {
    private View headView;
    private boolean headVisible = true;

    /**
     * The second value given to buildArguments is always 0 here.
     */
    public static GCCleanOverFragment newInstance( long deleteSize) {
        GCCleanOverFragment fragment = new GCCleanOverFragment();
        Bundle bundle = fragment.buildArguments(deleteSize, 0L);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createHeadView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        if (getArguments() != null) {
            // Without arguments, deleteSize keeps whatever value it already had.
            deleteSize = getArguments().getLong("bundle_key_delete_size");

        }
        View cornerView = rootView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        headView = rootView.findViewById(R.id.head_root_view);
        // hideHeader and showHeader keep headVisible in step with the view, so a recreated
        // header keeps the last requested state.
        headView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        String[] sizeValueDesc = FileSizeUtil.splitSizeParts(deleteSize);
        // The header text is filled only when the size splits into exactly two parts, value and
        // unit; otherwise the layout's own text stays.
        if (sizeValueDesc != null && sizeValueDesc.length == 2) {
            String sizeValue = sizeValueDesc[0];
            String sizeDesc = sizeValueDesc[1];
            // Value and unit are joined and inserted into the string resource, and the result is
            // parsed as HTML so markup in the resource takes effect.
            String markText = ActivityTracker.getContext().getString(R.string.gc_clean_result_desc, sizeValue + sizeDesc);
            TextView tvCleanDesc = rootView.findViewById(R.id.tv_clean_desc);
            tvCleanDesc.setText(Html.fromHtml(markText));
        }
        return rootView;
    }


    /**
     * 过滤不需要显示的项：移除第一个主垃圾清理项
     */
    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        // Runs on the IO thread from loadNativeAd. The break means only the first type 5 item is
        // removed; any later ones stay and are left to the cooldown check.
        if(newCommonFunctionItems != null && newCommonFunctionItems.size() > 0){
            for (Iterator<CommonFunctionItem> it = newCommonFunctionItems.iterator(); it.hasNext(); ) {
                CommonFunctionItem item = it.next();
                if (item != null) {
                    if (5 == item.type) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showHeader() {
        // The flag is set even when the fragment is detached or the header is not built yet, so
        // createHeadView can apply it later.
        headVisible = true;
        if (isAdded() && headView != null) {
            headView.setVisibility(View.VISIBLE);
            // adjustGuideMargin is called after each visibility change of the header.
            adjustGuideMargin();
        }
    }

    @Override
    public void hideHeader() {
        headVisible = false;
        if (isAdded() && headView != null) {
            headView.setVisibility(View.GONE);
            adjustGuideMargin();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted to the default EventBus on each onCreate, marking the item named "clean" as
        // selected for any subscriber.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.name = "clean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
    }

    @Override
    protected String getPageName() {
        // Sent as the feature parameter of the show_donepage event in DefaultCleanOverFragment.
        return "主垃圾清理";
    }

    @Override
    protected String getStatisticType() {
        // Used as the type of every statistics event the base class sends for this page.
        return "clean";
    }


}
