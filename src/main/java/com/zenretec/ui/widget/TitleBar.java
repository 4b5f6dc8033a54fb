/*
 * Horizontal title bar built entirely in code. The constructor reads the styled attributes, then
 * adds a back icon, any views a subclass adds through initExtraViews, a bold single-line title,
 * and a weighted Space that pushes later children to the right edge. The light or dark mode picks
 * the icon, the text colour and the fallback background, and setTitleMode can switch it later.
 * Every addView call with layout params goes through the override that sizes and styles image and
 * text children. An optional bottom line is painted in onDraw once initPaint has created its
 * paint.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

public class TitleBar extends LinearLayout {

    public final static int MODE_LIGHT = 0;
    public final static int MODE_DARK = 1;

    private final static String TAG = "TitleBar";
    /**
     * These are converted from dp once, when the class loads, and are shared by the constructor,
     * addView and setLayoutParams.
     */
    public static final int ICON_WIDTH = ScreenUtils.dp2px(40);
    public static final int ICON_HEIGHT = ScreenUtils.dp2px(40);
    public static final int TITLE_HEIGHT = ScreenUtils.dp2px(48);

    /**
     * Holds MODE_LIGHT or MODE_DARK. addView reads it to colour extra text views, so those keep
     * the colour of whatever mode was current when they were added.
     */
    private int mode;
    private CharSequence title;
    private boolean showBottomLine;
    private int bottomLineHeight;

    /**
     * Guards initPaint so the paint and the line height are created at most once, however often
     * the line is toggled.
     */
    private boolean paintInitialized;
    private Paint linePaint;
    protected Context context;
    private ImageView iconView;
    protected TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (context == null)
            return;

        this.context = context;
        // Attributes missing from XML fall back to light mode, no title, no bottom line and no
        // background drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mode = a.getInt(R.styleable.TitleBar_mode, MODE_LIGHT);
        title = a.getText(R.styleable.TitleBar_title);
        showBottomLine = a.getBoolean(R.styleable.TitleBar_showBottomLine, false);
        Drawable backgroundDrawable = a.getDrawable(R.styleable.TitleBar_titlePageBackground);
        a.recycle();

        if (showBottomLine)
            initPaint();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(this.context);
        LayoutParams backIconParams = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
        backIconParams.setMargins(ScreenUtils.dp2px(5), 0, 0, 0);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(iconView, new PressedRippleDrawable());
        // This call also passes through the addView override, which resets the icon to ICON_WIDTH
        // by ICON_HEIGHT and applies the ripple background again.
        addView(iconView, backIconParams);

        // Runs before the title is created, so subclass views land between the back icon and the
        // title. It is called from this constructor, before any subclass constructor body or field
        // initializer has run.
        initExtraViews();

        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, TITLE_HEIGHT);
        if (this.mode == MODE_LIGHT) {
            iconView.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {
            iconView.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }

        // A background given in XML takes precedence over the mode colour; a later setTitleMode
        // call replaces it with the mode colour.
        if (backgroundDrawable != null) {
            ViewCompat.setBackground(this, backgroundDrawable);
        } else {
            if (this.mode == MODE_LIGHT) {
                setBackgroundResource(R.color.white);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }

        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleViewParams.setMargins(ScreenUtils.dp2px(5), 0, 0, 0);
        // titleView is already assigned at this point, so the extra-text styling in the addView
        // override skips it.
        addView(titleView, titleViewParams);

        // A zero base width with weight 1 lets the Space absorb all leftover width, so any view
        // added after it sits at the right edge.
        Space space = new Space(this.context);
        LayoutParams params = new LayoutParams(0, 0);
        params.weight = 1;
        addView(space, params);

        // The icon and the title both act as back buttons; when the context is not an Activity, a
        // tap does nothing.
        OnClickListener backListener = view -> {
            if (this.context instanceof Activity) {
                ((Activity) this.context).onBackPressed();
            }
        };
        titleView.setOnClickListener(backListener);
        iconView.setOnClickListener(backListener);
    }

    /**
     * Hook for subclasses to add views between the back icon and the title.
     */
    protected void initExtraViews() {

    }

    private void initPaint() {
        if (!paintInitialized) {
            paintInitialized = true;
            // ViewGroups skip their own onDraw by default; clearing this flag lets the bottom line
            // be drawn.
            setWillNotDraw(false);
            linePaint = new Paint();
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
            bottomLineHeight = ScreenUtils.dp2px(0.5f);
        }
    }

    /**
     * Returns early when nothing changes; postInvalidate lets this be called from any thread.
     */
    public void setBottomLineVisible(boolean visible) {
        if (showBottomLine == visible) {
            return;
        }

        this.showBottomLine = visible;
        if (visible)
            initPaint();
        postInvalidate();
    }

    /**
     * Every add path that supplies layout params ends here, including XML children, initExtraViews
     * and the constructor's own views.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // With null params the child goes straight to LinearLayout, with no resizing or styling.
        if (params == null) {
            super.addView(child, index, null);
            return;
        }
        // Any image child, not only the back icon, is forced to ICON_WIDTH by ICON_HEIGHT, centred
        // and given a ripple background, overwriting the width and height the caller passed.
        if (child instanceof ImageView) {
            params.width = ICON_WIDTH;
            params.height = ICON_HEIGHT;
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(child, new PressedRippleDrawable());
        } else if (child instanceof TextView && child != titleView) {
            TextView extraTextView = (TextView) child;
            extraTextView.setBackgroundResource(R.drawable.applist_item_background);
            params.height = TITLE_HEIGHT;
            extraTextView.setGravity(Gravity.CENTER_VERTICAL);
            extraTextView.setClickable(true);
            extraTextView.setTextSize(15);
            extraTextView.setPadding(ScreenUtils.dp2px(10), 0, ScreenUtils.dp2px(10), 0);
            if (this.mode == MODE_LIGHT) {
                extraTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
            } else {
                extraTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            // The line fills the bottom bottomLineHeight pixels of the measured size; for example,
            // with a 144 px tall bar and a 2 px line it spans y 142 to 144.
            canvas.drawRect(0, getMeasuredHeight() - bottomLineHeight, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative heights are MATCH_PARENT or WRAP_CONTENT; both become TITLE_HEIGHT, so the bar
        // stays 48dp tall unless it is given an exact height. The caller's params object is itself
        // modified.
        if (params != null && params.height < 0) {
            params.height = TITLE_HEIGHT;
        }
        super.setLayoutParams(params);
    }

    /**
     * Replaces the back action on both the title and the icon; passing null removes it from both.
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
        iconView.setOnClickListener(listener);
    }

    /**
     * @param title 标题文字
     *              <p>
     *              设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param resId 标题文字
     *              <p>
     *              设置标题
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * @param mode 模式
     *             <p>
     *             设置TitleBar的整体颜色模式
     */
    public void setTitleMode(int mode) {
        // Values other than MODE_LIGHT and MODE_DARK leave the bar untouched. Extra text views
        // added earlier keep their old colour.
        if (mode == this.mode)
            return;
        if (mode == MODE_LIGHT) {
            this.mode = mode;
            iconView.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == MODE_DARK) {
            this.mode = mode;
            iconView.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        }
    }
}
