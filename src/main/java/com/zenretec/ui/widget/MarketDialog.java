/*
 * Builds a dialog from a fixed base layout with optional title, single-button and double-button
 * sections held in ViewStubs, plus one custom content view. The chained setters first only store
 * their arguments in fields, because the stubs are found in onCreate. onCreate then calls the same
 * setters again with the stored values, which now inflate the needed stubs and fill them. After
 * onCreate the title and button setters update the shown views directly, while custom content and
 * id-based click listeners are only applied during onCreate.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;

/**
 * 应用市场弹窗
 */
public class MarketDialog extends Dialog {

    /**
     * Used to resolve string resources and to inflate the custom layout.
     */
    private Activity activity;

    // 自定义部分
    private int customLayoutResId;

    /**
     * Holds either a view given by setCustomView or setMessage, or the view inflated from
     * customLayoutResId in onCreate; a resource id of 0 means no layout to inflate.
     */
    private View customView;

    // 固定部分
    private CharSequence titleText;

    /**
     * Both button texts must be non-null for the double-button section to be inflated.
     */
    private CharSequence leftButtonText;

    private View.OnClickListener leftButtonListener;

    private CharSequence rightButtonText;

    private View.OnClickListener rightButtonListener;

    private CharSequence singleButtonText;

    private View.OnClickListener singleButtonListener;

    /**
     * Null until onCreate, which makes the setters only store their values when called before the
     * dialog is created.
     */
    private ViewStub titleStub;

    private ViewStub doubleButtonStub;

    private ViewStub singleButtonStub;

    /**
     * Called in onCreate after the content is added, with customView, which is null when no custom
     * content was set.
     */
    private OnCustomViewAddListener customViewAddListener;

    private SparseArrayCompat<View.OnClickListener> clickListeners;

    /**
     * The horizontal and bottom padding constants are dp values converted to pixels in setMessage.
     */
    private static final float horizontalPaddingDp = 20.0F;

    /**
     * Passed to TextView.setTextSize(float), which treats the value as scaled pixels (sp).
     */
    private static final float contentTextSize = 14.0F;

    /**
     * Multiplies the font's line height by 1.5 with no extra spacing added.
     */
    private static final float lineSpacingMultiplier = 1.5F;

    private static final float bottomPaddingDp = 24.0F;

    /**
     * Uses the R.style.dialog theme; the second constructor lets a caller pick another theme.
     */
    public MarketDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public MarketDialog(Activity activity,int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_market_base);

