/*
 * Polls the order state on the given looper. Message 0 queries the server and posts
 * QuerySuccessRunnable to uiHandler once the state is 0; otherwise it schedules itself again after
 * 1000 ms. Message 1 cancels any pending poll.
 */
package com.ld.sdk.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ld.sdk.charge.api.ChargeApi;
import com.ld.sdk.charge.api.ChargeOrder;
import com.ld.sdk.charge.entry.Query;

class QueryPollHandler extends Handler {
	final ChargeResultQuery owner;
	final ChargeOrder chargeInfo;
	final Handler uiHandler;
	
	QueryPollHandler(final ChargeResultQuery owner,
			Looper looper, final ChargeOrder chargeInfo, Handler uiHandler) {
		super(looper);
		this.owner = owner;
		this.chargeInfo = chargeInfo;
		this.uiHandler = uiHandler;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Query the order state; repeat every second until it is paid
			owner.handler.removeMessages(0);
			String response = ChargeApi.getInstance(owner.activity)
					.requestChargeOrder(this.chargeInfo);
			if (response != null) {
				Query query = Query.readXmlDataQuery(response);
				if ((query != null) && (query.state == 0)) {
					this.uiHandler.post(new QuerySuccessRunnable(this));
					return;
				}
			}
			// Only polls made after a WeChat return are counted. After more than 20 of them the
			// counter resets, the query dialog closes and the WeChat dialog is shown, and polling
			// continues.
			if(owner.activity.isWeChatReturn) {
				owner.activity.queryCount++;
			}
			if(owner.activity.queryCount > 20) {
				owner.activity.isWeChatReturn = false;
				owner.activity.queryCount = 0;
				if(owner.activity.queryDialog != null && owner.activity.queryDialog.isShowing()) {
					owner.activity.queryDialog.dismiss();
				}
				this.uiHandler.post(owner.activity::showWeChatDialog);
			}
			owner.handler.sendEmptyMessageDelayed(0, 1000L);
			return;
		case 1:
			owner.handler.removeMessages(0);
			break;
		default:
			break;
		}
	}
}
