/*
 * Read-only holder for the customer service QQ number.
 */
package com.zensavia.ui.bean.http.startup;

/**
 * 客服联系方式
 */
public class HelpBean {
    private String qq;

    public String getQq() {
        return qq;
    }
}
