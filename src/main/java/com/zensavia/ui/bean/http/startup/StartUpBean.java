/*
 * Startup request body that adds how many times the app has been opened, stored as text.
 */
package com.zensavia.ui.bean.http.startup;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 启动（激活）参数；open_cnt 为应用打开次数
 */
public class StartUpBean extends BaseRequestBean {
    private String open_cnt;

    public String getOpen_cnt() {
        return open_cnt;
    }

    public void setOpen_cnt(String open_cnt) {
        this.open_cnt = open_cnt;
    }
}
