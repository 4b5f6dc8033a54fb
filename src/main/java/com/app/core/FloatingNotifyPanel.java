/*
 * Shows a notification-cleaning prompt as a 75 dp overlay window across the top of the screen,
 * sliding it down and back up. Builder inflates the layout and fills it from NotifyCleanManager's
 * notification list; build hands it to the private constructor, which wires the touch, click and
 * animation listeners, and show adds the window and starts the slide-in. A static list of panel
 * hash codes, locked on the class, tracks panels on screen so that while several are listed only
 * the most recent may slide out. The panel hides five seconds after appearing, on an upward or
 * sideways swipe, on a tap, which first starts the list service, or on the clean button, which
 * starts the clean service.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationInfo;
import com.zenretec.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部悬浮的通知清理提示
 *
 * eg1:FloatingNotifyPanel.Builder builder = new FloatingNotifyPanel.Builder(this);
 *     builder.build().show();
 * eg2:FloatingNotifyPanel.create(this);
 */
public class FloatingNotifyPanel implements View.OnTouchListener{

    /**
     * Supplies the context, the inflated content view and the two service intents; with no content
     * view the constructor sets nothing up.
     */
    private Builder builder;
    /**
     * Container added to the WindowManager with the content view inside. It is nulled after
     * removal, so a later dismiss returns early and the hide handler skips removal.
     */
    private FrameLayout windowView;

    private static final int BUFFER_SIZE = 64;
    /**
     * Bottom margin in dp; converted to pixels it is also used as the card elevation.
     */
    private static final int BOTTOM_MARGIN_DP = 6;
    private static final int MAX_ICONS = 5;

    /**
     * The content view's system UI flags from before show added the immersive flags; restored when
     * the panel is removed.
     */
    private int originalUiVisibility;
    /**
     * True from the end of the slide-in until a hide starts; swipes, taps, the clean button and
     * the auto-hide timer act only while it is true.
     */
    private boolean isShown;

