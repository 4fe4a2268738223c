package com.ld.sdk.charge;

import android.os.Handler;
import android.os.HandlerThread;

import com.ld.sdk.charge.api.ChargeOrder;

/**
 * Polls the order state once a second on its own thread (QueryPollHandler) until the order is paid or
 * stop() is called; start() after stop() polls again on a new thread.
 */
class ChargeResultQuery {
    final ChargeActivity activity;
    Handler handler;
    private HandlerThread thread;
    private Handler uiHandler;
    private ChargeOrder chargeInfo;

    ChargeResultQuery(ChargeActivity activity) {
        this.activity = activity;
    }

    void init(Handler uiHandler, ChargeOrder chargeInfo) {
        this.uiHandler = uiHandler;
        this.chargeInfo = chargeInfo;
        thread = new HandlerThread("ld-charge-query");
        // A daemon thread, so a poller left running does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
        handler = new QueryPollHandler(this, thread.getLooper(), chargeInfo, uiHandler);
    }

    void start() {
        // After stop() the thread is null, so start() builds a new thread and handler with the
        // values from the first init().
        if (thread == null) {
            init(uiHandler, chargeInfo);
        }
        handler.sendEmptyMessage(0);
    }

    void stop() {
        if (thread != null) {
            // Message 1 is queued before quitSafely, so the poller still handles it before the
            // looper ends.
            handler.sendEmptyMessage(1);
            thread.quitSafely();
            thread = null;
        }
    }
}
