/*
 * Holds one download report as a plain mutable record: an optional Long id, identifiers for the
 * download, device and user, version and category details, ad flags and a reported status. Every
 * field is a reference type (Long, String or Integer) with a public getter and setter, so any of
 * them can be null until it is set. DownloadReportManager looks rows up by downloadId, type and
 * reported. It deletes those whose reported value equals STATUS_PENDING.
 */
package com.melrevik.os.download.logreport.dao;

public class DownloadReport {

    public static final int SOURCE_NONE = 0;

    public static final int SOURCE_MAIN = 1;

    public static final String NETWORK_MAPI = "mapi";

    public static final String NETWORK_MAPI_WIFI = "mapi_wifi";

    /**
     * Status codes held in the reported field. DownloadReportManager treats STATUS_PENDING (1) as
     * the value that makes a row deletable, and deleteMainSourceEntries also compares the type
     * field with STATUS_DONE (4).
     */
    public static final int STATUS_PENDING = 1;

    public static final int STATUS_REPORTED = 2;

    public static final int STATUS_FAILED = 3;

    public static final int STATUS_DONE = 4;
    /**
     * Boxed so it can be null; the id-only constructor sets just this field and leaves all others
     * null.
     */
    private Long id;

    /**
     * Half of the lookup key DownloadReportManager uses. insert skips a report when a row with the
     * same downloadId and type already exists, and both delete paths match on this value.
     */
    private String downloadId;
    private String softId;
    private String mac;
    private String imei;
    private String androidId;
    private String imsi;
    private String platform;
    private String extraInfo;
    private String version;
    private Integer vercode;
    private String channel;
    private String softName;
    /**
     * Boxed, so an unset value is null rather than SOURCE_NONE (0); code that reads it must allow
     * for null.
     */
    private Integer sourceFrom;
    private Integer isUpdate;
    /**
     * Second half of the (downloadId, type) lookup key. For example, reports with downloadId "d1"
     * and types 1 and 4 are separate rows, while a second insert of ("d1", 4) is skipped.
     */
    private Integer type;
    /**
     * Holds one of the STATUS_ values. Rows still at STATUS_PENDING are the only ones the
     * manager's delete paths remove, and queryByStatus filters on this column.
     */
    private Integer reported;
    private String fileMd5;
    private Integer softVercode;
    private String packageName;
    private Integer appVercode;
    private String appVersion;
    private Integer typeId;
    private String cateId;
    private String cateTitle;
    private Integer isMd5Changed;
    private String downloadUuid;

    private String userId;
    private String passId;

    private String title;

    private String iconUrl;
    private Integer isAd;
    private Integer yybAd;

    /**
     * Leaves every field null; values are filled in afterwards through the setters.
     */
    public DownloadReport() {
    }

    public DownloadReport(Long id) {
        this.id = id;
    }

    /**
     * Sets every field in one call. The parameters are positional and many share a type (String or
     * Integer), so swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public DownloadReport(Long id, String downloadId, String softId, String mac, String imei, String androidId, String imsi, String platform, String extraInfo, String version,
                          Integer vercode, String channel, String softName, Integer sourceFrom, Integer isUpdate, Integer type, Integer reported, String fileMd5, Integer softVercode,
                          String packageName, Integer appVercode, String appVersion, Integer typeId, String cateId, String cateTitle, Integer isMd5Changed, String downloadUuid,
                          String userId, String passId, String title, String iconUrl, Integer isAd, Integer yybAd) {
        this.id = id;
        this.downloadId = downloadId;
        this.softId = softId;
        this.mac = mac;
        this.imei = imei;
        this.androidId = androidId;
        this.imsi = imsi;
        this.platform = platform;
        this.extraInfo = extraInfo;
        this.version = version;
        this.vercode = vercode;
        this.channel = channel;
        this.softName = softName;
        this.sourceFrom = sourceFrom;
        this.isUpdate = isUpdate;
        this.type = type;
        this.reported = reported;
        this.fileMd5 = fileMd5;
        this.softVercode = softVercode;
        this.packageName = packageName;
        this.appVercode = appVercode;
        this.appVersion = appVersion;
        this.typeId = typeId;
        this.cateId = cateId;
        this.cateTitle = cateTitle;
        this.isMd5Changed = isMd5Changed;
        this.downloadUuid = downloadUuid;
        this.userId = userId;
        this.passId = passId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.isAd = isAd;
        this.yybAd = yybAd;
    }

    public String getExtraInfo() {
        return extraInfo;
    }




    public String getAndroidId() {
        return androidId;
    }

    public Integer getAppVercode() {
        return appVercode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCateId() {
        return cateId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public String getDownloadUuid() {
        return downloadUuid;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public Integer getIsAd() {
        return isAd;
    }

    public Integer getIsMd5Changed() {
        return isMd5Changed;
    }

    public String getMac() {
        return mac;
    }

    public Integer getIsUpdate() {
        return isUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getSoftVercode() {
        return softVercode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassId() {
        return passId;
    }

    /**
     * Returns the boxed value, which may be null; the manager passes it through
     * BaseUiCallback.toIntOrZero before comparing it with STATUS_PENDING.
     */
    public Integer getReported() {
        return reported;
    }

    public String getSoftName() {
        return softName;
    }

    public Integer getSourceFrom() {
        return sourceFrom;
    }

    public String getSoftId() {
        return softId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getVercode() {
        return vercode;
    }

    public String getVersion() {
        return version;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getYybAd() {
        return yybAd;
    }



    public void setAndroidId(String android_id) {
        this.androidId = android_id;
    }

    public void setAppVercode(Integer appVercode) {
        this.appVercode = appVercode;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public void setDownloadUuid(String downloadUuid) {
        this.downloadUuid = downloadUuid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDownloadId(String download_id) {
        this.downloadId = download_id;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsAd(Integer isAd) {
        this.isAd = isAd;
    }

    public void setIsUpdate(Integer is_update) {
        this.isUpdate = is_update;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Changes only this object; nothing in this class writes it back, and
     * DownloadReportManager.update does that with the whole entity.
     */
    public void setReported(Integer reported) {
        this.reported = reported;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public void setSoftVercode(Integer softVercode) {
        this.softVercode = softVercode;
    }

    public void setSoftId(String soft_id) {
        this.softId = soft_id;
    }

    public void setSourceFrom(Integer sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    /**
     * Once a changed type is stored, the report falls under a different (downloadId, type) pair
     * for insert's duplicate check and for deleteByEntity.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getType() {
        return type;
    }

    public void setIsMd5Changed(Integer isMd5Changed) {
        this.isMd5Changed = isMd5Changed;
    }

    public void setYybAd(Integer yybAd) {
        this.yybAd = yybAd;
    }

    public void setVercode(Integer vercode) {
        this.vercode = vercode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
