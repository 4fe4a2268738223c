package com.zensavia.ui.bean.http.logout;

/**
 * 退出登录结果（无内容）
 */
public class LogoutResultBean {
}
