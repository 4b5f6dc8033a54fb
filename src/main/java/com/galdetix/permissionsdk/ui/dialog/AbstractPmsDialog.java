/*
 * Base dialog fragment for permission prompts. Subclasses supply the layout id, initViews and the
 * button views, and the base class drives the fragment lifecycle. onCreateView inflates the
 * layout, and onViewCreated marks the dialog shown and calls initViews. onActivityCreated then
 * styles the window, runs the onDialogCreated hook, blocks cancelling and wires throttled click
 * handlers to both listeners. A flag saved in onSaveInstanceState makes a dialog recreated from
 * saved state dismiss itself in onViewStateRestored.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnLimitClickListener;
import com.galdetix.permissionsdk.listener.ThrottledClickListener;
import com.app.core.PermissionDialogInfo;
import com.app.core.PermissionLog;

public abstract class AbstractPmsDialog extends DialogFragment {

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    private OnConfirmClickListener confirmClickListener;


    /**
     * Invoked on each click after confirmClickListener, so both fire when both are set.
     */
    @Deprecated
    public OnConfirmClickListener legacyClickListener = null;

    @Deprecated
    public PermissionDialogInfo legacyUiConfig = null;


    /**
     *  判断权限引导的弹窗是否显示ing，防止多次显示弹窗
     *  dismiss,dismissAllowingStateLoss,onDestroy 会将状态置回false
     */
    private boolean dialogShown = false;



    /**
     * 是否显示中
     *
     * @return 是否显示中
     */
    public boolean isDialogShown() {
        return dialogShown;
    }


    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }


    /**
     * 设置弹窗禁止取消
     *
     * @param dialog 对话框
     */
    private void disableCancel(Dialog dialog) {
        // Back presses and outside taps are both blocked, so the dialog closes only through the
        // negative view or an explicit dismiss.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }


    /**
     * 移除标题弹窗标题栏的底部横线
     * 移除弹窗标题的默认横线
     *
     * @param dialog 对话框
     */
    private void removeTitleDivider(Dialog dialog) {
        // Any failure during the lookup is printed and ignored, so the dialog still shows.
        try {
            if (dialog == null || dialog.getContext() == null) {
                return;
            }

            // Resolves the platform's title divider id by name at runtime and makes the view
            // transparent when it exists.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用弹窗样式
     * 1.半透明
     * 2.弹窗宽度
     *
     * @param dialog 对话框
     */
    final void  applyWindowStyle(Dialog dialog) {
        if (dialog == null) {
            return;
        }


        removeTitleDivider(dialog);
        // getResources below needs the fragment attached, which holds when this runs from
        // onActivityCreated.
        Window window = dialog.getWindow();
        if (window != null) {
            //背景变暗
            window.setDimAmount(0.5f);
            //透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置弹窗宽度
            int width = (int) getResources().getDimension(R.dimen.pms_dialog_width);
            // The width dimension is truncated to whole pixels, and the height wraps the content.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }


    }

    /**
     * 可自定义Dialog样式
     *
     * @param dialog 对话框
     */
    public void onDialogCreated(@NonNull Dialog dialog) {

    }


    /**
     * Queried in onActivityCreated after initViews has run, so views found there can be returned;
     * null leaves that button unwired.
     */
    public abstract @Nullable
    View getPositiveView();

    public abstract @Nullable
    View getNegativeView();

    /**
     * 初始化View内容
     * 子类重写实现参数初始化等操作
     *
     * @param rootView 有效的布局View
     * @param savedInstanceState 原状态  参照Fragment#onViewCreated
     */
    public abstract void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState);

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    public abstract @LayoutRes
    int getLayoutId();

    @Override
    @CallSuper
    public void dismiss() {
        super.dismiss();
        // The flag is reset only after the super call returns; the same order is used in
        // dismissAllowingStateLoss and onDestroy.
        dialogShown = false;
    }

    @Override
    @CallSuper
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        dialogShown = false;
    }

    /**
     * Final, so subclasses customise through onDialogCreated and the view getters instead of
     * overriding this setup.
     */
    @Override
    @CallSuper
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            applyWindowStyle(dialog);
            // Runs after the base window style and before disableCancel, so a subclass can
            // override window settings, but any cancelable setting it makes is reset right after.
            onDialogCreated(dialog);
            disableCancel(dialog);
        }

        View positiveButton = getPositiveView();
        View negativeButton = getNegativeView();
        if (positiveButton != null) {
            // The positive button never dismisses the dialog itself; closing is left to the
            // listeners.
            positiveButton.setOnClickListener(new ThrottledClickListener(new OnLimitClickListener() {
                @Override
                public void onClick(View view) {


                    if (confirmClickListener != null) {
                        confirmClickListener.onPositiveClick(view);
                    }
                    if (legacyClickListener != null) {
                        legacyClickListener.onPositiveClick(view);
                    }
                }
            }));
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new ThrottledClickListener(new OnLimitClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmClickListener!= null) {
                        confirmClickListener.onNegativeClick(view);
                    }
                    if (legacyClickListener != null) {
                        legacyClickListener.onNegativeClick(view);
                    }
                    // Dismisses after both listeners have been notified.
                    dismiss();
                }
            }));
        }

    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }


    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        dialogShown = false;
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //标记非用户行为退出,以下为必须内容，子类请调用super
        outState.putBoolean("isRestored", true);
        // The flag is written before the super call, so every saved state of this dialog carries
        // it.
        super.onSaveInstanceState(outState);
        PermissionLog.debug("onSaveInstanceState "+ getClass().getSimpleName());
    }

    @Override
    @CallSuper
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 标记显示状态，视图加载出来才算显示
        super.onViewCreated(view, savedInstanceState);
        // Set before initViews, so subclass setup already sees the dialog as shown.
        dialogShown = true;
        initViews(view, savedInstanceState);
    }


    /**
     * 非用户行为退出后重建时关闭弹窗
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    @CallSuper
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A first creation has no saved state, so only a recreated dialog reaches the flag check.
        if (savedInstanceState == null) {
            return;
        }
        boolean isRestored = savedInstanceState.getBoolean("isRestored");
        if (isRestored) {
            try {
                // The state-loss variant is used because the host may already have saved its
                // state; any exception is printed and ignored.
                dismissAllowingStateLoss();
                PermissionLog.debug("onViewStateRestored dismissAllowingStateLoss "+getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
