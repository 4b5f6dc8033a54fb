package com.melrevik.os.download.activity;

import com.melrevik.data.model.App;
import com.zenretec.library.util.ToastUtil;

public class InsufficientSpaceToast {

    private InsufficientSpaceToast() {
    }

    public static void showInsufficientSpaceError(App app) {
        ToastUtil.show("手机存储空间不足，无法下载，请清理后重试");
    }
}
