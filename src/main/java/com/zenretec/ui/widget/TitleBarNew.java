/*
 * Horizontal title bar with a back icon, a bold single-line title that takes all spare width, and
 * a fixed-width Space on the right that mirrors the icon's width and margins, so the centred title
 * text lines up with the centre of the bar. Attributes come from the TitleBar_New styleable. The
 * light or dark mode picks the icon, the text colour and the fallback background, and setTitleMode
 * switches it later. Only the icon goes back by default. The addView override sizes image and text
 * children, and onDraw paints an optional bottom line once initPaint has created its paint.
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

/**
 * 新的titleBar，图片加上了title文字
 *
 */

public class TitleBarNew extends LinearLayout {

  public final static int MODE_LIGHT = 0;
  public final static int MODE_DARK = 1;

  public static final int ICON_WIDTH = ScreenUtils.dp2px(40);
  public static final int ICON_HEIGHT = ScreenUtils.dp2px(40);
  public static final int TITLE_HEIGHT = ScreenUtils.dp2px(48);

  private int mode;
  private CharSequence title;

  private boolean showBottomLine;
  private int bottomLineHeight;

  private boolean paintInitialized;
  private Paint linePaint;

  private ImageView iconView;
  protected TextView titleView;

  protected Context context;

  public TitleBarNew(Context context) {
    this(context, null);
  }

  public TitleBarNew(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initAttrs(context, attrs);
  }

  private void initAttrs(Context context, AttributeSet attrs) {
    if (context == null)
      return;

    this.context = context;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar_New);
    mode = a.getInt(R.styleable.TitleBar_New_mode, MODE_LIGHT);
    title = a.getText(R.styleable.TitleBar_New_title);
    showBottomLine = a.getBoolean(R.styleable.TitleBar_New_showBottomLine, false);
    Drawable backgroundDrawable = a.getDrawable(R.styleable.TitleBar_New_titlePageBackground);
    a.recycle();

    if (showBottomLine)
      initPaint();

    // This 5dp serves as the icon's left margin and the title's left margin, and is counted twice
    // in the right Space so both sides stay equal.
    final int spRate = ScreenUtils.dp2px(5);

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    iconView = new ImageView(this.context);
    LayoutParams backIconParams = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
    backIconParams.setMargins(spRate, 0, 0, 0);
    iconView.setScaleType(ImageView.ScaleType.CENTER);
    ViewCompat.setBackground(iconView, new PressedRippleDrawable());
    // Passes through the addView override, which enforces the icon size and applies the ripple
    // background again.
    addView(iconView, backIconParams);

    titleView = new TextView(this.context);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
    LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, TITLE_HEIGHT);
    if(this.mode == MODE_LIGHT){
      iconView.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(getResources().getColor(R.color.color_text1));
    }
    else{
      iconView.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(getResources().getColor(R.color.white));
    }

    // A background given in XML takes precedence over the mode colour until setTitleMode replaces
    // it.
    if (backgroundDrawable != null) {
      ViewCompat.setBackground(this, backgroundDrawable);
    } else {
      if(this.mode == MODE_LIGHT){
        setBackgroundResource(R.color.white);
      }
      else{
        setBackgroundResource(R.color.main_blue);
      }

    }

    titleView.setText(title);
    titleView.setTextSize(17);
    titleView.setGravity(Gravity.CENTER);
    // Weight 1 on a WRAP_CONTENT width gives the title all leftover width, so a long title
    // ellipsizes rather than pushing the Space out of view.
    titleViewParams.weight = 1;
    titleViewParams.setMargins(spRate, 0, 0, 0);
    addView(titleView, titleViewParams);

    // balances the back icon so the title stays centered
    Space space = new Space(this.context);
    // Worked numbers: to the left of the title's text area sit a 5dp margin, the 40dp icon and the
    // title's 5dp margin, 50dp in all, and this Space is 40 + 5 + 5 = 50dp. Children added after
    // construction go to the right of this Space and take width from the title, which moves its
    // centre off the bar's centre. The Space is neither an ImageView nor a TextView, so addView
    // leaves it as it is.
    addView(space, new LayoutParams(ICON_WIDTH + spRate + spRate, 0));

    // Unlike TitleBar, the title is not a back button here; setOnTitleClickListener sets a
    // listener on both views.
    OnClickListener backListener = this::onBackClicked;
    iconView.setOnClickListener(backListener);
  }

  private void initPaint() {
    if (!paintInitialized) {
      paintInitialized = true;
      // ViewGroups skip their own onDraw by default; this lets the bottom line be painted.
      setWillNotDraw(false);
      linePaint = new Paint();
      linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
      bottomLineHeight = ScreenUtils.dp2px(0.5f);
    }
  }

  private void onBackClicked(View v) {
    if (context instanceof Activity) {
      ((Activity) context).onBackPressed();
    }
  }

  /**
   * Returns early when nothing changes; the paint is created lazily, and postInvalidate allows
   * calls from any thread.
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
   * Every add path that supplies layout params ends here, including XML children and the views
   * added by the constructor.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (params == null) {
      super.addView(child, index, null);
      return;
    }
    // Any image child is forced to ICON_WIDTH by ICON_HEIGHT with a ripple background, overwriting
    // the caller's size.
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
      if(this.mode == MODE_LIGHT){
        extraTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
      }
      else{
        extraTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      }
    }
    super.addView(child, index, params);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (showBottomLine) {
      canvas.drawRect(0, getMeasuredHeight() - bottomLineHeight, getMeasuredWidth(), getMeasuredHeight(), linePaint);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // MATCH_PARENT and WRAP_CONTENT are both negative and become TITLE_HEIGHT; the caller's params
    // object is modified.
    if (params != null && params.height < 0) {
      params.height = TITLE_HEIGHT;
    }
    super.setLayoutParams(params);
  }

  public void setOnTitleClickListener(OnClickListener listener) {
    titleView.setOnClickListener(listener);
    iconView.setOnClickListener(listener);
  }

  /**
   *
   * @param title 标题文字
   *
   * 设置标题
   */
  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   *
   * @param title 标题文字
   *
   * 设置标题
   */
  public void setTitle(int title) {
    titleView.setText(title);
  }

  /**
   *
   * @param mode    模式
   *
   * 设置TitleBar的整体颜色模式
   */
  public void setTitleMode(int mode){
    // Unknown mode values change nothing. A background from XML is replaced by the mode colour.
    if(mode == this.mode)
      return;
    if (mode == MODE_LIGHT) {
      this.mode = mode;
      iconView.setImageResource(R.drawable.titlebar_back);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
      super.setBackgroundResource(R.color.white);
    }
    else if (mode == MODE_DARK) {
      this.mode = mode;
      iconView.setImageResource(R.drawable.titlebar_back_white);
      titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      super.setBackgroundResource(R.color.main_blue);
    }
  }

}
