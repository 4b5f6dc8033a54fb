/*
 * Shows a bottom dialog with WeChat friend, WeChat moments and QQ buttons, and sends the content
 * stored by setShareContent to the chosen app. A caller builds the board with a live activity
 * (otherwise no dialog exists and show does nothing), calls setup to create the QQ client, sets
 * the content, and shows the board. onClick checks that the target app is installed, shares
 * through WxShareManager or the Tencent client, notifies the click listener and dismisses.
 * shareState tracks idle, showing and shared, and the hosting activity must forward its results to
 * onActivityResult so the QQ SDK can report back to qqListener.
 */
package com.zenretec.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;

public class ShareBoard implements View.OnClickListener {
    private IShareBoardClickListener clickListener;
    private Dialog               dialog;
    private Tencent              tencent;
    private QqShareListener      qqListener  = new QqShareListener();
    // 0: 空闲, 1: 面板显示中, 2: 已发起分享
    private int                  shareState  = 0;
    private Activity             activity;
    /**
     * Value 2 selects image sharing in both shareToQq and shareToWx; any other value shares a link
     * with a title and summary.
     */
    private int                  shareType;
    private String               title;
    private String               summary;
    private String               targetUrl;
    private String               imageUrl;

    /**
     * When the activity is null, destroyed or finishing, no dialog is built; isShowing then
     * reports false, and show and dismiss do nothing.
     */
    public ShareBoard(Activity activity, int shareType) {
        this.activity  = activity;
        this.shareType = shareType;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        initDialog();
    }

    public ShareBoard(Activity activity) {
        this.activity = activity;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        initDialog();
    }

    /**
     * Called only from setup, so QQ sharing silently does nothing until setup has run.
     */
    private void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ActivityTracker.getContext());
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.dialog);
            View inflate = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.custom_share_board, null);
            inflate.findViewById(R.id.wechat).setOnClickListener(this);
            inflate.findViewById(R.id.moments).setOnClickListener(this);
            inflate.findViewById(R.id.qq_share).setOnClickListener(this);
            dialog.setContentView(inflate);
            // 设置dialog的位置在底部
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.umeng_socialize_shareboard_animation);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.x      = 0;
                attributes.y      = 0;
                // Setting the width to the display width makes the bottom dialog span the screen.
                attributes.width  = activity.getWindowManager().getDefaultDisplay().getWidth();
                window.setAttributes(attributes);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a board that was showing returns to idle; after a share has started
                    // (state 2), dismissal keeps the state at 2, because onClick shares before it
                    // dismisses.
                    if (shareState == 1) {
                        shareState = 0;
                    }
                }
            });
        }
    }

    private void onPrepare() {

    }

    private void shareToQq() {

        if (tencent == null) {
            return;
        }

        Bundle requestBundle = new Bundle();
        // For image shares, targetUrl is passed as the local image path, and title, summary and
        // imageUrl are not sent.
        if (shareType == 2) {
            requestBundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            requestBundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, targetUrl);
        } else {
            requestBundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            requestBundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            requestBundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            requestBundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            requestBundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        tencent.shareToQQ(activity, requestBundle, qqListener);
        shareState = 2;
    }

    private static class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 分享到微信
     *
     * @param scene 1为微信好友，2为微信朋友圈
     */
    private void shareToWx(int scene) {

        if (scene != 1 && scene != 2) {

            ToastUtil.showToast("未指定分享平台");
        }

        ShareWxHandler shareWxHandler = new ShareWxHandler();

        // Both branches pass the same content; type 2 goes through sendMessage, which calls the
        // handler's share directly, while other types go through shareWebpage, which adds a
        // webpage transaction id.
        if (shareType == 2) {
            shareWxHandler.setContent(title,summary,targetUrl,imageUrl);
            WxShareManager.getInstance().sendMessage(shareWxHandler, scene);
        } else {
            shareWxHandler.setContent(title,summary,targetUrl,imageUrl);
            WxShareManager.getInstance().shareWebpage(shareWxHandler, scene);
        }
        shareState = 2;
    }

    /**
     * Only results with the QQ share request code are handed to the Tencent SDK, which reports
     * them to qqListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setup() {
        onPrepare();
        initTencent();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setShareContent(String title, String summery, String targetUrl, String imageUrl) {
        this.title     = title;
        this.summary   = summery;
        this.targetUrl = targetUrl;
        this.imageUrl  = imageUrl;
    }

    public void setClickListener(IShareBoardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && dialog != null) {
            dialog.show();
            shareState = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button first checks that the target app's package is installed; a missing app shows
        // a toast and returns before the listener is notified or the dialog dismissed.
        int id = v.getId();
        if (id == R.id.wechat) {
            boolean installed = AppDataCenter.getInstance().isInstalled("com.tencent.mm");
            if (!installed) {
                ToastUtil.showToast("你还没有安装微信");
                return;
            }
            shareToWx(1);
        } else if (id == R.id.moments) {
            boolean installed = AppDataCenter.getInstance().isInstalled("com.tencent.mm");
            if (!installed) {
                ToastUtil.showToast("你还没有安装微信");
                return;
            }
            shareToWx(2);
        } else if (id == R.id.qq_share) {
            boolean installed = AppDataCenter.getInstance().isInstalled("com.tencent.mobileqq");
            if (!installed) {
                ToastUtil.showToast("你还没有安装QQ");
                return;
            }
            shareToQq();
        }
        // The listener receives the clicked view id after sharing has started, including ids that
        // match no share button.
        if (clickListener != null) {
            clickListener.onShareBtnClick(v.getId());
        }
        dismiss();
    }
}
