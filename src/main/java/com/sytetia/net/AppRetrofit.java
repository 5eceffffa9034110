/*
 * Builds, on first request, the single Retrofit APIService the app shares, using an OkHttp client
 * whose interceptor can redirect every request to another host and a scalars converter that
 * returns bodies as plain Strings.
 */
package com.sytetia.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppRetrofit {

    private static APIService apiService;

    /**
     * One service for the whole app. When the system property "api.host" is set (for example
     * http://127.0.0.1:8080), every request goes to that scheme, host and port; it is read per
     * request, so it may be set after this class is loaded.
     */
    public static synchronized APIService getApiService() {
        // synchronized together with this null check makes concurrent first callers get the same
        // instance.
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // HttpUrl.parse returns null for anything that is not a full http or https
                    // URL, and then the request is sent unchanged.
                    HttpUrl host = HttpUrl.parse(System.getProperty("api.host", ""));
                    if (host != null) {
                        // Only scheme, host and port change; path, query and body of the original
                        // request are kept.
                        HttpUrl url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            apiService = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }
}
