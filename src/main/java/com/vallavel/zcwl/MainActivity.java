/*
 * Hosts a browser game in a WebView and connects it to the ZensaVia SDK for login, logout, account
 * switching, payment, role submission and phone binding. onCreate sets up the WebView, fills
 * AppData, registers every SDK listener and then starts SDK init; only an init success calls
 * startGame, which loads AppData.gameUrl with query parameters. Page script calls native code
 * through the js2java object (callJavaFunc), which runs SDK calls on the UI thread. SDK results go
 * back to the page through callJsFunc, which runs java2js.callJsFunc in the WebView. Requests for
 * URLs containing AppData.interceptUrlDomain are answered from bundled assets when a matching file
 * exists.
 */
package com.vallavel.zcwl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.core.listener.BindingMobileListener;
import com.zensavia.sdk.core.listener.DiscountInfoListener;
import com.zensavia.sdk.core.listener.InitListener;
import com.zensavia.sdk.core.listener.LoginListener;
import com.zensavia.sdk.core.listener.LogoutListener;
import com.zensavia.sdk.core.listener.PayListener;
import com.zensavia.sdk.core.listener.SubmitRoleInfoListener;
import com.zensavia.sdk.core.listener.SwitchAccountListener;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.utils.SdkLogUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Tag for this class's Log.d output.
     */
    String LOG_TAG = "MainActivity";

    /**
     * Assigned in initWebView during onCreate; the lifecycle handlers still null-check it before
     * calling onResume, onPause and destroy.
     */
    WebView webView;
    /**
     * Cover image shown while the game page loads; onPageFinished hides it.
     */
    ImageView bgImg;

    //region 有新的Activity加入请务必按以下添加代码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle callback below is passed to the SDK singleton right after the framework's
        // own handler runs.
        ZensaVia.getInstance().onCreate(savedInstanceState);

        // The layout is looked up by name at run time rather than through a generated resource
        // constant.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        initWebView();

        // initWebView and initData must run before initSDK, because an init success calls
        // startGame, which uses webView and reads AppData fields.
        initData();
        this.initSDK();
    }


    @Override
    protected void onStart() {
        super.onStart();
        ZensaVia.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZensaVia.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZensaVia.getInstance().onResume();
        // Lets the WebView resume the work that onPause suspended.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZensaVia.getInstance().onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZensaVia.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZensaVia.getInstance().onDestroy();
        if (webView != null) {
            // Frees the WebView's resources after the SDK has had its onDestroy.
            webView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZensaVia.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZensaVia.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZensaVia.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZensaVia.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity here; the SDK's back handling
        // and exitGame run instead.
        ZensaVia.getInstance().onBackPressed();
        ZensaVia.getInstance().exitGame();
    }

    //endregion

    private void initSDK() {
        // 初始化游戏
        ZensaVia.getInstance().setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                // The game page is loaded only after init succeeds; on failure only a toast
                // appears and the cover image stays.
                Log.d(LOG_TAG, "ZensaVia init success");
                startGame();
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(MainActivity.this, "初始化失败,请退出游戏重试", Toast.LENGTH_SHORT).show();
            }
        });

        // 设置登录回调
        ZensaVia.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功
                AppData.userInfo = userInfo;
                // The user is kept in AppData, then userId and userToken are sent to the page as
                // one JSON string. If put throws, the object is sent with whatever fields were
                // added before the error.
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", userInfo.userId);
                    params.put("token", userInfo.userToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callJsFunc("loginSuccess", params.toString());
            }

            @Override
            public void onCancel() {
                //登录取消
                callJsFunc("loginCancel");
            }

            // The SDK's code and msg are dropped here and in the other failure callbacks; the page
            // receives only the event name.
            @Override
            public void onFailed(int code, String msg) {
                //登录失败
                callJsFunc("loginFailed");
            }
        });

        // 设置登出回调
        ZensaVia.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                //登出成功
                callJsFunc("logoutSuccess");
                // After logout the game URL is loaded again with a new t value, which restarts the
                // page.
                startGame();
            }

            @Override
            public void onFailed(int code, String msg) {
                //登出失败
                callJsFunc("logoutFailed");
            }
        });

        // 设置切换账号成功回调
        ZensaVia.getInstance().setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSuccess() {
                //切换账号成功
                callJsFunc("switchSuccess");
                // Account switching also reloads the page, so the game starts over with the new
                // account.
                startGame();
            }

            @Override
            public void onFailed(int code, String msg) {
                //切换账号失败
                callJsFunc("switchFailed");
            }
        });

        // 设置支付回调
        ZensaVia.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess() {
                //支付成功
                callJsFunc("paySuccess");
            }

            @Override
            public void onFailed(int code, String msg) {
                //支付失败
                callJsFunc("payFailed");
            }

            @Override
            public void onCancel() {
                //支付取消
                callJsFunc("payCancel");
            }
        });

        // 设置角色信息提交回调
        ZensaVia.getInstance().setSubmitRoleInfoListener(new SubmitRoleInfoListener() {
            @Override
            public void onSuccess() {
                //角色信息提交成功
                callJsFunc("submitSuccess");
            }

            @Override
            public void onFailed(int code, String msg) {
                //角色信息提交失败
                callJsFunc("submitFailed");
            }
        });

        // 设置绑定手机回调
        ZensaVia.getInstance().setBindingMobileListener(new BindingMobileListener() {
            @Override
            public void onFailed(int code, String msg) {
                // 绑定手机失败
                callJsFunc("bindFailed");
            }

            @Override
            public void onSuccess() {
                // 绑定手机成功
                callJsFunc("bindSuccess");
            }
        });

        // 初始化开始
        ZensaVia.getInstance().init(MainActivity.this);
    }

    private void initWebView() {
        // Both views are found by resource name, so setContentView must have run first.
        webView = (WebView) findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = (ImageView) findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));

        // Puts this activity's @JavascriptInterface methods in front of page script as the global
        // js2java. Off-origin links are sent to the system instead of loading here.
        webView.addJavascriptInterface(MainActivity.this, "js2java");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for every finished page, so the first completed load removes the cover
                // image.
                bgImg.setVisibility(View.GONE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads go through checkLocalWebResourceResponse; null means no asset
                // matched, and the default handling fetches from the network.
                Uri uri = request.getUrl();
                WebResourceResponse response = checkLocalWebResourceResponse(uri);
                if (null != response) {//本地资源存在时 进本地offline处理分支
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Same asset lookup for the string-URL variant, which parses the URL first.
                Uri uri = Uri.parse(url);
                WebResourceResponse response = checkLocalWebResourceResponse(uri);
                if (null != response) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Android 7.0 以下只调用本方法：游戏页面以外的链接同样交给系统处理，不进入带js2java的WebView
                if (!isGameOrigin(Uri.parse(url))) {
                    // If no app can open the URL, startActivity throws and the exception is only
                    // printed; true is still returned, so the WebView never loads the link.
                    try {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // A same-origin URL gets the default result, so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                /**
                 * 非http链接和游戏页面以外的链接交给系统处理，游戏页面同源的http链接在WebView内加载（js2java只给游戏页面）
                 */
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (!TextUtils.isEmpty(hitTestResult.getExtra()) && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                }

                // getScheme gives the scheme without "://", e.g. "https" or "tel". A tel: link, or
                // an https link on another host, goes to the system. An https link whose scheme,
                // host and port match gameUrl is loaded in the WebView.
                if (!(request.getUrl().getScheme().startsWith("http://") ||
                        request.getUrl().getScheme().startsWith("https://") ||
                        request.getUrl().getScheme().startsWith("http") ||
                        request.getUrl().getScheme().startsWith("https")) || !isGameOrigin(request.getUrl())) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // The URL is loaded on purpose and true is returned, so the page stays inside
                    // this WebView.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        // The game page and the js2java bridge need JavaScript.
        webSettings.setJavaScriptEnabled(true);
        // Cache use follows the responses' HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        AndroidBug5497Workaround.assistActivity(this);

        // html5 localstorage 之类的问题
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * 是否与游戏页面（AppData.gameUrl）同源：协议、主机和端口都相同
     */
    private boolean isGameOrigin(Uri url) {
        Uri game = Uri.parse(AppData.gameUrl);
        return TextUtils.equals(game.getScheme(), url.getScheme()) && TextUtils.equals(game.getHost(), url.getHost())
                && game.getPort() == url.getPort();
    }

    //region 返回本地离线数据
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse checkLocalWebResourceResponse(Uri url) {
        String urlStr = url.toString();
        // The domain is matched as a substring anywhere in the full URL, not against the host
        // alone; an empty domain turns interception off.
        if (!TextUtils.isEmpty(AppData.interceptUrlDomain) && urlStr.contains(AppData.interceptUrlDomain)) {
            String path = url.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Drops the leading slash, so the path "/js/main.js" becomes the asset name
                // "js/main.js".
                path = path.substring(1);
            }

            InputStream inputStream;
            try {
                // Opening a missing asset throws; the empty catch then lets null be returned, so
                // the request goes to the network.
                inputStream = getAssets().open(path);
                if (null != inputStream) {
                    // The text after the last dot picks the MIME type, e.g. "js/main.js" gives
                    // "js". With no dot, lastIndexOf returns -1 and the whole path is looked up;
                    // an unknown extension gives a null type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1));
                    HashMap<String, String> header = new HashMap<>();
                    // These headers let the game page's scripts read asset responses served under
                    // the intercepted domain.
                    header.put("Access-Control-Allow-Origin", "*");
                    header.put("Access-Control-Allow-Headers", "Content-Type");
                    return new WebResourceResponse(mimeType, "", 200, "ok", header, inputStream);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
    //endregion

    private void initData() {
        // Fills the AppData fields that startGame and the SDK calls read later.
        AppData.init(this);
    }

    private void startGame() {
        // Milliseconds since the epoch, so each load has a different t value in the URL.
        Long time = new Date().getTime();
        String packageName = getPackageName();
        // Builds
        // "<gameUrl>?t=…&gameId=…&platform=…&channel=…&imei=…&isNewApk=1&isWebApk=1&packageName=…"
        // by plain concatenation, with no URL encoding.
        String url = AppData.gameUrl + "?t=" + time + "&gameId=" + AppData.gameId + "&platform=" + AppData.platform + "&channel=" + AppData.channel + "" +
                "&imei=" + AppData.imei + "&isNewApk=1&isWebApk=1&packageName=" + packageName;
        Log.d(LOG_TAG, "gameUrl:" + url);
        webView.loadUrl(url);
    }

    //region 供js调用Native的函数

    @JavascriptInterface
    public void callJavaFunc(String funcName) {
        // The one-argument form from the page passes a null parameter to the two-argument form.
        callJavaFunc(funcName, null);
    }

    @JavascriptInterface
    public void callJavaFunc(final String funcName, final String funcParam) {
        // A null or empty name does nothing. Bridge calls come in on a WebView background thread,
        // so the SDK work is posted to the UI thread.
        if (!TextUtils.isEmpty(funcName)) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names other than the five cases are ignored without notice.
                    switch (funcName) {
                        case "login": {
                            ZensaVia.getInstance().login();
                            break;
                        }
                        case "logout": {
                            ZensaVia.getInstance().logout();
                            break;
                        }
                        case "submit": {
                            // Parses funcParam into AppData.roleInfo first, then submits that
                            // object.
                            AppData.initRoleInfo(funcParam);
                            ZensaVia.getInstance().submitRoleInfo(AppData.roleInfo);
                            break;
                        }
                        case "pay": {
                            // Parses funcParam into AppData.payInfo, which the SDK then receives.
                            AppData.initPayInfo(funcParam);
                            ZensaVia.getInstance().pay(AppData.payInfo);
                            break;
                        }
                        case "getDiscount": {
                            // Uses AppData.roleInfo as the latest "submit" call left it, so a
                            // submit should come first.
                            ZensaVia.getInstance().getDiscountInfo(AppData.roleInfo, new DiscountInfoListener() {
                                @Override
                                public void onDiscountInfo(String discountInfo) {
                                    try {
                                        // Invalid JSON throws here and is only printed, so the
                                        // page gets no getDiscount callback.
                                        JSONObject json_dis = new JSONObject(discountInfo);
                                        Log.d(LOG_TAG, "sdkGetDiscountInfo: this_week_recharge = " + json_dis);
                                        callJsFunc("getDiscount", json_dis.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    // A failure is only logged; nothing is sent to the page.
                                    SdkLogUtils.i("sdkGetDiscountInfo: code = " + code + ", msg = " + msg);
                                }
                            });
                            break;
                        }
                    }
                }
            });
        }


    }
    //endregion

    //region 供native调用js的函数
    private void callJsFunc(String funcName) {
        // Sends an event with no data, e.g. loginCancel becomes java2js.callJsFunc('loginCancel').
        callJsFunc(funcName, null);
    }

    private void callJsFunc(final String funcName, final String funcParam) {
        if (!TextUtils.isEmpty(funcName)) {
            // WebView.loadUrl has to run on the UI thread, and SDK callbacks may come from other
            // threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(funcParam)) {
                        // funcName is placed between single quotes without escaping; every caller
                        // here passes a fixed name.
                        webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "')");
                    } else {
                        // 参数作为转义后的JS字符串字面量传入
                        webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "'," + JSONObject.quote(funcParam) + ")");
                    }
                }
            });
        }
    }
    //endregion
}
