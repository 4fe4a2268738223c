/*
 * Runs the SDK login flow in one activity that swaps page objects in and out of a single
 * FrameLayout. Pages and buttons report an integer action through onClick, read from the clicked
 * view's tag. dispatchPageAction maps each number to building a page lazily, showing it, or
 * running a login, code or agreement step. A pageId extra from the caller is replayed as a
 * synthetic click. Without one, the saved session decides between the auto-login page and the
 * account form.
 */
package com.ld.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountPickerView;
import com.ld.sdk.account.ui.stackview.AccountSwitchView;
import com.ld.sdk.account.ui.stackview.AgreementView;
import com.ld.sdk.account.ui.stackview.AutoLoginView;
import com.ld.sdk.account.ui.stackview.BaseLoginView;
import com.ld.sdk.account.ui.stackview.CaptchaView;
import com.ld.sdk.account.ui.stackview.FindPasswordView;
import com.ld.sdk.account.ui.stackview.GuestBindView;
import com.ld.sdk.account.ui.stackview.LoadingView;
import com.ld.sdk.account.ui.stackview.LoginFormView;
import com.ld.sdk.account.ui.stackview.MainLoginView;
import com.ld.sdk.account.ui.stackview.PasswordResetView;
import com.ld.sdk.account.ui.stackview.ProtocolView;
import com.ld.sdk.account.ui.stackview.RealNameView;
import com.ld.sdk.account.ui.stackview.RegisterView;
import com.ld.sdk.account.ui.stackview.ThirdPartyLoginView;
import com.ld.sdk.common.util.LdEventLogger;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.PermissionUtil;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ReportManager;

