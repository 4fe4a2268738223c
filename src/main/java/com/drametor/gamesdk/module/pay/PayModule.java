/*
 * Asks the server for one order's status. The shared ApiDataBean parameters, plus the access token
 * and the order id, are signed and sent. The answer is parsed into an OrderStatusResult for the
 * caller's listener. The class keeps no state beyond its lazily built singleton.
 */
package com.drametor.gamesdk.module.pay;

import com.drametor.gamesdk.common.bean.AESDataBean;
import com.drametor.gamesdk.common.bean.ApiDataBean;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.RequestCallBack;
import com.drametor.gamesdk.common.net.RequestExecutor;
import com.drametor.gamesdk.common.net.request.RequestListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.MD5Util;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 支付模块: 向我方服务器查订单状态
 */
public class PayModule {

    public static final int REQ_CHECK_ORDER = 3001;

    private static volatile PayModule INSTANCE;

    public static PayModule getInstance() {
        if (INSTANCE == null) {
            synchronized (PayModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayModule();
                }
            }
        }
        return INSTANCE;
    }

    public void loadCheckingOrder(String token, PayOrderBean payOrderBean, final CallBackListener<OrderStatusResult> listener) {
        HashMap<String, Object> params = ApiDataBean.getInstance().getHashMap();
        params.put("access_token", token);
        params.put("order_id", payOrderBean.getOrderId());
        params = Urls.rmNullMap(params);
        // The TreeMap orders the parameters by key, so the signature does not depend on HashMap
        // order. It is computed after rmNullMap, so it covers the same map that is sent.
        String sign = MD5Util.md5(new TreeMap<>(params));
        Urls.printRequestLog(Urls.URL_CHECK_ORDER, params);
        RequestExecutor.getRequestAPI().getCheckingOrder(Urls.URL_CHECK_ORDER, params, sign)
                .enqueue(new RequestCallBack<>(REQ_CHECK_ORDER, new RequestListener<AESDataBean>() {
                    @Override
                    public void onSuccess(AESDataBean aesDataBean) {
                        OrderStatusResult result = RequestExecutor.parse(aesDataBean, OrderStatusResult.class);
                        // An answer that cannot be parsed becomes a failure with sub-code -2
                        // through the same onFailure. The listener, which must be non-null, gets
                        // one callback either way.
                        if (result == null) {
                            onFailure(REQ_CHECK_ORDER, -2, "数据解析失败");
                            return;
                        }
                        Urls.printResponseLog(Urls.URL_CHECK_ORDER, result);
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, int subCode, String message) {
                        listener.onFailure(code, subCode, message);
                    }
                }));
    }
}