        // Stubs must be looked up before the setters below run, since those setters inflate a stub
        // only when it is non-null.
        titleStub = (ViewStub) findViewById(R.id.vs_title);
        singleButtonStub = (ViewStub) findViewById(R.id.vs_single_button);
        doubleButtonStub = (ViewStub) findViewById(R.id.vs_double_button);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.ll_dialog_content);

        // Replays values stored by setters called before show; a null value leaves its section
        // uninflated.
        setTitleText(titleText);

        setSingleButton(singleButtonText, singleButtonListener);

        setDoubleButtons(leftButtonText, leftButtonListener, rightButtonText, rightButtonListener);

        // setCustomLayout and setCustomView each clear the other's field, so only the last one
        // called before onCreate takes effect.
        if (customLayoutResId != 0) {
            // Inflated against contentView without attaching, so the root's layout params are
            // built for the LinearLayout before addView below attaches it once.
            customView = LayoutInflater.from(activity).inflate(customLayoutResId, contentView, false);
        }
        if (customView != null) {
            contentView.addView(customView);
        }
        // Runs even when no custom content was set, in which case it receives null.
        if (customViewAddListener != null) {
            customViewAddListener.onCustomViewAdd(customView);
        }
        // Bound after the custom view is added so ids inside the custom layout can be found.
        // Listeners registered after onCreate are never applied, nor those whose view is absent
        // (e.g. a button of a section that was not inflated).
        if (clickListeners != null) {
            for (int index = 0; index < clickListeners.size(); index++) {
                View controlView = findViewById(clickListeners.keyAt(index));
                if (controlView != null) {
                    controlView.setOnClickListener(clickListeners.valueAt(index));
                }
            }
        }
    }

    /**
     * 设置标题文字
     *
     * @param resid 资源id
     * @return MarketDialog
     */
    public MarketDialog setTitleText(@StringRes int resid) {
        // A missing string id is caught and logged, leaving text null, which the CharSequence
        // overload treats as no title.
        String text = null;
        try {
            text = activity.getString(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setTitleText(text);
    }

    /**
     * 设置标题文字
     *
     * @param text 文字内容
     * @return MarketDialog
     */
    public MarketDialog setTitleText(CharSequence text) {
        // Stored first so onCreate can replay it when the stub is not yet available.
        this.titleText = text;
        // Null only stores the value; a title already shown keeps its text.
        if (text == null) {
            return this;
        }

        TextView titleView = null;
        if (titleStub != null) {
            // A ViewStub leaves its parent once inflated, so a null parent marks it as already
            // inflated and repeat calls reuse the existing view instead of inflating again.
            if (titleStub.getParent() != null) {
                titleStub.inflate();
            }
            titleView = findViewById(R.id.tv_dialog_title);
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }

        return this;
    }

    /**
     * 设置单个按钮
     *
     * @param resid    资源id
     * @param listener 点击事件
     * @return MarketDialog
     */
    public MarketDialog setSingleButton(@StringRes int resid, View.OnClickListener listener) {
        String text = null;
        try {
            text = activity.getString(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setSingleButton(text, listener);
    }

    /**
     * 设置单个按钮
     *
     * @param text     按钮内容
     * @param listener 点击事件
     * @return MarketDialog
     */
    public MarketDialog setSingleButton(CharSequence text, View.OnClickListener listener) {
        this.singleButtonText = text;
        this.singleButtonListener = listener;

        // Without text the section stays uninflated, even if a listener was given; the listener is
        // still stored.
        if (text == null) {
            return this;
        }

        Button singleButton = null;
        if (singleButtonStub != null) {
            if (singleButtonStub.getParent() != null) {
                singleButtonStub.inflate();
            }
            singleButton = findViewById(R.id.btn_dialog_single);
        }

        if (singleButton != null) {
            singleButton.setText(singleButtonText);
            // A null listener leaves any earlier listener on the button in place.
            if (singleButtonListener != null) {
                singleButton.setOnClickListener(singleButtonListener);
            }
        }

        return this;
    }

    /**
     * 设置自定义View
     *
     * @param view 自定义View
     * @return MarketDialog
     */
    public MarketDialog setCustomView(View view) {
        // Only stored; the view is added to the content area in onCreate, so calling this after
        // the dialog has been created shows nothing new.
        customView = view;
        customLayoutResId = 0;
        return this;
    }

    /**
     * 设置提示内容
     *
     * @param resid 资源ID
     * @return MarketDialog
     */
    public MarketDialog setMessage(@StringRes int resid) {
        String text = null;
        try {
            text = activity.getString(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setMessage(text);
    }

    /**
     * 设置提示内容
     *
     * @param text 提示内容
     * @return MarketDialog
     */
    public MarketDialog setMessage(CharSequence text) {
        // Null leaves any existing custom content untouched.
        if (text == null) {
            return this;
        }
        TextView contentTV = new TextView(activity);
        contentTV.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Side padding is 20dp each, top 0 and bottom 24dp, each converted to pixels by
        // ScreenUtils.dp2px.
        contentTV.setPadding(
                ScreenUtils.dp2px(ActivityTracker.getContext(), horizontalPaddingDp),
                0,
                ScreenUtils.dp2px(ActivityTracker.getContext(), horizontalPaddingDp),
                ScreenUtils.dp2px(ActivityTracker.getContext(), bottomPaddingDp)
        );
        contentTV.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.market_dialog_content_txt_color));
        contentTV.setTextSize(contentTextSize);
        contentTV.setLineSpacing(0, lineSpacingMultiplier);

        contentTV.setText(text);

        // The message replaces any custom view or layout set earlier, since it is installed
        // through setCustomView.
        return setCustomView(contentTV);
    }

    /**
     * 设置自定义布局资源ID
     *
     * @param layoutResId 自定义内容布局的资源ID
     * @return MarketDialog
     */
    public MarketDialog setCustomLayout(@LayoutRes int layoutResId) {
        // Clears customView so the layout is inflated in onCreate instead of a previously set view
        // or message.
        this.customLayoutResId = layoutResId;
        this.customView = null;

        return this;
    }

    /**
     * 设置自定义布局加载成功后的回调方法
     *
     * @param listener 回调函数
     * @return MarketDialog
     */
    public MarketDialog setCustomViewAddListener(OnCustomViewAddListener listener) {
        this.customViewAddListener = listener;

        return this;
    }


    /**
     * 设置双按钮
     *
     * @param leftTextResId     左按钮文字资源ID
     * @param leftOnClickListener 左按钮点击监听
     * @param rightTextResId    右按钮文字资源ID
     * @param rightOnClickListener 右按钮点击监听
     * @return MarketDialog
     */
    public MarketDialog setDoubleButtons(@StringRes int leftTextResId, final View.OnClickListener leftOnClickListener,
                                         @StringRes int rightTextResId, final View.OnClickListener rightOnClickListener) {
        // Each id is resolved independently; if either is missing its text stays null and the text
        // overload stores the values but shows no buttons.
        String leftText = null;
        try {
            leftText = activity.getString(leftTextResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        String rightText = null;
        try {
            rightText = activity.getString(rightTextResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return setDoubleButtons(leftText, leftOnClickListener, rightText, rightOnClickListener);
    }

    /**
     * 设置双按钮
     *
     * @param leftText           左按钮文字
     * @param leftOnClickListener 左按钮点击监听
     * @param rightText          右按钮文字
     * @param rightOnClickListener 右按钮点击监听
     * @return MarketDialog
     */
    public MarketDialog setDoubleButtons(CharSequence leftText, final View.OnClickListener leftOnClickListener,
                                         CharSequence rightText, final View.OnClickListener rightOnClickListener) {
        this.leftButtonText = leftText;
        this.leftButtonListener = leftOnClickListener;
        this.rightButtonText = rightText;
        this.rightButtonListener = rightOnClickListener;
        // Both texts are required; with either null the section is not inflated, though all four
        // values are kept for onCreate.
        if (leftText == null || rightText == null) {
            return this;
        }

        Button leftButton = null;
        Button rightButton = null;
        if (doubleButtonStub != null) {
            if (doubleButtonStub.getParent() != null) {
                doubleButtonStub.inflate();
            }
            leftButton = findViewById(R.id.btn_dialog_double_left);
            rightButton = findViewById(R.id.btn_dialog_double_right);
        }


        // Both ids must exist in the inflated stub layout before any text or listener is applied.
        if (leftButton == null || rightButton == null) {
            return this;
        }

        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        if (leftButtonListener != null) {
            leftButton.setOnClickListener(leftButtonListener);
        }
        if (rightButtonListener != null) {
            rightButton.setOnClickListener(rightButtonListener);
        }
        return this;
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        // Only forwards to Dialog; the title shown in this layout comes from setTitleText.
        super.setTitle(title);
    }

    @Deprecated
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    public interface OnCustomViewAddListener {
        void onCustomViewAdd(View view);
    }

    /**
     * A null listener is ignored; registering the same id again replaces the earlier listener.
     */
    public MarketDialog setClickListener(int resid, View.OnClickListener listener) {
        if (listener != null) {
            if (clickListeners == null) {
                clickListeners = new SparseArrayCompat<>();
            }
            clickListeners.put(resid, listener);
        }
        return this;
    }
}
