/*
 * Four states of a request: not started, loading, succeeded or failed.
 */
package com.drametor.gamesdk.common.config;

/**
 * 接口请求状态
 */
public enum ApiStatus {
    ApiStatusNone,
    ApiStatusLoading,
    APiStatusSuccess,
    ApiStatusFail
}
