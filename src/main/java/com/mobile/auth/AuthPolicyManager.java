/*
 * Decides, from a cached SDK configuration, whether features are demoted and whether numbered
 * operations have hit their call limits in the current time window. One shared instance comes from
 * getInstance, and its config field is read by every check. refreshConfig reloads that config from
 * AuthCacheStore and clears the stored counters when the config changes. isCountExceeded reads and
 * applyTimeLimit increments the same per-operation counter, keyed by ResultCodeUtils.getDateKey.
 * isTodayBlocked combines a stored day flag, a close flag and the limit for operation 3.
 */
package com.mobile.auth;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.AuthConfig;

public class AuthPolicyManager {

    /**
     * Application context kept for every AuthCacheStore call, so no short-lived caller context is
     * held by the static instance.
     */
    private Context appContext;

    /**
     * Loaded configuration, possibly null. Every check treats null as neither demoted nor limited.
     */
    private AuthConfig config;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    protected static volatile AuthPolicyManager instance;

    /**
     * The first caller's context builds the instance, and the context passed on later calls is
     * ignored.
     */
    public static AuthPolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthPolicyManager.class) {
                if (instance == null) {
                    instance = new AuthPolicyManager(context);
                }
            }
        }
        return instance;
    }

    private AuthPolicyManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.config = AuthCacheStore.getSdkConfig(context);
    }

    /**
     * A null latest config leaves the current one in place. A null current config is replaced
     * without clearing counters, because no earlier limits applied.
     */
    public void refreshConfig() {
        if (this.config == null) {
            this.config = AuthCacheStore.getSdkConfig(this.appContext);
        } else {
            AuthConfig latestConfig = AuthCacheStore.getSdkConfig(this.appContext);
            // A changed configuration resets the stored limit counters.
            if (latestConfig != null && !latestConfig.toString().equals(this.config.toString())) {
                this.config = latestConfig;
                AuthCacheStore.clearLimits(this.appContext);
            }
        }
    }

    /**
     * Tag 1 checks the auth flag and tag 2 the login flag, each combined with the shared demoted
     * flag. Other tags return false. Only the exact string "true" counts.
     */
    public boolean isDemoted(int tag) {
        if (this.config == null) {
            return false;
        }
        switch (tag) {
            case 1:
                String demoted = this.config.getIs_auth_demoted();
                return "true".equals(demoted) || "true".equals(
                        this.config.getIs_demoted());
            case 2:
                String loginDemoted = this.config.getIs_login_demoted();
                return "true".equals(loginDemoted) || "true".equals(
                        this.config.getIs_demoted());
        }
        return false;
    }

    /**
     * Tags 1 to 7 select the sls, vendor list, get config, auth token, login token, login phone
     * and login page sections. A section is limited only when is_limited is "true", its window is
     * positive hours and the stored count has reached limit_count. For example, with a limit of 5,
     * the fifth recorded call makes this true. Unknown tags return false.
     */
    public boolean isCountExceeded(int tag) {
        boolean isLimited = false;
        if (this.config == null) {
            return false;
        }
        switch (tag) {
            case 1:
                // The count is read under the key for the current window, so crossing a window
                // boundary moves the check to a different stored count.
                isLimited = "true".equals(this.config.getSls().getIs_limited()) && this.config.getSls().getLimit_time_hour() > 0 && AuthCacheStore.getSlsCount(
                        this.appContext,
                        ResultCodeUtils.getDateKey(this.config.getSls().getLimit_time_hour())) >= this.config.getSls().getLimit_count();
                break;
            case 2:
                if ("true".equals(
                        this.config.getGet_vendor_list().getIs_limited()) && this.config.getGet_vendor_list().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getVendorListCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getGet_vendor_list().getLimit_time_hour())) >= this.config.getGet_vendor_list().getLimit_count();
                }
                break;
            case 3:
                if ("true".equals(
                        this.config.getGet_config().getIs_limited()) && this.config.getGet_config().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getGetConfigCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getGet_config().getLimit_time_hour())) >= this.config.getGet_config().getLimit_count();
                }
                break;
            case 4:
                if ("true".equals(
                        this.config.getAuth_token().getIs_limited()) && this.config.getAuth_token().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getAuthTokenCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getAuth_token().getLimit_time_hour())) >= this.config.getAuth_token().getLimit_count();
                }
                break;
            case 5:
                if ("true".equals(
                        this.config.getLogin_token().getIs_limited()) && this.config.getLogin_token().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getLoginTokenCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getLogin_token().getLimit_time_hour())) >= this.config.getLogin_token().getLimit_count();
                }
                break;
            case 6:
                if ("true".equals(
                        this.config.getLogin_phone().getIs_limited()) && this.config.getLogin_phone().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getLoginPhoneCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getLogin_phone().getLimit_time_hour())) >= this.config.getLogin_phone().getLimit_count();
                }
                break;
            case 7:
                if ("true".equals(
                        this.config.getLogin_page().getIs_limited()) && this.config.getLogin_page().getLimit_time_hour() > 0) {
                    isLimited = AuthCacheStore.getLoginPageCount(
                            this.appContext,
                            ResultCodeUtils.getDateKey(this.config.getLogin_page().getLimit_time_hour())) >= this.config.getLogin_page().getLimit_count();
                }
                break;
        }
        return isLimited;
    }

    /**
     * Increments the counter for the same tag, under the same key and conditions that
     * isCountExceeded reads. The check then reflects the calls recorded in the current window.
     * Unlimited sections, a null config and unknown tags record nothing.
     */
    public void applyTimeLimit(int tag) {
        if (this.config != null) {
            switch (tag) {
                case 1:
                    if ("true".equals(
                            this.config.getSls().getIs_limited()) && this.config.getSls().getLimit_time_hour() > 0) {
                        AuthCacheStore.incSlsLimit(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getSls().getLimit_time_hour()));
                    }
                    break;
                case 2:
                    if ("true".equals(
                            this.config.getGet_vendor_list().getIs_limited()) && this.config.getGet_vendor_list().getLimit_time_hour() > 0) {
                        AuthCacheStore.incVendorList(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getGet_vendor_list().getLimit_time_hour()));
                    }
                    break;
                case 3:
                    if ("true".equals(
                            this.config.getGet_config().getIs_limited()) && this.config.getGet_config().getLimit_time_hour() > 0) {
                        AuthCacheStore.incGetConfig(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getGet_config().getLimit_time_hour()));
                    }
                    break;
                case 4:
                    if ("true".equals(
                            this.config.getAuth_token().getIs_limited()) && this.config.getAuth_token().getLimit_time_hour() > 0) {
                        AuthCacheStore.incAuthToken(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getAuth_token().getLimit_time_hour()));
                    }
                    break;
                case 5:
                    if ("true".equals(
                            this.config.getLogin_token().getIs_limited()) && this.config.getLogin_token().getLimit_time_hour() > 0) {
                        AuthCacheStore.incLoginToken(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getLogin_token().getLimit_time_hour()));
                    }
                    break;
                case 6:
                    if ("true".equals(
                            this.config.getLogin_phone().getIs_limited()) && this.config.getLogin_phone().getLimit_time_hour() > 0) {
                        AuthCacheStore.incLoginPhone(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getLogin_phone().getLimit_time_hour()));
                    }
                    break;
                case 7:
                    if ("true".equals(
                            this.config.getLogin_page().getIs_limited()) && this.config.getLogin_page().getLimit_time_hour() > 0) {
                        AuthCacheStore.incLoginPage(
                                this.appContext,
                                ResultCodeUtils.getDateKey(this.config.getLogin_page().getLimit_time_hour()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored flag is a date string that blocks only when it equals today's yyyy-MM-dd.
     * Otherwise a set close flag or an exhausted get-config limit (tag 3) also blocks.
     */
    public boolean isTodayBlocked() {
        String limitConfigFlag = AuthCacheStore.getLimitConfigFlag(this.appContext);
        if (!TextUtils.isEmpty(limitConfigFlag)
                && ResultCodeUtils.isToday(limitConfigFlag)) {
            return true;
        }
        if (AuthCacheStore.isCloseConfigFlag(this.appContext)
                || getInstance(this.appContext).isCountExceeded(3)) {
            return true;
        }
        return false;
    }
}
