package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * A page of LoginActivity: not a View itself, it owns the view LoginActivity shows
 * ({@link #contentView}). Made directly it is the loading page. Pages talk back to LoginActivity by
 * "clicking" its listener with a view whose tag is a page action code.
 */
public class LoadingView {
    public View contentView;
    protected final Context context;
    protected final View.OnClickListener listener;
    /** Account chosen in the account picker, for the page shown next to fill in. */
    static Session picked;

    public LoadingView(Context context) {
        this(context, null, "ld_login_loading");
    }

    protected LoadingView(Context context, View.OnClickListener listener, String layout) {
        this.context = context;
        this.listener = listener;
        // Inflated without a parent; LoginActivity adds it to the screen.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", layout), null);
        // onShow runs on every attach, each time the page is put on screen, not only the first.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The player accepted the agreement on the protocol page: tick this page's agreement box.
     */
    public void agreement() {
        View box = find("agreement_check");
        // A page without the box, or with another kind of view under that id, is left as it is.
        if (box instanceof CheckBox) {
            ((CheckBox) box).setChecked(true);
        }
    }

    /** Called each time the page is put on screen. */
    protected void onShow() {
    }

    protected View find(String idName) {
        return ResourceUtil.findView(context, idName, contentView);
    }

    protected TextView text(String idName) {
        return (TextView) find(idName);
    }

    protected String input(String idName) {
        // Trimmed, so input of only spaces counts as empty.
        return ((EditText) find(idName)).getText().toString().trim();
    }

    /** The view sends the action code to LoginActivity when clicked. */
    protected void bind(String idName, int action) {
        View view = find(idName);
        // The tag carries the action code; the listener is LoginActivity's.
        view.setTag(action);
        view.setOnClickListener(listener);
    }

    protected void bind(String idName, View.OnClickListener own) {
        find(idName).setOnClickListener(own);
    }

    /** Tells LoginActivity to carry out a page action. */
    protected void go(int action) {
        // The listener takes a view, so AccountApiImpl.action builds one that carries the code.
        listener.onClick(AccountApiImpl.action(context, action));
    }

    protected void toast(String message) {
        LdToastUitl.ToastMessage(context, message);
    }

    /** The agreement box is ticked; otherwise the player is told to tick it. */
    protected boolean agreed() {
        View box = find("agreement_check");
        // A page without the box counts as agreed.
        if (box instanceof CheckBox && !((CheckBox) box).isChecked()) {
            toast("请先阅读并同意用户协议");
            return false;
        }
        return true;
    }

    protected static boolean isPhone(String phone) {
        // 11 digits starting with 1, e.g. 13800000000; spaces or a country prefix fail.
        return phone.matches("1\\d{10}");
    }

    protected static Map<String, String> params(String... keyValues) {
        // TreeMap keeps keys sorted, e.g. params("type", "a", "phone", "b") gives phone before
        // type. A last key without a value is dropped.
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Asks the account server to text a code to the phone ("login", "register", "find", "bind"),
     * then counts the button down for 60 s.
     */
    protected void sendSms(String phone, String type, final TextView button) {
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        // Disabled before the request so a second tap sends nothing; enabled again on failure or
        // when the countdown ends.
        button.setEnabled(false);
        AccountApiImpl.getInstance().post(context, "account/sms/send", params("phone", phone, "type", type),
                new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            toast(msg);
                            button.setEnabled(true);
                            return;
                        }
                        toast("验证码已发送");
                        countDown(button, 60);
                    }
                });
    }

    private void countDown(final TextView button, final int seconds) {
        // At 0 the label comes back and the button can be tapped again.
        if (seconds <= 0) {
            button.setText("获取验证码");
            button.setEnabled(true);
            return;
        }
        button.setText(seconds + "s");
        // One step per second on the main thread: 60 shows "60s" down to "1s", then the label
        // comes back.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(button, seconds - 1);
            }
        }, 1000);
    }
}
