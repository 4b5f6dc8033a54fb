/*
 * Ad base class that serves as its own AdConfig and builds "skip" and "close" statistic events
 * from the inherited type, page name and position, always with ad source "business". It keeps its
 * status listener only through a weak reference.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.ads.AdvertisementBase;

import java.lang.ref.WeakReference;

public abstract class AdEventBase extends AdvertisementBase implements AdConfig {

    /**
     * Held weakly so this ad does not keep the listener alive; once the listener is collected,
     * getStatusListener returns null just as it does before any listener is set.
     */
    private WeakReference<AdStatusListener> statusListenerRef ;

    public AdEventBase(){
        super() ;
    }

    @Override
    protected com.zenretec.ui.ads.AdConfig createConfig() {
        // Returns itself, so config lookups made by the superclass resolve to this object's own
        // overrides.
        return this;
    }

    @Override
    public String getAdId() {
        return "";
    }

    public StatisticEvent buildSkipEvent(){
        // A null type becomes an empty string, so the event always carries a type value;
        // buildCloseEvent differs only in its action id.
        return new StatisticEvent.Builder().setActionId("skip").setType
                (type !=null?type:"").setPageName(getPageName()).setPosition(getPosition()).setAdSource("business").build();
    }

    public AdStatusListener getStatusListener() {
        if(statusListenerRef!=null) {
            return statusListenerRef.get();
        }
        return null ;
    }
    public StatisticEvent buildCloseEvent(){
        return new StatisticEvent.Builder().setActionId("close").setType
                (type !=null?type:"").setPageName(getPageName()).setPosition(getPosition()).setAdSource("business").build();
    }

    public void setStatusListener(AdStatusListener listener) {
        statusListenerRef = new WeakReference<>(listener) ;
    }
}
