/*
 * A first-run tips dialog for the recycle bin with three buttons. The close and cancel buttons
 * only dismiss it. The add-shortcut button asks ShortcutHelper to place a recycle-bin shortcut,
 * opens a notice saying the add was attempted, sends a click statistic and dismisses the tips. It
 * holds the activity it was built with, so it can create the follow-up notice.
 */
package com.zenretec.ui.recyclebin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.ShortcutHelper;

//回收站弹窗
public class RecycleBinTipsDialog extends Dialog {

    private ImageView closeButton;

    private TextView cancelButton;
    private TextView addShortcutButton;
    /**
     * Built on the first shortcut tap and reused on later taps.
     */
    private MarketDialog successDialog;
    private Activity activity;

    /**
     * The layout is set before bindViews, because findViewById needs the content view. A touch
     * outside the dialog dismisses it.
     */
    public RecycleBinTipsDialog(@NonNull Activity context) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_recycle_bin_tips);
        activity = context;
        bindViews();
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        //顶部关闭
        closeButton = findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        cancelButton = findViewById(R.id.tv_recycle_bin_cancel);
        addShortcutButton = findViewById(R.id.tv_recycle_bin_add_shortcut);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        addShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing once the dialog is hidden, so a late tap cannot add a second
                // shortcut or reopen the notice.
                if (isShowing() && activity != null) {
                    ShortcutHelper.addRecycleBinShortcut(activity);
                    showShortcutAddedDialog();

                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("click")
                            .setPageName("recyclepic")
                            .setPosition("shortcut")
                            .build());

                    dismiss();
                }
            }
        });
    }

    /**
     * Shown even when the shortcut request gave no confirmation, hence the title "已尝试添加到桌面". Its
     * single button only dismisses it.
     */
    private void showShortcutAddedDialog() {
        if (successDialog == null && activity != null) {
            successDialog = new MarketDialog(activity)
                    .setTitleText("已尝试添加到桌面")
                    .setMessage(R.string.recycle_bin_short_cut_dialog_content)
                    .setSingleButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (successDialog != null) {
                                successDialog.dismiss();
                            }
                        }
                    });
        }
        successDialog.show();
    }
}
