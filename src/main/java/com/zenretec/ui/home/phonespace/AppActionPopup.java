/*
 * Full-screen popup of actions on one installed app: open it, go to the lock guide, uninstall, or
 * share, with the app's name, size and icon shown and a native ad loaded below. show sets up the
 * dimmed window and reports a show event; the ids registered in bindViews are the ones onViewClick
 * switches on. Each action click reports a click event with its position name, while closing
 * reports nothing.
 */
package com.zenretec.ui.home.phonespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.data.http.model.ShareModel;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.ui.share.ShareBoard;
import com.zenretec.ui.widget.BasePopupWindow;
import com.zenretec.util.AppUtil;

public class AppActionPopup extends BasePopupWindow {

    private InstalledApp installedApp;
    /**
     * Created on first share and reused afterwards, so the share content is set up once per popup.
     */
    private ShareBoard shareDialog;

    public AppActionPopup(Activity context, View parent, InstalledApp app) {
        super(context, parent);
        this.installedApp = app;
    }

    private void share() {
        if (activity == null) {
            return;
        }
        // The share configuration is read only when the board is first made; later share taps show
        // the same content.
        if (shareDialog == null) {
            shareDialog = new ShareBoard(activity);
            shareDialog.setup();

            ShareModel shareModel = ShareActHelper.getMyPageShareConfig();
            shareDialog.setShareContent(shareModel.title, shareModel.content, shareModel.downLink, shareModel.logo);
        }
        // Avoids showing the same board twice when share is tapped again while it is open.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void uninstall() {
        if (installedApp == null) {
            return;
        }
        Uri uri = Uri.parse("package:" + installedApp.packageName);
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // the delete intent is only started for an app that is still present.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(installedApp.packageName, 0);
            if (packageInfo == null) return;
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViews() {
        setClickListener(R.id.img_close, this);
        setClickListener(R.id.fl_popup_root, this);
        setClickListener(R.id.tv_open, this);
        setClickListener(R.id.tv_encryption, this);
        setClickListener(R.id.tv_uninstall, this);
        setClickListener(R.id.tv_share, this);

        TextView tvAppName = (TextView) findView(R.id.tv_app_name);
        TextView tvAppSize = (TextView) findView(R.id.tv_app_size);
        SimpleDraweeView imageView = (SimpleDraweeView) findView(R.id.img_app_ic);
        FrameLayout adContainer = (FrameLayout) findView(R.id.fl_ad_container);

        // With no app, the name, size and icon keep their layout defaults, but the ad still loads.
        if (installedApp != null) {
            tvAppName.setText(installedApp.appName);
            // The displayed size is totalFileSize. For example, 20,000,000 bytes is shown as
            // about 20 MB.
            tvAppSize.setText(Formatter.formatFileSize(AppInfo2.getContext(), installedApp.totalFileSize));
            // The icon URI is built from the package name alone.
            imageView.setImageURI(UriUtil.parseUriOrNull("app://" + installedApp.packageName));
        }
        NativeAdLoader.loadNativeExpress(adContainer, activity, "spaceTab", "appPop", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.window_application;
    }

    @Override
    public void show() {
        // 0x4d000000 is black at alpha 0x4d (77 of 255, about 30 percent), dimming the screen
        // behind the popup.
        setBackgroundDrawable(new ColorDrawable(0x4d000000));
        // -1 is MATCH_PARENT, so the window covers the whole screen and taps on the dim area reach
        // the root view.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setOutsideTouchable(true);
        // Skips showing for a missing or finishing activity, yet the show event below is still
        // sent.
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("spaceTab")
                .setPageName("main")
                .setPosition("appPop")
                .build());
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View v) {
        // Stays empty for the close and backdrop cases, which is what suppresses their click
        // event.
        String posId = "";
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.fl_popup_root:
                dismiss();
                break;
            case R.id.tv_open:
                posId = "open";
                if (installedApp != null) {
                    // The popup is closed only when there was an app to open; otherwise it stays
                    // up, though the click is still reported.
                    AppUtil.openApp(activity, installedApp.packageName);
                    dismiss();
                }
                break;
            case R.id.tv_encryption:
                posId = "lock";
                if (activity != null) {
                    activity.startActivity(new Intent(activity, CamouflageGuideActivity.class));
                    dismiss();
                }
                break;
            case R.id.tv_uninstall:
                posId = "uninstall";
                uninstall();
                // Dismisses whether or not the uninstall screen was started.
                dismiss();
                break;
            case R.id.tv_share:
                posId = "share";
                // The popup stays open under the share board.
                share();
                break;
        }

        if (!TextUtils.isEmpty(posId)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("appPop")
                    .setPageName("main")
                    .setPosition(posId)
                    .build());
        }
    }
}
