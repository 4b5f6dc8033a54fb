/*
 * Reports through canGetAppList the integer stored by SensitiveSettingBuilder.setCanGetAppList.
 * build copies that integer into a new instance, so a value never set reads as 0.
 */
package com.app.core;

import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;

public class SensitiveSetting implements ISensitiveSetting {
    // whether the installed app list may be read
    private int appListPermission;

    private SensitiveSetting(SensitiveSettingBuilder builder) {
        appListPermission = SensitiveSettingBuilder.getAppListPermission(builder);
    }

    @Override
    public int canGetAppList() {
        return appListPermission;
    }

    public static class SensitiveSettingBuilder {

        private int appListPermission;

        /**
         * The value is stored as given, with no range check, under a field name that differs from
         * this setter's.
         */
        public SensitiveSettingBuilder setCanGetAppList(int canGetAppList) {
            this.appListPermission = canGetAppList;
            return this;
        }

        public static int getAppListPermission(SensitiveSettingBuilder builder) {
            return builder.appListPermission;
        }


        public SensitiveSetting build() {
            return new SensitiveSetting(this);
        }
    }
}
