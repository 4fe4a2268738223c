/*
 * Shows a splash screen, then either runs a first-launch consent and permission flow or, after a
 * short delay, hands off to the game's main activity. onCreate decides between the two paths from
 * the stored AGREE_AGREEMENT flag and SdkConstants.SDK_SHOW_AGREE_AGREEMENT. The consent path goes
 * from showPrivacyPolicy (agree / decline panels) to showPermissionsHint, then through
 * showPermissions and requestPermission to the system prompt, and then to
 * onRequestPermissionsResult. View fields are filled by showPrivacyPolicy and reused by later
 * steps, and two SharedPreferences-style flags persist decisions across launches. Every path that
 * moves on ends in startGameActivity, which starts the game activity and finishes this one.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkAppManagerUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.OaidHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.view.custom.LongClickSpanTextView;

public class PermissionActivity extends Activity {

    public static final String TAG = "DkPermissionActivity";

    /**
     * Anonymous listeners and runnables below use this field as the Context, because inside them
     * `this` would mean the listener itself.
     */
    protected Activity mActivity = this;

    /**
     * Stays null unless the configured permission string is non-empty; showPermissions uses null
     * to mean "nothing to request".
     */
    private String[] checkedPermissions;
    private String permissionsName;
    /**
     * Must match the check in onRequestPermissionsResult, which ignores results for any other
     * request code.
     */
    private final int REQUEST_CODE = 21;
    /**
     * When true, a denied permission is not treated as blocking, and the game starts anyway.
     */
    private boolean ignorePermissionGranted = false;

    /**
     * Has three outcomes: below API 23, or when everything is already granted, it enters the game;
     * if an earlier request was recorded, it goes straight to the failure handling without a
     * system prompt; otherwise it asks the system and waits for onRequestPermissionsResult.
     */
    private void requestPermission(String[] permissions) {
        // 6.0以下系统可直接使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(permissions)) {
            // This flag is written only in onRequestPermissionsResult, after a denial while
            // ignorePermissionGranted is true.
            if (SpHelper.getBoolean("IS_REQUEST_PERMISSIONS", false)) {
                // 之前请求过权限
                permissionFail(permissions);
            } else {
                // 权限还没有获取，需要请求权限
                requestPermissions(permissions, REQUEST_CODE);
            }
        } else {
            permissionSuccess(permissions);
        }
    }

    /**
     * Returns true below API 23 and for an empty array, and stops at the first permission that is
     * not granted. For example, with two permissions where only the second is denied, the loop
     * checks both and returns false.
     */
    private boolean checkPermission(String[] permissions) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                 if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                     granted = false;
                     break;
                 }
            }
        }
        return granted;
    }

    /**
     * Granting leads straight to game entry; the permissions argument is not consulted.
     */
    private void permissionSuccess(String[] permissions) {
        // 权限获取成功
        startEnterGame();
    }

    /**
     * With ignoring on, a denial still enters the game. Otherwise a dialog is shown and this
     * activity stays open, so the flow only continues from whatever that dialog does.
     */
    private void permissionFail(String[] permissions) {
        // 判断是否忽略权限，如果忽略直接进入游戏
        if (ignorePermissionGranted) {
            startEnterGame();
        } else {
            String tips;
            // A null or empty display name falls back to the generic message without a list of
            // permissions.
            if (TextUtils.isEmpty(permissionsName)) {
                tips = "当前应用缺少必要权限。请点击“设置”-“权限”-打开所需权限。";
            } else {
                tips = "当前应用缺少必要权限："
                        + permissionsName
                        + "。请点击“设置”-“权限”-打开所需权限。";
            }
            DialogHelper.showPermissionDialog(this, tips, true);
        }
    }

    /**
     * A single non-granted entry makes the whole request count as failed. An empty grantResults
     * array never enters the loop, leaves isAllGranted true, and is handled as success.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isAllGranted = true;
                for (int grantResult: grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    // 权限获取成功
                    permissionSuccess(permissions);
                } else {
                    // 权限获取失败
                    permissionFail(permissions);
                    //缓存已经请求过权限，下次不再请求
                    if (ignorePermissionGranted) {
                        // The flag is written after permissionFail has already run. Because it is
                        // stored only when ignoring is on, permissionFail at that point has
                        // already entered the game. Any later requestPermission call then skips
                        // the system prompt.
                        SpHelper.putBoolean("IS_REQUEST_PERMISSIONS", true);
                    }
                }
            } else {
                // 6.0以下不需要请求权限，直接运行
                permissionSuccess(permissions);
            }
        }
    }

    /**
     * Reads the configuration again on every call. The pipe is escaped because split takes a
     * regex, where | means alternation; for example "A|B" gives {"A","B"}. The emptiness guard
     * keeps an empty setting from producing a one-element array holding "".
     */
    private void checkPermissionList() {
        String permissionStr = SdkConstants.SDK_PERMISSION;
        if (!TextUtils.isEmpty(permissionStr)) {
            // |  分割权限字符串
            checkedPermissions = permissionStr.split("\\|");
        }
        permissionsName = SdkConstants.SDK_PERMISSION_NAME;
        ignorePermissionGranted = SdkConstants.SDK_PERMISSION_IGNORE;
    }

    /**
     * Because mActivity is this activity, the launch in startGameActivity also goes through here,
     * so the game appears without a transition animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 关闭Activity切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * Paired with startActivity so closing this screen is also unanimated.
     */
    @Override
    public void finish() {
        super.finish();
        // 关闭Activity切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * These view fields stay null until showPrivacyPolicy looks them up; showPermissionsHint and
     * the listeners in setButtonClick dereference them.
     */
    private TextView tv_tips;
    private LinearLayout ll_content, ll_important_tips, ll_important_tips_content;
    private LongClickSpanTextView lcstv_agree;
    private TextView tv_agree_other;
    private Button btn_not_agree, btn_agree;
    private LinearLayout ll_again_think;
    private RelativeLayout rl_show_first_hint;
    private LinearLayout ll_warm_reminder;
    private Button btn_exit_game, btn_again_think;
    private TextView tv_important_tips, tv_important_tips_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK_NAME_DK is compared with constants, so only the second test is true and the
        // "dk_sdk_activity_first_hint_lb" layout is the one always set; the other two branches
        // never run.
        if(OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
            setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_first_hint_yc"));
        } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
            setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_first_hint_lb"));
        } else {
            setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_first_hint"));
        }
        // The splash image is set before the task-root check, so even an instance that finishes at
        // once has its layout set.
        ImageView iv_splash_img = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "iv_splash_img"));
        iv_splash_img.setBackgroundResource(ResourcesUtils.getIdByName(mActivity, "drawable", "dk_sdk_splash"));
        // 不是任务栈根且从桌面启动时，直接关闭当前界面
        if (!this.isTaskRoot()) {
            Intent mainIntent = this.getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // This runs before the delayed check below reads the setting, so for this SDK name the
        // consent flow is always skipped.
        if(OtherConstants.SDK_NAME_DK.equals("dksdkv2")) {
            SdkConstants.SDK_SHOW_AGREE_AGREEMENT = false;
        }

        //sdk隐私政策弹框功能
        SdkHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SpHelper.getBoolean("AGREE_AGREEMENT", false) && SdkConstants.SDK_SHOW_AGREE_AGREEMENT) {
                    showPrivacyPolicy();
                } else {
                    SdkHandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startEnterGame();
                        }
                    }, 800);
                }
            }
        }, 100);
    }

    /**
     * Reloads the permission configuration, then either asks for the configured permissions or
     * enters the game at once when none are configured.
     */
    private void showPermissions() {
        checkPermissionList();
        // When no permission list is configured, there is nothing to ask: enter the game.
        if (checkedPermissions != null) {
            requestPermission(checkedPermissions);
        } else {
            startEnterGame();
        }
    }

    /**
     * Looks up every view by resource name through ResourcesUtils, so renaming an id in the layout
     * breaks this at runtime rather than at compile time. The confirmation panel is hidden so only
     * the reminder with agree / decline is visible first. The view lookups must come before
     * setTextSpanClick and setButtonClick, which use the fields.
     */
    private void showPrivacyPolicy() {
        // 协议政策相关
        rl_show_first_hint = (RelativeLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "rl_show_first_hint"));
        rl_show_first_hint.setVisibility(View.VISIBLE);

        ll_warm_reminder = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_warm_reminder"));
        ll_warm_reminder.setVisibility(View.VISIBLE);

        tv_tips = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_tips"));
        ll_content = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_content"));
        lcstv_agree = (LongClickSpanTextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "lcstv_agree"));
        tv_agree_other = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_agree_other"));
        btn_not_agree = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_not_agree"));
        btn_agree = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_agree"));

        ll_again_think = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_again_think"));
        ll_again_think.setVisibility(View.GONE);

        ll_important_tips = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_important_tips"));
        tv_important_tips = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_important_tips"));
        ll_important_tips_content = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "ll_important_tips_content"));
        tv_important_tips_content = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_important_tips_content"));
        btn_exit_game = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_exit_game"));
        btn_again_think = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_again_think"));

        setTextSpanClick();

        setButtonClick();
    }

    /**
     * Reuses the confirmation panel's title, text and two buttons as a permission notice. The new
     * listeners replace the exit and reconsider actions that setButtonClick set earlier. The
     * container is shown again because the agree handler hid it.
     */
    private void showPermissionsHint() {
        rl_show_first_hint.setVisibility(View.VISIBLE);

        tv_important_tips.setText("权限申请提示");
        tv_important_tips_content.setText("为了向您提供安全保障，保障游戏的稳定运行、实现特定功能及优化服务，我们将使用通话/存储权限收集您的信息");

        btn_exit_game.setText("不允许");
        // Declining here hides the panel and enters the game after 500 ms without ever asking for
        // permissions.
        btn_exit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_show_first_hint.setVisibility(View.INVISIBLE);
                SdkHandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnterGame();
                    }
                }, 500);
            }
        });
        btn_again_think.setText("好");
        btn_again_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button starts the actual runtime-permission request.
                showPermissions();
            }
        });

        ll_again_think.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the first stage of the consent flow. Decline swaps the reminder for the confirmation
     * panel, and "think again" swaps back. Exit closes the app through the SDK's app manager, and
     * agree moves on to the permission notice.
     */
    private void setButtonClick() {
        btn_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_warm_reminder.setVisibility(View.INVISIBLE);
                ll_again_think.setVisibility(View.VISIBLE);
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OAID helper is initialised only after the user agrees, not in onCreate.
                OaidHelper.init(ZensaVia.getInstance().getApplication(), SdkConstants.SDK_TEST);

                ll_warm_reminder.setVisibility(View.INVISIBLE);
                rl_show_first_hint.setVisibility(View.INVISIBLE);
                // Storing consent makes onCreate skip this whole flow on later launches and go
                // straight to the game.
                SpHelper.putBoolean("AGREE_AGREEMENT", true);
                // The 1000 ms delay leaves the screen empty before the permission notice reuses
                // the hidden panel.
                SdkHandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionsHint();
                    }
                }, 1000);
            }
        });
        btn_exit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkAppManagerUtils.getAppManager().exitApp();
            }
        });
        btn_again_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_again_think.setVisibility(View.INVISIBLE);
                ll_warm_reminder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one sentence from four appended spans. Only the two bracketed titles open pages; the
     * other two spans have empty click handlers and exist so their color can be set in
     * updateDrawState. Colors come from color resources chosen by the SDK name and are read with
     * getInteger.
     */
    private void setTextSpanClick() {
        // Clearing first keeps a repeated call from appending the sentence twice.
        lcstv_agree.setText("");
        SpannableString agreementUser = new SpannableString("《用户协议》");
        agreementUser.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage(HttpApi.getWebUserAgree(), "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if(OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_5b689d")));
                } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "lb_sdk_cf7824")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_fe6905")));
                }
            }
        }, 0, agreementUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the colored flash that a tapped ClickableSpan would
        // otherwise show.
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);
        lcstv_agree.append(agreementUser);

        SpannableString agreementAnd = new SpannableString("和");
        agreementAnd.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if(OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_4b526c")));
                } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "lb_sdk_343a50")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_3d414b")));
                }
            }
        }, 0, agreementAnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);
        lcstv_agree.append(agreementAnd);

        SpannableString agreementPrivacy = new SpannableString("《隐私政策》");
        agreementPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage(HttpApi.getWebPrivacyAgree(), "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if(OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_5b689d")));
                } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "lb_sdk_cf7824")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_fe6905")));
                }
            }
        }, 0, agreementPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);
        lcstv_agree.append(agreementPrivacy);

        SpannableString agreementAndPrivacy = new SpannableString("各条款了解我们对您个人信息的处理规则及申请权限的目的。点击“同意”按钮代表你已同意前述协议及本指引。");
        agreementAndPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if(OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_4b526c")));
                } else if(OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "lb_sdk_343a50")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity, "color", "dk_sdk_3d414b")));
                }
            }
        }, 0, agreementAndPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);
        lcstv_agree.append(agreementAndPrivacy);
        // Without LinkMovementMethod the TextView does not forward taps to ClickableSpan.onClick,
        // so neither page would open.
        lcstv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Serialises a fresh WebRequestBean to JSON and wraps it with the URL in CustomHttpParams. The
     * resulting parameters are turned into a string by CommonHelper and passed with the URL and
     * title to DkWebActivity.
     */
    private void openPage(String url, String title) {
        CustomHttpParams customHttpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
        String params = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
        DkWebActivity.openActivity(mActivity, url, title, params, false, true);
    }

    /**
     * This is the single entry point that every success, ignore and skip path calls to leave this
     * screen.
     */
    private void startEnterGame() {
        startGameActivity();
    }

    /**
     * Loads the game activity class by its fully qualified name at runtime, so a missing class
     * shows up only here. It starts that activity and then finishes this one, so Back does not
     * return to the splash.
     */
    private void startGameActivity() {
        try {
            SdkLogUtils.i(TAG, "startGameActivity");
            Class<?> mainClass = Class.forName("com.vallavel.zcwl.MainActivity");
            SdkLogUtils.i(TAG, "GAME_ACTIVITY：" + mainClass);
            Intent intent = new Intent(mActivity, mainClass);
            mActivity.startActivity(intent);
            mActivity.finish();
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }
}
