/*
 * Builds the login screen and drives password login. setupUI inflates one of three layouts, picked
 * by OtherConstants.SDK_NAME_DK, binds the widgets and fills in the last saved account.
 * submitLogin checks the input and the agreement checkbox, then sends the request through
 * HttpRequestManager. A success goes to the account-selection view when several user names come
 * back, to the captcha web page when strict checking is on, or straight to the success callback.
 * The captcha path keeps the pending login in fields, and onCheckCaptcha finishes it later. The
 * saved-account popup and its adapter share userInfoDbBeanList, which is reloaded from the
 * database each time the popup opens.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.helper.PostEventHelper;
import com.zensavia.sdk.utils.GsonUtils;
import com.zensavia.sdk.utils.RegexUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.activity.DkWebActivity;
import com.zensavia.ui.activity.DkWebCaptchaActivity;
import com.zensavia.ui.activity.DkWebCenterActivity;
import com.zensavia.ui.bean.db.UserInfoDbBean;
import com.zensavia.ui.bean.http.WebRequestBean;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.db.UserLoginInfodao;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.CustomHttpParams;
import com.zensavia.ui.http.HttpApi;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.LoginImpl;
import com.zensavia.ui.view.custom.LongClickSpanTextView;

import java.util.List;

/**
 * The view is its own click listener for all six clickable widgets, and onClick tells them apart
 * by view id.
 */
public class DkLoginView extends DkBaseView implements View.OnClickListener{
    private static final String TAG = "DkLoginViewTAG";
    private EditText et_loginAccount;
    private EditText et_loginPwd;
    private ImageView iv_show_pwd;
    private Button btn_loginSubmitForgetPwd;
    private Button btn_loginSubmit;

    //只有“注册”功能
    private LinearLayout ll_loginRegister;

    //显示账号列表的控件
    private ImageView iv_loginUserSelect;
    private RelativeLayout rl_loginAccount;

    /**
     * True while the password field shows plain text; only the eye-icon branch of onClick changes
     * it.
     */
    private boolean showPwd = false;//默认状态是隐藏

    /**
     * Created lazily on the first open and reused afterwards, so its width is fixed by the first
     * call to userSelect.
     */
    private PopupWindow pw_select_user;

    private RecordUserAdapter pw_adapter;

    private TextView tv_login_title;

    private LinearLayout ll_agree;
    private CheckBox cb_select_agree;
    private LongClickSpanTextView lcstv_agree;
    /**
     * Mirrors the checkbox state; submitLogin refuses to send while it is false.
     */
    private boolean isCheckAgree = true;

    /**
     * Read from preferences only when register-first mode is off; while true, updatePassword
     * leaves the fields empty, and the first successful login clears it.
     */
    private boolean isTurnAppFirstOpenState = false;

    /**
     * Shared by the adapter, the item-click listener and the delete buttons, which all index into
     * it by list position.
     */
    private List<UserInfoDbBean> userInfoDbBeanList;

    public DkLoginView(Context context) {
        super(context);
        setupUI();
    }

