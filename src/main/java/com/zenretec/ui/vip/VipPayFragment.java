/*
 * VIP privilege page shown in a web view, built on BaseBridgeWebFragment. newInstance stores a
 * refreshVip flag that onCreate reads back, and initWebView styles the inherited title bar and web
 * layout. onContentReady then loads the VIP page, either at once or only after UserCenterManager
 * has refreshed the VIP info. The title's right-hand view opens an instructions page in
 * WebViewActivity.
 */
package com.zenretec.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.VipInfo;
import com.zenretec.ui.base.activity.WebViewActivity;
import com.zenretec.ui.base.activity.bridge.BaseBridgeWebFragment;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.TitleBar;

import rx.Subscriber;

public class VipPayFragment extends BaseBridgeWebFragment {
    /**
     * Set from the arguments in onCreate; it stays false when there are no arguments.
     */
    private boolean refreshVip;
    @Override
    protected void onPullAppForbidden() {
    }

    /**
     * 打开说明
     */
    private void  openInstructions(View vp) {
        Intent instructionsIntent = new Intent(ActivityTracker.getContext(), WebViewActivity.class);
        instructionsIntent.putExtra("keytitle",getString(R.string.explain));
        instructionsIntent.putExtra("url", ServerUrls.getBaseUrl() + "/template/h5/clean-king--vip/clean-king--vip.html#/instr");
        // The context from ActivityTracker need not be an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // added for the start to work from it.
        instructionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.getContext().startActivity(instructionsIntent);
    }

    public static VipPayFragment newInstance(boolean refreshVip) {
        Bundle args = new Bundle();
        args.putBoolean("refreshVip", refreshVip);
        VipPayFragment fragment = new VipPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View root, Bundle savedInstanceState) {
        super.onCreateContent(inflater, root, savedInstanceState);
    }

    @Override
    protected void initWebView(View view) {
        super.initWebView(view);
        View tlTitle=view.findViewById(R.id.cl_title_layout);
        // Pads the title layout under the status bar, which VipPayActivity makes transparent.
        StatusBarUtils2.applyStatusBarPadding(tlTitle);
        if (titleBar != null) {
            titleBar.setTitle(R.string.vip_prerogative);
            titleBar.setBottomLineVisible(false);
            titleBar.setTitleMode(TitleBar.MODE_DARK);
            titleBar.setBackgroundResource(R.color.transparent_100);
        }
        if (webLayout != null && webLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Zeroes only the web layout's top margin and keeps the left, right and bottom
            // margins.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)this.webLayout.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
        // The right-hand view needs a context to resolve its color, so it is set up only while
        // attached.
        if (titleRightView != null && getContext() != null) {
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            titleRightView.setOnClickListener(vp->openInstructions(vp));
        }
    }

    @Override
    protected void onContentReady() {
        // Without a refresh, the loading views are hidden and the page loads right away.
        if(!refreshVip){
            hideLoadingViews();
            if(webView!=null){
                webView.loadUrl(ServerUrls.getBaseUrl() + "/template/h5/clean-king--vip/clean-king--vip.html#/");
            }
            return;
        }
        // With a refresh, the page loads only after fresh VIP info arrives.
        UserCenterManager.getInstance().refreshVipInfo(true, new Subscriber<VipInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The callback can arrive after the fragment is detached, so isAdded guards each
                // view and activity access.
                if (isAdded()) {
                    hideLoadingViews();
                    Activity activity=getActivity();
                    if(activity!=null){
                        // A failed refresh closes the whole activity instead of showing the page.
                        activity.finish();
                    }
                }
            }

            @Override
            public void onNext(VipInfo vipInfo) {
                // The received VipInfo is not read here; its arrival only triggers the page load.
                if (isAdded()) {
                    hideLoadingViews();
                    if(webView!=null){
                        webView.loadUrl(ServerUrls.getBaseUrl() + "/template/h5/clean-king--vip/clean-king--vip.html#/");
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getBoolean returns false when the key is absent.
            refreshVip=args.getBoolean("refreshVip");
        }
    }
}
