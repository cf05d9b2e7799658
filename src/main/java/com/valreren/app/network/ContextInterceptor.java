/*
 * An OkHttp interceptor that copies each request with one extra header and passes the copy down
 * the chain.
 */
package com.valreren.app.network;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the language of the given context's configuration as Accept-Language on every request.
 */
public class ContextInterceptor implements Interceptor {

    private final Context context;

    public ContextInterceptor(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on every call rather than in the constructor, so a locale change applies to the
        // next request; only the language code is sent, e.g. "es".
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // header() replaces any Accept-Language the request already had instead of adding a second
        // one.
        return chain.proceed(chain.request().newBuilder()
                .header("Accept-Language", language)
                .build());
    }
}
