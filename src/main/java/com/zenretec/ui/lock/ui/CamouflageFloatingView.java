package com.zenretec.ui.lock.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.library.util.ScreenUtils;

/**
 * The camouflage lock: a fake "app has stopped" dialog. A short tap on its OK button fails; only
 * holding the button for 3 seconds passes.
 */
public class CamouflageFloatingView extends FrameLayout {

    private static final long LONG_PRESS_MS = 3000;

    public interface EventCallback {
        void onClick();

        void onLongClick();
    }

    private EventCallback eventCallback;
    private boolean longPressed;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (eventCallback != null) {
                eventCallback.onLongClick();
            }
        }
    };

    public CamouflageFloatingView(Context context) {
        this(context, null);
    }

    public CamouflageFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        LinearLayout dialog = new LinearLayout(context);
        dialog.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtils.dp2px(20.0F);
        dialog.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dp2px(8.0F));
        dialog.setBackground(background);

        TextView messageText = new TextView(context);
        messageText.setTextColor(Color.BLACK);
        messageText.setText("很抱歉，该应用已停止运行。");
        dialog.addView(messageText);

        TextView okButton = new TextView(context);
        okButton.setText("确定");
        okButton.setTextColor(0xFF1E88E5);
        okButton.setGravity(Gravity.END);
        okButton.setPadding(0, padding, 0, padding / 2);
        okButton.setOnTouchListener(this::onOkTouch);
        dialog.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(ScreenUtils.dp2px(280.0F), LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(dialog, params);
        // Touches outside the dialog must not reach what lies beneath.
        setClickable(true);
    }

    private boolean onOkTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                if (!longPressed && eventCallback != null) {
                    eventCallback.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                return true;
            default:
                return true;
        }
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Fades the dialog out, then hides it and runs endAction, which may be null.
     */
    public void dismiss(final Runnable endAction) {
        removeCallbacks(longPressRunnable);
        animate().alpha(0f).setDuration(200).withEndAction(() -> {
            setVisibility(GONE);
            setAlpha(1f);
            if (endAction != null) {
                endAction.run();
            }
        }).start();
    }

    /**
     * After a passed check, the dialog goes and the cover page over the list with it.
     */
    public void showAuthPage(final View authPage) {
        dismiss(() -> {
            if (authPage != null) {
                authPage.setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
