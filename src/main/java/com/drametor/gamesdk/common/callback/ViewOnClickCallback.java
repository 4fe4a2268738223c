/*
 * Click callbacks with empty default bodies, so a subclass overrides only the events it uses, such
 * as a plain click, a click on a saved account, an empty list, or a refresh.
 */
package com.drametor.gamesdk.common.callback;

import com.drametor.gamesdk.common.bean.AccountDataBean;

/**
 * 控件点击回调, 只需重写关心的方法
 */
public abstract class ViewOnClickCallback {

    public void onClick() {
    }

    public void onClick(AccountDataBean accountDataBean) {
    }

    public void noItem() {
    }

    public void refresh() {
    }
}
