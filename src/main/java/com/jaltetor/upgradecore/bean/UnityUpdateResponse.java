package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * The update config from the server, with the fields named as the server names them. It travels
 * between the engine and the dialog activities as an intent extra.
 */
public class UnityUpdateResponse implements Serializable {
    private String updatetype;
    private int update_level;
    private String need_update;
    private String packname;
    private String updatelog;
    private String version;
    private String user_version;
    private String downurl;
    private String filesize;
    private String md5;
    private String new_channel;
    private String diff_downurl;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    private long diff_filesize;
    private float diff_g_ceil;
    private int is_download_return;
    private int is_popup;
    private int can_ignore;
    private int notice_type;
    private String notice_num;
    private String test_id;
    // 1: update only on Wi-Fi
    private int only_wifi;
    private boolean fromManualCheck;
    private boolean tagApkReady;

    public String getUpdatetype() {
        return updatetype;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public String getNeed_update() {
        return need_update;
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

    public String getUser_version() {
        return user_version;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getMd5() {
        return md5;
    }

    public String getNew_channel() {
        return new_channel;
    }

    public String getDiff_downurl() {
        return diff_downurl;
    }

    public String getDiff_file_md5() {
        return diff_file_md5;
    }

    public String getDiff_check_merge_md5() {
        return diff_check_merge_md5;
    }

    public long getDiff_filesize() {
        return diff_filesize;
    }

    public float getDiff_g_ceil() {
        return diff_g_ceil;
    }

    public int getIs_download_return() {
        return is_download_return;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public int getCan_ignore() {
        return can_ignore;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public String getNotice_num() {
        return notice_num;
    }

    public String getTest_id() {
        return test_id;
    }

    public boolean isOnlyWifi() {
        return only_wifi == 1;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }

    public boolean isTagApkReady() {
        return tagApkReady;
    }

    public void setTagApkReady(boolean tagApkReady) {
        this.tagApkReady = tagApkReady;
    }

    @Override
    public String toString() {
        return "UnityUpdateResponse{updatetype=" + updatetype + ", update_level=" + update_level + ", version=" + version
                + ", user_version=" + user_version + ", downurl=" + downurl + ", diff_downurl=" + diff_downurl + "}";
    }
}
