package com.zensavia.ui.bean.http;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 打开 SDK 网页时提交的参数
 */
public class WebRequestBean extends BaseRequestBean {
}
