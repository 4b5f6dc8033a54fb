/*
 * FrameLayout that inflates the notice layout into itself, keeps the title view found in it, and
 * runs refreshContent once at the end of setup. A click anywhere on the view is routed to
 * onViewClicked, and setPosition only stores a string.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zenretec.R;

/**
 * 公告信息类，代替固定文字
 */
public class TextualNoticeView extends FrameLayout {

  private BulletinView titleView;
  private String position;

  public TextualNoticeView(Context context) {
    this(context, null);
  }

  public TextualNoticeView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextualNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Both shorter constructors chain here, so the layout is inflated exactly once per instance.
    initView(context);
  }

  private void initView(Context ctx) {
    inflate(ctx, R.layout.view_task_center_textual_view, this);
    titleView = findViewById(R.id.textual_content_title_view);
    refreshContent();
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onViewClicked();
      }
    });
  }

  /**
   * Public so callers can rerun the content step later, for example after setPosition; it only
   * forwards to onViewReady.
   */
  public void refreshContent() {
    onViewReady();
  }

  private void onViewReady() {
  }

  private void onViewClicked() {
  }

  public void setPosition(String position) {
    this.position = position;
  }
}
