/*
 * Supplies the picture-clean result page on top of DefaultCleanOverFragment. It builds the header
 * view with the completion text and leaves header show and hide as no-ops. It drops the first
 * function item of type 6 from the list the base class passes in. On creation it posts a selected
 * "picClean" SelectableItem on the default EventBus.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片专清：真正的专清完成界面。<br>
 * 此界面从功能列表中移除类型为 6 的项
 */
public class PicCleanOverFragment2 extends DefaultCleanOverFragment {

    public PicCleanOverFragment2() {}

    /**
     * Arguments come from the base class's buildArguments, with the given byte count and 0 as its
     * second value.
     */
    public static PicCleanOverFragment2 createWithSize(long sizeInBytes) {
        PicCleanOverFragment2 fragment = new PicCleanOverFragment2();
        fragment.setArguments(fragment.buildArguments(sizeInBytes, 0L));
        return fragment;
    }

    @Override
    protected View createHeadView() {
        // Inflated against headContainer for its layout parameters but not attached; the caller
        // places the returned view itself.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        TextView tipTextView = headView.findViewById(R.id.tv_clean_desc);
        tipTextView.setText(getString(R.string.pic_clean_over));

        View cornerView = headView.findViewById(R.id.fl_cpu_corner_decorate);
        // The corner view may be absent from this layout, so its background is set only when it is
        // found.
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        adjustGuideMargin();
        return headView;
    }

    @Override
    public void showHeader() {
        // nop
    }

    @Override
    public void hideHeader() {
        // nop
    }

    @Override
    protected void filterItems(List<CommonFunctionItem> commonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(commonFunctionItems)) {
            return;
        }

        // An explicit iterator allows removal while walking the list. Null entries are skipped,
        // and the loop stops after the first match, so any later type 6 items stay in the list.
        Iterator<CommonFunctionItem> iterator = commonFunctionItems.iterator();
        CommonFunctionItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item != null && 6 == item.type) {
                // 移除第一个类型为 6 的项
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each creation of this fragment, including recreation after a configuration change, posts
        // this event to any SelectableItem subscribers.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.name = "picClean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
    }

    @Override
    protected String getPageName() {
        return "\u56fe\u7247\u4e13\u6e05";
    }

    @Override
    protected String getStatisticType() {
        return "picClean";
    }
}
