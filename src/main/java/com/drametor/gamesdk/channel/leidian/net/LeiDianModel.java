/*
 * Builds and sends the two signed form requests for this channel: order creation and login
 * exchange. Each method fills a parameter map, passes it through Urls.rmNullMap, and signs a
 * key-sorted copy with MD5Util. It then decrypts the endpoint path from LeiDianConstant and posts
 * through the shared LeiDianRequestAPI. Replies arrive asynchronously through RequestCallBack,
 * which hands the caller's CallBackListener either the typed result or a code, subCode and
 * message.
 */
package com.drametor.gamesdk.channel.leidian.net;

import com.drametor.gamesdk.channel.leidian.LeiDianConstant;
import com.drametor.gamesdk.channel.leidian.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.MD5Util;

import java.util.HashMap;
import java.util.TreeMap;

public class LeiDianModel {

    /**
     * Posts an order built from payOrderBean together with the cached access token. Only the
     * success path writes a response log.
     */
    public void loadCreateOrder(PayOrderBean payOrderBean, final CallBackListener<CreateOrderResult> callBackListener) {
        HashMap<String, Object> parms = ApiDataBean.getInstance().getHashMap();
        parms.put("access_token", SharePreferencesCache.getToken());
        parms.put("cp_order_id", payOrderBean.getCpOrderId());
        parms.put("amount", payOrderBean.getAmount());
        parms.put("goods_id", payOrderBean.getGoodsId());
        parms.put("goods_name", payOrderBean.getGoodsName());
        parms.put("role_id", payOrderBean.getRoleId());
        parms.put("role_name", payOrderBean.getRoleName());
        parms.put("server_id", payOrderBean.getServerId());
        parms.put("server_name", payOrderBean.getServerName());
        parms.put("level", payOrderBean.getLevel());
        parms.put("extend_params", payOrderBean.getExtendParams());

        // parms is reassigned before the TreeMap copy is made, so the signature covers exactly the
        // entries that are posted.
        parms = Urls.rmNullMap(parms);
        // TreeMap orders keys by their natural String order, so among these keys MD5Util.md5 sees
        // access_token, amount, cp_order_id, extend_params and so on. This order is the same
        // however the HashMap iterates. The sign goes as its own form field and is not part of its
        // own input.
        TreeMap<String,Object> treeMap = new TreeMap<>(parms);
        String sign = MD5Util.md5(treeMap);
        String url = Urls.AES_UTIL.decrypt(LeiDianConstant.URL_CREATE_ORDER);
        Urls.printRequestLog(url, parms);
        // The url variable is captured by the listener, so the response log names the same
        // endpoint the request log printed.
        LeiDianRequestExecutor.getRequestAPI().createOrder(url, parms, sign).enqueue(new RequestCallBack<>(LeiDianConstant.REQ_CREATE_ORDER, new RequestListener<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult createOrderResult) {
                Urls.printResponseLog(url, createOrderResult);
                callBackListener.onSuccess(createOrderResult);
            }

            @Override
            public void onFailure(int code, int subCode, String message) {
                callBackListener.onFailure(code, subCode, message);
            }
        }));
    }

    /**
     * Sends the channel user id and token as ld_useruid and ld_usertoken, signed in the same way
     * as order creation, and reports either a LoginResult or the failure triple.
     */
    public void loadLogin(String ldUserId, String ldUserToken,
                          final CallBackListener<LoginResult> callBackListener) {
        HashMap<String, Object> parms = ApiDataBean.getInstance().getHashMap();
        parms.put("ld_useruid", ldUserId);
        parms.put("ld_usertoken", ldUserToken);
        parms = Urls.rmNullMap(parms);

        TreeMap<String,Object> treeMap = new TreeMap<>(parms);
        String sign = MD5Util.md5(treeMap);
        String url = Urls.AES_UTIL.decrypt(LeiDianConstant.URL_LOGIN);
        Urls.printRequestLog(url, parms);
        LeiDianRequestExecutor.getRequestAPI().login(url, parms, sign).enqueue(new RequestCallBack<>(LeiDianConstant.REQ_LOGIN, new RequestListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Urls.printResponseLog(url, loginResult);
                callBackListener.onSuccess(loginResult);
            }

            @Override
            public void onFailure(int code, int subCode, String message) {
                callBackListener.onFailure(code, subCode, message);
            }
        }));
    }

}
