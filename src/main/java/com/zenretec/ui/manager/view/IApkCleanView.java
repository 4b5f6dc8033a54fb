package com.zenretec.ui.manager.view;

import androidx.annotation.NonNull;

import java.util.List;

public interface IApkCleanView {
    void refreshHeader(long value);

    void renderAnimData(@NonNull List<Object> items, long headerSize);

    void renderNewData(@NonNull List<Object> items);

    void startCleanOverAnim();

    void startListAnim();

    void startNextCleanAnim();

    void startResultAnim(long result);
}
