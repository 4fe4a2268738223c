/*
 * Title and content of one announcement shown after login.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 登录后的公告
 */
public class ArticleDataBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
