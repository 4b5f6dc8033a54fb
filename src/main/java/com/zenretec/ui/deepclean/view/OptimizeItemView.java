/*
 * A list-row widget for a cleaning flow that inflates its own layout and switches among three
 * looks: scanning (a spinning status icon), result (a size text), and a timed progress run that
 * ends in a finished state. startProgress stores the description and size as pending values and
 * posts the first message to ItemHandler. That handler raises the bar by 10 every 95 ms and calls
 * showFinished at 100, which only then shows the stored values. The handler holds the view weakly,
 * and stopAnimation drops both the spin and any queued progress step. Icons set through setIcons
 * are applied later: the normal one by showScanning and showResult, the finish one by
 * showFinished.
 */
package com.zenretec.ui.deepclean.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

import java.lang.ref.WeakReference;

public class OptimizeItemView extends FrameLayout {
    private TextView  nameText, desText, tagText, resultText, cleanResultText, cleanTipText;
    public  ProgressBar progressBar;
    private View      lineTop   , lineBottom   ;
    private ImageView itemIcon  , statusIcon   ;
    /**
     * Built anew on each showScanning call, and cancelled by showResult and stopAnimation.
     */
    private RotateAnimation rotateAnimation    ;
    /**
     * Written by startProgress and read only by showFinished, so they reach the screen only when a
     * progress run completes.
     */
    private String pendingDes   , pendingSize  ;
    /**
     * Drawable ids for the row icon, where 0 means unset and leaves the current icon unchanged.
     */
    private int  finishIconRes  , normalIconRes;
    /**
     * Posts to the looper of the thread that built the view, so every progress step runs on that
     * thread.
     */
    private final Handler handler              ;

    public OptimizeItemView(@NonNull Context context ) {
        this ( context, null ) ;
    }

    public OptimizeItemView(@NonNull Context context, @Nullable AttributeSet attrs ) {
        this ( context, attrs, 0 ) ;
    }

