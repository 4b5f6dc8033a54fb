package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface IUpgradeDialogClickCallback {
    void clickDialogClose();

    void clickConfirmUpdate(UpgradeResponse response);

    void clickIgnoreThisVersion(UpgradeResponse response);
}
