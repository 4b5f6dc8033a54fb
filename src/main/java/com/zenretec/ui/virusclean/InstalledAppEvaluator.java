/*
 * Supplies the value evaluator for the scan's sweep over installed apps; evaluate ignores the
 * fraction and returns the segment's end app, so the label steps between apps instead of blending.
 */
package com.zenretec.ui.virusclean;

import android.animation.TypeEvaluator;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * <p>
 * Description: 扫描动画对InstalledApp的插值器
 */
public final class InstalledAppEvaluator implements TypeEvaluator {

    public static final InstalledAppEvaluator INSTANCE = new InstalledAppEvaluator();

    private InstalledAppEvaluator() {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        InstalledApp first = ((InstalledApp) startValue);
        InstalledApp end = ((InstalledApp) endValue);
        return end;
    }
}
