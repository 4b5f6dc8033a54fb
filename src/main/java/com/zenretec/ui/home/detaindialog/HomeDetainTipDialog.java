/*
 * A chainable pop-up dialog with a tip, a title with an optional icon, an image, a close button, a
 * bottom button and a native ad slot. Callers set text, images, listeners, statistic events and
 * the ad position through the setters, usually before calling show(). Each setter stores its value
 * and also pushes it to the view if onCreate has already run, so values set before or after
 * showing both reach the screen. The close button, the Back key and the bottom button all go to
 * the listeners the caller supplies, and clicks and each show() also send statistic events.
 */
package com.zenretec.ui.home.detaindialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.NativeAdLoader;

public class HomeDetainTipDialog extends Dialog {
    private CapsuleButton bottomButton;
    private ImageView closeButton;
    private Spanned title;
    private Spanned tipText;
    private Spanned buttonText;
    private ImageView imageView;
    private TextView tipView;
    private TextView titleView;
    private Activity activity;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    private StatisticEvent leftClickEvent;
    private StatisticEvent rightClickEvent;
    private StatisticEvent showEvent;

    private int imageResId;
    private int titleIconResId;
    private FrameLayout adContainer;
    private String position;

    public HomeDetainTipDialog(Activity context) {
        super(context,R.style.dialog);
        this.activity = context;
    }

    public HomeDetainTipDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    /**
     * The tip is parsed as HTML. An empty or null string is ignored, so an earlier tip stays in
     * place.
     */
    public HomeDetainTipDialog setTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return this;
        }
        this.tipText = Html.fromHtml(tip);

        if (null != tipView && tipText != null) {
            tipView.setText(tipText);
        }
        return this;
    }

    /**
     * Left is the close button (and Back), right is the bottom button. Either may be null, and a
     * null listener makes that click do nothing beyond its statistic event.
     */
    public HomeDetainTipDialog setButtonListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener){
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
        return this;
    }


    public HomeDetainTipDialog setImageResId(@DrawableRes int resId) {
        this.imageResId = resId;
        if (null != imageView) {
            imageView.setImageResource(imageResId);
        }
        return this;
    }

    /**
     * These are only read when a click happens or show() is called, so they can be set at any time
     * before that. Unlike the other setters, this one returns nothing and cannot be chained.
     */
    public void setStatisticEvents(StatisticEvent leftClickEvent, StatisticEvent showEvent, StatisticEvent rightClickEvent){
        this.leftClickEvent = leftClickEvent;
        this.showEvent = showEvent;
        this.rightClickEvent = rightClickEvent;

    }

    public HomeDetainTipDialog setPosition(String position){
        this.position = position;
        return this;
    }

    /**
     * The icon id is only turned into a drawable in onCreate. If this is called after the dialog
     * is created, the text updates but the icon does not.
     */
    public HomeDetainTipDialog setTitleWithIcon(String title,@DrawableRes int iconResId){
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        this.title = Html.fromHtml(title);
        this.titleIconResId = iconResId;
        if (null != titleView && this.title != null) {
            titleView.setText(this.title);
        }

        return this;
    }


    public HomeDetainTipDialog setButtonText(String txtRightBtn) {
        if (TextUtils.isEmpty(txtRightBtn)) {
            return this;
        }
        this.buttonText = Html.fromHtml(txtRightBtn);

        if (null != bottomButton && buttonText != null) {
            bottomButton.setText(buttonText);
        }
        return this;
    }

    @Override
    public void onBackPressed() {
        // While showing with a left listener, Back acts like the close button, passing closeButton
        // as the view. The dialog is not dismissed by super, and leftClickEvent is not sent on
        // this path.
        if (isShowing() && leftClickListener != null) {
            leftClickListener.onClick(closeButton);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_with_ad);
        tipView = (TextView) findViewById(R.id.tv_tip);
        titleView = (TextView) findViewById(R.id.tv_title);
        bottomButton = (CapsuleButton) findViewById(R.id.btn_bottom);
        imageView = (ImageView) findViewById(R.id.iv_dialog_image);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adContainer = (FrameLayout) findViewById(R.id.fl_ad_container);

        // Applies whatever the setters stored before the views existed. Zero resource ids and null
        // texts mean nothing was set, so the layout defaults stay.
        if (tipText != null) {
            tipView.setText(tipText);
        }

        if (title != null) {
            titleView.setText(title);
        }
        if (buttonText != null) {
            bottomButton.setText(buttonText);
        }
        if(titleIconResId != 0){
            try{
                Drawable drawable = activity.getResources().getDrawable(titleIconResId);
                // setCompoundDrawables draws nothing without bounds, so the drawable's own
                // intrinsic size is used. Any failure is printed and leaves the title without an
                // icon.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(drawable, null, null, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                if (leftClickEvent != null) {
                    StatisticSpec.sendNewEvent(leftClickEvent);
                }

            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                if (rightClickEvent != null) {
                    StatisticSpec.sendNewEvent(rightClickEvent);
                }
            }
        });
        // Taps outside do not close the dialog. The ad is requested with the stored position,
        // which is null if setPosition was not called first.
        setCanceledOnTouchOutside(false);
        NativeAdLoader.loadNativeExpress(adContainer,activity,"pop-up",position,null);
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate. showEvent is sent on every call,
        // including repeated ones.
        super.show();
        if(showEvent != null){
            StatisticSpec.sendNewEvent(showEvent);
        }
    }
}
