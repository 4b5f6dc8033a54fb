// Stand-in for the 2345 user center SDK (not served by any registry): the SDK's settings; only the WeChat app id
// is used here, the rest configure screens and requests that the stand-in does not have.
package com.usercenter2345.config;

import java.util.List;

public class UcDefaultConfig {

    private String weChatId;

    public UcDefaultConfig setUserCenterInfo(String mid, String key) {
        return this;
    }

    public UcDefaultConfig setUserInfo(String cookie, String uid, String phone) {
        return this;
    }

    public UcDefaultConfig setUiOptions(UiOption uiOption) {
        return this;
    }

    public UcDefaultConfig setAppChannel(String channel) {
        return this;
    }

    public UcDefaultConfig setLogEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setUnionLoginEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setQuietLoginEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setFastVerifyEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setNeedRequestPermission(boolean need) {
        return this;
    }

    public UcDefaultConfig setLoginType(List<String> loginTypes) {
        return this;
    }

    public UcDefaultConfig setWeChatId(String weChatId) {
        this.weChatId = weChatId;
        return this;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public UcDefaultConfig setAutoRequest(boolean autoRequest) {
        return this;
    }

    public static class UiOption {

        public UiOption setButtonResName(String name) {
            return this;
        }

        public UiOption setButtonTextColor(int color) {
            return this;
        }

        public UiOption setIconResName(String name) {
            return this;
        }

        public UiOption setNeedLoginBackIcon(boolean need) {
            return this;
        }

        public UiOption setTitleAlignLeft(boolean alignLeft) {
            return this;
        }
    }
}
