/*
 * Loads an interaction ad into a caller's container when the config picked by a statistic type is
 * enabled, and hides the container otherwise. createAdHandler maps the type string to a config and
 * tags it with setType2. loadInteractionAd builds a 40 by 40 request with a 2000 timeout and
 * passes a listener. The listener shows the container and sends the show event when the ad
 * displays, hides the container on error, and sends the click event on click.
 */
package com.app.core;

import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.lang.ref.WeakReference;

public class InteractionAdLoader {

    /**
     * 加载互动广告
     *
     * @param adContainer 广告容器
     */
    public static void loadInteractionAd(ViewGroup adContainer, String statisticType) {
        // A null container returns at once, so nothing is requested and no view is changed.
        if (adContainer == null) {
            return;
        }
        DefaultAdConfig adHandler = createAdHandler(statisticType);
        if (adHandler != null && adHandler.isAdEnabled()) {
            InteractionRequestParam requestParam = new InteractionRequestParam.Builder()
                    .setAdSenseId(adHandler.getAdId())
                    .setContainer(adContainer)
                    .setSize(40, 40)
                    .setTimeout(2000L)
                    .build();
            // The listener holds only a weak reference, so a pending request does not keep the
            // container and its view tree alive. Callbacks that fire after it is collected skip
            // the visibility change.
            WeakReference<ViewGroup> weakContainer = new WeakReference<>(adContainer);
            CloudSdkManager.loadInteraction(requestParam, new InteractionLoadListener() {
                @Override
                public void onLoaded() {}

                @Override
                public void onShow() {
                    ViewGroup container = weakContainer.get();
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (adHandler != null) {
                        StatisticSpec.sendNewEvent(adHandler.getShowEvent());
                    }
                }

                @Override
                public void onError(CloudError cloudError) {
                    ViewGroup container = weakContainer.get();
                    if (container != null) {
                        // A failed load hides the container, so no empty ad slot is left on
                        // screen.
                        container.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onClick() {
                    if (adHandler != null) {
                        StatisticSpec.sendNewEvent(adHandler.getClickEvent());
                    }

                }
            });
        } else {
            // Reached for unmapped types, where createAdHandler returns null, and for disabled
            // configs; either way the slot is hidden.
            adContainer.setVisibility(View.GONE);
        }
    }

    public static DefaultAdConfig createAdHandler(String statisticType) {
        DefaultAdConfig adHandler = null;
        // A null statisticType throws NullPointerException at this switch, because switching on a
        // String calls hashCode on it.
        switch (statisticType) {
            case "topRightAD":
                adHandler = new CleanTabAdConfig();
                break;
            case "power":
                adHandler = new FloatChargingAdConfig();
                break;
        }
        // Types other than "topRightAD" and "power" leave the handler null, so it is not tagged.
        if (adHandler != null) {
            adHandler.setType2(statisticType);
        }
        return adHandler;
    }
}
