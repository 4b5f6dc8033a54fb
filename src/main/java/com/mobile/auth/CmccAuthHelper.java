/*
 * Adapts the AuthnHelper SDK to the shared LoginAuthHelper flow as a singleton. Each start method
 * calls its super method, sets a trace action and fires an SDK request, and every request answers
 * through the single callback built in loadPreLoginCache. That callback dispatches on authType.
 * Types 1 and 3 turn the returned token into a signed, Base64-encoded access code for
 * notifyTokenSuccess. Types 2, 4 and 5 take the returned phone number and then open the auth page,
 * report pre-login success or notify the login phone. Pre-login results are cached, which lets
 * later pre-login, auth-activity and login-phone calls skip the SDK.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mobile.auth.gatewayauth.LoginAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.AuthRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccAuthHelper extends LoginAuthHelper {
  /**
   * This field is volatile for the double-checked lock in getInstance, and reset2 clears it.
   */
  private static volatile CmccAuthHelper instance;
  private AuthnHelper helper;
  /**
   * This is the one SDK callback shared by every start method; the constructor creates it through
   * loadPreLoginCache before any request can be made.
   */
  private TokenListener tokenListener2;

  private CmccAuthHelper(Context context, TokenResultListener listener, String appId, String appKey, int timeout) {
    this.context = context;
    this.tokenListener = listener;
    this.appId = appId;
    this.appKey = appKey;
    // The helper must exist before loadPreLoginCache and setOverTime run below.
    this.helper = AuthnHelper.getInstance(context.getApplicationContext());
    this.timeout = timeout;
    this.vendorName = "cm_zyhl";
    this.vendor = "CMCC";
    loadPreLoginCache();
    this.helper.setOverTime(this.timeout);
  }

  /**
   * The first call builds the instance and passes the timeout to the SDK unchanged. Later calls
   * keep the original context and listener but replace the timeout, using 5000 when it is zero or
   * negative, so a timeout of 0 becomes 5000. The app id and key are applied on every call.
   */
  public static CmccAuthHelper getInstance(Context context, TokenResultListener listener, String appId, String appKey, int timeout) {
    CmccAuthHelper current = instance;
    if (current == null) {
      synchronized (CmccAuthHelper.class) {
        if (instance == null)
          instance = new CmccAuthHelper(context, listener, appId, appKey, timeout);
      }
    } else {
      current.timeout = timeout;
      if (timeout <= 0)
        current.timeout = 5000;
      current.helper.setOverTime(current.timeout);
    }
    instance.setAppCredentials(appId, appKey);
    return instance;
  }

  /**
   * This drops the singleton, so the next getInstance builds a fresh helper and callback.
   */
  public static void reset2() {
    if (instance != null)
      instance = null;
  }

  @Override
  public void loadPreLoginCache() {
    super.loadPreLoginCache();
    AuthnHelper.setDebugMode(Logger.isDebugMode());
    // The SDK answers here for every request type, so the branch taken depends on the authType
    // left by the most recent start call.
    this.tokenListener2 = new TokenListener() {
      @Override
      public void onGetTokenComplete(JSONObject jsonObject) {
        if ((jsonObject != null) && (!TextUtils.isEmpty(jsonObject.toString()))) {
          Logger.debug("cmcc：getAccessCode:" + jsonObject.toString());
          // Without a token listener nothing is reported, even for authType 4 or 5, whose results
          // go to other listeners.
          if (CmccAuthHelper.this.tokenListener == null) {
            Logger.debug("cmcc：mTokenListener is null return!" + jsonObject.toString());
            return;
          }
          String resultCode;
          // A missing resultCode makes getString throw; the code then becomes null, and the check
          // below reports failure.
          try {
            resultCode = jsonObject.getString("resultCode");
          } catch (JSONException e) {
            Logger.error(ExceptionUtils.getStackTrace(e));
            resultCode = null;
          }
          // "103000" is the success code of the CMCC SDK
          if ((TextUtils.isEmpty(resultCode)) || (!"103000".equals(resultCode))) {
            CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
            return;
          }
          // Any authType other than 1 to 5 is reported as a failure.
          switch (CmccAuthHelper.this.authType) {
            case 1: {
              // protocolName is overwritten only when a token is present; otherwise it keeps its
              // previous value, and it fails only if that value is empty.
              if (jsonObject.has("token"))
                CmccAuthHelper.this.protocolName = jsonObject.optString("token");
              if (TextUtils.isEmpty(CmccAuthHelper.this.protocolName)) {
                CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
                return;
              }
              // The trace is closed and uploaded, with the token as the access code, before the
              // token is delivered.
              CmccAuthHelper.this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
              CmccAuthHelper.this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.elapsedSince(CmccAuthHelper.this.authTrace.getStartTime())));
              CmccAuthHelper.this.authTrace.setSuccess(true);
              AuthTaskScheduler.getInstance(CmccAuthHelper.this.context).uploadRecordDetail(CmccAuthHelper.this.authTrace, CmccAuthHelper.this.protocolName, CmccAuthHelper.this.vendorName);
              AuthRequest authRequest = new AuthRequest();
              authRequest.setAccessCode(CmccAuthHelper.this.protocolName);
              authRequest.setDeviceType(DeviceInfoHelper.getBrandAndModel());
              authRequest.setOsType("android");
              authRequest.setVendorKey(CmccAuthHelper.this.vendorName);
              try {
                // The access code is wrapped in a signed request, UTF-8 encoded and Base64-encoded
                // before delivery. An exception is logged and reported as a failure.
                CmccAuthHelper.this.notifyTokenSuccess(Base64Codec.encode(SignUtils.buildSignedRequest(CmccAuthHelper.this.context, SignUtils.generateNonce(), authRequest).getBytes("UTF-8")));
              } catch (Exception e) {
                Logger.error(ExceptionUtils.getStackTrace(e));
                CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
              }
              return;
            }
            case 2:
            case 4:
            case 5: {
              // The phone number is taken only when desc is the string true and securityphone is
              // present; otherwise the field keeps its prior value and fails only if that value is
              // empty.
              if (jsonObject.has("desc") && jsonObject.has("securityphone") && "true".equals(jsonObject.optString("desc")))
                CmccAuthHelper.this.phoneNumber = jsonObject.optString("securityphone");
              if (TextUtils.isEmpty(CmccAuthHelper.this.phoneNumber)) {
                CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
                return;
              }
              CmccAuthHelper.this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
              CmccAuthHelper.this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.elapsedSince(CmccAuthHelper.this.authTrace.getStartTime())));
              CmccAuthHelper.this.authTrace.setSuccess(true);
              AuthTaskScheduler.getInstance(CmccAuthHelper.this.context).uploadRecordDetail(CmccAuthHelper.this.authTrace, CmccAuthHelper.this.protocolName, CmccAuthHelper.this.vendorName);
              // Types 4 and 5 store the phone number, current date, operator and IMSI under the
              // vendor name, which is the map later read back through preLoginCache; type 2 opens
              // the auth page instead.
              if ((CmccAuthHelper.this.authType == 4) || (CmccAuthHelper.this.authType == 5)) {
                if (CmccAuthHelper.this.preLoginCache == null)
                  CmccAuthHelper.this.preLoginCache = new HashMap<>(4);
                CmccAuthHelper.this.preLoginCache.put("preLoginPhone", CmccAuthHelper.this.phoneNumber);
                CmccAuthHelper.this.preLoginCache.put("preLoginValidData", ResultCodeUtils.getCurrentDate());
                CmccAuthHelper.this.preLoginCache.put("preLoginVendor", NetworkInfoUtils.getOperator(CmccAuthHelper.this.context));
                CmccAuthHelper.this.preLoginCache.put("preLoginIMSI", DeviceInfoHelper.getImsi(CmccAuthHelper.this.context));
                AuthCacheStore.putPlatformData(CmccAuthHelper.this.context, CmccAuthHelper.this.preLoginCache, CmccAuthHelper.this.vendorName);
                if (CmccAuthHelper.this.authType == 4) {
                  // Type 4 only signals pre-login success, and the phone number stays cached for a
                  // later call.
                  CmccAuthHelper.this.preLoginListener.onTokenSuccess("CMCC");
                  return;
                }
                if (CmccAuthHelper.this.authType == 5)
                  CmccAuthHelper.this.notifyLoginPhone(CmccAuthHelper.this.phoneNumber, "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
                return;
              }
              CmccAuthHelper.this.openAuthPage(CmccAuthHelper.this.vendorName);
              return;
            }
            case 3: {
              // Type 3 discards the in-memory pre-login map before reading the token; the copy
              // stored through AuthCacheStore is not touched here.
              CmccAuthHelper.this.preLoginCache = null;
              if (jsonObject.has("token"))
                CmccAuthHelper.this.protocolName = jsonObject.optString("token");
              if (TextUtils.isEmpty(CmccAuthHelper.this.protocolName)) {
                CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
                return;
              }
              CmccAuthHelper.this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
              CmccAuthHelper.this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.elapsedSince(CmccAuthHelper.this.authTrace.getStartTime())));
              CmccAuthHelper.this.authTrace.setSuccess(true);
              AuthTaskScheduler.getInstance(CmccAuthHelper.this.context).uploadRecordDetail(CmccAuthHelper.this.authTrace, CmccAuthHelper.this.protocolName, CmccAuthHelper.this.vendorName);
              AuthRequest authRequest = new AuthRequest();
              authRequest.setAccessCode(CmccAuthHelper.this.protocolName);
              authRequest.setDeviceType(DeviceInfoHelper.getBrandAndModel());
              authRequest.setOsType("android");
              authRequest.setVendorKey(CmccAuthHelper.this.vendorName);
              try {
                CmccAuthHelper.this.notifyTokenSuccess(Base64Codec.encode(SignUtils.buildSignedRequest(CmccAuthHelper.this.context, SignUtils.generateNonce(), authRequest).getBytes("UTF-8")));
              } catch (Exception e) {
                Logger.error(ExceptionUtils.getStackTrace(e));
                CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
              }
              return;
            }
            default:
              CmccAuthHelper.this.reportAndFail(jsonObject.toString(), resultCode, "获得的手机授权码失败：" + jsonObject.toString());
              return;
          }
        } else {
          // A null or empty result fails with an empty result code, again only when a token
          // listener exists.
          if (CmccAuthHelper.this.tokenListener == null) {
            Logger.debug("cmcc：mTokenListener is null return!" + String.valueOf(jsonObject));
            return;
          }
          CmccAuthHelper.this.reportAndFail(String.valueOf(jsonObject), "", "获得的手机授权码失败：" + String.valueOf(jsonObject));
        }
      }
    };
  }

  @Override
  public void startAuthActivity(Context context, String config, Intent intent, String extra, TokenResultListener listener) {
    // With a cached pre-login phone, the SDK call and the trace are skipped: authType becomes 2,
    // and the auth page opens directly with the cached number and the new listener, context and
    // intent.
    if (hasPreLoginCache()) {
      this.phoneNumber = ((String)this.preLoginCache.get("preLoginPhone"));
      this.tokenListener = listener;
      this.context = context;
      this.intent = intent;
      this.authType = 2;
      openAuthPage(this.vendorName);
      return;
    }
    super.startAuthActivity(context, config, intent, extra, listener);
    // The action is set after the super call and before the SDK request, so the trace that the
    // callback uploads carries it.
    this.authTrace.setAction("cmcc.get.logincode");
    this.helper.getPhoneInfo(this.appId, this.appKey, this.tokenListener2);
  }

  @Override
  public void startAuthWithListener(TokenResultListener listener) {
    super.startAuthWithListener(listener);
    this.authTrace.setAction("cmcc.get.logintoken");
    // There is no cache check here, so this path always sends an SDK request.
    this.helper.loginAuth(this.appId, this.appKey, this.tokenListener2);
  }

  @Override
  public void startPreLogin(String config, int timeout, PreLoginResultListener listener) {
    // A cached pre-login answers immediately with the vendor label, without a trace or an SDK
    // call.
    if (hasPreLoginCache()) {
      listener.onTokenSuccess("CMCC");
      return;
    }
    super.startPreLogin(config, timeout, listener);
    this.authTrace.setAction("cmcc.get.prelogincode");
    this.helper.getPhoneInfo(this.appId, this.appKey, this.tokenListener2);
  }

  @Override
  public void startTokenRequest(String config, TokenResultListener listener) {
    super.startTokenRequest(config, listener);
    this.authTrace.setAction("cmcc.getoken");
    // Token requests go through mobileAuth and never consult the pre-login cache.
    this.helper.mobileAuth(this.appId, this.appKey, this.tokenListener2);
  }

  @Override
  public void startLoginPhone(String config, String extra, OnLoginPhoneListener listener) {
    // With a cached phone, authType becomes 5 and the listener is notified at once, without an SDK
    // call.
    if (hasPreLoginCache()) {
      this.phoneNumber = ((String)this.preLoginCache.get("preLoginPhone"));
      this.loginPhoneListener = listener;
      this.authType = 5;
      notifyLoginPhone(this.phoneNumber, "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
      return;
    }
    super.startLoginPhone(config, extra, listener);
    this.authTrace.setAction("cmcc.get.logincode");
    this.helper.getPhoneInfo(this.appId, this.appKey, this.tokenListener2);
  }

  @Override
  public void reset() {
    // The base state is cleared first, then the singleton is dropped.
    super.reset();
    reset2();
  }
}
