/*
 * Both fields are strings, so status is compared as text such as "1", and json_data stays unparsed
 * for the channel to read.
 */
package com.zensavia.ui.bean.base;

/**
 * 渠道验证结果：status "1" 为验证通过，json_data 为渠道返回的数据
 */
public class ChannelBaseResultBean {
    private String status;
    private String json_data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }
}
