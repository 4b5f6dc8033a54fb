package com.zenretec.data.http.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 云控配置
 */
@Keep
public class ZsConfigNewEntity {
    private SwitchNewEntity switchList;
    private CleanRootPath cleanRootPath;
    private ShareConfig shareConfig;
    private List<BottomTabConfig> bottomTabConfig;

    public SwitchNewEntity getSwitchList() {
        return switchList;
    }

    public CleanRootPath getCleanRootPath() {
        return cleanRootPath;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public List<BottomTabConfig> getBottomTabConfig() {
        return bottomTabConfig;
    }

    @Keep
    public static class CleanRootPath {
        public String wxPicturePaths;
        public String screenShotsPicturesPaths;
    }
}
