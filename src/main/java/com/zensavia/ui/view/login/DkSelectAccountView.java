/*
 * Shows the accounts returned by a login as a single-choice list, then logs in again with the
 * chosen account name and the password passed in with the list. The host first calls
 * setUserNameList, which stores the list and password and attaches a new SelectAccountAdapter;
 * until then the submit button only shows a toast. The adapter keeps the chosen row index,
 * starting at row 0, and a tap on a row or its check box updates that index and redraws the list.
 * On submit, the chosen name and the stored password go to submitLogin, which checks both with
 * RegexUtils before sending the request and reporting success to the activity.
 */
package com.zensavia.ui.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavia.sdk.utils.RegexUtils;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.bean.http.login.LoginResultBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.ToastHelper;
import com.zensavia.ui.http.HttpRequestApi;
import com.zensavia.ui.http.HttpRequestManager;
import com.zensavia.ui.impl.LoginImpl;

import java.util.List;

/**
 * DK: 选择账号页面
 */
public class DkSelectAccountView extends DkBaseView implements View.OnClickListener {

    private ListView lv_account_list;
    private Button btn_submit;

    /**
     * Set together by setUserNameList. The adapter keeps no copy of the list and reads
     * userNameList directly each time it is asked.
     */
    private SelectAccountAdapter selectAccountAdapter;
    private List<LoginResultBean.UserName> userNameList;
    /**
     * One password shared by every listed account; it is sent unchanged with whichever name is
     * picked.
     */
    private String password;

    public DkSelectAccountView(Context context) {
        super(context);
        setupUI();
    }

    public DkSelectAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public DkSelectAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * Views are inflated and wired only when checkConfigParams passes, and ids are looked up by
     * resource name through ResourcesUtils.
     */
    private void setupUI() {
        if (checkConfigParams()) {
            LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_view_select_account"), this);
            lv_account_list = (ListView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "lv_account_list"));
            btn_submit = (Button) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "btn_submit"));
            btn_submit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_submit.getId()) {
            // Stops a submit that comes before setUserNameList has attached a list and an adapter.
            if (selectAccountAdapter == null || userNameList == null) {
                ToastHelper.s("请选择账号");
                return;
            }
            // Returns without sending when CommonHelper.isFastDoubleClick reports a repeated tap.
            if (CommonHelper.isFastDoubleClick()) {
                return;
            }
            // selectPosition starts at 0, so with no tap the first account is submitted; tapping
            // the third row sets it to 2, and userNameList.get(2) is used.
            int selectPosition = selectAccountAdapter.getSelectPosition();
            LoginResultBean.UserName userName = userNameList.get(selectPosition);
            submitLogin(userName.getUsername(), password);
        }
    }

    /**
     * Writes to lv_account_list, so it needs setupUI to have found the views. A fresh adapter on
     * each call resets the choice to row 0.
     */
    public void setUserNameList(List<LoginResultBean.UserName> userNameList, String password) {
        this.userNameList = userNameList;
        this.password = password;

        selectAccountAdapter = new SelectAccountAdapter();
        lv_account_list.setAdapter(selectAccountAdapter);
    }

    /**
     * Single-choice adapter over the enclosing view's userNameList, with the item id equal to the
     * row position.
     */
    public class SelectAccountAdapter extends BaseAdapter {

        private int selectPosition = 0;

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public int getCount() {
            return userNameList.size();
        }

        @Override
        public Object getItem(int position) {
            return userNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A row is inflated and its ViewHolder stored as the tag only when
            // convertView is null; a reused row gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_item_select_account"), parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Labels are 1-based, so position 0 shows as 账号1:.
            viewHolder.tv_account_num.setText("账号" + (position + 1) + ":");
            viewHolder.tv_login_account.setText(userNameList.get(position).getUsername());
            // Check state is set on every bind from selectPosition, so only the chosen row is
            // ticked and a recycled row keeps no stale tick.
            viewHolder.cb_select_account.setChecked(position == selectPosition);
            // New listeners are set on each bind so that they capture this row's position. The box
            // and the whole row both select the row, and notifyDataSetChanged rebinds all rows so
            // the previous tick clears.
            viewHolder.cb_select_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds one row's three child views so they are found once per inflated row, not on every
         * bind.
         */
        public class ViewHolder {
            TextView tv_account_num;
            TextView tv_login_account;
            CheckBox cb_select_account;

            ViewHolder(View view) {
                tv_account_num = (TextView) view.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_account_num"));
                tv_login_account = (TextView) view.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "tv_login_account"));
                cb_select_account = (CheckBox) view.findViewById(ResourcesUtils.getIdByName(mActivity, "id", "cb_select_account"));
            }
        }
    }

    /**
     * Checks the name with isMatchAccount and the password with isMatchPassword, and stops at the
     * first failure with a toast; the loading dialog and request come only after both pass.
     */
    private void submitLogin(String account, String password) {
        if (!RegexUtils.isMatchAccount(account)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_ACCOUNT_ERROR);
            return;
        }
        if (!RegexUtils.isMatchPassword(password)) {
            ToastHelper.s(ToastHelper.TOAST_INPUT_PWD_ERROR);
            return;
        }
        showLoadingDialog();
        HttpRequestManager.getInstance().submitLogin(mActivity, account, password, new LoginImpl() {
            @Override
            public void onSuccess(final String account, String password, LoginResultBean data) {
                // The activity is told of the login first, with false as its first argument; then
                // the result goes to HttpRequestApi.dealLoginSuccess with an empty first argument.
                mActivity.callBackLoginSuccess(false, account, password);

                HttpRequestApi.dealLoginSuccess("", data);
            }

            @Override
            public void onFailed(int code, String msg) {
                //登录失败
                ToastHelper.s(msg);
            }
        });
    }
}
