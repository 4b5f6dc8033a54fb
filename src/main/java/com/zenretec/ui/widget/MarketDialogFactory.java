/*
 * Static helpers that produce dialogs and dialog content in the shared MarketDialog style.
 * createOptionView builds a vertical radio-style list whose rows report clicks by index, a view
 * that can be passed to MarketDialog.setCustomView. createLoadingDialog configures a MarketDialog
 * with a loading layout and, when given text, a callback that fills the message once onCreate
 * inflates that layout.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.tencent.view.ExportDialog;

import java.util.Collections;
import java.util.List;

/**
 * 创建统一样式弹窗的工厂方法
 * @see MarketDialog
 */
public class MarketDialogFactory {


    /**
     * 生成导出弹窗
     * @param activity 用以弹窗
     * @return 弹窗内容
     */
    public static ExportDialog createExportDialog(Activity activity) {
        return new ExportDialog(activity);
    }

    /**
     * 创建弹窗多选按钮
     *
     * @param activity          用以创建View
     * @param optionList    选项内容列表
     * @param selectPosition 选中位置 0,1,2...-1
     * @param listener       监听事件
     * @return 生成的View
     */
    public static View createOptionView(final Activity activity, List<String> optionList, final int selectPosition, final OnItemClickListener listener) {
        // A null list is treated as empty, giving a layout with no rows.
        return createOptionView(activity, (optionList == null ? Collections.<String>emptyList() : optionList).toArray(new String[0]), selectPosition, listener);
    }

    /**
     * 创建弹窗多选按钮
     *
     * @param activity          用以创建View
     * @param optionList    选项内容列表
     * @param selectPosition 选中位置 0,1,2...-1
     * @param listener       监听事件
     * @return 生成的View
     */

    public static View createOptionView(final Activity activity, String[] optionList, final int selectPosition, final OnItemClickListener listener) {
        optionList = optionList == null ? new String[0] : optionList;
        final LinearLayout optionLayout = new LinearLayout(activity);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams optionLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10dp gap under the list, converted to pixels by ScreenUtils.dp2px.
        optionLayoutLP.setMargins(0, 0, 0, ScreenUtils.dp2px(10F));
        optionLayout.setLayoutParams(optionLayoutLP);

        for (int index = 0; index < optionList.length; index++) {
            // Copied to a final local so each row's click listener reports its own index.
            final int position  = index;
            // Inflated with optionLayout as parent but not attached, so the row's layout params
            // suit the LinearLayout before addView.
            final View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_item, optionLayout, false);
            TextView textView   = itemView.findViewById(R.id.tv_dialog_radio_list);
            ImageView imageView = itemView.findViewById(R.id.iv_dialog_radio_list);

            textView.setText(optionList[position]);
            // Example: options A, B, C with selectPosition 1 mark B blue with the selected icon;
            // -1 or any index outside the list marks none. Only the selected row's text color is
            // changed.
            if (selectPosition == position) {
                textView.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.main_blue));
                imageView.setImageResource(R.drawable.public_radio_select);
            } else {
                imageView.setImageResource(R.drawable.public_radio_normal);
            }

            // Clicking only runs the callback; the highlighted row stays as built.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, position);
                    }
                }
            });
            optionLayout.addView(itemView);
            // The last row hides its divider, so the list has dividers only between rows; with C
            // last in the example, only A and B keep theirs.
            if (position == optionList.length - 1) {
                itemView.findViewById(R.id.divider_dialog_radio_list).setVisibility(View.GONE);
            }
        }
        return optionLayout;
    }

    /**
     * 创建一个通用的加载中的弹窗
     * @param activity 依附的Activity
     * @return 弹窗
     */
    public static MarketDialog createLoadingDialog(Activity activity) {
        return createLoadingDialog(activity, null);
    }

    /**
     * 创建一个通用的加载中的弹窗
     * @param activity 依附的Activity
     * @param message 弹窗显示的文字
     * @return 弹窗
     */
    public static MarketDialog createLoadingDialog(Activity activity, final CharSequence message) {

        final MarketDialog dialog = new MarketDialog(activity, R.style.CustomDialog);
        // The layout is inflated later, in MarketDialog.onCreate, so the message cannot be set on
        // it yet.
        dialog.setCustomLayout(R.layout.common_loading_dialog);

        // With a null or empty message the layout's own text is left as is.
        if (!TextUtils.isEmpty(message)) {
            dialog.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                @Override
                public void onCustomViewAdd(View view) {
                    // Guards against the null view MarketDialog passes when no custom content
                    // exists.
                    if (view != null) {
                        TextView tvLoadingMessage = view.findViewById(R.id.message);
                        tvLoadingMessage.setText(message);
                    }
                }
            });
        }

        return dialog;
    }

    public static MarketDialog createLoadingDialog(Activity activity, int resid) {
        // Only this overload checks for a null activity and returns null; a missing string id
        // throws Resources.NotFoundException from getString.
        if (activity == null) {
            return null;
        }
        return createLoadingDialog(activity, activity.getResources().getString(resid));
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
