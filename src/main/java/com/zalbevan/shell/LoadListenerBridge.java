/*
 * Holds one process-wide listener slot per format (native page, full-screen video, interstitial)
 * in static fields and exposes them through the ILoadListenerBridge getters. A setter overwrites
 * its slot. An unregister call clears the slot only when given the exact listener stored there,
 * compared by identity, so an older listener's owner cannot remove a newer one. Getters return
 * null when nothing is registered.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.app.core.Logger;

public class LoadListenerBridge implements ILoadListenerBridge{

    private static final String TAG = "ShellLoadListener";

    private static NativePageLoadListener nativePageListener;
    private static FullScreenVideoLoadListener fullScreenVideoListener;

    private static InterstitialLoadListener interstitialListener;

    /**
     * Replaces any previous listener without notice; passing null also empties the slot.
     */
    public static void setNativePageListener(NativePageLoadListener listener){
        nativePageListener = listener;
    }

    public static void setFullScreenVideoListener(FullScreenVideoLoadListener listener){
        fullScreenVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialLoadListener listener){
        interstitialListener = listener;
    }

    /**
     * Uses identity (==), not equals, so a different but equal object leaves the slot untouched
     * and only logs.
     */
    public static void unregisterNativePageListener(NativePageLoadListener listener) {
        if (listener == nativePageListener) {
            nativePageListener = null;
            Logger.debugTagged(TAG, "unregisterNativeAdLoadListener");
        }else{
            Logger.debugTagged(TAG, "listener != sNativeAdLoadListener can not unregister");
        }
    }

    /**
     * Follows the same identity rule for the interstitial slot.
     */
    public static void unregisterInterstitialListener(InterstitialLoadListener listener) {
        if (listener == interstitialListener) {
            interstitialListener = null;
            Logger.debugTagged(TAG, "unregisterInterstitialLoadListener");
        }else{
            Logger.debugTagged(TAG, "listener != sInterstitialLoadListener can not unregister");
        }
    }

    /**
     * Follows the same identity rule for the full-screen video slot.
     */
    public static void unregisterFullScreenVideoListener(FullScreenVideoLoadListener listener) {
        if (listener == fullScreenVideoListener) {
            fullScreenVideoListener = null;
            Logger.debugTagged(TAG, "unregisterFullScreenVideoLoadListener");
        }else{
            Logger.debugTagged(TAG, "listener != sFullScreenVideoLoadListener can not unregister");
        }
    }

    /**
     * Instances hold no state of their own, so every instance returns the same static listener.
     */
    @Override
    public FullScreenVideoLoadListener getFullScreenVideoLoadListener() {
        return fullScreenVideoListener;
    }

    @Override
    public InterstitialLoadListener getInterstitialLoadListener() {
        return interstitialListener;
    }

    @Override
    public NativePageLoadListener getNativePageLoadListener() {
        return nativePageListener;
    }
}
