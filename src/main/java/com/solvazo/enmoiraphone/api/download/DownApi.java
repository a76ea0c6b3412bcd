/*
 * Keeps one shared instance that tracks running downloads as subscriptions and paused ones as a
 * set, both keyed by DownInfo identity because DownInfo doesn't override equals. startDown builds
 * a fresh OkHttp client and Retrofit service for each download, streams the body to disk on an IO
 * thread, and removes the entry when it finishes or fails. wantPause moves an entry from running
 * to paused, wantContinue restarts it through startDown, and stopAllDown empties both.
 */
package com.solvazo.enmoiraphone.api.download;

import android.os.Handler;
import android.os.Looper;

import com.solvazo.enmoiraphone.api.ApiService;
import com.solvazo.enmoiraphone.api.download.DownLoadListener.DownloadResponseBody;
import com.solvazo.enmoiraphone.api.download.exception.HttpTimeException;
import com.solvazo.enmoiraphone.api.download.exception.RetryWhenNetworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads files with ApiService.loadGCodeFile from each DownInfo's server to its save path,
 * reporting start, progress, the finished DownInfo and errors to its listener on the main thread.
 * A paused download is dropped and starts over when continued.
 */
public class DownApi {
    private static DownApi instance;

    /**
     * Holds only downloads still in flight; onCompleted and onError take their own entry out.
     */
    private final Map<DownInfo, Subscription> downloads = new HashMap<>();
    private final Set<DownInfo> paused = new HashSet<>();
    /**
     * Progress comes from OkHttp's network thread, so it is posted to the main looper before it
     * reaches the listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownApi getInstance() {
        if (instance == null) {
            instance = new DownApi();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void startDown(DownInfo info) {
        // A new client per call gives each download its own progress interceptor bound to that
        // DownInfo; the done flag isn't forwarded.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // Unsuccessful responses pass through unwrapped, so they report no progress.
            return !response.isSuccessful() ? response : response.newBuilder().body(new DownloadResponseBody(response.body(),
                    (bytesRead, contentLength, done) -> handler.post(() -> info.getListener().updateProgress(bytesRead, contentLength)))).build();
        }).build();
        ApiService service = new Retrofit.Builder()
                .client(client)
                .baseUrl(info.getBaseUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        // retryWhen sits above map, so only request failures are resubscribed, on the IO thread.
        // An error thrown while saving comes after it and goes straight to onError. map runs
        // before observeOn, so the file write stays off the main thread.
        downloads.put(info, service.loadGCodeFile(info.getUrl())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(body -> save(body, info))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownInfo>() {
                    @Override
                    public void onStart() {
                        info.getListener().onStart();
                    }

                    @Override
                    public void onNext(DownInfo downInfo) {
                        info.getListener().onNext(downInfo);
                    }

                    @Override
                    public void onCompleted() {
                        // The entry is removed before the listener is told, so a wantPause call
                        // from inside onComplete finds nothing and does nothing.
                        downloads.remove(info);
                        info.getListener().onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloads.remove(info);
                        info.getListener().onError(e.getMessage());
                    }
                }));
    }

    /**
     * FileOutputStream without append truncates, so a download continued after a pause rewrites
     * the file from byte zero.
     */
    private static DownInfo save(ResponseBody body, DownInfo info) {
        File file = new File(info.getSavePath());
        file.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Turning the IOException into an unchecked exception lets it leave the map function
            // and reach onError with its message.
            throw new HttpTimeException(e.getMessage());
        }
        // Returning the same DownInfo means onNext hands the listener the object it passed in.
        return info;
    }

    /**
     * Stops a running download; a null or finished one is left as it is.
     */
    public void wantPause(DownInfo info) {
        Subscription download = downloads.remove(info);
        if (download != null) {
            download.unsubscribe();
            // Only a download that was actually running is marked paused, so wantContinue can't
            // start one that already finished.
            paused.add(info);
            info.getListener().onPause();
        }
    }

    /**
     * Starts a paused download again from its beginning; any other is left as it is.
     */
    public void wantContinue(DownInfo info) {
        if (paused.remove(info)) {
            startDown(info);
        }
    }

    /**
     * Paused downloads are dropped without an onStop call, and clearing the set means wantContinue
     * won't restart them.
     */
    public void stopAllDown() {
        for (Map.Entry<DownInfo, Subscription> download : downloads.entrySet()) {
            download.getValue().unsubscribe();
            download.getKey().getListener().onStop();
        }
        downloads.clear();
        paused.clear();
    }
}