    /**
     * The child views are inflated before the handler exists; the handler is only needed once
     * startProgress is called.
     */
    public OptimizeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super ( context, attrs, defStyleAttr ) ;
        initViews() ;
        handler = new ItemHandler ( this ) ;
    }

    /**
     * Reached only from ItemHandler once the progress value hits 100. The bar is replaced by a
     * checked icon, the pending size appears in cleanResultText, and the pending description is
     * parsed as HTML when it is non-empty.
     */
    private void showFinished() {
        if ( null != progressBar ) {
            progressBar.setProgress(100) ;
            progressBar.setVisibility(GONE) ;
        }
        if ( null != statusIcon  ) {
            statusIcon.setVisibility(VISIBLE) ;
            statusIcon.setImageResource (R.drawable.checkbox_select) ;
        }
        if ( null != cleanResultText ) {
            cleanResultText.setVisibility (VISIBLE) ;
            cleanResultText.setText(pendingSize) ;
        }
        if ( null != desText && !TextUtils.isEmpty(pendingDes) ) {
            Spanned spDes= Html.fromHtml(pendingDes);
            desText.setText(spDes) ;
        }
        if ( null != itemIcon  && 0 != finishIconRes   ) {
            itemIcon.setImageResource ( finishIconRes ) ;
        }
        if ( null != cleanTipText ) {
            cleanTipText.setVisibility (GONE) ;
        }
    }

    private void initViews() {
        // The layout is inflated without a parent and then added as the only child, so every
        // lookup below searches that inflated tree.
        View view = View.inflate( getContext(), R.layout.layout_optimize_item_view,null);
        addView(view) ;
        lineTop   = view.findViewById(R.id.line_top   ) ;
        lineBottom= view.findViewById(R.id.line_bottom) ;
        itemIcon  = view.findViewById(R.id.iv_item    ) ;
        nameText  = view.findViewById(R.id.tv_item_name    ) ;
        desText   = view.findViewById(R.id.tv_item_des     ) ;
        tagText   = view.findViewById(R.id.tv_item_tag     ) ;
        statusIcon= view.findViewById(R.id.iv_item_status  ) ;
        resultText= view.findViewById(R.id.tv_item_result  ) ;
        cleanResultText = view.findViewById(R.id.tv_item_clean_result)  ;
        cleanTipText    = view.findViewById(R.id.tv_clean_tip         )  ;
        progressBar= view.findViewById(R.id.pro_item) ;
    }

    /**
     * Removing the queued MSG_PROGRESS messages ends a progress run part-way, so showFinished will
     * not run and the bar stays at its last value.
     */
    public void stopAnimation() {
        if ( null != rotateAnimation) {
            rotateAnimation.cancel();
        }
        if ( null != statusIcon     ) {
            statusIcon.clearAnimation() ;
        }
        if ( null != handler        ) {
            handler.removeMessages(ItemHandler.MSG_PROGRESS) ;
        }
    }

    public void hideBottomLine() {
        if ( null != lineBottom ) {
            lineBottom.setVisibility (GONE) ;
        }
    }

    public void hideTopLine() {
        if ( null != lineTop    ) {
            lineTop.setVisibility (GONE) ;
        }
    }

    /**
     * Only stores the ids, so a call takes effect at the next state change rather than at once.
     */
    public void setIcons(int normalIcon, int finishIcon) {
        normalIconRes= normalIcon ;
        finishIconRes= finishIcon ;
    }

    /**
     * A null or empty tag hides the label. isOld picks a green background with white text;
     * otherwise the background is yellow with an amber text colour.
     */
    public void setTag(String tag, boolean isOld) {
        if ( null != tagText   ) {
            if ( TextUtils.isEmpty(tag) ) {
                tagText.setVisibility (GONE) ;
            } else {
                tagText.setVisibility (VISIBLE) ;
                tagText.setText   (tag) ;
                if ( isOld ) {
                    tagText.setBackgroundResource (R.drawable.speed_up_tag_green) ;
                    tagText.setTextColor(Color.WHITE) ;
                } else {
                    tagText.setBackgroundResource (R.drawable.speed_up_tag_yellow) ;
                    tagText.setTextColor   (Color.parseColor("#c45e01")) ;
                }
            }
        }
    }

    /**
     * Nothing happens unless the progress bar was found in the layout. Messages already queued
     * from an earlier run are not removed here; stopAnimation removes them.
     */
    public void startProgress(String des, String size) {
        if ( null != lineTop   ) {
            boolean visibility = lineTop.getVisibility() == VISIBLE ;
        }
        if ( null != lineBottom) {
            boolean visibility = lineBottom.getVisibility() == VISIBLE ;
        }
        if ( null != progressBar) {
            this.pendingDes = des ;
            this.pendingSize= size;
            progressBar.setVisibility(VISIBLE) ;
            Message msg = new Message() ;
            msg.what = ItemHandler.MSG_PROGRESS ;
            // The first step carries 1, so the bar shows 1, 11, 21 up to 91; the next step carries
            // 101, which triggers the finish. That is 11 steps of 95 ms, about 1045 ms in all.
            msg.arg1 = 1 ;
            handler.sendMessageDelayed(msg,95) ;

            if ( null != resultText  ) {
                resultText.setVisibility (GONE) ;
            }
            if ( null != cleanResultText ) {
                cleanResultText.setVisibility (GONE) ;
            }
            if ( null != cleanTipText ) {
                cleanTipText.setVisibility (VISIBLE) ;
            }
        }
    }

    /**
     * Shows the description as grey HTML text and the size in resultText, and hides the status
     * icon, tip, clean result and bar. Queued progress messages are left in place, so a running
     * progress chain can still reach showFinished afterwards.
     */
    public void showResult(String des, String size) {
        if ( null != lineTop   ) {
            boolean visibility = lineTop.getVisibility() == VISIBLE ;
        }
        if ( null != lineBottom) {
            boolean visibility = lineBottom.getVisibility() == VISIBLE ;
        }
        if ( null != itemIcon  ) {
            if ( 0 != normalIconRes ) {
                itemIcon.setImageResource (normalIconRes) ;
            }
        }
        if ( null != desText) {
            if ( !TextUtils.isEmpty(des) ) {
                Spanned spDes= Html.fromHtml(des);
                desText.setText(spDes) ;
                desText.setTextColor(Color.parseColor("#b0b0b0")) ;
            }
        }
        if ( null != statusIcon  ) {
            if (null != rotateAnimation) {
                rotateAnimation.cancel();
            }
            // The animation is cleared as well as cancelled because showScanning sets fill-after,
            // which would otherwise keep the last rotation applied to the icon.
            if ( null != statusIcon.getAnimation() ) {
                statusIcon.getAnimation().cancel() ;
                statusIcon.clearAnimation() ;
            }
            statusIcon.setVisibility(GONE) ;
        }
        if ( null != resultText  ) {
            resultText.setVisibility (VISIBLE) ;
            resultText.setText( size ) ;
        }
        if ( null != cleanResultText ) {
            cleanResultText.setVisibility (GONE) ;
        }
        if ( null != cleanTipText ) {
            cleanTipText.setVisibility (GONE) ;
        }
        if ( null != progressBar ) {
            progressBar.setVisibility (GONE) ;
        }
    }

    /**
     * Shows the normal icon, a placeholder description, and a spinning loading icon, and hides
     * every result and progress view.
     */
    public void showScanning() {
        if ( null != lineTop   ) {
            boolean visibility = lineTop.getVisibility() == VISIBLE ;
        }
        if ( null != lineBottom) {
            boolean visibility = lineBottom.getVisibility() == VISIBLE ;
        }
        if ( null != itemIcon  ) {
            if ( 0 != normalIconRes ) {
                itemIcon.setImageResource (normalIconRes) ;
            }
        }
        if ( null != desText) {
            desText.setText("扫描中…") ;
            desText.setTextColor(Color.parseColor("#b0b0b0")) ;
        }
        if ( null != statusIcon  ) {
            statusIcon.setVisibility(VISIBLE) ;
            statusIcon.setImageResource ( R.drawable.img_loading ) ;
            // Pivots on the icon's centre. A repeat count of 8 gives 9 turns of 500 ms, so the
            // spin lasts 4.5 s unless cancelled sooner, and fill-after holds the final angle.
            rotateAnimation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500L);
            rotateAnimation.setRepeatCount(8);
            rotateAnimation.setFillAfter(true);
            statusIcon.startAnimation(rotateAnimation) ;
        }
        if ( null != resultText  ) {
            resultText.setVisibility  (GONE) ;
        }
        if ( null != cleanResultText ) {
            cleanResultText.setVisibility (GONE) ;
        }
        if ( null != cleanTipText ) {
            cleanTipText.setVisibility (GONE) ;
        }
        if ( null != progressBar ) {
            progressBar.setVisibility (GONE) ;
        }
    }

    /**
     * Sets plain text, unlike the HTML parsing in showResult and showFinished. A null or empty
     * value keeps the previous text.
     */
    public void setDes(String des) {
        if ( null != desText   ) {
            if ( !TextUtils.isEmpty(des) ) {
                desText.setText( des ) ;
            }
        }
    }

    /**
     * A null or empty name keeps the previous text.
     */
    public void setName(String name) {
        if ( null != nameText  ) {
            if ( !TextUtils.isEmpty(name) ) {
                nameText.setText( name ) ;
            }
        }
    }

    /**
     * 每95ms将进度增加10，到100时显示完成状态
     */
    public static class ItemHandler extends Handler {
        /**
         * Both posting and stopAnimation match messages by this code.
         */
        public static final  int MSG_PROGRESS = 1 ;
        /**
         * The weak reference keeps queued messages from holding the view alive. Once the view is
         * collected, the next message returns early and the chain stops.
         */
        private WeakReference<OptimizeItemView> viewRef ;

        public ItemHandler(OptimizeItemView optimizeItemView) {
            super( Looper.myLooper() ) ;
            viewRef = new WeakReference<>( optimizeItemView ) ;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg) ;
            if ( null == viewRef ) {
                return ;
            }
            OptimizeItemView itemView = viewRef.get() ;
            if ( null == itemView) {
                return ;
            }
            // arg1 carries the progress value. Below 100, the handler shows that value and queues
            // the next step at arg1 plus 10 after 95 ms. At 100 or above it shows 100, calls
            // showFinished and queues nothing, which ends the chain.
            if ( null != msg && MSG_PROGRESS == msg.what) {
                if ( msg.arg1 >= 100) {
                    itemView.progressBar.setProgress(100) ;
                    itemView.showFinished();
                } else {
                    itemView.progressBar.setProgress(msg.arg1) ;
                    Message msgDelayed = new Message() ;
                    msgDelayed.what= MSG_PROGRESS ;
                    msgDelayed.arg1= msg.arg1+10 ;
                    this.sendMessageDelayed(msgDelayed,95) ;
                }
            }
        }
    }

}
