package com.evmeto.init.api.net;

import com.evmeto.init.api.bean.ConfigData;
import com.evmeto.init.api.bean.ConfigInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 管理配置项版本的Api
 */
public interface MInitApi {

    /**
     * 动态配置项版本控制
     */
    @GET("/venus/config/checkUpdate")
    Observable<List<ConfigInfo>> checkUpdate(@Query("aid") String aid, @Query("versionCode") String versionCode);

    /*静态配置版本控制接口*/

    /**
     * 以包含指定配置项ID的形式
     */
    @GET("/venus/config/static/update")
    Observable<List<ConfigData>> getStaticUpdate(@Query("keySet") String keySet, @Query("aid") String aid, @Query("versionCode") String versionCode);

    /**
     * 以包含配置项keyCode的形式
     */
    @GET("/venus/config/static/update")
    Observable<List<ConfigData>> getKeyCodeUpdate(@Query("keyCodeSet") String keyCodeSet, @Query("aid") String aid, @Query("versionCode") String versionCode);
}
