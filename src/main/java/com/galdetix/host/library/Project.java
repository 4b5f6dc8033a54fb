/*
 * Holds the configuration of one plugin project, built only through Creator: the app key, channel
 * and package name, the host version, and whether a built-in patch ships with the app, with its
 * version. getAppCreator takes the host version from AppVersionUtil, while getSdkCreator uses the
 * values set on the builder. When no internal patch is declared, build() names the file after the
 * package and sets the patch version to 0 and "0".
 */
package com.galdetix.host.library;

import com.galdetix.plugin.api.NotProguard;
import com.app.core.AppVersionUtil;

/**
 * 插件项目配置
 *
 */
@NotProguard
public class Project {

    /**
     * Name of the plugin file, also used by PluginClient to locate the plugin file on disk and in
     * log messages.
     */
    private String fileName;

    private String appKey;

    private String channel;

    private String packageName;

    private String hostVersionName;

    private int hostVersionCode;

    /**
     * Read by PluginClient.hasAvailablePatch together with the downloaded patch version.
     */
    private boolean hasInternalPatch;

    private int internalPatchVersionCode;

    private String internalPatchVersionName;

    /**
     * App builds take the host version from AppVersionUtil in build(), ignoring any host version
     * set on the creator.
     */
    public static Creator getAppCreator() {
        return new Creator(false);
    }

    /**
     * SDK builds use the host version code and name set on the creator, which default to 0 and
     * null.
     */
    public static Creator getSdkCreator() {
        return new Creator(true);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHostVersionCode() {
        return hostVersionCode;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public int getInternalPatchVersionCode() {
        return internalPatchVersionCode;
    }

    public String getInternalPatchVersionName() {
        return internalPatchVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasInternalPatch() {
        return hasInternalPatch;
    }

    @Override
    public String toString() {
        // Host version and hasInternalPatch are not included in this text.
        return "Project{" +
                "fileName='" + fileName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", packageName='" + packageName + '\'' +
                ", internalPatchVersionCode=" + internalPatchVersionCode +
                ", internalPatchVersionName='" + internalPatchVersionName + '\'' +
                '}';
    }

    public static class Creator {

        /**
         * Defaults to true, so a built-in patch is assumed unless setHasInternalPatch(false) is
         * called.
         */
        private boolean hasInternalPatch = true;
        String appKey;
        String channel;
        String fileName;
        String packageName;
        String internalPatchVersionName;
        int hostVersionCode;
        String hostVersionName;
        int internalPatchVersionCode;
        boolean isSdk = false;

        /**
         * Package-private; instances come from getAppCreator or getSdkCreator, which fix isSdk.
         */
        Creator(boolean isSdk) {
            this.isSdk = isSdk;
        }

        public Creator setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Creator setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Copies the builder's fields into a new Project; later setter calls on the same creator
         * do not change projects already built.
         */
        public Project build() {
            Project project = new Project();
            project.appKey = appKey;
            project.channel = channel;
            project.packageName = packageName;
            if (isSdk) {
                project.hostVersionCode = hostVersionCode;
                project.hostVersionName = hostVersionName;
            } else {
                project.hostVersionCode = AppVersionUtil.getVersionCode();
                project.hostVersionName = AppVersionUtil.getVersionName();
            }

            project.hasInternalPatch = hasInternalPatch;
            // Example: with setHasInternalPatch(false), setPackageName("a.b") and
            // setFileName("x"), the project gets fileName "a.b", version code 0 and version name
            // "0"; the "x" is ignored.
            if (hasInternalPatch) {
                project.fileName = fileName;
                project.internalPatchVersionCode = internalPatchVersionCode;
                project.internalPatchVersionName = internalPatchVersionName;
            } else {
                project.fileName = packageName;
                project.internalPatchVersionCode = 0;
                project.internalPatchVersionName = "0";
            }

            return project;
        }

        /**
         * 设置项目文件名
         *
         * @param fileName 项目文件名
         * @return Creator
         */
        public Creator setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Creator setHostVersionCode(int hostVersionCode) {
            this.hostVersionCode = hostVersionCode;
            return this;
        }

        public Creator setHasInternalPatch(boolean hasInternalPatch) {
            this.hasInternalPatch = hasInternalPatch;
            return this;
        }

        public Creator setHostVersionName(String hostVersionName) {
            this.hostVersionName = hostVersionName;
            return this;
        }

        public Creator setInternalPatchVersionCode(int internalPatchVersionCode) {
            this.internalPatchVersionCode = internalPatchVersionCode;
            return this;
        }

        public Creator setInternalPatchVersionName(String internalPatchVersionName) {
            this.internalPatchVersionName = internalPatchVersionName;
            return this;
        }

        public Creator setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
    }
}
