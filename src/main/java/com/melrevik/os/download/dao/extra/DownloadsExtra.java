/*
 * Holds one row of the DOWNLOADS_EXTRA table as a mutable bean that DownloadsExtraDao fills from a
 * cursor and reads back when binding statements. Each field is a boxed type, so a SQL NULL column
 * maps to null here rather than to zero, and any column can be left unset.
 */
package com.melrevik.os.download.dao.extra;

public class DownloadsExtra {
    /**
     * Primary key. While it is null the DAO treats the entity as keyless and leaves _id unbound on
     * insert, so the database assigns one.
     */
    private Long id;

    private Integer downloadId;

    private Integer autoOpen;

    private String deeplink;

    private Integer isAd;

    private Integer yybAd;

    public DownloadsExtra(Long id) {
        this.id = id;
    }


    public DownloadsExtra(Long id, Integer downloadId, Integer autoOpen, String deeplink, Integer isAd, Integer yybAd) {
        this.id = id;
        this.downloadId = downloadId;
        this.autoOpen = autoOpen;
        this.deeplink = deeplink;
        this.isAd = isAd;
        this.yybAd = yybAd;
    }

    public DownloadsExtra() {
    }

    public void setDownloadId(Integer downloadId) {
        this.downloadId = downloadId;
    }

    public Integer getAutoOpen() {
        return autoOpen;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Integer getDownloadId() {
        return downloadId;
    }

    public Long getId() {
        return id;
    }

    public Integer getYybAd() {
        return yybAd;
    }

    public Integer getIsAd() {
        return isAd;
    }

    public void setAutoOpen(Integer autoOpen) {
        this.autoOpen = autoOpen;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAd(Integer isAd) {
        this.isAd = isAd;
    }

    public void setYybAd(Integer yybAd) {
        this.yybAd = yybAd;
    }
}
