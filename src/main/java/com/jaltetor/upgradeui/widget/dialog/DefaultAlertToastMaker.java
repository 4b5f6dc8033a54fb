package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.upgradeui.R;

public class DefaultAlertToastMaker implements IAleartToastMaker {
    private TextView titleView;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_toast;
    }

    @Override
    public void bindContentView(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.update2345_tv_toast);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }
}
