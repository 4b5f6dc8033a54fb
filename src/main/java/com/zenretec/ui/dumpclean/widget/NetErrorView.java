/*
 * Shows an inflated network-error layout and forwards taps on its retry button to an optional
 * OnTryRequestListener.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;
import com.zenretec.R;

public class NetErrorView  extends FrameLayout {

    private OnTryRequestListener listener;
    public NetErrorView(@NonNull @NonNullMarker Context context) {
        this(context,null);
    }

    public NetErrorView(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NetErrorView(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }


    private void initView(){
        // Clears existing children so the error layout is the only child.
        removeAllViews();
        // Inflated without a root, so the layout's root loses its XML layout attributes, and
        // addView gives it this FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_net_error,null);
        View btnTry = view.findViewById(R.id.btn_retry);
        btnTry.setOnClickListener(this::onRetryClick);
        addView(view);
    }

    private void onRetryClick(View v){
        // With no listener set, a retry tap does nothing.
        if(listener != null){
            listener.onTry();
        }
    }

    public void setOnTryRequestListener(OnTryRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one onTry call per retry tap.
     */
    public interface OnTryRequestListener {
        void onTry();
    }
}
