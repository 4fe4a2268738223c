package com.prirarex.request.listener;

/**
 * 重试条件：请求失败后是否允许重试
 */
public interface OnRetryConditionListener {

    /**
     * @param e 本次失败的异常
     * @return true 允许重试
     */
    boolean isCanRetry(Exception e);
}
