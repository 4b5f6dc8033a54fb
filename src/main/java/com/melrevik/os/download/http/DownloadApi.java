/*
 * Declares three log-reporting requests for the annotation-driven HTTP client. Each takes a
 * parameter map and a target url and returns a Call to run, and the two external variants also
 * take a map of replacement parameters.
 */
package com.melrevik.os.download.http;

import com.zenretec.library.http.Call;
import com.zenretec.library.http.MethodFlag;
import com.zenretec.library.http.MethodName;
import com.zenretec.library.http.ParamTag;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.http.ApiPath;
import com.zenretec.library.http.ParamFlag2;
import com.zenretec.library.http.Param2;

import java.util.Map;

/**
 * <p>
 * Function: Api
 */
public interface DownloadApi {

    @MethodFlag
    @MethodName
    Call<String> reportExternalGetLog(@ParamFlag2 Map<String, String> params, @Param2 String url,
                                      @ParamTag Map<String, String> replaceParamsMap);

    @MethodFlag
    @ApiPath
    Call<String> reportExternalPostLog(@ParamFlag2 Map<String, String> params, @Param2 String url, @ParamTag Map<String, String> replaceParamsMap);

    /**
     * Unlike the two external variants, the reply is typed as a Response bean rather than a raw
     * String.
     */
    @ApiPath
    Call<Response> reportPostLog(@ParamFlag2 Map<String, String> params,  @Param2 String url);
}
