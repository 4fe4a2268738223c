/*
 * Declares the server endpoints as POST calls whose whole path the caller supplies through the
 * encoded "url" parameter, so slashes pass through unescaped and the routes live with the callers.
 * Most methods are form-encoded: they send each map entry as a field plus a separate "sign" field,
 * and return ResponseResult wrapping AESDataBean. getGameConfiguration sends no sign.
 * getBatchLevelLog and getErrorLog post a raw RequestBody instead. The ResponseResult return types
 * match RequestCallBack's Callback type. A null map, or a null key or value inside it, makes
 * Retrofit throw IllegalArgumentException when the request is built. A null "sign" is simply
 * omitted.
 */
package com.drametor.gamesdk.common.net.request;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.Bean;
import com.drametor.gamesdk.common.bean.ResponseResult;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 网络请求接口
 */
public interface RequestAPI {

    /** 1. 获取游戏基本配置信息   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getGameConfiguration(@Path(value = "url", encoded = true) String url,
                                                           @FieldMap() HashMap<String, Object> map);

    /** 2. 随即注册   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getRandomRegistration(@Path(value = "url", encoded = true) String url,
                                                            @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 3. 普通登录   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getOrdinaryLogin(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 4. 手机验证码登录   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getPhoneVerificationCodeLogin(@Path(value = "url", encoded = true) String url,
                                                                    @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 5. 验证码获取(发送)   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getSMSCode(@Path(value = "url", encoded = true) String url,
                                                 @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 6. 普通注册账号   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getOrdinaryRegisterAnAccount(@Path(value = "url", encoded = true) String url,
                                                                    @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 7. 一键登录   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getOneKeyLogin(@Path(value = "url", encoded = true) String url,
                                                     @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 8. token登录   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getTokenLogin(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 9. 修改密码   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getChangePassword(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 10. 手机重置密码   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getForgetPassword(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 11. 实名认证   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getRealName(@Path(value = "url", encoded = true) String url,
                                                  @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 12. 根据IP判断是否需要实名认证   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getCheckRealName(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 13. 拉起支付   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getPullUpPayment(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 14. 生成问卷调查   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getGenerateQuestionnaire(@Path(value = "url", encoded = true) String url,
                                                                @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 15. 创建订单   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getCreateOrder(@Path(value = "url", encoded = true) String url,
                                                     @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 16. 点券查询   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getCheckingOrder(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 18. 创建支付宝广告订单（获取OrderNumber订单号）   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getCreateAdOrder(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 19. 修改支付宝广告订单利润   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getUpdateAdOrder(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 20. 心跳事件   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getHeartbeatEvent(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 21. 渠道注册   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getChannelReg(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** 22. 广告激励视频币   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> incentiveAdFromSdk(@Path(value = "url", encoded = true) String url,
                                                         @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /** A1. 设备日志 */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getDeviceLog(@Path(value = "url", encoded = true) String url,
                                                   @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** A2. 最近游戏日志 */
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getBatchLevelLog(@Path(value = "url", encoded = true) String url,
                                                       @Body RequestBody body);

    /** A3. 报错日志 */
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getErrorLog(@Path(value = "url", encoded = true) String url,
                                                  @Body RequestBody requestFile);


    /** 23. 第三方登录   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getThirdPartyLogin(@Path(value = "url", encoded = true) String url,
                                                         @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 24. 发送绑定手机短信验证码   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getBindPhone(@Path(value = "url", encoded = true) String url,
                                                   @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 25. 更换手机号   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getChangePhone(@Path(value = "url", encoded = true) String url,
                                                     @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 26. 验证密保手机号码和之前是否一致   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getChangePhoneKey(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /** 27. 发送关闭、退出绑定手机短信验证码   retrofit */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<AESDataBean>> getQuitLog(@Path(value = "url", encoded = true) String url,
                                                 @FieldMap() HashMap<String, Object> map, @Field("sign") String key);

    /**
     * Same form shape as the calls above, but the data type is Bean rather than AESDataBean, so a
     * RequestCallBack<Bean> receives it. With the encoded path, a caller string such as
     * "api/report" is inserted as-is rather than as "api%2Freport".
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseResult<Bean>> getReport(@Path(value = "url", encoded = true) String url,
                                         @FieldMap() HashMap<String, Object> map, @Field("sign") String key);


    /**
     * Returns the raw ResponseBody, which Retrofit's built-in handling passes back without any
     * ResponseResult conversion or "code" check, so the caller must read and close it. The int
     * level is sent as its decimal text, for example 5 becomes "5". A null String among the named
     * fields is left out of the form. A map key repeating one of these names, such as "level",
     * sends that field twice.
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseBody> getLevelLog(@Path(value = "url", encoded = true) String url,
                                   @Field("access_token") String sessionId,
                                   @Field("role_id") String roleId,
                                   @Field("role_name") String roleName,
                                   @Field("server_id") String serverId,
                                   @Field("server_name") String serverNmae,
                                   @Field("level") int level,
                                   @FieldMap() HashMap<String, Object> map, @Field("sign") String key);
}
