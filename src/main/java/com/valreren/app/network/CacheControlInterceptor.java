/*
 * Rewrites Cache-Control on responses to Retrofit methods marked @CacheMaxAge, so OkHttp's cache
 * keeps them fresh for the annotated time regardless of the server's headers.
 */
package com.valreren.app.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class CacheControlInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Retrofit tags each request with the Invocation of the interface method it came from;
        // requests built elsewhere have no tag and pass through unchanged.
        Invocation tag = request.tag(Invocation.class);
        if (tag != null) {
            CacheMaxAge cacheControl = tag.method().getAnnotation(CacheMaxAge.class);
            if (cacheControl != null) {
                Response originalResponse = chain.proceed(request);
                int maxAge = cacheControl.maxAge();
                CacheControl cache = new CacheControl.Builder()
                        .maxAge(maxAge, cacheControl.maxAgeType())
                        .build();
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cache.toString())
                        .build();
            }
        }
        return chain.proceed(chain.request());
    }
}
