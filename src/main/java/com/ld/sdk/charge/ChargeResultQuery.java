package com.ld.sdk.charge;

import android.os.Handler;
import android.os.HandlerThread;

import com.ld.sdk.charge.api.ChargeInfo2;

/**
 * Polls the order state once a second on its own thread (QueryPollHandler) until the order is paid or
 * stop() is called.
 */
class ChargeResultQuery {
    final ChargeActivity activity;
    Handler handler;
    private HandlerThread thread;

    ChargeResultQuery(ChargeActivity activity) {
        this.activity = activity;
    }

    void init(Handler uiHandler, ChargeInfo2 chargeInfo) {
        thread = new HandlerThread("ld-charge-query");
        thread.setDaemon(true);
        thread.start();
        handler = new QueryPollHandler(this, thread.getLooper(), chargeInfo, uiHandler);
    }

    void start() {
        handler.sendEmptyMessage(0);
    }

    void stop() {
        handler.sendEmptyMessage(1);
        if (activity.isFinishing()) {
            thread.quitSafely();
        }
    }
}
