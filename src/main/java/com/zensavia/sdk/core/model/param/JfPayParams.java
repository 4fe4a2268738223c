/*
 * Parameter holder with no fields, only a public no-argument constructor.
 */
package com.zensavia.sdk.core.model.param;

/**
 * 用户上传的参数
 */
public class JfPayParams {
    public JfPayParams() {
    }
}
