/*
 * Builds a full-window guide overlay from a Configuration and a Component array, attaches it to
 * the activity's decor view, and removes it again. setConfiguration and setComponents must be
 * called before the first show, because createGuideLayout reads both when it builds the layout.
 * show builds the layout once, reuses it on later calls, and adds it only when it has no parent.
 * The highlight and fill rectangles are measured in window coordinates and shifted up by the
 * content area's top offset, or by the status bar height when that offset is zero. dismiss can
 * play an exit animation, then tells the listener and drops every held reference.
 */
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class GuideController implements View.OnKeyListener, View.OnClickListener {

    /**
     * Read by createGuideLayout, show, dismiss and onKey; clearReferences sets it to null, which
     * is why onKey checks it first.
     */
    private Configuration configuration;//新手引导配置信息
    /**
     * Each entry becomes one child view of the overlay, added in array order; it must be non-null
     * when the layout is built, since the loop walks it directly.
     */
    private Component[] components;
    /**
     * Built on the first show and reused by later calls until dismiss clears it.
     */
    private GuideLayout guideLayout;
    private GuideBuilder.OnVisibilityChangedListener visibilityListener;
    /**
     * When true and the content view's top offset reads as 0, the status bar height is used as the
     * offset instead.
     */
    private boolean includeStatusBar = true;//是否包含状态栏的高度

    GuideController() {

    }

    /**
     * 释放引用
     */
    private void clearReferences() {
        configuration = null;
        components = null;
        visibilityListener = null;
        // This runs after the overlay has been detached, so removing its children releases the
        // component views before the layout reference is dropped.
        guideLayout.removeAllViews();
        guideLayout = null;
    }

    /**
     * 依据配置创建GuideLayout
     */
    private GuideLayout createGuideLayout(Activity activity) {
        // The content view's position in the window gives the vertical offset used to convert the
        // target and fill rectangles.
        ViewGroup rootContent = (ViewGroup) activity.findViewById(android.R.id.content);
        GuideLayout guideLayout = new GuideLayout(activity);
        guideLayout.setMaskColor(activity.getResources().getColor(configuration.maskColorRes));
        guideLayout.setMaskAlpha(configuration.alpha);
        guideLayout.setCorner(configuration.corner);
        guideLayout.setHighlightPadding(configuration.highlightPadding);
        guideLayout.setHighlightPaddingLeft(configuration.highlightPaddingLeft);
        guideLayout.setHighlightPaddingTop(configuration.highlightPaddingTop);
        guideLayout.setHighlightPaddingRight(configuration.highlightPaddingRight);
        guideLayout.setHighlightPaddingBottom(configuration.highlightPaddingBottom);
        guideLayout.setGraphStyle(configuration.graphStyle);
        guideLayout.setOverlayTarget(configuration.overlayTarget);
        // Together with setFocusable below, this lets onKey receive the back key while the overlay
        // is shown.
        guideLayout.setOnKeyListener(this);
        guideLayout.setFillColor(configuration.fillColor);
        guideLayout.setTransparentBackground(configuration.transparentBackground);
        guideLayout.setShowCloseButton(configuration.showCloseButton);



        //高亮部分的View的边界
        int[] locationInAppRootContent = new int[2];
        rootContent.getLocationInWindow(locationInAppRootContent);
        // For example, content starting at window y 72 gives yOffset 72, so a target at window y
        // 300 is drawn from y 228.
        int yOffset = locationInAppRootContent[1];
        // The status bar height is looked up only when the content reports a top of 0, so the
        // rectangles are still shifted up by it.
        if(includeStatusBar && yOffset == 0){
            try{
                //通过java反射获取状态栏的高度
                Class<?> aClass = Class.forName("com.android.internal.R$dimen");
                final Object o = aClass.newInstance();
                int field = Integer.parseInt(aClass.getField("status_bar_height").get(o).toString());
                yOffset = activity.getResources().getDimensionPixelSize(field);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // The target is chosen in order: targetView, then targetRect used as given with no offset,
        // then the view found by targetViewId; if none exists, no target rectangle is set.
        if (configuration.targetView != null) {
            guideLayout.setTargetRect(GuideViewHelper.getRectInWindow(configuration.targetView,0,yOffset));

        } else if (configuration.targetRect != null) {
            guideLayout.setTargetRect(configuration.targetRect);

        } else {
            View view = activity.findViewById(configuration.targetViewId);
            if (view != null) {
                guideLayout.setTargetRect(GuideViewHelper.getRectInWindow(view,0,yOffset));


            }
        }
        // The fill area is optional; when no view matches fillViewId, no fill rectangle is set.
        View view = activity.findViewById(configuration.fillViewId);
        if (view != null) {
            guideLayout.setFillRect(GuideViewHelper.getRectInWindow(view,0,yOffset));

        }
        //为了实现屏蔽退出事件
        guideLayout.setFocusable(true);
        for (Component component : components) {
            guideLayout.addView(GuideViewHelper.createComponentView(activity.getLayoutInflater(),
                    component));
        }
        return guideLayout;
    }

    void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns quietly when show was never called or the overlay is already detached.
     */
    public void dismiss() {
        if (guideLayout == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent == null) {
            return;
        }
        // An id of -1 means no exit animation, so the overlay is removed at once.
        if (configuration.exitAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(guideLayout.getContext(),
                    configuration.exitAnimationId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal, the onDismiss call and clearing references wait until the animation
                    // ends, so the overlay stays visible while it animates.
                    parent.removeView(guideLayout);
                    if (visibilityListener != null) {
                        visibilityListener.onDismiss();
                    }
                    clearReferences();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            guideLayout.startAnimation(animation);
        } else {
            parent.removeView(guideLayout);
            if (visibilityListener != null) {
                visibilityListener.onDismiss();
            }
            clearReferences();
        }
    }

    void setVisibilityListener(GuideBuilder.OnVisibilityChangedListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }


    void setComponents(Component[] components) {
        this.components = components;
    }

    /**
     * This takes effect only before the first show, because the offset is computed once, when the
     * layout is built.
     */
    public void setIncludeStatusBar(boolean include){
        this.includeStatusBar = include;
    }

    public void show(Activity activity) {
        if (guideLayout == null) {
            guideLayout = createGuideLayout(activity);
        }
        try{
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            // The parent check keeps a second show call from adding the same layout twice while it
            // is attached.
            if (guideLayout.getParent() == null) {
                parent.addView(guideLayout);
                // With an enter animation, onShown fires when the animation ends; with -1 it fires
                // straight after the view is added.
                if (configuration.enterAnimationId != -1) {
                    Animation animation = AnimationUtils.loadAnimation(activity,
                            configuration.enterAnimationId);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (visibilityListener != null) {
                                visibilityListener.onShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    guideLayout.startAnimation(animation);
                } else {
                    if (visibilityListener != null) {
                        visibilityListener.onShown();
                    }
                }
            }
        }catch (Throwable e){
        }
    }


    //屏蔽返回时事件
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key is consumed; the press returns false. On release the
        // overlay is dismissed only if autoDismiss is set, otherwise the key is swallowed and the
        // overlay stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (configuration != null && configuration.autoDismiss) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        boolean cancel = true;
        if(configuration != null){
            if(cancel){
                cancel = !configuration.autoDismiss;
            }
        }
    }
}
