/*
 * Holds the resources a scan needs: a database handle, storage paths, a key string, a trusted item
 * list and the installed apps. Each resource sits in a plain field with a getter and a setter. The
 * same values can also be set or read by name through operationMethod, which switches on the SET_
 * and GET_ constants and calls the matching accessor. Callers that hold only the general factory
 * type can use that path. Setters keep the reference they are given.
 */
package com.app.core;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.Collection;
import java.util.List;

/**
 * 扫描功能持有的资源基类。
 */
public abstract class CleanScanBase<T extends IScanData,W extends  IScanResult<T>> extends AbstractDataFactory<T ,W> {

    /**
     * Set through setDb or the SET_DB operation and returned unchanged by getDb. It stays null
     * until one of them runs.
     */
    protected SQLiteDatabase db;

    protected String outSdPath;

    /**
     * Read and written through getTrustMode and setTrustMode, and through the GET_TRUST_MODE and
     * SET_TRUST_MODE names, even though the field is called trustModeList.
     */
    protected List<CleanItem> trustModeList;

    protected String solidKey;

    protected String sdPath;
    //需要包含第三方app的package的集合
    protected Collection<InstalledApp> userApps;


    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public String getOutSdPath() {
        return outSdPath;
    }

    public String getSolidKey() {
        return solidKey;
    }

    public String getSdPath() {
        return sdPath;
    }

    public List<CleanItem> getTrustMode() {
        return trustModeList;
    }

    public Collection<InstalledApp> getUserApps() {
        return userApps;
    }

    public void setOutSdPath(String outSdPath) {
        this.outSdPath = outSdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public void setSolidKey(String solidKey) {
        this.solidKey = solidKey;
    }

    public void setUserApps(Collection<InstalledApp> userApps) {
        this.userApps = userApps;
    }

    public void setTrustMode(List<CleanItem> trustMode) {
        this.trustModeList = trustMode;
    }

    /**
     * Each constant's value is the exact method name it stands for. Callers pass these strings to
     * operationMethod, so a changed value must be changed on the calling side too.
     */
    public static final String SET_DB = "setDb";
    public static final String SET_OUT_SD_PATH = "setOutSdPath";
    public static final String SET_SOLID_KEY = "setSolidKey";
    public static final String SET_SD_PATH = "setSdPath";
    public static final String SET_USER_APPS = "setUserApps";
    public static final String SET_TRUST_MODE = "setTrustMode";

    public static final String GET_DB = "getDb";
    public static final String GET_OUT_SD_PATH = "getOutSdPath";
    public static final String GET_SOLID_KEY = "getSolidKey";
    public static final String GET_SD_PATH = "getSdPath";
    public static final String GET_USER_APPS = "getUserApps";
    public static final String GET_TRUST_MODE = "getTrustMode";

    /**
     * Returns the field value for the GET_ names. It returns null for every SET_ name, for an
     * empty or null method and for any name not in the switch. The result of a set is therefore
     * not reported to the caller.
     */
    @Override
    public Object operationMethod(String method, Object... params) {
        if (TextUtils.isEmpty(method)) return null;
        switch (method){
            case SET_DB:
                // With no arguments the set is skipped and the field keeps its old value.
                if (params == null || params.length <= 0) {
                    break;
                }
                // Because of the instanceof check, a null or non-String argument leaves the field
                // unchanged. For example, SET_SD_PATH with an Integer does nothing.
                if (params[0] instanceof SQLiteDatabase) {
                    setDb((SQLiteDatabase) params[0]);
                }
                break;
            case SET_OUT_SD_PATH:
                if (params == null || params.length <= 0) {
                    break;
                }
                if (params[0] instanceof String) {
                    setOutSdPath((String) params[0]);
                }
                break;
            case SET_SOLID_KEY:
                if (params == null || params.length <= 0) {
                    break;
                }
                if (params[0] instanceof String) {
                    setSolidKey((String) params[0]);
                }
                break;
            case SET_SD_PATH:
                if (params == null || params.length <= 0) {
                    break;
                }
                if (params[0] instanceof String) {
                    setSdPath((String) params[0]);
                }
                break;
            case SET_USER_APPS:
                if (params == null || params.length <= 0) {
                    break;
                }
                // Because of erasure, the cast checks only that the value is a Collection, not its
                // element type. A null argument passes the cast, so here it clears the field,
                // unlike the instanceof cases above.
                try {
                    setUserApps((Collection<InstalledApp>) params[0]);
                } catch (Throwable throwable) {
                    // a value of the wrong type is ignored
                }
                break;
            case SET_TRUST_MODE:
                if (params == null || params.length <= 0) {
                    break;
                }
                // Same as SET_USER_APPS: only the raw List type is checked, and null clears the
                // list.
                try {
                    setTrustMode((List<CleanItem>) params[0]);
                } catch (Throwable throwable) {
                    // a value of the wrong type is ignored
                }
                break;
            // The getters return the current field, which is null if no setter has run yet.
            case GET_DB:
                return getDb();
            case GET_OUT_SD_PATH:
                return getOutSdPath();
            case GET_SOLID_KEY:
                return getSolidKey();
            case GET_SD_PATH:
                return getSdPath();
            case GET_USER_APPS:
                return getUserApps();
            case GET_TRUST_MODE:
                return getTrustMode();
        }
        // Reached after every SET_ case and for any name that matches no case.
        return null;
    }
}
