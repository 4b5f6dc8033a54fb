/*
 * Parameter bundle for the network managers, assembled by the nested Builder, whose values the
 * private constructor copies in. getParams returns a lazily created map and rewrites parts of it
 * on every call. It stamps the multi-process flag and, for the KS network, adds a location opt-out
 * when the channel list contains LOCATION_DENIED_TYPE. LoadManagerFactory reads the context and
 * this map.
 */
package com.zalbevan.shell;

import android.content.Context;

import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.SdkChannel;

import java.util.HashMap;
import java.util.List;

public class SdkParam implements ICloudSdkParam {

    private static final int LEGACY_VERSION_CODE = 40308;
    /**
     * ks渠道位置权限是否被拒绝
     */
    public static final int LOCATION_DENIED_TYPE = 1;

    private String appId;
    private String appKey;
    private String appName;
    private Context context;
    private int adChannel;
    /**
     * getParams reads only the value LOCATION_DENIED_TYPE (1) from this list, and only when
     * adChannel is KS or KS_V2.
     */
    private List<Integer> channelList;
    /**
     * Created on the first getParams call and reused afterwards, so entries added by callers
     * persist across calls.
     */
    private HashMap<String, Object> params;
    private boolean supportMultiProcess;

    public int getAdChannel() {
        return adChannel;
    }

    public List<Integer> getChannelList() {
        return channelList;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public HashMap<String, Object> getParams() {
        // Capacity 1 is only the initial size; the map grows as keys are added.
        if (params == null) {
            params = new HashMap<>(1);
        }
        // Written on every call, so the stored value matches supportMultiProcess even if a caller
        // replaced it in the map.
        params.put("key_support_muti_proccess", supportMultiProcess);
        // Example: adChannel 10016 (KS) with channelList [1] puts key_can_use_location false,
        // while [2], an empty list or null adds nothing. Once added, the key is never removed by
        // later calls.
        if (adChannel == SdkChannel.KS || adChannel == SdkChannel.KS_V2) {
            if (channelList != null && channelList.size() > 0) {
                if (channelList.contains(LOCATION_DENIED_TYPE)) {
                    params.put("key_can_use_location", Boolean.FALSE);
                }
            }
        }

        return params;
    }

    /**
     * Copies fields through Builder's static accessors, except supportMultiProcess, which is read
     * directly. The channel list is the Builder's own list reference, so later changes to that
     * list show here.
     */
    private SdkParam(Builder builder) {
        this.context = Builder.getContext(builder);
        this.appId = Builder.getAppId(builder);
        this.appKey = Builder.getAppKey(builder);
        this.appName = Builder.getAppName(builder);
        this.adChannel = Builder.getAdChannel(builder);
        this.channelList = Builder.getChannelList(builder);
        this.supportMultiProcess = builder.supportMultiProcess;
    }


    public static class Builder {

        private Context context;
        private String appId;
        private String appKey;
        private String appName;
        private int adChannel;
        private boolean supportMultiProcess;
        private List<Integer> channelList;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static List getChannelList(Builder builder) {
            return builder.channelList;
        }

        public static int getAdChannel(Builder builder) {
            return builder.adChannel;
        }

        /**
         * adChannel defaults to 0, which matches no SdkChannel code, so an unset channel never
         * enters the KS branch of getParams.
         */
        public Builder setAdChannel(int adChannel) {
            this.adChannel = adChannel;
            return this;
        }

        public Builder() {

        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setChannelList(List<Integer> channelList) {
            this.channelList = channelList;
            return this;
        }

        /**
         * Each call makes a new SdkParam. A reused Builder hands the same channel list reference
         * to every object it builds.
         */
        public SdkParam build() {
            return new SdkParam(this);
        }


    }
}
