package com.drametor.gamesdk.common.bean;

/**
 * 无业务数据的返回
 */
public class Bean {
}
