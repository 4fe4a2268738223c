/*
 * Adapts a Retrofit callback to a RequestListener, tagging every outcome with the request code
 * given at construction. Success is reported only when both the body and its data are non-null. An
 * ApiException passes its own code and message through. Every other outcome maps to a fixed
 * negative code with the generic network message: -1 no body, -2 no data or an exception while
 * handling, -3 any other failure.
 */
package com.drametor.gamesdk.common.net;

import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.net.exception.ApiException;
import com.drametor.gamesdk.common.net.request.RequestListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit请求回调
 */
public class RequestCallBack<T> implements Callback<ResponseResult<T>> {

    private final String ERROR_MESSAGE = "网络错误，请稍后重试";

    private final RequestListener<T> mRequestListener;

    private final int mRequestCode;

    public RequestCallBack(int requestCode, RequestListener<T> requestListener) {
        this.mRequestCode = requestCode;
        this.mRequestListener = requestListener;
    }

    @Override
    public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
        //这里处理网络异常的情况，将自定义异常里的错误码和信息取出交给用户处理
        if (t instanceof ApiException) {
            mRequestListener.onFailure(mRequestCode, ((ApiException) t).getCode(), t.getMessage());
        } else {
            mRequestListener.onFailure(mRequestCode, -3, ERROR_MESSAGE);
        }
    }

    @Override
    public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
        try {
            // Retrofit returns a null body for non-2xx HTTP responses, so, for example, an HTTP
            // 500 is reported with code -1.
            ResponseResult<T> result = response.body();
            if (result != null) {
                T t = result.getData();
                if (t != null) {
                    mRequestListener.onSuccess(t);
                } else {
                    mRequestListener.onFailure(mRequestCode, -2, ERROR_MESSAGE);
                }
            } else {
                mRequestListener.onFailure(mRequestCode, -1, ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown from the listener's own onSuccess, so the
            // listener then receives onFailure with -2 after its success call.
            e.printStackTrace();
            mRequestListener.onFailure(mRequestCode, -2, ERROR_MESSAGE);
        }
    }
}
