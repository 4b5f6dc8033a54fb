package com.zenretec.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.library.util.ScreenUtils;

/**
 * The banner shown over a game while it is sped up. It finishes by itself after a few seconds;
 * the close button turns game speedup off.
 */
public class SpeedupFloatingView extends LinearLayout {

    private static final long SHOW_DURATION_MS = 3000;

    public interface EventCallback {
        void onClick();

        void onFinish();
    }

    private EventCallback eventCallback;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (eventCallback != null) {
                eventCallback.onFinish();
            }
        }
    };

    public SpeedupFloatingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dp2px(12.0F);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(ScreenUtils.dp2px(25.0F));
        setBackground(background);

        TextView messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setText("游戏加速中");
        addView(messageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView closeText = new TextView(context);
        closeText.setTextColor(Color.WHITE);
        closeText.setText("关闭");
        closeText.setOnClickListener(v -> {
            removeCallbacks(finishRunnable);
            if (eventCallback != null) {
                eventCallback.onClick();
            }
        });
        addView(closeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(finishRunnable, SHOW_DURATION_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(finishRunnable);
        super.onDetachedFromWindow();
    }
}
