/*
 * Creates the server order. A loading dialog is made before the request, and the unified order
 * request runs off the UI thread. On the UI thread the result is checked: an empty response fails
 * with -5, an unparsable one with -2 and a nonzero resultCode with that code. Otherwise the charge
 * list is shown.
 */
package com.ld.sdk.charge;

import android.app.Dialog;
import android.os.AsyncTask;

import com.ld.sdk.charge.api.ChargeApi;
import com.ld.sdk.charge.util.DialogUtil;

class CreateOrderTask extends AsyncTask<Integer, Void, String> {
	final ChargeActivity activity;
	Dialog progressDialog;

	CreateOrderTask(ChargeActivity activity) {
		this.activity = activity;
	}
	
	protected String requestOrder(Integer... params) {
    if (this.activity.chargeInfo == null)
      return null;
		return ChargeApi.getInstance(this.activity).requestUnifiedOrder(this.activity.chargeInfo);
	}
	
	protected void onOrderResult(String orderResult) {
		// The dismiss is skipped while the activity is finishing, because its window may already
		// be gone.
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())
				&& (!this.activity.isFinishing())) {
			this.progressDialog.dismiss();
		}
		if ((orderResult == null) || ("".equals(orderResult))) {
			this.activity.payFail(-5, "");
			return;
		}
		this.activity.chargeInfo.orderInfo = ChargeApi.getInstance(
				this.activity).parseOrderResult(orderResult);
		if ((this.activity.chargeInfo.orderInfo == null)
				|| (this.activity.chargeInfo.orderInfo.resultCode != 0)) {
			// A null parse result is reported as -2; otherwise the server's own result code is
			// passed on.
			int code = this.activity.chargeInfo.orderInfo == null ? -2
					: this.activity.chargeInfo.orderInfo.resultCode;
			this.activity.payFail(code, "");
		} else {
			this.activity
					.pushView2Stack(this.activity.initChargeListView());
		}
	}
	
	protected String doInBackground(Integer... params) {
		return requestOrder(params);
	}
	
	protected void onPostExecute(String result) {
		onOrderResult(result);
	}

  protected void onPreExecute() {
    this.progressDialog = DialogUtil.createLoading(this.activity, "", false);
    super.onPreExecute();
  }
}
