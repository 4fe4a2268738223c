package com.ld.sdk.charge;

/**
 * Runs on the UI thread once the poll finds the order paid.
 */
class QuerySuccessRunnable implements Runnable {
    final QueryPollHandler pollHandler;

    QuerySuccessRunnable(QueryPollHandler pollHandler) {
        this.pollHandler = pollHandler;
    }

    @Override
    public void run() {
        ChargeActivity activity = pollHandler.owner.activity;
        // Polling stops first, so no later poll can report the same payment again.
        pollHandler.owner.stop();
        activity.isWeChatReturn = false;
        // The query dialog exists only after the WeChat dialog was confirmed, hence the null
        // check.
        if (activity.queryDialog != null && activity.queryDialog.isShowing()) {
            activity.queryDialog.dismiss();
        }
        activity.paySuccess();
    }
}
