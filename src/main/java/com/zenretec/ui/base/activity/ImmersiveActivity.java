/*
 * Draws content under the status bar and colours the bar. On API 23+ it sets layout-fullscreen and
 * light-status-bar visibility flags and the window's bar colour. On API 19–22 it adds the
 * translucent-status flag and a coloured view made by StatusBarUtils2. Each setContentView
 * overload marks the root content view fitsSystemWindows so it is padded below the bar.
 * immersiveEnabled gates every step, and statusBarTranslucent is read only in onPostCreate.
 * onCreate applies the default colour from getDefaultStatusBarColorRes.
 */
package com.zenretec.ui.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.ui.home.StatusBarUtils2;

public class ImmersiveActivity extends BaseActivity {

    /**
     * Assigned only on the API 19–22 path; on API 23+ it stays null, and setStatusBarColorRes then
     * writes the window colour instead.
     */
    protected View statusBarView;
    /**
     * Must be set before onCreate, where applyImmersive reads it; setting it later does not undo
     * flags already applied.
     */
    protected boolean immersiveEnabled = true;

    protected boolean statusBarTranslucent = true;

    // Android 4.4+
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersive() {
        if (!immersiveEnabled) {
            return;
        }

        // API 23+: layout-fullscreen plus the light-status-bar flag, with the window painting its
        // own bar in the colour from getDefaultStatusBarColorRes (white by default).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getLayoutFullscreenFlag();

            systemUiVisibility |=
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getDefaultStatusBarColorRes()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView = StatusBarUtils2.addStatusBarView(this, ContextCompat.getColor(this, getDefaultStatusBarColorRes()));
        }
        // Runs on every API level once immersiveEnabled passes, including below KitKat.
        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    private boolean shouldApplyImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersiveEnabled;
    }

    /**
     * Repeats the applyImmersive steps with the given colour, then calls resetStatusBar. As a
     * result, on API 23+ the light-status-bar flag set here is cleared again before returning.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor(int color) {
        if (!immersiveEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getLayoutFullscreenFlag();
            systemUiVisibility |=
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView = StatusBarUtils2.addStatusBarView(this, color);
        }
        StatusBarUtils2.setStatusBarColorCompat(this);
        resetStatusBar();
    }

    /**
     * Rebuilds the visibility from getLayoutFullscreenFlag without the light-status-bar bit. It
     * then asks StatusBarUtils2 to turn light mode off on all API levels.
     */
    protected void resetStatusBar() {
        if (!immersiveEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getLayoutFullscreenFlag();
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        StatusBarUtils2.setStatusBarLightMode(this, false);
    }

    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }

    /**
     * The resource is resolved to a colour int first. Below API 23 it is applied only if a status
     * bar view was created earlier.
     */
    protected void setStatusBarColorRes(@ColorRes int color) {
        if (!immersiveEnabled) {
            return;
        }
        int colorRes = ContextCompat.getColor(this, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(colorRes);
        } else if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setBackgroundColor(colorRes);
        }
    }


    /**
     * Base visibility flags for applyImmersive, setStatusBarColor and resetStatusBar; overriding
     * it changes all three.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getLayoutFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersive();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after content is set; statusBarTranslucent alone can trigger it even when
        // immersiveEnabled is false.
        if ((immersiveEnabled || statusBarTranslucent) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils2.setStatusBarColorCompat(this);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (shouldApplyImmersive()) {
            // The first child of the content frame is the inflated layout root; marking it
            // fitsSystemWindows pads it below the status bar.
            View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (view != null) {
                view.setFitsSystemWindows(true);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view) {
        // The flag is set before the view is attached; a null view would throw here when immersive
        // applies.
        if (shouldApplyImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);

    }


    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Same as the single-view overload, with the caller's layout params passed through.
        if (shouldApplyImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, layoutParams);
    }

}
