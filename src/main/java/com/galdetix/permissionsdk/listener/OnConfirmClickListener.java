package com.galdetix.permissionsdk.listener;

import android.view.View;

public interface OnConfirmClickListener {

    void onPositiveClick(View view);

    void onNegativeClick(View view);
}
