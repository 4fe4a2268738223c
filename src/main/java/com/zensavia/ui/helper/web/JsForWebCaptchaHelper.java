/*
 * Exposes two JavaScript-callable methods to a captcha page shown in DkWebCaptchaActivity. One
 * closes the activity, guarded against a null activity and fast repeated calls. The other hands
 * the captcha result pair straight to the activity's onCaptcha.
 */
package com.zensavia.ui.helper.web;

import android.webkit.JavascriptInterface;

import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.activity.DkWebCaptchaActivity;
import com.zensavia.ui.helper.CommonHelper;

public class JsForWebCaptchaHelper {

    public final static String TAG = "JsForWebCaptchaHelper";

    private DkWebCaptchaActivity mActivity;

    public JsForWebCaptchaHelper(DkWebCaptchaActivity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void dkClosePage() {
        SdkLogUtils.i(TAG, "dkClosePage");
        if (null == mActivity) {
            return;
        }
        if (CommonHelper.isFastDoubleClick()) {
            return;
        }
        SdkLogUtils.i(TAG, "dkCloseWebPage Activity:" + mActivity);
        mActivity.finish();
    }

    @JavascriptInterface
    public void dkGetCaptcha(String randstr, String ticket) {
        // Logs only whether each value is empty, never the values themselves.
        SdkLogUtils.i(TAG, "dkGetCaptcha randstr: " + "".equals(randstr) + " ; ticket: " + "".equals(ticket));
        mActivity.onCaptcha(randstr, ticket);
    }
}
