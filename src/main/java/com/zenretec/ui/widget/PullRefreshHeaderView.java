/*
 * Pull-to-refresh header that handles the completion callback from PtrFrameLayout. It calls
 * stopRotation, clears the icon animation and hides the progress view. It then shows either the
 * finished icon with a success message or the no-network icon with a failure message, chosen by
 * the inherited status field. setRefreshCompleteText can replace the success message.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.ui.widget.pulltorefresh.PtrFrameLayout;

public class PullRefreshHeaderView extends PullRefreshHeaderBase {

    /**
     * Stays null until a non-empty text is set; while null, onUIRefreshComplete shows its built-in
     * success message.
     */
    private String refreshCompleteText;

    public PullRefreshHeaderView(Context context) {
        super(context);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopRotation();
        // Any running animation is cleared before the drawable is swapped, so the new icon is not
        // shown under an animation that is still going.
        imageView.clearAnimation();
        progressView.setVisibility(GONE);
        // status 2 shows the network failure state
        if (status != 2) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1.0f);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            textView.setText(TextUtils.isEmpty(this.refreshCompleteText) ? "刷新成功" : this.refreshCompleteText);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            textView.setText("网络不给力");
        }
        // Both branches end with the icon and the text visible, whatever visibility the earlier
        // pull states left them in.
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Null or empty input is ignored, so once a custom text is set it cannot be reset to the
     * built-in message through this method.
     */
    public void setRefreshCompleteText(String completeText) {
        if (!TextUtils.isEmpty(completeText)) {
            this.refreshCompleteText = completeText;
        }
    }
}