public class LoginActivity extends Activity implements View.OnClickListener {
  /**
   * 是否是通过PageId直接从外部进入的的登录页.
   */
  private boolean fromExternalPage = false;
  /**
   * 主登录界面.
   */
  private MainLoginView mainLoginView;
  /**
   * 切换账号界面.
   */
  private AccountSwitchView accountSwitchView;
  /**
   * 选择登录账号界面.
   */
  private AccountPickerView accountPickerView;
  /**
   * 验证码登录界面.
   */
  private CaptchaView captchaView;
  /**
   * 协议界面.
   */
  private AgreementView agreementView;
  /**
   * 免密登录界面.
   */
  private AutoLoginView autoLoginView;
  /**
   * 第三方登录界面.
   */
  private ThirdPartyLoginView thirdPartyLoginView;
  /**
   * 修改密码界面.
   */
  private PasswordResetView passwordResetView;
  /**
   * 协议界面2.
   */
  private ProtocolView protocolView;
  /**
   * 注册界面
   */
  private RegisterView registerView;
  /**
   * 忘记密码界面.
   */
  private FindPasswordView findPasswordView;
  /**
   * 实名认证界面.
   */
  private RealNameView realNameView;
  /**
   * 游客绑定界面
   */
  private GuestBindView guestBindView;
  /**
   * 账号登录界面.
   */
  private BaseLoginView loginView;
  /**
   * 加载界面.
   */
  private LoadingView loadingView;
  /**
   * Single root given to setContentView; showView empties it and inserts the chosen page's
   * contentView, so only one page is attached at a time.
   */
  private FrameLayout contentContainer;
  /**
   * 当前界面.
   */
  private LoadingView currentView;
  /**
   * 查看协议前的页面.
   */
  private LoadingView pendingView;
  /**
   * 外部传入的页面Url
   */
  private String pageUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    contentContainer = new FrameLayout(this);
    // Tapping outside the window closes the activity only when the host package name equals the
    // fixed one checked here; pageId 42 turns this on as well.
    setFinishOnTouchOutside(getPackageName().equals("com.android.flysilkworm"));
    // An external launch has already shown its page or started its action, so the report setup and
    // session check below are skipped for it.
    if (handleLaunchIntent()) {
      return;
    }
    fromExternalPage = false;
    ReportManager.getInstance().init(this, AccountApiImpl.getInstance().getGameId(),
        !SdkSetting.getInstance().isReportDisabled());
    Session session = AccountFileSystem.getInstance().autoLoadUser(this);
    // Auto-login is offered only when the setting allows it, a saved session was loaded and that
    // session's autoLogin flag is 1; any other case shows the account form.
    if (SdkSetting.getInstance().isAutoLoginEnabled(this) && session != null && session.autoLogin == 1) {
      autoLoginView = new AutoLoginView(LoginActivity.this, false, LoginActivity.this);
      showView(autoLoginView);
    } else {
      loginView = new BaseLoginView(this, LoginActivity.this);
      showView(loginView);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 88 reports whether the Imei permission was granted, 90 reports the storage answer and
    // closes, and 89 retries or fails the pending image pick.
    if (requestCode == 88) {
      PermissionUtil.onPermissionResult(this);
      // An empty grant array, as from a cancelled prompt, counts as a refusal.
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        ReportManager.getInstance().reportEvent(this, "Imei权限-不同意");
      } else {
        ReportManager.getInstance().reportEvent(this, "Imei权限-同意");
      }
    } else if (requestCode == 90) {
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        ReportManager.getInstance().reportEvent(this, "存储权限-不同意");
      } else {
        ReportManager.getInstance().reportEvent(this, "存储权限-同意");
      }
      // The activity closes after the storage answer whether it was granted or not.
      LdSdkManger.getInstance().onResultPhoneStatePermissions();
      finish();
    } else if (requestCode == 89) {
      // Camera permission is checked again rather than read from grantResults; without it the pick
      // ends with a failure broadcast.
      if (PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.CAMERA)) {
        pickImageFromGallery();
      } else {
        sendPickResult(false, "");
      }
    }
  }

  /**
   * 拉起SDK指定页面.
   *
   * @param context Activity
   * @param url String
   * @param pageId int
   */
  public static boolean launchForResult(Activity context, String url, int pageId) {
    try {
      Intent intent = new Intent(context, LoginActivity.class);
      intent.putExtra("pageId", pageId);
      intent.putExtra("url", url);
      // The pageId doubles as the request code, so the caller's onActivityResult gets it back as
      // requestCode.
      context.startActivityForResult(intent, pageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Exceptions from starting the activity are printed and dropped; the method returns false on
    // every path.
    return false;
  }

  /**
   * 打开SDK指定页面.
   *
   * @param context Context
   */
  public static boolean launch(Activity context, int pageId) {
    return launchForResult(context, "", pageId);
  }


  /**
   * 结束页面并返回结果.
   */
  public static void finishWithResult(Activity context, int status, String desc) {
    Intent intent = new Intent();
    intent.putExtra("status", status);
    intent.putExtra("desc", desc);
    // The result code is always RESULT_OK; the outcome travels in the status and desc extras.
    context.setResult(RESULT_OK, intent);
    context.finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 通过PageId判断是两不是外部需要打开某个登录及相关页面.
   */
  private boolean handleLaunchIntent() {
    if (getIntent() != null) {
      // A missing pageId reads as -1, which means a normal launch.
      int pageId = getIntent().getIntExtra("pageId", -1);
      pageUrl = getIntent().getStringExtra("url");
      if (pageId != -1) {
        // 10001 and 10002 are not pages: they start the image pick or the permission request and
        // put nothing in the container.
        if (pageId == 10001) {
          pickImageFromGallery();
          return true;
        }
        if (pageId == 10002) {
          PermissionUtil.requestPermissions(this);
          return true;
        }
        if (pageId == 42) {
          setFinishOnTouchOutside(true);
        }
        // Set before the synthetic click so onBackPressed can tell this launch apart on the
        // account picker.
        fromExternalPage = true;
        // 伪装的onCLick()的回调,模拟跳转到对应到页面
        View view = new View(this);
        view.setTag(pageId);
        // Replays the pageId as if a view with that tag had been clicked, so external pages pass
        // through the same dispatch as in-app buttons; for example pageId 24 shows the agreement
        // page.
        onClick(view);
        return true;
      }
    }
    return false;
  }

  /**
   * 显示指定页面.
   *
   * @param page LoadingView
   */
  private void showView(LoadingView page) {
    // The check is on the outgoing page, so showing the third-party page while it is current stops
    // it before action 108 calls start again.
    if (this.currentView instanceof ThirdPartyLoginView) {
      if (thirdPartyLoginView != null) {
        thirdPartyLoginView.stop();
      }
    }
    contentContainer.removeAllViews();
    contentContainer.addView(page.contentView);
    setContentView(contentContainer);
    contentContainer.requestFocus();
    this.currentView = page;
    if (page == autoLoginView || page == loadingView) {
      contentContainer.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override
  public void onClick(View v) {
    // The tag must hold an Integer action code; both real clicks and the synthetic one from
    // handleLaunchIntent arrive here.
    int action = (int) v.getTag();
    if (isFinishing()) {
      return;
    }
    // Action 0 closes the activity from the account picker; elsewhere it reaches
    // dispatchPageAction, which has no branch for 0, so nothing happens.
    if (action == 0) {
      if (currentView instanceof AccountPickerView) {
        finish();
        return;
      }
    }
    dispatchPageAction(this, action, v);
  }

  /**
   * 按页面ID切换页面或执行对应操作.
   */
  private void dispatchPageAction(Activity context, int action, View view) {
    // Pages are built on first use and reused afterwards, so their state survives switching away
    // and back; actions 113 and 114 instead build a new page each time.
    if (action == 11 || action == 115 || action == 52) {
      if (loginView == null) {
        loginView = new BaseLoginView(context, this);
      }
      showView(loginView);
    } else if (action == 26 || action == 106) {
      getMainLoginView().setup(false, false, action != 106 ? 0 : 106);
      showView(mainLoginView);
    } else if (action == 42) {
      getMainLoginView().setup(true, false, 0);
      showView(mainLoginView);
    } else if (action == 43 || action == 50 || action == 10003) {
      // The second argument is true for 43 and 50 and false for 10003; the action itself is passed
      // as the third.
      getMainLoginView().setup(false,
        action != 10003, action);
      showView(mainLoginView);
    } else if (action == 60 || action == 90) {                               // 注册
      if (registerView == null) {
        registerView = new RegisterView(context, this);
      }
      // Action 90 passes false as the first setup argument and 60 passes true; both pass true
      // second.
      if (action == 90) {
        registerView.setup(false, true);
      } else {
        registerView.setup(true, true);
      }
      showView(registerView);
    } else if (action == 4 || action == 41) {                                // 忘记密码
        if (findPasswordView == null) {
          findPasswordView = new FindPasswordView(context, this);
        }
        findPasswordView.setup(context, action == 41);
        showView(findPasswordView);
    } else if (action == 30) {
      // Submitting does nothing until the find-password page has been built by action 4 or 41.
      if (findPasswordView != null) {
        findPasswordView.submit();
      }
    } else if (action == 8 || action == 10 || action == 105) {              // 验证码登录
      if (captchaView == null) {
        captchaView = new CaptchaView(context, LoginActivity.this);
      }
      LdEventLogger.log(80017, "click");
      showView(captchaView);
      captchaView.refresh();
    } else if (action == 12) {       // 获取验证码
      // The clicked button's view id decides which page sends the code.
      int id = view.getId();
      if (id == ResourceUtil.getResId(context, "id", "find_account_password_get_code")) {
        findPasswordView.sendCode(context);
      } else if (id == ResourceUtil.getResId(context, "id", "bind_phone_get_code")) {
        mainLoginView.sendCode(context);
      }
    } else if (action == 24) {                                 // 协议
      if (agreementView == null) {
        agreementView = new AgreementView(context, this);
      }
      showView(agreementView);
    } else if (action == 23) {
      if (loadingView == null) {
        loadingView = new LoadingView(context);
      }
      showView(loadingView);
    } else if (action == 80) {                                    // 免密登录
      if (autoLoginView == null) {
        autoLoginView = new AutoLoginView(LoginActivity.this, true, this);
      } else {
        // An existing page is reset rather than rebuilt; only a first visit through action 80
        // constructs it with true.
        autoLoginView.reset(false, true);
      }
      showView(this.autoLoginView);
    } else if (action == 1) {
      if (autoLoginView != null) {
        autoLoginView.switchAccount();
      }
      LdEventLogger.log(80021, "click");
    } else if (action == 33 || action == 35 || action == 36) {
      if (accountPickerView == null) {
        accountPickerView = new AccountPickerView(context, this);
      }
      int position;
      // The picker learns which page opened it: 11 from the account form, 10 from the captcha
      // page, 110 from the protocol page, 0 otherwise; the action and external url go with it.
      if (currentView instanceof BaseLoginView) {
        position = 11;
      } else if (currentView instanceof CaptchaView) {
        position = 10;
      } else if (currentView instanceof ProtocolView) {
        position = 110;
      } else {
        position = 0;
      }
      accountPickerView.setup(context, this,
        position, action, pageUrl);
      showView(accountPickerView);
    } else if (action == 31) {
      if (accountSwitchView == null) {
        accountSwitchView = new AccountSwitchView(context, this);
      }
      accountSwitchView.setup(context, view.getId());
      showView(accountSwitchView);
    } else if (action == 5) {
      // With no account form built, this action closes the activity only when the main login page
      // is showing.
      if (loginView != null) {
        loginView.accountLogin(this);
      } else if (currentView instanceof MainLoginView) {
        finish();
      }
    } else if (action == 70) {
      LdToastUitl.ToastMessage(context, "登录失败，请绑定手机！");
      showLoginView();
    } else if (action == 40) {
      finish();
    } else if (action == 100) {                        // 微信登录
      LdEventLogger.log(80016, "click");
      // The three third-party logins differ only in the key handed to ThirdPartyLoginManager: wx,
      // qq or auto_login.
      ThirdPartyLoginManager.getInstance().login(LoginActivity.this, "wx", this);
    } else if (action == 102) {                            // QQ登录
      LdEventLogger.log(80015, "click");
      ThirdPartyLoginManager.getInstance().login(LoginActivity.this, "qq", this);
    } else if (action == 103) {         // 开始登录
      ThirdPartyLoginManager.getInstance().login(LoginActivity.this, "auto_login", this);
    } else if (action == 104) {                        // 免密登录切换其他登录
      if (autoLoginView != null) {
        autoLoginView.switchAccount();
      }
    } else if (action == 108) {
      if (thirdPartyLoginView == null) {
        thirdPartyLoginView = new ThirdPartyLoginView(this, this);
      }
      showView(thirdPartyLoginView);
      thirdPartyLoginView.start();
    } else if (action == 109) {
      if (passwordResetView == null) {
        passwordResetView = new PasswordResetView(this, this);
      }
      showView(passwordResetView);
    } else if (action == 110) {
      if (protocolView == null) {
        protocolView = new ProtocolView(this, this);
      }
      // Only the first protocol visit records where to return, so reopening the protocol page from
      // itself keeps the saved page.
      if (pendingView == null) {
        pendingView = currentView;
      }
      showView(protocolView);
    } else if (action == 111 || action == 112) {
      // 111 accepts the agreement and 112 declines it. Both return to the saved page and clear it;
      // with no page before the protocol page (an external launch) they go to the account form.
      if (pendingView == null) {
        if (loginView == null) {
          loginView = new BaseLoginView(context, this);
        }
        pendingView = loginView;
      }
      if (action == 111) {
        pendingView.agreement();
      }
      showView(pendingView);
      pendingView = null;
    } else if (action == 113) {
      realNameView = new RealNameView(this, this);
      showView(realNameView);
    } else if (action == 114) {
      guestBindView = new GuestBindView(this, this);
      showView(guestBindView);
    }
  }


  @SuppressWarnings("deprecation")
  private void pickImageFromGallery() {
    // With camera permission the system gallery is opened for images under request 10001; without
    // it the permission is requested instead.
    if (PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.CAMERA)) {
      Intent intent = new Intent(Intent.ACTION_PICK, null);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      startActivityForResult(intent, 10001);
    } else {
      PermissionUtil.requestCameraPermission(LoginActivity.this);
    }
  }

  private MainLoginView getMainLoginView() {
    if (mainLoginView == null) {
      mainLoginView = new MainLoginView(this, this);
    }
    return mainLoginView;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Requests 1123 and 8888 belong to third-party login; 1123 forwards only when result data is
    // present.
    if (requestCode == 1123) {
      if (data != null) {
        ThirdPartyLoginManager.getInstance().handleResult(data);
      }
    } else if (requestCode == 8888) {
      ThirdPartyLoginManager.getInstance().handleCallback();
    } else if (requestCode == 10001) {
      // Any result other than RESULT_OK, including a cancelled pick, is reported as a failure.
      if (resultCode != RESULT_OK) {
        sendPickResult(false, "");
        return;
      }
      // An OK result with no URI is reported as a failed pick.
      if (null == data || null == data.getData()) {
        sendPickResult(false, "");
        return;
      }
      sendPickResult(true, data.getData().toString());
    }
  }

  /**
   * @param success boolean
   * @param uri uri
   */
  private void sendPickResult(boolean success, String uri) {
    Intent intent = new Intent();
    // Limiting the broadcast to this app's package keeps the image URI inside the app.
    intent.setPackage(this.getPackageName());
    intent.setAction("sdk_chose_pic");
    intent.putExtra("isSuccess", success);
    intent.putExtra("image_uri", uri);
    this.sendBroadcast(intent);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Enter submits the account form or the captcha page; the key still goes to the default
    // handling afterwards.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      if (this.currentView instanceof LoginFormView && loginView != null) {
        loginView.accountLogin(LoginActivity.this);
      } else if (currentView instanceof CaptchaView) {
        if (captchaView != null) {
          captchaView.login(LoginActivity.this);
          captchaView.refresh();
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LdReportDataMgr.getInstance().activityResume(this);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    LdReportDataMgr.getInstance().activityPause(this);
  }

  @Override
  public void onBackPressed() {
    // The real-name and guest-bind pages ignore the back key.
    if (currentView != null && currentView instanceof RealNameView
        || currentView instanceof GuestBindView) {
      return;
    }
    // When the host package name matches, back on a login form falls to the default handling,
    // which closes the activity.
    if (getPackageName().equals("com.android.flysilkworm")
        && currentView instanceof LoginFormView) {
      super.onBackPressed();
      return;
    }
    // Leaving the auto-login page by back cancels it before the account form is shown.
    if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
      autoLoginView.cancel();
      showLoginView();
    }
    // From the account picker, back closes the activity only after a pageId launch; register,
    // picker, switch and main login pages otherwise ignore back, and other pages return to the
    // account form.
    if (currentView instanceof AccountPickerView && fromExternalPage) {
      super.onBackPressed();
    } else if (currentView != null && currentView != registerView
        && currentView != accountPickerView && currentView != accountSwitchView
        && currentView != mainLoginView) {
      // 当返回键按下，则显示默认的登录页面.
      showLoginView();
    }
  }

  /**
   * 显示默认的登录页面.
   */
  private void showLoginView() {
    if (loginView == null) {
      loginView = new BaseLoginView(LoginActivity.this, LoginActivity.this);
    }
    showView(loginView);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A press that reaches the activity, not consumed by any child view, is passed to the account
    // form as a blank-area click.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (currentView instanceof BaseLoginView) {
        loginView.blankClick();
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (newConfig.fontScale != 1) {// 非默认值
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    // A font scale other than 1, such as 1.3 from system settings, replaces the whole
    // configuration with defaults so page text keeps its designed size; other settings are reset
    // too.
    if (resources.getConfiguration().fontScale != 1) {// 非默认值
      Configuration configuration = new Configuration();
      configuration.setToDefaults();// 设置默认
      resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    return resources;
  }
}
