/*
 * Builds a Retrofit client with 15-second connect, read and write timeouts, the API base URL from
 * Urls and the custom Gson converter. It then creates the service interface the subclass names,
 * and each instance gets its own OkHttpClient.
 */
package com.drametor.gamesdk.common.net;

import com.drametor.gamesdk.common.net.request.Urls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 用 Retrofit 生成接口实现; 返回先经 CustomGsonResponseBodyConverter 校验 code
 */
public abstract class AbsRequestExecutor<T> {

    protected T requestAPI;

    protected AbsRequestExecutor() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Urls.getApiUrl())
                .client(client)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .build();
        // getAPI runs inside the base constructor, before subclass fields are set, so it must
        // return a constant such as a class literal.
        requestAPI = retrofit.create(getAPI());
    }

    public abstract Class<T> getAPI();
}
