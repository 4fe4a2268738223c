package com.prirarex.request.listener;

import android.content.Context;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 请求结果处理：把响应转成回调需要的类型，把异常转成回调收到的异常
 */
public interface RequestHandlerListener {

    /**
     * 请求成功时把响应转换为 type 类型的对象
     */
    Object requestSucceed(Context context, Response response, Type type);

    /**
     * 请求失败时返回交给回调的异常
     */
    Exception requestFail(Context context, Exception e);
}
