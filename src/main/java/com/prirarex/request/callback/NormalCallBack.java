/*
 * Receives the outcome of one HTTP call and relays it to an OnHttpListener through
 * HandlerUtils.runOnUiThread. The constructor reports onStart. onResponse converts a successful
 * body into the listener's declared type with the configured request handler and reports
 * onSucceed, while an unsuccessful status reports onError with the HTTP code. Exceptions raised
 * during handling go to onFailure, which reports onError with code -1. Each onSucceed or onError
 * is followed by onEnd.
 */
package com.prirarex.request.callback;

import com.prirarex.request.listener.OnHttpListener;
import com.prirarex.request.listener.OnRetryConditionListener;
import com.prirarex.request.mode.HttpCall;
import com.prirarex.request.utils.CommonUtils;
import com.prirarex.request.utils.HandlerUtils;
import com.prirarex.request.utils.HttpConfigUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 普通请求的 回调处理类
 */
public final class NormalCallBack extends BaseCallBack {
    /**
     * 上下文对象
     */
    private Object mContext;
    /**
     * 网络请求回调
     */
    private OnHttpListener mListener;

    /**
     * Retry settings are handed to BaseCallBack. onStart is posted as soon as the callback is
     * built, before any response arrives.
     */
    public NormalCallBack(Object context, HttpCall call, int retryCount, long retryDelayMillis, OnRetryConditionListener onRetryConditionListener, OnHttpListener listener) {
        super(call, retryCount, retryDelayMillis, onRetryConditionListener);
        mContext = context;
        mListener = listener;

        HandlerUtils.runOnUiThread(mListener!=null, new Runnable() {
            @Override
            public void run() {
                mListener.onStart(getCall());
            }
        });
    }

    @Override
    protected void onResponse(final Response response) {
        try {
            Type type = null;
            if (mListener != null) {
                // The result type is read from the listener's OnHttpListener<T> interface, or else its
                // generic superclass. A listener class that declares no type argument throws
                // ClassCastException, which the catch block turns into onFailure.
                Type[] types = mListener.getClass().getGenericInterfaces();
                for (Type t : types) {
                    if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                        // For a listener declared as implementing OnHttpListener<String>, type
                        // becomes String.class.
                        type = ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
                if (type == null) {
                    type = ((ParameterizedType) mListener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                }
            }
            if (response.isSuccessful()) {
                // With no listener, type stays null, so the body is never converted and nothing is
                // reported on success.
                if (type != null) {
                    // Conversion runs on the calling thread before anything is posted, so only the
                    // finished result is handed to the listener. A throw here reaches onFailure.
                    final Object result = HttpConfigUtils.getRequestHandler().requestSucceed(CommonUtils.getCheckContext(mContext), response, type);
                    HandlerUtils.runOnUiThread(mListener!=null, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSucceed(result);
                            mListener.onEnd(getCall());
                        }
                    });
                }
            } else {
                HandlerUtils.runOnUiThread(mListener!=null, new Runnable() {
                    @Override
                    public void run() {
                        // A status outside 200–299 is passed on with its code and reason phrase,
                        // for example 404 with Not Found.
                        mListener.onError(response.code(), new Exception(response.message()));
                        mListener.onEnd(getCall());
                    }
                });
            }
        } catch (Exception e) {
            onFailure(e);
        } finally {
            // Closing in finally releases the response after a success, an error status or an
            // exception alike.
            response.close();
        }
    }

    @Override
    protected void onFailure(final Exception e) {
        // The request handler may wrap or replace the exception before the listener sees it. The
        // code is always -1 here, even when the failure came from converting a response that had a
        // successful status.
        final Exception exception = HttpConfigUtils.getRequestHandler().requestFail(CommonUtils.getCheckContext(mContext), e);
        HandlerUtils.runOnUiThread(mListener!=null, new Runnable() {
            @Override
            public void run() {
                mListener.onError(-1, exception);
                mListener.onEnd(getCall());
            }
        });
    }
}
