/*
 * Keeps one lazily created ChannelManager, built with double-checked locking, and hands out the
 * Channel from its single fixed routes object. Callers cannot pick or replace the routes.
 */
package com.drametor.gamesdk.common.channel;

import com.drametor.gamesdk.channel.routes.LeiDianRoutes;

/**
 * 渠道管理: 本包只接入了 LD 渠道 (清单 ywxs_sdk_type = leidian)
 */
public class ChannelManager {

    /**
     * volatile makes a thread that reads a non-null value outside the lock also see a fully
     * constructed instance.
     */
    private static volatile ChannelManager INSTANCE;

    private final IChannelRoutes mRoutes = new LeiDianRoutes();

    public static ChannelManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ChannelManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChannelManager();
                }
            }
        }
        return INSTANCE;
    }

    public Channel getChannel() {
        return mRoutes.getChannel();
    }
}