    /**
     * Position of the last ACTION_DOWN, in the view's own coordinates, used to detect swipes.
     */
    private float downX;
    private float downY;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Both animations move the view vertically by its own height: show from -100% (fully above) to
     * 0, hide the reverse, each 400 ms and linear. setFillAfter keeps the end position, so a
     * hidden view does not jump back before its window is removed.
     */
    private void setupAnimations(){
        //显示动画的变化
        showAnimation = new TranslateAnimation(0 , 0 ,
                Animation.ABSOLUTE ,0 , Animation.RELATIVE_TO_SELF , -1.0f ,Animation.RELATIVE_TO_SELF , 0.0f ) ;
        showAnimation.setDuration(400);
        showAnimation.setInterpolator(new LinearInterpolator());
        showAnimation.setFillAfter(true);
        //隐藏动画的变化
        hideAnimation = new TranslateAnimation(0 , 0 ,
                Animation.ABSOLUTE ,0 , Animation.RELATIVE_TO_SELF , 0.0f ,Animation.RELATIVE_TO_SELF , -1.0f) ;
        hideAnimation.setDuration(400);
        hideAnimation.setInterpolator(new LinearInterpolator());
        hideAnimation.setFillAfter(true);

        // Puts this panel's id in activeWindowIds at most once per slide-in: at start when other
        // panels are already listed, otherwise at end if the list is still empty.
        showAnimation.setAnimationListener(new AnimationAdapter(){

            @Override
            public void onAnimationStart(Animation animation) {
                // Every access to the shared static list locks on the class, since several panels
                // can touch it.
                synchronized (FloatingNotifyPanel.class)
                {
                    if(activeWindowIds.size() > 0)
                    {
                        activeWindowIds.add(FloatingNotifyPanel.this.hashCode());
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (FloatingNotifyPanel.class)
                {
                    if(activeWindowIds.size() == 0)
                    {
                        activeWindowIds.add(FloatingNotifyPanel.this.hashCode());
                    }
                }
                // The panel counts as shown only from here, so moves and taps during the slide-in
                // are ignored.
                isShown = true;
                // Auto-hide after 5000 ms; skipped if a hide has already cleared isShown.
                builder.contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isShown)
                        {
                            builder.contentView.startAnimation(hideAnimation);
                        }
                    }
                } , 5000);
            }
        });
        hideAnimation.setAnimationListener(new AnimationAdapter(){

            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (FloatingNotifyPanel.class)
                {
                    // With several panels listed, only the most recently added id may hide and the
                    // others cancel their hide here. Example: with [A, B], A's hide is cancelled
                    // while B's proceeds.
                    if(activeWindowIds.size() > 1)
                    {
                        // get returns an Integer; comparing it with the int hashCode unboxes it,
                        // so values are compared rather than object identity.
                        if(activeWindowIds.get(activeWindowIds.size()-1) != FloatingNotifyPanel.this.hashCode())
                        {
                            animation.cancel();
                            return;
                        }
                    }
                }
                // Cleared at the start so the touch and click handlers stop starting new hides or
                // services during the slide-out.
                isShown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A hide cancelled at its start leaves isShown set; the panel then stays shown.
                if(isShown)
                {
                    return;
                }
                int count = 0;
                synchronized (FloatingNotifyPanel.class)
                {
                    // Boxed to Integer so remove(Object) drops the matching value; an int would
                    // call remove(int) and remove by index.
                    Integer id = FloatingNotifyPanel.this.hashCode();
                    activeWindowIds.remove(id);
                    count = activeWindowIds.size();
                }
                if(windowView != null)
                {
                    WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    // Restores the saved system UI flags only when no other panel remains listed,
                    // so a panel still on screen keeps immersive mode.
                    if(count == 0)
                    {
                        builder.contentView.setSystemUiVisibility(originalUiVisibility);
                    }
                    if (wm != null) {
                        wm.removeView(windowView);
                        windowView = null;
                    }
                }

            }
        });
    }

    /**
     * No-op listener, so the handlers above override only the callbacks they need.
     */
    public static class AnimationAdapter implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Hash codes of panels on screen, in the order they were added; the last entry is the one
     * allowed to hide. Static and shared by all instances under the class lock.
     */
    private static List<Integer> activeWindowIds = new ArrayList<Integer>(3);

    /**
     * Casts the layout params the content view got when it was added to windowView, so this must
     * run after that addView. On API 21 and up it insets the card 5 dp at left, right and top and
     * 6 dp at the bottom, raises it by the bottom margin in pixels, and gives it a 4 dp rounded
     * outline that shapes the shadow; older versions get no styling.
     */
    private void applyCardStyle()
    {
        if (Build.VERSION.SDK_INT >= 21){
            int horizontalMarginPx = ScreenUtils.dp2px(5);
            int bottomMargin = ScreenUtils.dp2px(BOTTOM_MARGIN_DP);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) builder.contentView.getLayoutParams();
            layoutParams.leftMargin = horizontalMarginPx;
            layoutParams.rightMargin = horizontalMarginPx;
            layoutParams.topMargin = horizontalMarginPx;
            layoutParams.bottomMargin = bottomMargin;
            builder.contentView.setLayoutParams(layoutParams);
            builder.contentView.setElevation(bottomMargin);
            builder.contentView.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils.dp2px(4));
                }
            });
        }
    }


    /**
     * 默认显示在顶部
     */
    public static FloatingNotifyPanel create(Context context) {
        // A null context returns null and shows nothing.
        if (context == null) {
            return null;
        }
        FloatingNotifyPanel notifyPanel = new FloatingNotifyPanel.Builder(context).build();
        notifyPanel.show();
        return notifyPanel;
    }

    /**
     * Removes the window at once with no animation, and always restores the original system UI
     * flags even if other panels are listed. Returns early once the window is already gone.
     */
    public void dismiss() {
        if (windowView == null) {
            return;
        }
        synchronized (FloatingNotifyPanel.class)
        {
            // Boxed so the value, not an index, is removed, as in the hide handler.
            Integer id = FloatingNotifyPanel.this.hashCode();
            activeWindowIds.remove(id);
        }
        WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        builder.contentView.setSystemUiVisibility(originalUiVisibility);
        if (wm != null) {
            wm.removeView(windowView);
            windowView = null;
        }
    }

    /**
     * 显示的动画
     */
    public void show()
    {
        if (builder.contentView == null) {
            return;
        }
        // Returns silently unless the toast window type is usable or overlay permission is
        // granted.
        if (!AppUtil.canUseToastWindow() && !PermissionManager.checkFloatWindowPermission(ActivityTracker.getContext())) {
            return;
        }
        WindowManager wm = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST when allowed; otherwise TYPE_APPLICATION_OVERLAY from API 26, where apps must
        // use it for overlays, and TYPE_PHONE before that.
        if (AppUtil.canUseToastWindow()) {
            mLayoutParams.type =WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
        // the rest of the screen stays usable.
        mLayoutParams.flags =WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        if (wm != null) {
            // Full display width, 75 dp tall, pinned at the top-left corner.
            mLayoutParams.width = wm.getDefaultDisplay().getWidth();
        } else {
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        mLayoutParams.height = ScreenUtils.dp2px(75);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        //全屏沉浸显示
        int visibility = builder.contentView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Hides the status bar while the panel is up; the flags saved in the constructor undo this
        // on removal.
        builder.contentView.setSystemUiVisibility(visibility);
        if (wm != null) {
            // Order matters: the window is added first, then the content view goes into windowView
            // so it gets margin layout params for applyCardStyle, and only then does the slide-in
            // start.
            wm.addView(windowView, mLayoutParams);
            windowView.addView(builder.contentView);
            applyCardStyle();
            builder.contentView.startAnimation(showAnimation);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
            return true;
        }else if(MotionEvent.ACTION_MOVE == event.getAction())
        {
            if(isShown)
            {
                ViewConfiguration vc = ViewConfiguration.get(v.getContext());
                int slop = vc.getScaledTouchSlop();
                // Hides on a move that does not go below the start point and passes the touch slop
                // on either axis. Example with a 24 px slop and down at (100, 50): (100, 20)
                // hides, 30 up; (100, 80) does not, being lower; (140, 50) hides sideways.
                if(event.getY() <= downY && (Math.abs(downX - event.getX()) > slop|| Math.abs(downY - event.getY()) > slop))
                {
                    v.startAnimation(hideAnimation);
                    return true;
                }
            }
        }else if(MotionEvent.ACTION_UP == event.getAction())
        {
            // A tap starts the list service and then hides. After a swipe has started a hide,
            // isShown is already false, unless that hide was cancelled, so lifting the finger does
            // nothing more.
            if(builder.listIntent != null && isShown)
            {
                v.getContext().startService(builder.listIntent);
                v.startAnimation(hideAnimation);
            }
            return true;
        }
        // Other actions, and moves that do not hide, are not consumed.
        return false;
    }

    /**
     * Only a builder with an inflated content view gets a window, listeners and animations;
     * otherwise windowView stays null and show returns at once.
     */
    private FloatingNotifyPanel(Builder builder) {
        this.builder = builder;
        if(this.builder != null && this.builder.contentView != null)
        {
            this.builder.contentView.setOnTouchListener(this);
            windowView = new FrameLayout(this.builder.context);
            // Saved before show adds the fullscreen flags, so removal can restore the original
            // state.
            originalUiVisibility = this.builder.contentView.getSystemUiVisibility();
            setupAnimations();
            //设置清理按钮事件
            Button btnClean = (Button) this.builder.contentView.findViewById(R.id.btnClean);
            // The clean button starts the clean service and then hides, but only while the panel
            // is fully shown.
            if(this.builder.cleanIntent != null)
            {
                btnClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(FloatingNotifyPanel.this.builder.cleanIntent != null && isShown)
                        {
                            windowView.getContext().startService(FloatingNotifyPanel.this.builder.cleanIntent);
                            builder.contentView.startAnimation(hideAnimation);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the inputs for one panel; build fills the freshly inflated layout from the
     * notification list as it is at that moment and creates both intents.
     */
    public static class Builder{

        public Context context;//上下文对象
        public Intent cleanIntent;
        public Intent listIntent;
        /**
         * Inflated with no parent; null when the context is null.
         */
        private View contentView;

        /**
         * @param context 上下文对象
         */
        public Builder(Context context) {
            this.context = context;
            if (context != null) {
                this.contentView = LayoutInflater.from(context).inflate(R.layout.floating_notification, null);
            }
        }

        /**
         * 设置相关的通知内容<br/>
         * 1：显示要清理的通知条数<br/>
         * 2：显示要清理通知的图标，去重后最多显示5个，超过5种时显示描述<br/>
         * 3：生成清理和通知列表对应的Intent
         */
        private void bindContent() {
            if (this.context == null || this.contentView == null) {
                return;
            }
            //1.显示要清理通知的条数
            int notifyCount = NotifyCleanManager.getInstance().getNotifications().size();
            String countText = ActivityTracker.getContext().getString(R.string.notification_clean_count,notifyCount);
            TextView tvCleanCount = (TextView) this.contentView.findViewById(R.id.tvCleanCount);
            tvCleanCount.setText(Html.fromHtml(countText));
            //2.显示要清理通知图标，去重后，最多显示5个
            List<NotificationInfo> notificationInfos = new ArrayList<>();
            // Keeps the first notification of each non-empty package; null infos and entries with
            // an empty pkg are never added. Example: packages a, b, a and an empty one give two
            // entries, a and b.
            boolean isNeedAdd = false;
            for (int index = 0; index < notifyCount; index++) {
                NotificationInfo info = NotifyCleanManager.getInstance().getNotifications().get(index);
                if (info == null) {
                    continue;
                }
                String pkg = info.pkg;
                isNeedAdd = !TextUtils.isEmpty(pkg);
                if (!TextUtils.isEmpty(pkg)) {
                    for (int i = 0; i < notificationInfos.size(); i++) {
                        NotificationInfo notificationInfo = notificationInfos.get(i);
                        if (notificationInfo != null && pkg.equals(notificationInfo.pkg)) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                }
                if (isNeedAdd) {
                    notificationInfos.add(info);
                }
            }
            int size = notificationInfos.size();
            // More than five distinct packages shows the extra description and caps the icons at
            // five.
            if (size > 5) {
                this.contentView.findViewById(R.id.tvNotifyDesc).setVisibility(View.VISIBLE);
                size = 5;
            }else{
                this.contentView.findViewById(R.id.tvNotifyDesc).setVisibility(View.GONE);
            }
            int iconIds[] = {R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5};
            //先隐藏图标
            this.contentView.findViewById(iconIds[0]).setVisibility(View.GONE);
            this.contentView.findViewById(iconIds[1]).setVisibility(View.GONE);
            this.contentView.findViewById(iconIds[2]).setVisibility(View.GONE);
            this.contentView.findViewById(iconIds[3]).setVisibility(View.GONE);
            this.contentView.findViewById(iconIds[4]).setVisibility(View.GONE);
            //再显示图标
            for (int i = 0; i < size; i++) {
                NotificationInfo appInfo = notificationInfos.get(i);
                if(appInfo == null || appInfo.icon == null) {
                    continue;
                }
                ImageView ivIcon = (ImageView) this.contentView.findViewById(iconIds[i]);
                if(ivIcon == null) {
                    continue;
                }
                ivIcon.setImageBitmap(appInfo.icon);
                ivIcon.setVisibility(View.VISIBLE);
            }

            //清理的intent
            cleanIntent = new Intent(this.context , NotificationCleanService.class);
            cleanIntent.setAction("action.2345.notification_clean");
            listIntent = new Intent(this.context ,  NotificationCleanService.class);
            listIntent.setAction("action.2345.notification_list");
        }

        public FloatingNotifyPanel build(){
            // Content is bound before construction because the constructor wires the clean button
            // only when cleanIntent is already set.
            bindContent();
            return new FloatingNotifyPanel(this);
        }
    }

}
