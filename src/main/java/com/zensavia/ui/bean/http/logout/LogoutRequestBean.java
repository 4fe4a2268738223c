/*
 * Adds an int type to the common fields; if it is never set it is 0, which falls under switching
 * accounts.
 */
package com.zensavia.ui.bean.http.logout;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 退出登录参数；type：1 退出登录，其它 切换账号
 */
public class LogoutRequestBean extends BaseRequestBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
