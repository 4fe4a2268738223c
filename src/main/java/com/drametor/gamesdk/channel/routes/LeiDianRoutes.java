/*
 * Each call to getChannel returns a new LeiDianChannel, and every such channel shares the
 * LeiDianHelper singleton.
 */
package com.drametor.gamesdk.channel.routes;

import com.drametor.gamesdk.channel.sdk.LeiDianChannel;
import com.drametor.gamesdk.common.channel.Channel;
import com.drametor.gamesdk.common.channel.IChannelRoutes;

/**
 * 各个渠道初始化的路由表
 */
public class LeiDianRoutes implements IChannelRoutes {

    @Override
    public Channel getChannel() {
        return new LeiDianChannel();
    }

}
