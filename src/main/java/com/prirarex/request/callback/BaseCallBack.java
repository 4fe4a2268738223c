/*
 * Wraps an OkHttp callback with retries. When a call that was not cancelled fails, retries remain
 * and the optional condition allows it, the call is cloned, stored in the shared HttpCall holder
 * and enqueued again with this same callback, either at once or after the delay. Only a failure
 * that is not retried reaches the subclass; every response, whatever its status, goes straight to
 * the subclass.
 */
package com.prirarex.request.callback;

import com.prirarex.request.listener.OnRetryConditionListener;
import com.prirarex.request.mode.HttpCall;
import com.prirarex.request.utils.HttpPrintUtils;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 回调基类：请求失败时按重试次数、间隔和重试条件重新发起请求（clone 原请求），
 * 重试用完或不允许重试时才交给 onFailure
 */
public abstract class BaseCallBack implements Callback {

    /**
     * One daemon thread, created on the first delayed retry and shared by all callbacks, runs the
     * delayed re-enqueues.
     */
    private static ScheduledExecutorService retryExecutor;

    private final HttpCall mHttpCall;
    private int mRetryCount;
    private final long mRetryDelayMillis;
    private final OnRetryConditionListener mOnRetryConditionListener;

    public BaseCallBack(HttpCall call, int retryCount, long retryDelayMillis, OnRetryConditionListener onRetryConditionListener) {
        // A null call gets a fresh holder, so retries still have a place to store the cloned call.
        mHttpCall = call == null ? new HttpCall() : call;
        // Negative counts and delays are treated as zero, which means no retries and no wait.
        mRetryCount = Math.max(retryCount, 0);
        mRetryDelayMillis = Math.max(retryDelayMillis, 0);
        mOnRetryConditionListener = onRetryConditionListener;
    }

    /**
     * 当前的请求（重试后为新的请求）
     */
    public Call getCall() {
        return mHttpCall.getCall();
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (!call.isCanceled() && mRetryCount > 0
                && (mOnRetryConditionListener == null || mOnRetryConditionListener.isCanRetry(e))) {
            // The count drops before each retry, so a count of 2 allows three attempts in all.
            mRetryCount--;
            retry(call);
            return;
        }
        onFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        onResponse(response);
    }

    private void retry(Call call) {
        // An OkHttp Call cannot be enqueued twice, so a clone of the same request is sent, and
        // storing it makes getCall return the current attempt.
        final Call newCall = call.clone();
        mHttpCall.setCall(newCall);
        HttpPrintUtils.i("retry " + newCall.request().url() + " (left " + mRetryCount + ")");
        final Callback callback = this;
        if (mRetryDelayMillis <= 0) {
            newCall.enqueue(callback);
        } else {
            getRetryExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    newCall.enqueue(callback);
                }
            }, mRetryDelayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private static synchronized ScheduledExecutorService getRetryExecutor() {
        if (retryExecutor == null) {
            retryExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "OkHttpRequest-retry");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return retryExecutor;
    }

    /**
     * 收到响应（任何状态码）
     */
    protected abstract void onResponse(Response response);

    /**
     * 最终失败（重试已用完或不允许重试）
     */
    protected abstract void onFailure(Exception e);
}
