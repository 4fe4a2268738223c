package com.ld.sdk.charge;

import android.os.Handler;
import android.os.HandlerThread;

import com.ld.sdk.charge.api.ChargeInfo2;

/**
 * Polls the order state once a second on its own thread (QueryPollHandler) until the order is paid or
 * stop() is called; start() after stop() polls again on a new thread.
 */
class ChargeResultQuery {
    final ChargeActivity activity;
    Handler handler;
    private HandlerThread thread;
    private Handler uiHandler;
    private ChargeInfo2 chargeInfo;

    ChargeResultQuery(ChargeActivity activity) {
        this.activity = activity;
    }

    void init(Handler uiHandler, ChargeInfo2 chargeInfo) {
        this.uiHandler = uiHandler;
        this.chargeInfo = chargeInfo;
        thread = new HandlerThread("ld-charge-query");
        thread.setDaemon(true);
        thread.start();
        handler = new QueryPollHandler(this, thread.getLooper(), chargeInfo, uiHandler);
    }

    void start() {
        if (thread == null) {
            init(uiHandler, chargeInfo);
        }
        handler.sendEmptyMessage(0);
    }

    void stop() {
        if (thread != null) {
            handler.sendEmptyMessage(1);
            thread.quitSafely();
            thread = null;
        }
    }
}
