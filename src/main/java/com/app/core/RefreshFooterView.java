/*
 * Refresh-layout footer that wraps a supplied view, taking its behaviour from FooterViewBase and
 * implementing RefreshFooter.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshFooter;

@SuppressLint("ViewConstructor")
public class RefreshFooterView extends FooterViewBase implements RefreshFooter {

    public RefreshFooterView(View view) {
        super(view);
    }
}
