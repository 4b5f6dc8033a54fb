/*
 * Fragment offering three text sizes, standard, mid and big, as mutually exclusive icons. Clicking
 * a row selects its icon, clears the other two and swaps the preview icon's background. Confirm
 * shows a toast for any result other than standard, clears TextSizeChooseActivity.isShowing and
 * finishes the host activity. It then reports a click event whose column carries the size name
 * from getSelectedSize.
 */
package com.zenretec.ui.supportold;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * Description: 字体大小选择弹窗
 */
public class TextSizeChooseDialog extends BaseFragment  {

    /** 标准字体包装View */
    private View normalLayout;
    /** 中等字体包装View */
    private View middleLayout;
    /** 大字体包装View */
    private View bigLayout;

    /** 标准字体Icon */
    private ImageView normalIcon;
    /** 中等字体Icon */
    private ImageView middleIcon;
    /** 大字体Icon */
    private ImageView bigIcon;
    /** 设置字体样式Icon */
    private ImageView styleIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_text_size_choose_dialog, container, false);
        bindViews(contentView);
        return contentView;
    }

    /**
     * Checks the icons in order (normal, middle, big) and returns the first one selected. Returns
     * an empty string when none is selected or the views were never bound.
     */
    private String getSelectedSize(){
        if (normalIcon != null && normalIcon.isSelected()) {
            return "standard";
        } else if (middleIcon != null && middleIcon.isSelected()) {
            return "mid";
        } else if (bigIcon != null && bigIcon.isSelected()) {
            return "big";
        } else {
            return "";
        }
    }

    /**
     * 绑定View
     */
    private void bindViews(View view){
        // With a null view every field stays null. The select methods and getSelectedSize then do
        // nothing through their null checks, and confirm treats the result as non-standard.
        if (view == null) {
            return;
        }

        // 初始化各个 View
        normalLayout = view.findViewById(R.id.ll_normal);
        middleLayout = view.findViewById(R.id.ll_middle);
        bigLayout = view.findViewById(R.id.ll_big);
        normalIcon = (ImageView) view.findViewById(R.id.iv_normal);
        middleIcon = (ImageView) view.findViewById(R.id.iv_middle);
        bigIcon = (ImageView) view.findViewById(R.id.iv_big);
        styleIcon = (ImageView) view.findViewById(R.id.iv_style);

        // 绑定事件
        normalLayout.setOnClickListener(this::selectNormal);
        middleLayout.setOnClickListener(this::selectMiddle);
        bigLayout.setOnClickListener(this::selectBig);
        View btnSure = view.findViewById(R.id.tv_sure);
        btnSure.setOnClickListener(this::onConfirm);

        // 默认选择标准字体
        normalLayout.setSelected(true);
    }

    /**
     * Description: 点击标准字体Icon触发事件
     * param: [view 点击事件View]
     */
    private void selectNormal(View view) {
        // The guard makes a repeat click on the already selected row do nothing.
        if (normalIcon != null && !normalIcon.isSelected()) {
            normalIcon.setSelected(true);

            if (middleIcon != null) {
                middleIcon.setSelected(false);
            }

            if (bigIcon != null) {
                bigIcon.setSelected(false);
            }

            if (styleIcon != null) {
                styleIcon.setBackgroundResource(R.drawable.bg_text_size_s);
            }
        }
    }

    /**
     * Description: 点击中等字体Icon触发事件
     * param: [view 点击事件View]
     */
    private void selectMiddle(View view) {
        // Same pattern as selectNormal: select middle, clear the other two and show the medium
        // preview.
        if (middleIcon != null && !middleIcon.isSelected()) {
            middleIcon.setSelected(true);

            if (normalIcon != null) {
                normalIcon.setSelected(false);
            }

            if (bigIcon != null) {
                bigIcon.setSelected(false);
            }

            if (styleIcon != null) {
                styleIcon.setBackgroundResource(R.drawable.bg_text_size_m);
            }
        }
    }

    /**
     * Description: 点击大字体Icon触发事件
     * param: [view 点击事件View]
     */
    private void selectBig(View view) {
        // Same pattern: select big, clear the other two and show the large preview.
        if (bigIcon != null && !bigIcon.isSelected()) {
            bigIcon.setSelected(true);

            if (middleIcon != null) {
                middleIcon.setSelected(false);
            }

            if (normalIcon != null) {
                normalIcon.setSelected(false);
            }

            if (styleIcon != null) {
                styleIcon.setBackgroundResource(R.drawable.bg_text_size_l);
            }
        }
    }

    /**
     * Description: 点击确定Button触发事件
     * param: [view 点击事件View]
     */
    private void onConfirm(View view) {

        // Only a selected normal icon skips the toast. Mid, big, or no selection at all shows it.
        if (normalIcon != null && normalIcon.isSelected()) {
            // 标准字体不触发任何操作
        } else {
            // 非标准字体时弹出Toast提醒
            ToastUtil.show("已收到您的选择，我们将尽快推出相应的字体，感谢！");
        }

        Activity activity = getActivity();
        if (null != activity) {
            // 标记字体大小选择弹窗已经消失
            TextSizeChooseActivity.isShowing = false;
            activity.finish();
        }
        // finish() does not tear down the views at once, so getSelectedSize can still read the
        // icons here. The event is sent even when there is no activity.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("typeface")
                .setPageName("size")
                .setColumn1(getSelectedSize())
                .build());
    }
}
