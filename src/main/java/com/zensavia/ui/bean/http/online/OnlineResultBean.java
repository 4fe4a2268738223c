/*
 * Reply that carries only eid, exposed through a getter with no setter.
 */
package com.zensavia.ui.bean.http.online;

/**
 * 在线上报结果；eid 非空时设备被标记，需要退出登录
 */
public class OnlineResultBean {
    private String eid;

    public String getEid() {
        return eid;
    }
}
