package com.jaltetor.commonlib.bean;

import java.io.Serializable;

/**
 * What the update check tells the app: the new version and whether it must be installed.
 */
public class UpgradeResponse implements Serializable {
    private final boolean forceUpdate;
    private final String packname;
    private final String updatelog;
    private final String version;
    private final String userVersion;
    private final String downurl;
    private final String filesize;
    private final String newChannel;

    public UpgradeResponse(boolean forceUpdate, String packname, String updatelog, String version,
                           String userVersion, String downurl, String filesize, String newChannel) {
        this.forceUpdate = forceUpdate;
        this.packname = packname;
        this.updatelog = updatelog;
        this.version = version;
        this.userVersion = userVersion;
        this.downurl = downurl;
        this.filesize = filesize;
        this.newChannel = newChannel;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPackname() {
        return packname;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public String getVersion() {
        return version;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getNewChannel() {
        return newChannel;
    }
}