    public DkLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * If checkConfigParams fails, this returns before inflating, so no view field is bound. The
     * preference default is true, so with no stored value the session counts as a first open.
     */
    private void setupUI() {
        if (!checkConfigParams()) {
            return;
        }
        if (!SdkConstants.SDK_SHOW_REGISTER_FIRST) {
            isTurnAppFirstOpenState = SpHelper.getBoolean("TURN_APP_FIRST_OPEN_STATE", true);
        }
        // Each build name gets its own layout, but all three must contain every id looked up
        // below.
        if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout","dk_sdk_include_login_yc"),this);
        } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout","lb_sdk_include_login"),this);
        } else {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout","dk_sdk_include_login"),this);
        }

        //绑定控件
        et_loginAccount = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity,"id","et_loginAccount"));
        et_loginPwd = (EditText) findViewById(ResourcesUtils.getIdByName(mActivity,"id","et_loginPwd"));
        iv_show_pwd = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity,"id","iv_show_pwd"));
        btn_loginSubmitForgetPwd = (Button) findViewById(ResourcesUtils.getIdByName(mActivity,"id","btn_loginSubmitForgetPwd"));
        btn_loginSubmit = (Button) findViewById(ResourcesUtils.getIdByName(mActivity,"id","btn_loginSubmit"));
        ll_loginRegister = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity,"id","ll_loginRegister"));

        iv_loginUserSelect = (ImageView) findViewById(ResourcesUtils.getIdByName(mActivity,"id","iv_loginUserSelect"));
        rl_loginAccount = (RelativeLayout) findViewById(ResourcesUtils.getIdByName(mActivity,"id","rl_loginAccount"));
        tv_login_title = (TextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id","tv_login_title"));
        ll_agree = (LinearLayout) findViewById(ResourcesUtils.getIdByName(mActivity,"id","ll_agree"));
        cb_select_agree = (CheckBox) findViewById(ResourcesUtils.getIdByName(mActivity,"id","cb_select_agree"));
        lcstv_agree = (LongClickSpanTextView) findViewById(ResourcesUtils.getIdByName(mActivity,"id","lcstv_agree"));

        ll_loginRegister.setOnClickListener(this);
        btn_loginSubmit.setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);
        iv_loginUserSelect.setOnClickListener(this);
        btn_loginSubmitForgetPwd.setOnClickListener(this);
        cb_select_agree.setOnClickListener(this);

        tv_login_title.setText("用户登录");

        // The argument is only logged; this call fills in the last saved credentials.
        updatePassword(false);

        setTextSpanClick();

    }

    public boolean isTurnAppFirstOpenState() {
        return isTurnAppFirstOpenState;
    }

    /**
     * Builds the text "我已阅读并同意《用户协议》 和 《隐私政策》" from three appended spans. The middle " 和 " span
     * has an empty onClick and exists only to give the connecting word its own colour.
     */
    private void setTextSpanClick() {
        lcstv_agree.setText("我已阅读并同意");

        //设置点击部分内容的响应事件
        SpannableString agreementUser = new SpannableString("《用户协议》");
        // Clicking opens the user-agreement page. updateDrawState drops the underline and picks a
        // link colour for the current build.
        agreementUser.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage(HttpApi.getWebUserAgree(),"用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//设置是否显示下划线
                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_2bacdc")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_e27310")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_ff6905")));
                }
            }
        },0, agreementUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);//设置点击时长按的背景颜色，去掉背景颜色
        lcstv_agree.append(agreementUser);


        SpannableString agreementAnd = new SpannableString(" 和 ");
        // This span never acts on a click; only its updateDrawState matters, drawing the connector
        // in a muted colour chosen per build.
        agreementAnd.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//设置是否显示下划线

                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_6c82a2")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_515463")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_c3c3c3")));
                }
            }

        },0, agreementAnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);//设置点击时长按的背景颜色，去掉背景颜色
        lcstv_agree.append(agreementAnd);


        SpannableString agreementPrivacy = new SpannableString("《隐私政策》");
        agreementPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage(HttpApi.getWebPrivacyAgree(),"隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//设置是否显示下划线

                if (OtherConstants.SDK_NAME_DK.equals("ycsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_2bacdc")));
                } else if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_e27310")));
                } else {
                    ds.setColor(getResources().getInteger(ResourcesUtils.getIdByName(mActivity,"color","dk_sdk_ff6905")));
                }
            }
        },0, agreementPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lcstv_agree.setHighlightColor(Color.TRANSPARENT);//设置点击时长按的背景颜色，去掉背景颜色
        lcstv_agree.append(agreementPrivacy);

        // Without LinkMovementMethod the ClickableSpan onClick handlers would never be called.
        lcstv_agree.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

    }

    /**
     * Serializes an empty WebRequestBean to JSON, wraps it with the url in CustomHttpParams, and
     * turns those params into a query string. That string is passed to DkWebActivity along with
     * the url and title.
     */
    private void openPage(String url, String title) {
        CustomHttpParams customHttpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
        String urlParams = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
        DkWebActivity.openActivity(mActivity,url,title,urlParams,false,true);
    }


    /**
     * Fills both fields only when a last-used account exists and the first-open state is off;
     * otherwise the fields are left as they are. The parameter affects only the log line.
     */
    public void updatePassword(boolean isRealUpdatePassword) {
        SdkLogUtils.i(TAG,"isRealUpdatePassword：" + isRealUpdatePassword);

        UserInfoDbBean userInfoDbBean = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
        if (userInfoDbBean != null && !isTurnAppFirstOpenState) {
            //账号和密码显示在编辑框中
            et_loginAccount.setText(userInfoDbBean.username);
            et_loginPwd.setText(userInfoDbBean.password);
        }
    }

    /**
     * Runs each time the view is shown. The agreement is first reset to unchecked. In
     * register-first mode, a missing last account, or one with an empty username or password,
     * pushes the register view and returns before the analytics event. The flag is cleared only
     * when that view exists, so the redirect happens once. Example: no saved user and flag true
     * means the register view is shown; a saved user "abc" means the event is posted and the box
     * is re-checked.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            isCheckAgree = false;
            cb_select_agree.setChecked(isCheckAgree);

            //只需要检查最后一个登录的账号即可
            UserInfoDbBean userInfoDbBean = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
            if (SdkConstants.SDK_SHOW_REGISTER_FIRST && (null == userInfoDbBean || TextUtils.isEmpty(userInfoDbBean.username) || TextUtils.isEmpty(userInfoDbBean.password))) {
                DkUserNameRegisterView runingInstance = (DkUserNameRegisterView) viewStackManager.getViewByClass(DkUserNameRegisterView.class);
                if (runingInstance != null) {
                    viewStackManager.addView(runingInstance);
                    SdkConstants.SDK_SHOW_REGISTER_FIRST = false;
                }
                return;
            }
            PostEventHelper.postEvent(PostEventHelper.eventName.POST_EVENT_NAME_2_1);

            //已有登录过的账号时默认勾选协议
            if (userInfoDbBean != null && !TextUtils.isEmpty(userInfoDbBean.username)) {
                isCheckAgree = true;
                cb_select_agree.setChecked(isCheckAgree);
            }
        }
    }

    @Override
    public void onClick(View view) {
        //只有“注册”功能
        if (view.getId() == ll_loginRegister.getId()) {
            // Pushes the register view only if the stack manager already holds an instance of it.
            DkUserNameRegisterView runingInstance = (DkUserNameRegisterView) viewStackManager.getViewByClass(DkUserNameRegisterView.class);
            if (runingInstance != null) {
                viewStackManager.addView(runingInstance);
            }
        } else if (view.getId() == btn_loginSubmit.getId()) {
            // Debounces repeated taps so one press cannot start two login requests.
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }
            submitLogin();

        }else if (view.getId() == iv_show_pwd.getId()) {
            // Swaps the icon and input type together, so the icon always matches what the field
            // shows.
            if (showPwd) {
                //状态是显示密码，需要变成隐藏密码
                if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity,"drawable","lb_sdk_sdk_pwd_show"));
                } else {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity,"drawable","dk_sdk_sdk_yanjing"));
                }
                // Both states need the text class plus the password variation.
                et_loginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
            } else {
                //状态是隐藏密码，需要变成显示密码
                if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity,"drawable","lb_sdk_sdk_pwd_hide"));
                } else {
                    iv_show_pwd.setImageResource(ResourcesUtils.getIdByName(mActivity,"drawable","dk_sdk_sdk_pwd_hide"));
                }
                et_loginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
            }

        }else if (view.getId() == btn_loginSubmitForgetPwd.getId()) {
            // Same debounce as the submit button. The web parameters are built the same way as in
            // openPage, but the page opens in DkWebCenterActivity.
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }

            //跳转忘记密码页面
            String url = HttpApi.getWebForgetpwd();
            CustomHttpParams customHttpParams = new CustomHttpParams(url, GsonUtils.getGson().toJson(new WebRequestBean()));
            String urlParams = CommonHelper.getUrlObjectParams(customHttpParams.getHttpParams().getParams());
            DkWebCenterActivity.openActivity(mActivity,url,"忘记密码",urlParams);
        } else if (view.getId() == iv_loginUserSelect.getId()) {
            //显示账号列表的控件
            if (OtherConstants.SDK_NAME_DK.equals("lbsdkv3")) {
                userSelect(et_loginAccount, et_loginAccount.getWidth());
            } else {
                userSelect(et_loginAccount, rl_loginAccount.getWidth());
            }
        } else if (view.getId() == cb_select_agree.getId()) {
            // Updates the flag and then sets the checkbox explicitly, so the field and the widget
            // stay in step.
            if (isCheckAgree) {
                isCheckAgree = false;
                cb_select_agree.setChecked(isCheckAgree);
            } else {
                isCheckAgree = true;
                cb_select_agree.setChecked(isCheckAgree);
            }
        }
    }

    /**
     * Clears the agreement whenever the account is switched, so the user has to tick it again.
     */
    public void switchAccount() {
        isCheckAgree = false;
        cb_select_agree.setChecked(isCheckAgree);

    }

    /**
     * Both inputs are trimmed, so leading and trailing spaces in the password are not sent. The
     * checks run in order (account format, non-empty password, agreement), and the first failure
     * shows its toast and stops. Example: a valid account with password "  " trims to empty and
     * shows TOAST_INPUT_PWD_EMPTY.
     */
    private void submitLogin() {
        String account = et_loginAccount.getText().toString().trim();
        String password = et_loginPwd.getText().toString().trim();
        if (!RegexUtils.isMatchAccount(account)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_ACCOUNT_ERROR);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_PWD_EMPTY);
            return;
        }

        if (!isCheckAgree) {
            ToastHelper.s(ToastHelper.TOAST_CHECK_AGREE);
            return;
        }

        showLoadingDialog();
        //提交服务端接口验证账号和密码
        HttpRequestManager.getInstance().submitLogin(mActivity, account, password, new LoginImpl(){
            @Override
            public void onSuccess(String account, String password, LoginResultBean data) {
                if (null != data) {
                    // The first successful login clears the stored first-open state, so later
                    // displays fill in saved credentials.
                    if (isTurnAppFirstOpenState) {
                        SpHelper.putBoolean("TURN_APP_FIRST_OPEN_STATE", false);
                        isTurnAppFirstOpenState = false;
                    }
                    List<LoginResultBean.UserName> userlist = data.getUserlist();
                    // More than one user name hands the list and password to the selection view
                    // and returns, skipping the captcha and success steps. Zero or one name falls
                    // through.
                    if (userlist != null && userlist.size() > 1) {
                        //显示选择账号的界面
                        DkSelectAccountView selectAccountView = (DkSelectAccountView) viewStackManager.getViewByClass(DkSelectAccountView.class);
                        selectAccountView.setUserNameList(userlist, password);
                        viewStackManager.showView(viewStackManager.getViewByClass(DkSelectAccountView.class));
                        return;
                    }
                }
                // A strict-check value of "1" clears the saved token, keeps the account, password
                // and result, and opens the captcha page with the result id. onCheckCaptcha
                // finishes the login later.
                if ("1".equals(data.getIs_strict_check())) {
                    isCheckCaptcha = true;
                    LoginHelper.saveUserToken("");
                    captcha_account = account;
                    captcha_password = password;
                    captcha_data = data;
                    DkWebCaptchaActivity.openActivity(mActivity, data.getId());
                } else {
                    //直接回调
                    mActivity.callBackLoginSuccess(true,account,password);
                    HttpRequestApi.dealLoginSuccess("", data);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                // The server message is shown as is; no fields are cleared and no state changes.
                ToastHelper.s(msg);
            }
        });
    }

    /**
     * Holds a login waiting for the captcha between submitLogin and onCheckCaptcha; isCheckCaptcha
     * marks that one is pending.
     */
    private LoginResultBean captcha_data;
    private String captcha_account, captcha_password;
    private boolean isCheckCaptcha = false;

    /**
     * Does nothing unless a captcha login is pending. submitLogin set the token to "", so a
     * non-empty token here was saved afterwards; it is copied into the kept result and the success
     * path runs. The pending flag is cleared either way, so an empty token drops the login and a
     * repeated call does nothing.
     */
    public void onCheckCaptcha() {
        if (isCheckCaptcha) {
            if (!LoginHelper.getUserToken().isEmpty()) {
                captcha_data.setCp_user_token(LoginHelper.getUserToken());
                //直接回调
                mActivity.callBackLoginSuccess(true, captcha_account, captcha_password);
                HttpRequestApi.dealLoginSuccess("", captcha_data);
            }
            isCheckCaptcha = false;
        }
    }

    /**
     * 显示用户选择，或者隐藏
     * @param v
     */
    private void userSelect(View v, int width) {
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
            return;
        }

        //去数据库获取记录的账号
        userInfoDbBeanList = UserLoginInfodao.getInstance(mActivity).getUserLoginInfo();
        if (userInfoDbBeanList == null || userInfoDbBeanList.isEmpty()) {
            return;
        }

        if (pw_adapter == null) {
            pw_adapter = new RecordUserAdapter();
        }
        if (pw_select_user == null) {
            // On first use this inflates the popup layout, attaches the shared adapter and wires
            // item clicks.
            View view = LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout","dk_sdk_pop_record_account"), null);
            ListView lv_account_list = (ListView) view.findViewById(ResourcesUtils.getIdByName(mActivity,"id","lv_account_list"));
            lv_account_list.setCacheColorHint(0);
            lv_account_list.setAdapter(pw_adapter);
            lv_account_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long row) {
                    // Picking a row closes the popup and fills both fields with that saved
                    // account's username and password.
                    pw_select_user.dismiss();
                    UserInfoDbBean userInfoDbBean = userInfoDbBeanList.get(position);
                    et_loginAccount.setText(userInfoDbBean.username);
                    et_loginPwd.setText(userInfoDbBean.password);
                }
            });

            // The fourth argument makes the popup focusable, so touches outside it and the back
            // key dismiss it.
            pw_select_user = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置好参数之后再show
            pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
            pw_select_user.setContentView(view);
        } else {
            // The list field was just replaced with fresh data, and the adapter reads that field,
            // so notifying it redraws the new rows.
            pw_adapter.notifyDataSetChanged();
        }

        // Anchored directly below the account field with no offset.
        pw_select_user.showAsDropDown(v, 0, 0);
    }

    /**
     * Lets other views fill in the fields directly, without going through the database.
     */
    public void setAccountAndPassword(String account, String password) {
        et_loginAccount.setText(account);
        et_loginPwd.setText(password);
    }

    /**
     * 账号列表适配器
     *
     */
    private class RecordUserAdapter extends BaseAdapter {

        /**
         * The adapter keeps no data of its own; every method reads userInfoDbBeanList, so its
         * count and rows follow whatever list that field holds.
         */
        @Override
        public int getCount() {
            return userInfoDbBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoDbBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only inflated when none is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity,"layout","dk_sdk_pop_record_account_list_item"), null);
            }
            TextView tv_username = (TextView) convertView.findViewById(ResourcesUtils.getIdByName(mActivity,"id","tv_username"));
            ImageView iv_delete = (ImageView) convertView.findViewById(ResourcesUtils.getIdByName(mActivity,"id","iv_delete"));
            // The delete handler is attached again on every bind. It clears the fields if they
            // show the account being deleted, deletes that account from the database by username,
            // and removes the row. Example: deleting "a" from [a, b] leaves [b] and refreshes;
            // deleting the last row also closes the popup.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果要删除的是编辑框上显示的账号，同时也删除编辑框上的内容
                    if (et_loginAccount.getText().toString().trim().equals(userInfoDbBeanList.get(position).username)) {
                        et_loginAccount.setText("");
                        et_loginPwd.setText("");
                    }

                    //去数据库删除该账号
                    UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(userInfoDbBeanList.get(position).username);

                    //在用户列表里删除该条记录
                    userInfoDbBeanList.remove(position);

                    // Closing the popup on an empty list keeps the user from seeing a popup with
                    // no rows.
                    if (pw_adapter != null) {
                        if (userInfoDbBeanList.isEmpty()) {
                            pw_select_user.dismiss();
                        }
                        RecordUserAdapter.this.notifyDataSetChanged();
                    }

                }
            });

            // Only the username is shown in each row; the password stays in the bean and is used
            // only when a row is picked.
            tv_username.setText(userInfoDbBeanList.get(position).username);

            return convertView;
        }
    }


}
