/*
 * Plain data record for one download, holding 44 boxed fields with a getter and setter for each,
 * apart from the id-only and 43-argument constructors. Any field can be null, and setters store
 * whatever they are given without checks or cross-field rules. Only flag starts with a value;
 * every other field stays null until a setter or the full constructor assigns it.
 */
package com.melrevik.os.download.dao;

public class Downloads {
    private String appEntity;
    private Integer allowedNetworkTypes;
    private String certMd5;
    private String cateId;
    private String cateTitle;
    /**
     * Integer bounds this count to 2,147,483,647, and nothing here keeps currentBytes at or below
     * totalBytes.
     */
    private Integer currentBytes;
    private Integer deleteFile;
    private String description;
    private Integer downPartial;
    private String etag;
    private String extraInfo;
    private String fileName;
    private String firstMD5;
    private Integer hijackTime;
    private String iconUrl;
    /**
     * Boxed Long, so null means no id has been assigned; the no-arg constructor leaves it null.
     */
    private Long id;
    private Integer isUpdate;
    /**
     * Unlike the size and count fields, this is a Long, so it is not capped at the Integer range.
     */
    private Long lastModified;
    private String lowMD5;
    private String mimetype;
    private Integer minSDK;
    private Integer numFailed;
    private String packageName;
    private Integer patchSize;
    private String patchUrl;
    private String platform;
    private String versionName;
    private Integer versionCode;
    private String redirectUrl;
    private Integer signatureError;

    private Integer sourceFrom;
    private Integer speed;
    private Integer startInstall;
    private Integer status;
    private String shadowUrl;
    private String sid;
    private Integer targetSize;
    private String title;
    private Integer totalBytes;
    private String uri;
    private String useragent;
    private Integer typeId;
    private Integer zsSoft;
    /**
     * This is the only field with an initializer, and it is the only field the 43-argument
     * constructor omits, so every object starts with flag 1 whichever constructor builds it.
     */
    private Integer flag = 1;

    /**
     * Every field is null apart from flag, which is 1.
     */
    public Downloads() {
    }

    public Integer getDownPartial() {
        return this.downPartial;
    }

    public Integer getAllowedNetworkTypes() {
        return this.allowedNetworkTypes;
    }

    public String getAppEntity() {
        return this.appEntity;
    }

    public String getCateId() {
        return this.cateId;
    }

    public String getCateTitle() {
        return this.cateTitle;
    }

    /**
     * The value may be null; unboxing it into an int, as in int n = getCurrentBytes(), throws
     * NullPointerException.
     */
    public Integer getCurrentBytes() {
        return this.currentBytes;
    }

    public String getCertMd5() {
        return this.certMd5;
    }

