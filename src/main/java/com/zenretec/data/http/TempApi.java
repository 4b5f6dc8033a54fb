package com.zenretec.data.http;

import com.app.core.AppListBean;
import com.melrevik.data.model.ListAppEntity;
import com.zenretec.data.http.model.SoftAdEntity;
import com.zenretec.data.http.model.ZsConfigNewEntity;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.http.ApiPath;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.MethodName;
import com.zenretec.library.http.ParamFlag2;
import com.zenretec.library.http.ParamName2;
import com.zenretec.library.http.bean.AbsPageListResponse;
import com.zenretec.library.http.bean.ListResponse;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.library.http.bean.Response;
import com.zenretec.ui.account.model.AutoLoginUserEntity;
import com.zenretec.ui.account.model.VipInfoEntity;
import com.zenretec.ui.game.model.SoftIdEntity;
import com.zenretec.ui.videoclean.model.NotificationConfig;
import com.zenretec.ui.weather.model.WeatherEntity;

import java.util.Map;

/**
 * 应用服务端接口, paths relative to ServerUrls.getBaseUrl()
 */
public interface TempApi {

    @ApiPath("/index.php?c=apiZyClean&d=getRecommendTopicSoftList")
    Call<AbsPageListResponse<PageListBean<ListAppEntity>>> getRecommendTopicSoftList();

    @ApiPath("/index.php?c=apiZyClean&d=getNotificationCleanConfig")
    Call<Response<NotificationConfig>> getNotificationCleanConfig();

    @ApiPath("/index.php?c=apiZyClean&d=getHotAppList")
    Call<PageListResponse<ListAppEntity>> getHotAppList(@ParamName2("category") String category);

    @ApiPath("/index.php?c=apiZyClean&d=getNecessaryInstall")
    Call<AbsPageListResponse<AppListBean>> getNecessaryInstall();

    @ApiPath("/index.php?c=apiZyClean&d=getSoftIdByPackage")
    Call<ListResponse<SoftIdEntity>> getSoftIdByPackage(@ParamName2("packages") String packagesJson,
                                                        @ParamName2("type") String type);

    @ApiPath("/index.php?c=apiZyClean&d=getRecentUninstallApp")
    Call<PageListResponse<ListAppEntity>> getRecentUninstallApp(@ParamName2("packages") String packages);

    @ApiPath("/index.php?c=apiZyClean&d=getVipInfo")
    Call<Response<VipInfoEntity>> getVipInfo(@ParamName2("signCookie") String signCookie);

    @ApiPath("/index.php?c=apiZyClean&d=getUserInfo")
    Call<Response<AutoLoginUserEntity>> getUserInfo(@ParamFlag2 Map<String, String> params);

    @MethodName("/index.php?c=apiZyClean&d=getAddressInfo")
    Call<AddressInfo> getAddressInfo();

    @ApiPath("/index.php?c=apiZyClean&d=getSoftAdList")
    Call<Response<SoftAdEntity>> getSoftAdList(@ParamName2("requestTime") String requestTime);

    @ApiPath("/index.php?c=apiZyClean&d=getZsConfigInfo")
    Call<Response<ZsConfigNewEntity>> getZsConfigInfo(@ParamName2("isNewUser") int isNewUser);

    @ApiPath("/index.php?c=apiZyClean&d=getWeatherInfo")
    Call<Response<WeatherEntity>> getWeatherInfo();

    @ApiPath("/index.php?c=apiAntiCheating&d=view")
    Call<Response> uploadViewAntiCheatingEvent(@ParamName2("deviceId") String deviceId,
                                               @ParamName2("product") String product,
                                               @ParamName2("applicationName") String applicationName,
                                               @ParamName2("version") String version);

    @ApiPath("/index.php?c=apiAntiCheating&d=login")
    Call<Response> uploadLoginAntiCheatingEvent(@ParamName2("userId") String userId,
                                                @ParamName2("deviceId") String deviceId,
                                                @ParamName2("product") String product,
                                                @ParamName2("applicationNumber") String applicationNumber,
                                                @ParamName2("version") String version,
                                                @ParamName2("accessCategory") String accessCategory);

    @ApiPath("/index.php?c=apiAntiCheating&d=register")
    Call<Response> uploadRegisterAntiCheatingEvent(@ParamName2("userId") String userId,
                                                   @ParamName2("deviceId") String deviceId,
                                                   @ParamName2("product") String product,
                                                   @ParamName2("applicationNumber") String applicationNumber,
                                                   @ParamName2("version") String version,
                                                   @ParamName2("accessCategory") String accessCategory,
                                                   @ParamName2("loginType") String loginType);
}
