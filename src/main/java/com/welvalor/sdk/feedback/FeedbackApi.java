/*
 * Sends the feedback SDK's HTTP POST calls through OkGo: paged feedback lists, feedback submission
 * with or without a problem type, image upload, problem-type lookup and problem status updates.
 * Each public call first checks FeedbackPrefs.isConfigured. It then builds a JSON object from
 * DeviceInfo values and the caller's arguments, encrypts it with the stored secret key via
 * ContactHelper, and sends it as the "post" form field beside plain appid, platform and
 * sdk_version fields. Results come back through FeedbackResultCallback with the caller's requestId
 * passed through unchanged, so a caller can match each reply to its request. Endpoint urls are
 * fixed once, when the class loads, from a system property or the environment reported by
 * EnvSwitcher.
 */
package com.welvalor.sdk.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackPrefs;
import com.app.core.DeviceInfo;
import com.welvalor.sdk.util.ContactHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.galdetix.env.EnvSwitcher;

import java.io.File;

import org.json.JSONObject;

public class FeedbackApi {
    
    /**
     * Scheme, host and port that replace the feedback server, e.g. "http://127.0.0.1:8080"; taken
     * from the system property "feedback.server" (read when the urls below are built), null for none.
     */
    private static final String serverOverride = System.getProperty("feedback.server");

    /**
     * Static fields initialize in textual order, so serverOverride must stay declared above these
     * urls; placed below them, it would still be null here and the override would be ignored. The
     * urls are built only once, at class load, so switching the environment later does not change
     * them.
     */
    private static final String listUrl = getFeedbackBaseUrl()+"/feedback/list";
    private static final String myListUrl = getFeedbackBaseUrl()+"/feedback/list/my";
    private static final String problemListUrl = getFeedbackBaseUrl()+"/FeedbackProblem/List";
    private static final String addUrl = getFeedbackBaseUrl()+"/feedback/add";
    private static final String addProblemUrl = getFeedbackBaseUrl()+"/FeedbackProblem/addFeedback";
    private static final String uploadImageUrl = getFeedbackBaseUrl()+"/feedback/uploadImage";
    /**
     * These two are built with getFeedbackHost, which returns the same string as
     * getFeedbackBaseUrl for the same override and environment.
     */
    private static final String problemTypeUrl = getFeedbackHost()+"/FeedbackProblem/GetProblemTypeList";
    private static final String updateStatusUrl = getFeedbackHost()+"/FeedbackProblem/UpdateStatus";

    private static String getFeedbackBaseUrl(){
        if (!TextUtils.isEmpty(serverOverride)) {
            return serverOverride;
        }
        String  projectEnv = EnvSwitcher.getProjectEnv("feedback_sdk");
        if (TextUtils.equals("online", projectEnv)) {
            return "https://feedback.service.example";
        }
        return "http://feedback." + projectEnv + ".service-test.example";
    }

    /**
     * Makes the same three-way choice as getFeedbackBaseUrl; only the problem-type and status urls
     * use it.
     */
    private static String getFeedbackHost() {
        if (!TextUtils.isEmpty(serverOverride)) {
            return serverOverride;
        }
        String  projectEnv = EnvSwitcher.getProjectEnv("feedback_sdk");
        if (TextUtils.equals("online", projectEnv)) {
            return "https://feedback.service.example";
        }
        return "http://feedback." + projectEnv + ".service-test.example";
    }

    /**
     * 获取反馈列表
     */
    public static void getFeedbackList(Context context, int startIndex, int reqNum, long requestId,FeedbackResultCallback callback ) {
        // startIndex and reqNum pass straight to requestList, which sends them in the encrypted
        // body as "startindex" and "reqnum".
        requestList(context, startIndex, reqNum, requestId, callback, listUrl);
    }

    /**
     * 获取我的反馈列表
     */
    public static void getMyFeedbackList(Context context, int startIndex, int reqNum, long requestId,  FeedbackResultCallback callback) {
        // Same body as getFeedbackList, sent only to the /feedback/list/my endpoint.
        requestList(context, startIndex, reqNum, requestId, callback, myListUrl);
    }

    /**
     * 获取疑难杂症列表
     */
    public static void getProblemList(Context context, int startIndex, int reqNum, long requestId,FeedbackResultCallback callback) {
        // Same body again, sent to the FeedbackProblem list endpoint.
        requestList(context, startIndex, reqNum, requestId, callback, problemListUrl);
    }

