/*
 * Shows a full-screen dialog that cannot be cancelled and that promotes a share campaign, using
 * the cached config returned by ShareActHelper. onCreateView inflates the layout, wires the image
 * and close button to onClick, and records the show time. onActivityCreated then loads the
 * campaign image, or dismisses the dialog at once when no usable config exists, and sets the
 * window size, animation and key handling. Tapping the image opens a ShareBoard that is built once
 * and kept in shareBoard. Tapping a share button there marks the campaign clicked, so
 * ShareActHelper.shouldShowActivityShare returns false from then on.
 */
package com.zenretec.ui.popularization;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.zenretec.R;
import com.zenretec.data.http.model.ShareModel;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.share.IShareBoardClickListener;
import com.zenretec.ui.share.ShareBoard;
import com.zenretec.ui.widget.CustomDialogFragment;

public class ShareActFragment extends CustomDialogFragment implements View.OnClickListener {

    public static final String CLASS_TAG = ShareActFragment.class.getSimpleName();
    private ImageView adImageView;
    private ImageView closeButton;

    private ShareModel shareModel;
    private ShareBoard shareBoard;

    /**
     * Called from onCreateView. onActivityCreated relies on adImageView being set here when it
     * loads the image. Both views send clicks to this fragment's onClick, which tells them apart
     * by id.
     */
    private void bindViews(View root) {
        if (root != null) {
            adImageView = root.findViewById(R.id.iv_ad);
            closeButton = root.findViewById(R.id.btn_close);

            adImageView.setOnClickListener(this);

            closeButton.setOnClickListener(this);
        }
    }

    /**
     * Same as the image-tap path but without the share board. The state-loss variant lets the
     * dismissal go through even after the host has saved its state.
     */
    private void dismissAd() {
        dismissAllowingStateLoss();
    }

    /**
     * 显示原生分享面板
     */
    private void showShareBoard() {
        // The board is created and configured only on the first tap. Later calls reuse it and show
        // it again only if it is hidden.
        if (shareBoard == null) {
            shareBoard = new ShareBoard(getActivity());
            shareBoard.setup();
            // With no cached model, the board is set up without any share content.
            if (shareModel != null) {
                shareBoard.setShareContent(shareModel.title, shareModel.content, shareModel.downLink, shareModel.logo);
            }
            // Every share button id takes the same path: it marks the campaign clicked and sends a
            // "shareSuccess" click event.
            shareBoard.setClickListener(new IShareBoardClickListener() {
                @Override
                public void onShareBtnClick(int id) {
                    ShareActHelper.markActShareClicked();
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder()
                                    .setActionId("click")
                                    .setPageName("cleanFinish")
                                    .setType("clean")
                                    .setPosition("shareSuccess")
                                    .build()
                    );
                }
            });
        }
        if (!shareBoard.isShowing()) {
            shareBoard.show();
        }

        // Sent on every call, including when the board was already showing.
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("cleanFinish")
                        .setType("clean")
                        .setPosition("share")
                        .build()
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-read each time the activity is created. Null here means nothing is cached, the JSON
        // did not parse, validation failed or there is no share image.
        shareModel = ShareActHelper.getActivityShareConfig();
        if (shareModel != null && shareModel.isValidate()) {
            // noTransformation leaves the image as loaded, with no Glide transforms applied;
            // memory caching stays on.
            final RequestOptions options = RequestOptions.noTransformation()
                    .skipMemoryCache(false);
            GlideImageLoader.loadFragment(this, adImageView, shareModel.shareImg, options, false);
        } else {
            // Without a usable config there is no image to show, so the dialog closes immediately.
            dismissAllowingStateLoss();
        }

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // MATCH_PARENT in both directions makes the dialog cover the whole screen instead
                // of the default dialog size.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.windowAnimations = R.style.AdDialog_Anima;
            }

            // With the key listener below, this leaves the close button and the image as the only
            // ways to leave the dialog.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes both its down and up events, so
                    // back never cancels the dialog. Other keys fall through to default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // Sent after either branch above, so it also fires when the dialog was dismissed for lack
        // of a config.
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("cleanFinish")
                        .setType("clean")
                        .setPosition("share")
                        .build()
        );
    }

    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_ad:
                // The board is built on the activity rather than on this dialog, and it is shown
                // before the dialog is dismissed.
                showShareBoard();
                dismissAllowingStateLoss();
                break;
            case R.id.btn_close:
                dismissAd();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // R.style.dialog supplies the theme; the window is sized later, in onActivityCreated.
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_full_ad, container, false);
        bindViews(rootView);
        // 记录弹窗展示时间
        ShareActHelper.recordDialogShown();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
