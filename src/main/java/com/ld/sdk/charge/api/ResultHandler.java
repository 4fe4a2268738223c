/*
 * Runs on the main looper and handles ChargeThread messages: what is -100 or a pay action code,
 * and obj is the raw reply string. The reply is read into a flat map of the children of ldmnq. A
 * null or unreadable reply gives payFail. A state other than "0" stores msg as the request's
 * errorDetail and calls payAlert. Only a state of "0" reaches the action switch.
 */
package com.ld.sdk.charge.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.ld.sdk.charge.util.ResUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivers ChargeThread's messages on the UI thread: -100 shows the loading dialog, a pay action hands the
 * server's reply to the ChargeCallback. The reply is &lt;ldmnq&gt; with state (0 = ok), msg, and per action
 * mweb_url + referer (1), code_url (2, 4), pay_url (3); for 5, 6, 8 state 0 means paid.
 */
class ResultHandler extends Handler {
    final ChargeThread thread;

    ResultHandler(ChargeThread thread) {
        // Bound to the main looper, so dialog calls and callbacks run on the UI thread whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -100) {
            // The dialog is shown only while the activity is not finishing, because showing a
            // window for a finishing activity can fail.
            if (thread.dialog != null && !thread.activity.isFinishing()) {
                thread.dialog.show();
            }
            return;
        }
        // Without network the thread was never set up (no dialog, activity or callback).
        if (thread.activity == null || thread.callback == null) {
            return;
        }
        // Dismissed before every outcome below, payFail included.
        thread.dismissDialog(thread.dialog);
        String response = (String) msg.obj;
        Map<String, String> reply = response == null ? null : readReply(response);
        if (reply == null) {
            thread.callback.payFail();
            return;
        }
        String message = reply.get("msg");
        if (!"0".equals(reply.get("state"))) {
            // Kept so the screen can read the server's text later through getErrorDetail, which
            // returns an empty string for null.
            thread.request.errorDetail = message;
            // An empty or missing message is replaced by a default failure text.
            thread.callback.payAlert(message == null || message.isEmpty() ? "下单失败，请稍后重试" : message);
            return;
        }
        switch (msg.what) {
            case 1:
                thread.callback.showWebView(reply.get("mweb_url"), reply.get("referer"));
                break;
            case 2:
                thread.callback.paySCanStart(reply.get("code_url"), ResUtils.getResId(thread.activity, "drawable", "ld_charge_wechat"), 2);
                break;
            case 4:
                thread.callback.paySCanStart(reply.get("code_url"), ResUtils.getResId(thread.activity, "drawable", "ld_charge_alipay"), 4);
                break;
            case 3:
                try {
                    // With no app for pay_url, startActivity throws; a null pay_url makes
                    // Uri.parse throw as well. Both are caught and reported as Alipay not
                    // installed.
                    thread.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reply.get("pay_url"))));
                } catch (Exception e) {
                    thread.callback.payAlert("未安装支付宝");
                }
                break;
            case 5:
            case 6:
            case 8:
                // An empty or missing message selects the no-argument paySuccess; otherwise the
                // server's text is passed on.
                if (message == null || message.isEmpty()) {
                    thread.callback.paySuccess();
                } else {
                    thread.callback.paySuccess(message);
                }
                break;
            // Action 7 and any unknown code only end up with the dialog dismissed.
            default:
                break;
        }
    }

    /**
     * The child elements of &lt;ldmnq&gt; by name, or null when the reply is not readable.
     */
    private static Map<String, String> readReply(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Map<String, String> values = null;
            // Flat read: every start tag after ldmnq is stored by name, and a repeated name keeps
            // its last value. Tags before ldmnq are skipped, a reply without ldmnq returns null,
            // and an element with child elements makes nextText throw, which also returns null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("ldmnq".equals(parser.getName())) {
                    values = new HashMap<>();
                } else if (values != null) {
                    // nextText moves the parser to the element's end tag, so the loop goes on
                    // after this element.
                    values.put(parser.getName(), parser.nextText().trim());
                }
            }
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
