/*
 * Contract for an object that creates the Channel the SDK works through.
 */
package com.drametor.gamesdk.common.channel;

/**
 * 渠道路由: 创建渠道实现
 */
public interface IChannelRoutes {

    Channel getChannel();
}
