/*
 * Adds one channel_json_data string to the common fields; the third-party login and channel order
 * requests inherit it.
 */
package com.zensavia.ui.bean.base;

/**
 * 渠道请求参数：附带渠道数据（JSON 文本）
 */
public class ChannelBaseRequestBean extends BaseRequestBean {
    private String channel_json_data;

    public String getChannel_json_data() {
        return channel_json_data;
    }

    public void setChannel_json_data(String channel_json_data) {
        this.channel_json_data = channel_json_data;
    }
}
