/*
 * Runs background network work for the auth flow on a shared pool of five threads: fetching vendor
 * credentials, fetching SDK configuration and uploading trace records. Each public method returns
 * at once when Logger.isEnabled() is false. Each task first asks AuthPolicyManager whether its
 * policy type (1 upload, 2 vendor, 3 config) has exceeded its count, then records a time limit for
 * that type. The vendor query reports through its callback and uploads its own trace through
 * uploadRecordDetail, while the config query stores its result in AuthCacheStore and tells the
 * policy manager to reload. Exceptions inside tasks are logged and never reach the caller's
 * thread.
 */
package com.mobile.auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.VendorQueryCallback;
import com.mobile.auth.gatewayauth.model.AuthRequest;
import com.mobile.auth.gatewayauth.model.AuthRecord;
import com.mobile.auth.gatewayauth.model.ConfigQueryResponse;
import com.mobile.auth.gatewayauth.model.VendorCredential;
import com.mobile.auth.gatewayauth.model.VendorQueryResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AuthTaskScheduler {
  /**
   * This single process-wide instance is volatile so that the double-checked lock in getInstance
   * publishes a fully built object.
   */
  private static volatile AuthTaskScheduler instance;
  private Context context;
  /**
   * A fixed pool of five threads is shared by all tasks, so queries and uploads can run
   * concurrently and none of them blocks the caller.
   */
  private ExecutorService executor = Executors.newFixedThreadPool(5);

  private AuthTaskScheduler(Context context) {
    this.context = context;
  }

  /**
   * Only the first call's context is kept; later calls return the existing instance and ignore
   * their argument.
   */
  public static AuthTaskScheduler getInstance(Context context) {
    if (instance == null) {
      synchronized (AuthTaskScheduler.class) {
        if (instance == null)
          instance = new AuthTaskScheduler(context);
      }
    }
    return instance;
  }

  /**
   * The callback is not invoked at all when logging is disabled or, inside the task, when the
   * type-2 count is exceeded.
   */
  public void queryVendor(VendorQueryCallback paramVendorQueryCallback) {
    if (!Logger.isEnabled())
      return;
    this.executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          // policy type 2: vendor query
          if (AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).isCountExceeded(2))
            return;
          // The time limit is applied before the request, so it is recorded even if the request or
          // the parsing then fails.
          AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).applyTimeLimit(2);
          // The nonce signs the request and is reused below as the key for decrypting the returned
          // vendor fields, so both steps depend on this one value.
          String nonce = SignUtils.generateNonce();
          AuthRecord authRecord = new AuthRecord();
          authRecord.setAction("alibaba.aliqin.pns.vendor.query");
          authRecord.setStartTime(AppInfoUtils.getCurrentTime());
          String response = TaobaoRouterApi.getVendorList(SignUtils.buildSignedRequest(AuthTaskScheduler.this.context, nonce, new AuthRequest()));
          authRecord.setEndTime(AppInfoUtils.getCurrentTime());
          authRecord.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.elapsedSince(authRecord.getStartTime())));
          // A null parse result, or a missing response or result object, counts as failure: the
          // raw response is stored in the record and uploaded without a request id, then passed to
          // onQueryFailed.
          VendorQueryResponse vendorQueryResponse = JSON.parseObject(response, VendorQueryResponse.class);
          if ((vendorQueryResponse == null) || (vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response() == null) || (vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult() == null)) {
            authRecord.setFailRet(response);
            authRecord.setSuccess(false);
            AuthTaskScheduler.this.uploadRecord(authRecord);
            paramVendorQueryCallback.onQueryFailed(response);
            return;
          }
          // Only the first module is used. An empty list makes get(0) throw, and the outer catch
          // logs it and reports it through onQueryFailed.
          if ((vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list() == null) ||
            (vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list().getModule() == null) ||
            (vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list().getModule().get(0) == null)) {
            authRecord.setSuccess(false);
            authRecord.setFailRet(response);
            // A request id exists at this point, so it is attached to the failure record before
            // the upload.
            authRecord.setRequestId(vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
            AuthTaskScheduler.this.uploadRecordDetail(authRecord, "", "");
            paramVendorQueryCallback.onQueryFailed(response);
            return;
          }
          // The access id, secret and key are each decrypted from the first module; a decryption
          // exception falls through to the outer catch.
          VendorCredential localVendorCredential = new VendorCredential();
          localVendorCredential.setRequestId(vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
          localVendorCredential.setVendorAccessId(AesBase64Util.decryptAes(((VendorQueryResponse.Result.ModuleList.Module.VendorModule)vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list().getModule().get(0)).getVendor_access_id(), nonce));
          localVendorCredential.setVendorAccessSecret(AesBase64Util.decryptAes(((VendorQueryResponse.Result.ModuleList.Module.VendorModule)vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list().getModule().get(0)).getVendor_access_secret(), nonce));
          localVendorCredential.setVendorKey(AesBase64Util.decryptAes(((VendorQueryResponse.Result.ModuleList.Module.VendorModule)vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list().getModule().get(0)).getVendor_key(), nonce));
          authRecord.setSuccess(true);
          authRecord.setRequestId(vendorQueryResponse.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
          // Only the decrypted vendor key goes with the success trace; the callback receives the
          // whole credential serialized as JSON.
          AuthTaskScheduler.this.uploadRecordDetail(authRecord, "", localVendorCredential.getVendorKey());
          paramVendorQueryCallback.onQuerySuccess(JSON.toJSONString(localVendorCredential));
        } catch (Exception e) {
          Logger.error(ExceptionUtils.getStackTrace(e));
          paramVendorQueryCallback.onQueryFailed(e.toString());
        }
      }
    });
  }

  /**
   * The record is uploaded with an empty access code and vendor key, and the enabled check is
   * repeated inside uploadRecordDetail.
   */
  public void uploadRecord(AuthRecord paramAuthRecord) {
    if (!Logger.isEnabled())
      return;
    uploadRecordDetail(paramAuthRecord, "", "");
  }

  public void queryConfig(String configKey) {
    if (!Logger.isEnabled())
      return;
    this.executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          // policy type 3: config query
          if (AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).isCountExceeded(3))
            return;
          AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).applyTimeLimit(3);
          // A null parse result ends the task silently, and no flag or config is changed.
          ConfigQueryResponse localConfigQueryResponse = JSON.parseObject(TaobaoRouterApi.getSdkConfig(SignUtils.buildConfigRequest(AuthTaskScheduler.this.context, configKey)), ConfigQueryResponse.class);
          if (localConfigQueryResponse == null)
            return;
          if ((localConfigQueryResponse.getAlibaba_aliqin_psc_query_config_response() == null) || (localConfigQueryResponse.getAlibaba_aliqin_psc_query_config_response().getResult() == null)) {
            // Without a normal result, only error codes are acted on: code 22 sets the close flag,
            // code 7 stores the current date as the limit flag, and any other code or a missing
            // error object does nothing.
            if (localConfigQueryResponse.getError_response() == null)
              return;
            if (localConfigQueryResponse.getError_response().getCode() == 22) {
              AuthCacheStore.setCloseConfigFlag(AuthTaskScheduler.this.context, true);
              return;
            }
            if (localConfigQueryResponse.getError_response().getCode() == 7) {
              AuthCacheStore.setLimitConfigFlag(AuthTaskScheduler.this.context, ResultCodeUtils.getCurrentDate());
            }
            return;
          }
          // The model is cached only when it is non-null and the result code equals OK.
          // refreshConfig then has the policy manager read the new values, so it must follow
          // setSdkConfig.
          if ((localConfigQueryResponse.getAlibaba_aliqin_psc_query_config_response().getResult().getModel() == null) || (!"OK".equals(localConfigQueryResponse.getAlibaba_aliqin_psc_query_config_response().getResult().getCode())))
            return;
          AuthCacheStore.setSdkConfig(AuthTaskScheduler.this.context, JSON.toJSONString(localConfigQueryResponse.getAlibaba_aliqin_psc_query_config_response().getResult().getModel()));
          AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).refreshConfig();
        } catch (Exception localException) {
          Logger.error(ExceptionUtils.getStackTrace(localException));
        }
      }
    });
  }

  public void uploadRecordDetail(AuthRecord paramAuthRecord, String accessCode, String vendorKey) {
    if (!Logger.isEnabled())
      return;
    this.executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          // policy type 1: track upload
          if (AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).isCountExceeded(1))
            return;
          String str = SignUtils.generateNonce();
          // The signed request string is encoded as UTF-8 and then as Base64 before the upload.
          TaobaoRouterApi.uploadUserTrackInfo(Base64Codec.encode(SignUtils.buildUploadRequest(AuthTaskScheduler.this.context, str, paramAuthRecord, accessCode, vendorKey).getBytes("UTF-8")));
          // Unlike the other two types, the time limit here is applied after the upload, so an
          // upload that throws leaves it unrecorded.
          AuthPolicyManager.getInstance(AuthTaskScheduler.this.context).applyTimeLimit(1);
        } catch (Exception localException) {
          Logger.error(ExceptionUtils.getStackTrace(localException));
        }
      }
    });
  }
}
