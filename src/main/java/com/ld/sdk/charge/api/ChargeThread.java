/*
 * Runs one payment request on a background thread while a loading dialog is shown. run() first
 * posts a message with what -100. It then calls the ChargeApi method chosen by payType and posts a
 * second message whose what is payType and whose obj is the response body. dismissDialog on a
 * showing dialog sets cancelled, which suppresses that second message.
 */
package com.ld.sdk.charge.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ld.sdk.charge.util.DialogUtil;
import com.ld.sdk.charge.util.ToastUtil;

public class ChargeThread extends Thread {
   Activity activity;
   ChargeCallback callback;
   boolean cancelled;
   private DialogInterface.OnCancelListener cancelListener;
   Dialog dialog;
   private Handler handler;
   private int payType;
   ChargeOrder request;

   public ChargeThread(Activity activity, int payType, ChargeOrder request) {
      this.handler = new ResultHandler(this);
      this.cancelListener = new CancelListener(this);
      // With no network, the fields stay null and the dialog is never created. start() is still
      // called; ResultHandler then ignores the messages run() posts.
      if(!ChargeApi.isNetworkAvailable(activity)) {
         ToastUtil.show(activity, "网络连接失败，请检查网络设置");
      } else {
         if(activity instanceof ChargeCallback) {
            this.callback = (ChargeCallback)activity;
         }

         this.activity = activity;
         this.dialog = DialogUtil.createLoadingDialog(activity, "正在加载...", true);
         this.cancelled = false;
         this.dialog.setOnCancelListener(this.cancelListener);
         this.payType = payType;
         this.request = request;
      }

   }

   /**
    * Closes the dialog and marks the thread cancelled only if the dialog is showing; an already
    * closed dialog leaves cancelled unchanged.
    */
   void dismissDialog(Dialog dialog) {
      if(dialog != null && dialog.isShowing()) {
         dialog.dismiss();
         this.cancelled = true;
      }

   }

   @Override
   public void run() {
      String response = null;
      // A fresh Message is made for each send, since a Message must not be reused once it has been
      // handed to sendMessage.
      Message msg = new Message();
      msg.what = -100;
      this.handler.sendMessage(msg);
      msg = new Message();
      msg.what = this.payType;
      // 1 and 2 are WeChat MWEB and NATIVE, 3 and 4 are Alipay APP and NATIVE, 5 and 8 are the two
      // ldbit calls, and 6 is cash coupon. Any other value makes no request and posts a message
      // with null obj. That includes 0, which payType keeps when the constructor found no network.
      switch(this.payType) {
         case 1:
            this.request.tradeType = "MWEB";
            response = ChargeApi.getInstance(this.activity).requestWechatOrder(this.request);
            msg.obj = response;
            break;
         case 2:
            this.request.tradeType = "NATIVE";
            response = ChargeApi.getInstance(this.activity).requestWechatOrder(this.request);
            msg.obj = response;
            break;
         case 3:
            this.request.tradeType = "APP";
            response = ChargeApi.getInstance(this.activity).requestAlipayOrder(this.request);
            msg.obj = response;
            break;
         case 4:
            this.request.tradeType = "NATIVE";
            response = ChargeApi.getInstance(this.activity).requestAlipayOrder(this.request);
            msg.obj = response;
            break;
         case 5:
            response = ChargeApi.getInstance(this.activity).requestLdbitOrder(this.request);
            msg.obj = response;
            break;
         case 6:
            response = ChargeApi.getInstance(this.activity).requestCashCouponOrder(this.request);
            msg.obj = response;
            break;
         case 8:
            response = ChargeApi.getInstance(this.activity).requestLdbitOrderV2(this.request);
            msg.obj = response;
            break;
         default:
            break;
      }

      // Checked after the request returns, so a cancel during the call lets the call finish but
      // drops its result.
      if(!this.cancelled) {
         this.handler.sendMessage(msg);
      }

   }
}
