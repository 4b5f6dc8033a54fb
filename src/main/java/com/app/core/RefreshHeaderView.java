/*
 * Lets FooterViewBase, built from a given root view, be used as a RefreshHeader of the smart
 * refresh layout library, without adding members.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * 基于 FooterViewBase 的刷新头部
 */
@SuppressLint("ViewConstructor")
public class RefreshHeaderView extends FooterViewBase implements RefreshHeader {

    public RefreshHeaderView(View rootView) {
        super(rootView);
    }

}
