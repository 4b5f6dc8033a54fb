/*
 * Deep-clean completion page built on DefaultCleanOverFragment. newInstance stores the deleted
 * size in the arguments, and createHeadView shows either a fixed "already clean" text for zero or
 * the formatted size. filterItems removes the first item of type 5 from the function list.
 * showHeader and hideHeader keep headVisible, so a head view created later still follows the last
 * request. onCreate posts a selected "deepclean" SelectableItem on the default EventBus.
 */
package com.zenretec.ui.dumpclean;

import android.app.Activity;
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
import com.zenretec.util.CleanConfig;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 深度清理完成页
 */
public class DeepCleanOverFragment extends DefaultCleanOverFragment {
    private View headView;
    private boolean headVisible = true;

    public static DeepCleanOverFragment newInstance(long deleteSize) {
        DeepCleanOverFragment fragment = new DeepCleanOverFragment();
        Bundle args = fragment.buildArguments(deleteSize, 0L);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "深度清理";
    }

    @Override
    protected String getStatisticType() {
        return "deepclean";
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onCreateContent(inflater, view, savedInstanceState);
        // The deep-clean finish time is recorded after the base class has built the content.
        CleanConfig.recordDeepCleanFinishTime();
    }

    @Override
    protected View createHeadView() {
        Activity activity = getActivity();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.deep_clean_over_result, headContainer, false);
        if (getArguments() != null) {
            // The size is read back from the arguments into the inherited field before it is
            // displayed.
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        View cornerView = rootView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        headView = rootView.findViewById(R.id.head_root_view);
        headView.setVisibility(headVisible ? View.VISIBLE : View.GONE);

        // A size of exactly zero shows a fixed message instead of a size string.
        if (deleteSize == 0) {
            TextView tvCleanDesc = rootView.findViewById(R.id.tv_clean_desc);
            tvCleanDesc.setText("手机已经很干净啦~");
        } else {
            // A result that is null or does not have exactly two parts returns the header with the
            // layout's default description text.
            String[] sizeUnit = FileSizeUtil.splitSizeParts(deleteSize);
            if (sizeUnit == null || sizeUnit.length != 2) {
                return rootView;
            }
            String sizeStr = sizeUnit[0];
            String unit = sizeUnit[1];

            String appDataDesc = ActivityTracker.getContext().getString(R.string.gc_clean_result_desc, sizeStr + unit);
            TextView tvCleanDesc = rootView.findViewById(R.id.tv_clean_desc);
            // The text is passed through Html.fromHtml, so markup in the string resource is
            // rendered.
            tvCleanDesc.setText(Html.fromHtml(appDataDesc));

        }
        return rootView;
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        if (newCommonFunctionItems == null || newCommonFunctionItems.size() <= 0) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException; null entries are
        // skipped, and only the first match is removed.
        Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
        // 只移除第一个类型为 5 的条目
        while (iterator.hasNext()) {
            CommonFunctionItem item = iterator.next();
            if (item == null) {
                continue;
            }
            if (5 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void showHeader() {
        // While detached or before the head view exists, this only sets the flag.
        headVisible = true;
        // The margin is adjusted only when the fragment is attached and the head view exists.
        if (!isAdded()) {
            return;
        }
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
            adjustGuideMargin();
        }
    }

    @Override
    public void hideHeader() {
        // An existing head view is hidden, and one created afterwards in createHeadView starts
        // hidden.
        headVisible = false;
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.name = "deepclean";
        selectableItem.selected = true;
        // The event is posted on every onCreate, including when the fragment is re-created.
        EventBus.getDefault().post(selectableItem);
    }
}
