/*
 * Custom-event request that carries an event name, the parameter string for that event and the
 * current role information.
 */
package com.zensavia.ui.bean.http.roleinfo;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.ui.bean.base.BaseRequestBean;

public class UpCustomActionRequestBean extends BaseRequestBean{

    /**
     * This copies the static reference when the bean is constructed, so a bean built before
     * SdkConstants.roleInfoBean is reassigned keeps the old object.
     */
    private CustomRoleInfoBean roleinfo = SdkConstants.roleInfoBean;      //角色相关信息
    private String event;     //事件名
    private String param_str;   //事件对应的参数

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getParam_str() {
        return param_str;
    }

    public void setParam_str(String param_str) {
        this.param_str = param_str;
    }
}
