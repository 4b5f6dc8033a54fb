/*
 * Shows a two-button tip dialog whose title, tip and button labels come as HTML strings, and whose
 * button clicks go to caller listeners and are reported as statistic events. Each text setter
 * stores the parsed text and applies it at once if onCreate has already found the views. onCreate
 * applies whatever was stored earlier, so setters work before or after show(). Listeners and
 * events are read at click time, so they can change while the dialog is open.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class DetainTipDialog extends Dialog {

    private TextView tipView;
    private TextView titleView;
    private TextView rightButtonView;
    private TextView leftButtonView;

    private Activity activity;
    /**
     * Parsed texts kept so onCreate can apply them to views created later. A null value means the
     * layout's own text stays.
     */
    private Spanned tipText;
    private Spanned titleText;
    private Spanned leftButtonText;
    private Spanned rightButtonText;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    /**
     * Optional statistic events; a null event is simply not sent.
     */
    private StatisticEvent showEvent;
    private StatisticEvent leftClickEvent;
    private StatisticEvent rightClickEvent;

    public DetainTipDialog(Activity context) {
        super(context, R.style.dialog);
        this.activity = context;
    }

    public DetainTipDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    public DetainTipDialog setLeftButtonText(String txtLeftBtn) {
        // Empty or null input is ignored and the previous label kept. The method returns this for
        // chaining.
        if (TextUtils.isEmpty(txtLeftBtn)) {
            return this;
        }

        leftButtonText = Html.fromHtml(txtLeftBtn);
        if (leftButtonView != null && leftButtonText != null) {
            leftButtonView.setText(leftButtonText);
        }

        return this;
    }

    /**
     * Parameter order is left click, show, right click. showEvent is sent only from show(), so it
     * must be set before show() to be reported.
     */
    public void setEvents(StatisticEvent leftClickEvent, StatisticEvent showEvent, StatisticEvent rightClickEvent) {
        this.leftClickEvent = leftClickEvent;
        this.showEvent = showEvent;
        this.rightClickEvent = rightClickEvent;

    }

    /**
     * Both listeners are looked up on each click, so they can be set after the dialog is created.
     */
    public DetainTipDialog setClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;

        return this;
    }

    public DetainTipDialog setTipText(String tipText) {
        if (TextUtils.isEmpty(tipText)) {
            return this;
        }

        // Html.fromHtml turns markup such as bold tags or line breaks into styled spans.
        this.tipText = Html.fromHtml(tipText);
        if (this.tipView != null && this.tipText != null) {
            this.tipView.setText(this.tipText);
        }

        return this;
    }

    public DetainTipDialog setTitleText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            return this;
        }

        this.titleText = Html.fromHtml(titleText);
        if (this.titleView != null && this.titleText != null) {
            this.titleView.setText(this.titleText);
        }

        return this;
    }

    public DetainTipDialog setRightButtonText(String txtRightBtn) {
        if (TextUtils.isEmpty(txtRightBtn)) {
            return this;
        }

        rightButtonText = Html.fromHtml(txtRightBtn);
        if (rightButtonView != null && rightButtonText != null) {
            rightButtonView.setText(rightButtonText);
        }

        return this;
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, back presses return early and never dismiss it; closing is
        // left to the code using the dialog.
        if (isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_result_tip);


        tipView = (TextView) findViewById(R.id.tv_tip);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButtonView = (TextView) findViewById(R.id.tv_go_to_clean);
        leftButtonView = (TextView) findViewById(R.id.tv_refuse_clean);

        // Applies any texts that were set before these views existed.
        if (tipText != null) {
            tipView.setText(tipText);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (rightButtonText != null) {
            rightButtonView.setText(rightButtonText);
        }
        if (leftButtonText != null) {
            leftButtonView.setText(leftButtonText);
        }

        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the click event is sent.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                if (leftClickEvent != null) {
                    StatisticSpec.sendNewEvent(leftClickEvent);
                }
            }
        });

        rightButtonView.setOnClickListener(new View.OnClickListener() {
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

        // Together with the back-press handling, this means outside touches cannot dismiss the
        // dialog either.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The event is sent after super.show(), which runs onCreate on the first show.
        super.show();

        if (showEvent != null) {
            StatisticSpec.sendNewEvent(showEvent);
        }
    }
}
