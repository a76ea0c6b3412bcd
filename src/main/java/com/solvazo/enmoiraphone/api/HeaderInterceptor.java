/*
 * Single stateless interceptor that hands every request to Api.addHeaders, which adds fixed
 * Origin, accept and Content-Type headers before passing it on.
 */
package com.solvazo.enmoiraphone.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor {
    private HeaderInterceptor() {
    }

    private static final HeaderInterceptor INSTANCE = new HeaderInterceptor();

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return Api.addHeaders(chain);
    }
}
