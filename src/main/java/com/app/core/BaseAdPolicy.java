/*
 * Base ad policy that acts as its own AdConfig. An ad counts as enabled only when the show switch
 * is on, the interval-day check passes and the user is not a member.
 */
package com.app.core;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdvertisementBase;

public abstract class BaseAdPolicy extends AdvertisementBase implements AdConfig {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    /**
     * 是否生效
     */
    public boolean showEnabled = true;

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isMember();
    }

    @Override
    protected AdConfig createConfig() {
        // Returns this object, so the config the base class builds is this same instance.
        return this;
    }
    @Override
    public String createDefDeepLink() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

}
