/*
 * Builds the app's single Retrofit client and holds the endpoint paths that ApiService uses. The
 * private constructor runs once, through the holder class, on the first getInstance call. It
 * creates an OkHttp client whose interceptors add fixed headers (HeaderInterceptor calling
 * addHeaders), log full bodies and rewrite cache headers by connectivity, backed by a disk cache
 * in the app cache directory. Gson parses dates and Retrofit wraps calls as RxJava Observables.
 * AppApplication's context must be available before the first call.
 */
package com.solvazo.enmoiraphone.api;

import android.support.annotation.NonNull;

import com.solvazo.common.util.NetworkUtils;
import com.solvazo.enmoiraphone.app.AppApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private static final String TAG = "Api";

    public static final String SERVER_SCHEME = "http";
    public static final String SERVER_SEGMENT = "service";
    public static final String SERVER_IP = "api.example";
    public static final int SERVER_PORT = 80;
    /**
     * SERVER_HOST, SERVER_SCHEME_IP_PORT and BASE_URL are built from the same scheme, host, port
     * and segment; only BASE_URL ends with a slash, which Retrofit requires of a base URL so the
     * relative paths below resolve under the segment.
     */
    public static final String SERVER_HOST = SERVER_SCHEME + "://" + SERVER_IP + ":" + SERVER_PORT + "/" + SERVER_SEGMENT;
    public static final String SERVER_SCHEME_IP_PORT = SERVER_SCHEME + "://" + SERVER_IP + ":" + SERVER_PORT + "/";
    public static final String BASE_URL = SERVER_SCHEME + "://" + SERVER_IP + ":" + SERVER_PORT + "/" + SERVER_SEGMENT + "/";

    public static final String VERSION_TYPE = "en";

    /**
     * 获取版本号
     */
    public static final String URL_GET_VERSION = "mobile/getVersion";

    /**
     * 获取轮播图
     */
    public static final String URL_GET_BANNER = "banner/list";

    /**
     * 获取作品分类列表
     */
    public static final String URL_GET_CATEGORY = "mobile/getcategory";

    /**
     * 获取作品列表
     */
    public static final String URL_GET_MODEL_LIST = "mobile/getmodellist";

    /**
     * 获取作品详情
     */
    public static final String URL_GET_MODEL_DETAIL = "mobile/getmodeldetail/{modelid}";

    /**
     * 切片
     */
    public static final String URL_SLICE = "slice";

    /**
     * 下载gcode文件
     */
    public static final String URL_GCODE_DOWNLOAD = "gcodedownload/{filename}";

    //缓存有效期为28天
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 28;

    /**
     * 缓存控制
     */
    //为only-if-cached时只查询缓存而不会请求服务器，max-stale指定可接收的超时时长
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * The max-stale above is 60*60*24*28 = 2419200 seconds; max-age=0 instead asks for a response
     * revalidated with the server.
     */
    private static final String CACHE_CONTROL_AGE = "max-age=0";

    /**
     * Picks the value by connectivity at call time: online gives "max-age=0", offline gives the
     * only-if-cached value that accepts entries up to 28 days stale.
     */
    @NonNull
    public static String getCacheControl() {
        return NetworkUtils.isNetConnected(AppApplication.getAppContext()) ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }

    public static final String HEADER_ACCEPT_KEY = "accept";
    public static final String HEADER_ACCEPT_VALUE = "*/*";
    public static final String HEADER_ORIGIN = "Origin";
    public static final String HEADER_CLIENT_ID = "client_id";
    public static final String HEADER_SESSION = "tn";

    private static int DEFAULT_READ_TIMEOUT = 30 * 1000; //默认超时读时长
    private static int DEFAULT_CONNECT_TIMEOUT = 15 * 1000; //默认连接超时时长
    /**
     * 1024 * 1024 * 500 is 524288000 bytes, the upper bound given to the OkHttp disk cache.
     */
    private static long CACHE_FILE_MAXSIZE = 1024 * 1024 * 500;
    //最大缓存大小

    public ApiService service;
    public Retrofit retrofit;

    /**
     * Field initializers run before the constructor body, so this is set by the time the client
     * builder adds it.
     */
    Interceptor mInterceptor = HeaderInterceptor.getInstance();

    private Api() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        File cacheFile = new File(AppApplication.getAppContext().getCacheDir(), "cache");
        Cache cache = new Cache(cacheFile, CACHE_FILE_MAXSIZE);
        // Application interceptors run in the order added, so headers are added before logging and
        // the logged request shows them; the cache interceptor is a network interceptor and only
        // sees requests that reach the network. Retries on connection failure are off.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(mInterceptor)
                .addInterceptor(logging)
                .addNetworkInterceptor(new CacheControlInterceptor())
                .retryOnConnectionFailure(false)
                .cache(cache)  //创建缓存
                .build();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")  //添加日期格式化
                .create();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        service = retrofit.create(ApiService.class);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the Api is built lazily and JVM
     * class initialisation makes that happen once.
     */
    private static class ApiHolder {
        private static final Api INSTANCE = new Api();
    }

    /**
     * 获取api操作实例
     */
    public static Api getInstance() {
        return ApiHolder.INSTANCE;
    }

    /**
     * 为okhttp 添加缓存控制
     */
    class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, the request is forced to be answered from the cache only.
            if (!NetworkUtils.isNetConnected(AppApplication.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            if (NetworkUtils.isNetConnected(AppApplication.getAppContext())) {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    }

    /**
     * Package-visible so HeaderInterceptor can call it; addHeader appends rather than replaces, so
     * a request that already carries one of these names ends up with both values. The Origin value
     * equals SERVER_HOST.
     */
    static Response addHeaders(Interceptor.Chain chain) throws IOException {
        return chain.proceed(
                chain.request().newBuilder()
                        .addHeader(HEADER_ORIGIN, Api.SERVER_SCHEME_IP_PORT + Api.SERVER_SEGMENT)
                        .addHeader(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE)
                        .addHeader("Content-Type", "application/json")
                        .build()
        );
    }
}
