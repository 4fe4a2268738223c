/*
 * Wraps one CustomRoleInfoBean as the payload of a role report, on top of the base request fields.
 */
package com.zensavia.ui.bean.http.roleinfo;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 角色信息上报参数
 */
public class UproleinfoRequestBean extends BaseRequestBean {
    private CustomRoleInfoBean roleinfo;

    public CustomRoleInfoBean getRoleinfo() {
        return roleinfo;
    }

    public void setRoleinfo(CustomRoleInfoBean roleinfo) {
        this.roleinfo = roleinfo;
    }
}