    public Integer getDeleteFile() {
        return this.deleteFile;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEtag() {
        return this.etag;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns 1 unless setFlag has changed it, and can return null after setFlag(null).
     */
    public Integer getFlag() {
        return this.flag;
    }

    public String getFirstMD5() {
        return this.firstMD5;
    }

    public Integer getHijackTime() {
        return this.hijackTime;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public Integer getIsUpdate() {
        return this.isUpdate;
    }

    public Long getId() {
        return this.id;
    }

    public Long getLastModified() {
        return this.lastModified;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Integer getNumFailed() {
        return this.numFailed;
    }

    public String getLowMD5() {
        return this.lowMD5;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public Integer getMinSDK() {
        return this.minSDK;
    }

    public String getPatchUrl() {
        return this.patchUrl;
    }

    public Integer getPatchSize() {
        return this.patchSize;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getShadowUrl() {
        return this.shadowUrl;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public String getSid() {
        return this.sid;
    }

    public Integer getSignatureError() {
        return this.signatureError;
    }

    public Integer getVersionCode() {
        return this.versionCode;
    }

    /**
     * Null until set; comparing with == against another Integer compares references, so equals or
     * intValue is needed once a value is present.
     */
    public Integer getStatus() {
        return this.status;
    }

    public Integer getSourceFrom() {
        return this.sourceFrom;
    }

    public Integer getTargetSize() {
        return this.targetSize;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getTypeId() {
        return this.typeId;
    }

    public Integer getTotalBytes() {
        return this.totalBytes;
    }

    public String getUri() {
        return this.uri;
    }

    public String getUseragent() {
        return this.useragent;
    }

    public Integer getZsSoft() {
        return this.zsSoft;
    }

    public Integer getSpeed() {
        return this.speed;
    }

    public Integer getStartInstall() {
        return this.startInstall;
    }

    public void setAppEntity(String appEntity) {
        this.appEntity = appEntity;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setAllowedNetworkTypes(Integer allowedNetworkTypes) {
        this.allowedNetworkTypes = allowedNetworkTypes;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCertMd5(String certMd5) {
        this.certMd5 = certMd5;
    }

    /**
     * No bounds check: negative values or a value above totalBytes are kept as given.
     */
    public void setCurrentBytes(Integer currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setDeleteFile(Integer deleteFile) {
        this.deleteFile = deleteFile;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownPartial(Integer downPartial) {
        this.downPartial = downPartial;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFirstMD5(String firstMD5) {
        this.firstMD5 = firstMD5;
    }

    /**
     * The only way to move flag away from its default of 1, since no constructor assigns it.
     */
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHijackTime(Integer hijackTime) {
        this.hijackTime = hijackTime;
    }

    /**
     * Accepts null, which returns the object to the same no-id state as the no-arg constructor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsUpdate(Integer isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    /**
     * Stored independently of currentBytes; callers that need both consistent must set them
     * together.
     */
    public void setTotalBytes(Integer totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setZsSoft(Integer zsSoft) {
        this.zsSoft = zsSoft;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public void setNumFailed(Integer numFailed) {
        this.numFailed = numFailed;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setMinSDK(Integer minSDK) {
        this.minSDK = minSDK;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPatchSize(Integer patchSize) {
        this.patchSize = patchSize;
    }

    public void setTargetSize(Integer targetSize) {
        this.targetSize = targetSize;
    }

    public void setStartInstall(Integer startInstall) {
        this.startInstall = startInstall;
    }

    public void setSourceFrom(Integer sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setShadowUrl(String shadowUrl) {
        this.shadowUrl = shadowUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSignatureError(Integer signatureError) {
        this.signatureError = signatureError;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setLowMD5(String lowMD5) {
        this.lowMD5 = lowMD5;
    }

    /**
     * Sets id only; flag still becomes 1 through its initializer and all other fields stay null.
     */
    public Downloads(Long id) {
        this.id = id;
    }

    /**
     * Takes 43 arguments in an order that differs from the field declarations, starting id, uri,
     * appEntity. Many neighbors share a type, for example totalBytes and currentBytes in 17th and
     * 18th place, so swapping them still compiles and silently stores each value in the other
     * field.
     */
    public Downloads(Long id, String uri, String appEntity, Integer deleteFile, Integer downPartial, Integer targetSize, String fileName, String mimetype, Integer numFailed, Integer signatureError, Integer isUpdate, Integer status, Integer allowedNetworkTypes, String certMd5, Long lastModified, String useragent, Integer totalBytes, Integer currentBytes, String etag, String title, String description, String packageName, String versionName, String sid, String iconUrl, Integer speed, String patchUrl, Integer patchSize, String lowMD5, Integer versionCode, String firstMD5, String platform, String shadowUrl, String extraInfo, Integer sourceFrom, Integer minSDK, Integer startInstall, Integer hijackTime, String redirectUrl, Integer typeId, String cateId, String cateTitle, Integer zsSoft) {
        this.id = id;
        this.uri = uri;
        this.appEntity = appEntity;
        this.deleteFile = deleteFile;
        this.downPartial = downPartial;
        this.targetSize = targetSize;
        this.fileName = fileName;
        this.mimetype = mimetype;
        this.numFailed = numFailed;
        this.signatureError = signatureError;
        this.isUpdate = isUpdate;
        this.status = status;
        this.allowedNetworkTypes = allowedNetworkTypes;
        this.certMd5 = certMd5;
        // lastModified is the only Long apart from id, so an int literal here is widened rather
        // than rejected.
        this.lastModified = lastModified;
        this.useragent = useragent;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.etag = etag;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.versionName = versionName;
        this.sid = sid;
        this.iconUrl = iconUrl;
        this.speed = speed;
        this.patchUrl = patchUrl;
        this.patchSize = patchSize;
        this.lowMD5 = lowMD5;
        // versionCode comes 30th here even though its field is declared next to versionName, which
        // is 23rd.
        this.versionCode = versionCode;
        this.firstMD5 = firstMD5;
        this.platform = platform;
        this.shadowUrl = shadowUrl;
        this.extraInfo = extraInfo;
        this.sourceFrom = sourceFrom;
        this.minSDK = minSDK;
        this.startInstall = startInstall;
        this.hijackTime = hijackTime;
        this.redirectUrl = redirectUrl;
        this.typeId = typeId;
        this.cateId = cateId;
        this.cateTitle = cateTitle;
        // flag is not assigned here, so it keeps its initializer value of 1 after this constructor
        // finishes.
        this.zsSoft = zsSoft;
    }
}
