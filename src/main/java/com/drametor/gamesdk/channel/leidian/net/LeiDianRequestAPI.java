/*
 * Retrofit interface for the two channel endpoints. Each one POSTs a form-encoded body to a path
 * given at call time and returns a Call that wraps a ResponseResult of the expected type.
 */
package com.drametor.gamesdk.channel.leidian.net;

import com.drametor.gamesdk.channel.leidian.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LeiDianRequestAPI {

    /**
     * With encoded = true the path is inserted as it stands, without its slashes being
     * percent-encoded. The map entries become form fields, sign is added as one more field, and
     * Retrofit rejects a field map that holds a null key or value.
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<LoginResult>> login(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap HashMap<String, Object> map,
                                                        @Field("sign")String sign);

    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<CreateOrderResult>> createOrder(@Path(value = "url", encoded = true) String url,
                                                          @FieldMap HashMap<String, Object> map,
                                                          @Field("sign")String sign);
}
