/*
 * Declares the Retrofit endpoints, each a POST whose relative path comes from Api's constants and
 * whose result is an RxJava Observable made by Api's call adapter. Three calls pass versionType as
 * a query parameter, two fill a path placeholder and two send a prebuilt RequestBody.
 */
package com.solvazo.enmoiraphone.api;

import com.solvazo.common.base.BaseEntity;
import com.solvazo.enmoiraphone.api.bean.GetBannerRes;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkTypeRes;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import rx.Observable;

public interface ApiService {

    /**
     * 获取版本号
     */
    @POST(Api.URL_GET_VERSION)
    Observable<GetVersionRes> getVersion(@Query("versionType") String versionType);

    /**
     * 获取轮播图
     */
    @POST(Api.URL_GET_BANNER)
    Observable<GetBannerRes> getBannerList(@Query("versionType") String versionType);

    /**
     * 获取作品分类列表
     */
    @POST(Api.URL_GET_CATEGORY)
    Observable<GetWorkTypeRes> getWorkTypeList(@Query("versionType") String versionType);

    /**
     * 获取作品列表
     */
    @POST(Api.URL_GET_MODEL_LIST)
    Observable<GetWorkRes> getWorkList(@Body RequestBody requestBody);

    /**
     * 获取作品详情
     */
    @POST(Api.URL_GET_MODEL_DETAIL)
    Observable<GetWorkDetailRes> getWorkDetail(@Path("modelid") String modelid);

    /**
     * 切片
     */
    @POST(Api.URL_SLICE)
    Observable<BaseEntity.BaseResBean> slice(@Body RequestBody body);

    /**
     * load gcode file
     */
    @Streaming
    @POST(Api.URL_GCODE_DOWNLOAD)
    Observable<ResponseBody> loadGCodeFile(@Path("filename") String filename);

}
