/*
 * Lazily creates one shared executor for LeiDianRequestAPI and exposes its inherited requestAPI
 * field to LeiDianModel.
 */
package com.drametor.gamesdk.channel.leidian.net;

import com.drametor.gamesdk.common.net.AbsRequestExecutor;

public class LeiDianRequestExecutor extends AbsRequestExecutor<LeiDianRequestAPI> {

    private static volatile LeiDianRequestExecutor INSTANCE = null;

    /**
     * The volatile field makes the fully built instance visible to other threads. The second null
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static LeiDianRequestExecutor getInstance() {
        if(INSTANCE == null) {
            synchronized (LeiDianRequestExecutor.class) {
                if(INSTANCE == null) {
                    INSTANCE = new LeiDianRequestExecutor();
                }
            }
        }
        return INSTANCE;
    }

    public static LeiDianRequestAPI getRequestAPI() {
        return getInstance().requestAPI;
    }

    @Override
    public Class<LeiDianRequestAPI> getAPI() {
        return LeiDianRequestAPI.class;
    }

}
