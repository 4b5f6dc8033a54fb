/*
 * TitleBar subclass that uses the initExtraViews hook to insert a hidden close icon between the
 * back icon and the title. showCloseButton reveals the icon, removes the title's back action and
 * makes the icon finish the hosting Activity, while the back icon keeps its back action.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.zenretec.R;
import com.zenretec.ui.widget.drawable.PressedRippleDrawable;

public class TitleBarWithClose extends TitleBar {

    private static final String TAG = "TitleBar";
    /**
     * Assigned from initExtraViews while TitleBar's constructor runs, before this class's field
     * initializers. It must stay without an initializer, or that initializer would overwrite the
     * view once the super constructor returns.
     */
    private ImageView closeButton;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initExtraViews() {
        closeButton = new ImageView(this.context);
        LayoutParams backIconParams = new LayoutParams(TitleBar.ICON_WIDTH, TitleBar.ICON_HEIGHT);
        backIconParams.setMargins(0, 0, 0, 0);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(closeButton, new PressedRippleDrawable());
        closeButton.setImageResource(R.drawable.titlebar_close);
        // The addView override re-applies the icon size and the ripple, so the params set above
        // are reset anyway.
        addView(closeButton, backIconParams);
        // GONE rather than INVISIBLE, so the hidden icon takes no width and the title sits
        // directly after the back icon.
        closeButton.setVisibility(GONE);
    }

    public void showCloseButton() {
        // The button exists only if the constructor built the views, which it skips for a null
        // context.
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
            // Only the title loses its back action; the back icon keeps it, so the two icons give
            // back and close.
            titleView.setOnClickListener(null);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }
}