    /**
     * Shared by the three list calls. An invalid config or empty url reports onError at once, on
     * the calling thread, and no request is sent.
     */
    private static void requestList(Context context, final int startIndex, final  int reqNum,  final long requestId,
                                    final  FeedbackResultCallback callback, final String url) {
        // FeedbackPrefs supplies the app key, secret key and passid used below, and isConfigured
        // must be true before anything is built or sent.
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        if (!prefs.isConfigured(context) || TextUtils.isEmpty(url)){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("request feedback list error"));
            }
            return;
        }

        String postBody = null;
        try {
            JSONObject object = new JSONObject();
            // Paging numbers are sent as JSON strings, so reqNum 20 becomes "20" rather than 20.
            object.put("reqnum", String.valueOf(reqNum));
            object.put("startindex", String.valueOf(startIndex));
            object.put("mobileid", DeviceInfo.getMobileId(context));
            // passid is added only when FeedbackPrefs returns one, so the key is left out rather
            // than sent as null.
            if (prefs.getPassId(context) != null){
                object.put("passid", prefs.getPassId(context));
            }

            // If building or encrypting the JSON throws, onError is called and no request is sent.
            postBody = ContactHelper.encryptPost(object.toString(),prefs.getSecretKey(context));
        }catch (Exception e ){
            e.printStackTrace();
            if (callback != null){
                callback.onError(requestId, e);
            }
            return;
        }

        // The plain form fields go beside the encrypted body; the trailing true asks OkGo to
        // replace any earlier value under the same key.
        PostRequest<String> postRequest = OkGo.<String>post(url)
                .params("appid", prefs.getAppKey( context),true)
                .params("platform", DeviceInfo.getPlatform(),true)
                .params("sdk_version",DeviceInfo.getSdkVersion(),true)
                ;
        // An empty ciphertext is left out entirely instead of being sent as an empty post field.
        if (!TextUtils.isEmpty(postBody)){
            postRequest.params("post", postBody,true);
        }
        // execute is asynchronous, so the methods below run later on the thread OkGo delivers
        // results on, not during this call.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A success with a null response is reported as onError with a null Throwable, so
                // callbacks must accept null there.
                if (response != null && callback != null) {
                    callback.onSuccess(requestId, response.body());
                } else {
                    if (callback != null) {
                        callback.onError(requestId, null);
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    // A transport or HTTP failure passes on OkGo's exception, or null when there
                    // is no Response at all.
                    callback.onError(requestId, response != null ?response.getException() : null);
                }
            }
        });
    }


    /**
     * A null Bundle fails straight away with onError. Missing keys become empty strings in
     * postFeedback. problemType -1 means no problem type is sent.
     */
    public static void submitFeedback(Context context,long requestId, Bundle feedbackParams, final FeedbackResultCallback callback) {
        // Checking for null here keeps the getString calls below from running on a missing Bundle.
        if (feedbackParams == null){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("params error"));
            }
            return;
        }
        // The literal -1 is the no-type marker that postFeedback checks, so a plain submission
        // carries no problem_type_id and goes to addUrl.
        postFeedback(context,requestId,
                feedbackParams.getString("feedback_content"),
                feedbackParams.getString("feedback_contact"),-1,
                feedbackParams.getString("feedback_memo"),
                feedbackParams.getString("feedback_imageid"),
                feedbackParams.getString("feedback_from"),
                callback,addUrl);

    }

    /**
     * Builds the full submission body from the caller's text, contact, memo, image ids and source,
     * plus device fields such as version, brand, model, operator, network and GPS. The url picks
     * the endpoint, so submitFeedback and submitFeedbackWithType differ only in url and
     * problemType.
     */
    private static void postFeedback(Context context,
                                     final long requestId, String feedbackText,
                                     String contact,int problemType, String memo, String imageId,
                                     String from, final FeedbackResultCallback callback,String url) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        // An invalid config or empty url fails at once, on the calling thread, before any device
        // data is read.
        if (!prefs.isConfigured(context) || TextUtils.isEmpty(url)){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("error"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject object = new JSONObject();
            object.put("mobileid", DeviceInfo.getMobileId(context));
            // Null text fields become "", so these keys are always present in the JSON.
            object.put("feedback", (feedbackText == null) ? "" : feedbackText);
            object.put("ver", DeviceInfo.getAppVersion(context));
            object.put("brand", DeviceInfo.getBrand());
            object.put("model", DeviceInfo.getModel());
            object.put("operator", DeviceInfo.getOperator(context));
            object.put("network", DeviceInfo.getNetwork(context));
            object.put("network_type", DeviceInfo.getNetworkType(context));
            object.put("sys", DeviceInfo.getSysInfo());
            object.put("contact", (contact == null) ? "" : contact);
            object.put("memo", (memo == null) ? "" : memo);
            object.put("gps", DeviceInfo.getGps(context));
            object.put("gps_area", DeviceInfo.getGpsArea(context));
            // imageId is copied exactly as given; this method imposes no format on it.
            object.put("img_ids", (imageId == null) ? "" : imageId);
            object.put("from",(from == null) ? "" : from);
            if (prefs.getPassId(context) != null){
                object.put("passid", prefs.getPassId(context));
            }
            // Any value other than -1, including 0, is sent as a JSON number, unlike the string
            // numbers in list requests; for example, 3 gives "problem_type_id":3.
            if(problemType != -1){
                object.put("problem_type_id", problemType);
            }
            // Same as the list request: if encryption fails, onError is called and no request is
            // sent.
            postBody = ContactHelper.encryptPost(object.toString(), prefs.getSecretKey(context));
        }catch (Exception e ){
            e.printStackTrace();
            if (callback != null){
                callback.onError(requestId, e);
            }
            return;
        }

        PostRequest<String> postRequest = OkGo.<String>post(url)
                .params("appid", prefs.getAppKey( context),true)
                .params("platform", DeviceInfo.getPlatform(),true)
                .params("sdk_version",DeviceInfo.getSdkVersion(),true);
        if (!TextUtils.isEmpty(postBody)){
            postRequest.params("post", postBody,true);
        }

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // With a null callback both branches do nothing, so the result is simply dropped.
                if (response != null  && callback != null) {
                    callback.onSuccess(requestId, response.body());
                } else {
                    if (callback != null) {
                        callback.onError(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError(requestId, response != null ?response.getException() : null);
                }
            }
        });
    }

    /**
     * 封装反馈参数
     *
     */
    public static Bundle createFeedbackBundle(String content, String contact, String memo, String imageId,
                                              String from){
        // Only non-empty values get a key; an empty content leaves feedback_content absent, and
        // postFeedback then sends "" for it.
        Bundle params = new Bundle();

        if (!TextUtils.isEmpty(content)){
            params.putString("feedback_content", content);
        }
        if (!TextUtils.isEmpty(contact)){
            params.putString("feedback_contact", contact);
        }
        if (!TextUtils.isEmpty(memo)){
            params.putString("feedback_memo", memo);
        }
        if (!TextUtils.isEmpty(imageId)){
            params.putString("feedback_imageid",imageId);
        }
        if (!TextUtils.isEmpty(from)){
            params.putString("feedback_from", from);
        }
        return params;
    }

    /**
     * 提交带问题类型的反馈
     *
     */
    public static void submitFeedbackWithType(Context context, long requestId, int problemType, Bundle feedbackParams,
                                              final FeedbackResultCallback callback) {
        // Same null check as submitFeedback; problemType is forwarded as is, so -1 here also
        // suppresses problem_type_id.
        if (feedbackParams == null){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("params error"));
            }
            return;
        }
        // Same body as submitFeedback but sent to addProblemUrl instead of addUrl.
        postFeedback(context,requestId,
                feedbackParams.getString("feedback_content"),
                feedbackParams.getString("feedback_contact"),
                problemType,
                feedbackParams.getString("feedback_memo"),
                feedbackParams.getString("feedback_imageid"),
                feedbackParams.getString("feedback_from"),
                callback,addProblemUrl);
    }


    /**
     * Uploads one file as the form field "big", together with a small encrypted body that marks
     * whether the image belongs to a problem feedback. Only the config is checked here; the url is
     * a fixed field and filePath is not examined.
     */
    public static void uploadImage(Context context, String filePath, boolean fromProblemFeedback, long requestId,
                                   final FeedbackResultCallback callback) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        if (!prefs.isConfigured(context) ){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject object = new JSONObject();
            object.put("mobileid", DeviceInfo.getMobileId(context));
            // The boolean goes out as the number 1 or 0.
            object.put("isFromProblem", fromProblemFeedback ? 1 : 0);

            postBody = ContactHelper.encryptPost(object.toString(), prefs.getSecretKey(context));
        }catch (Exception e ){
            // When encryption throws, only the stack trace is printed and the upload still goes
            // out, just without the post field.
            e.printStackTrace();
        }

        // A File value among the params makes OkGo send this request as multipart form data
        // instead of a plain form.
        PostRequest<String> postRequest = OkGo.<String>post(uploadImageUrl)
                .params("appid", prefs.getAppKey( context),true)
                .params("platform", DeviceInfo.getPlatform(),true)
                .params("sdk_version",DeviceInfo.getSdkVersion(),true)
                .params("big", new File(filePath));
        if (!TextUtils.isEmpty(postBody)){
            postRequest.params("post", postBody,true);
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null && callback != null) {
                    callback.onSuccess(requestId, response.body());
                } else {
                    if (callback != null) {
                        callback.onError(requestId, null);
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError(requestId, response != null ?response.getException() : null);
                }
            }

        });
    }


    /**
     * 反馈,疑难杂症类型列表
     *
     */
    public static void fetchProblemTypes(Context context,  long requestId,
                                         final FeedbackResultCallback callback) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        if (!prefs.isConfigured(context)){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject object = new JSONObject();
            object.put("mobileid", DeviceInfo.getMobileId(context));
            // The body holds only mobileid; the server gets nothing else from the client to pick
            // the type list.
            postBody = ContactHelper.encryptPost(object.toString(), prefs.getSecretKey(context));
        }catch (Exception e ){
            // As in uploadImage, a failure here still sends the request with just the three plain
            // fields.
            e.printStackTrace();
        }

        // problemTypeUrl comes from getFeedbackHost.
        PostRequest<String> postRequest = OkGo.<String>post(problemTypeUrl)
                .params("appid", prefs.getAppKey( context),true)
                .params("platform", DeviceInfo.getPlatform(),true)
                .params("sdk_version",DeviceInfo.getSdkVersion(),true)
                ;
        if (!TextUtils.isEmpty(postBody)){
            postRequest.params("post", postBody,true);
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null && callback != null) {
                    callback.onSuccess(requestId, response.body());
                } else {
                    if (callback != null) {
                        callback.onError(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError(requestId, response != null ?response.getException() : null);
                }
            }

        });
    }


    /**
     * 疑难杂症,反馈是否有效接口
     *
     */
    public static void updateProblemStatus(Context context, long requestId,
                                           String feedbackId, int isHelp, final FeedbackResultCallback callback) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        if (!prefs.isConfigured(context)){
            if (callback != null){
                callback.onError(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject object = new JSONObject();
            object.put("mobileid", DeviceInfo.getMobileId(context));
            // feedbackId is put as given; with a null id, JSONObject.put removes the key instead
            // of storing null.
            object.put("id", feedbackId);

            // isHelp is sent as a string, so 1 becomes "1"; this method does not limit its range.
            object.put("isHelp", String.valueOf(isHelp));
            postBody = ContactHelper.encryptPost(object.toString(), prefs.getSecretKey(context));
        }catch (Exception e ){
            // The request still goes out without the post field if this block throws.
            e.printStackTrace();
        }

        PostRequest<String> postRequest = OkGo.<String>post(updateStatusUrl)
                .params("appid", prefs.getAppKey( context),true)
                .params("platform", DeviceInfo.getPlatform(),true)
                .params("sdk_version",DeviceInfo.getSdkVersion(),true)
                ;
        if (!TextUtils.isEmpty(postBody)){
            postRequest.params("post", postBody,true);
        }
        // Replies are reported the same way as in the other calls: body on success, the exception
        // or null on error.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null && callback != null) {
                    callback.onSuccess(requestId, response.body());
                } else {
                    if (callback != null) {
                        callback.onError(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError(requestId, response != null ?response.getException() : null);
                }
            }

        });
    }

    /**
     * Declares no methods, so the onSuccess and onError that FeedbackApi calls come from
     * FeedbackResultCallback itself.
     */
    public interface Callback2<T> {
    }
}
