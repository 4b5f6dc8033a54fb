/*
 * Carries the home activity's class name as a plain string for push setup. PushSettingBuilder
 * collects it and build copies it into a new instance, which leaves null when the name was never
 * set. The name is not checked against any class.
 */
package com.app.core;

import com.zalbevan.protocol.sdk.setting.IPushSetting;

public class PushSetting implements IPushSetting {
    private String homeActivityClass;

    private PushSetting(PushSettingBuilder builder) {
        homeActivityClass = PushSettingBuilder.getHomeActivityClass(builder);
    }

    @Override
    public String getHomeActivityClass() {
        return homeActivityClass;
    }

    public static class PushSettingBuilder {
        private String homeActivityClass;

        public PushSettingBuilder setHomeActivityClass(String homeActivityClass) {
            this.homeActivityClass = homeActivityClass;
            return this;
        }

        public static String getHomeActivityClass(PushSettingBuilder builder) {
            return builder.homeActivityClass;
        }

        public PushSetting build() {
            return new PushSetting(this);
        }
    }
}
