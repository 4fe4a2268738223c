/*
 * Shows up to three tip views (notice, real-name identity, upgrade), chosen by launch extras,
 * through the shared TipsViewStackManager. openActivity only launches when at least one tip
 * applies. setupData pushes each applicable view in the order notice, identity, upgrade, then
 * shows the highest-priority one: upgrade, then identity, then notice. The back key is ignored.
 * Downloading an upgrade goes through BaseActivity's permission flow with type 1, and onResume
 * re-queries identity after the user has confirmed it.
 */
package com.zensavia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.ui.bean.http.UpgradeInfoBean;
import com.zensavia.ui.view.tips.DkTipsIdentityView;
import com.zensavia.ui.view.tips.DkTipsNoticeInfoView;
import com.zensavia.ui.view.tips.DkTipsUpgradeView;
import com.zensavia.ui.view.tips.TipsViewStackManager;

public class DkTipsActivity extends BaseActivity {

    public static final int TYPE_UPGRADE = 1;
    public static final int TYPE_IDENTITY = 2;
    public static final int TYPE_NOTICE_INFO = 3;

    private DkTipsUpgradeView upgradeView;
    private DkTipsIdentityView identityView;
    private DkTipsNoticeInfoView noticeInfoView;
    private TipsViewStackManager viewStackManager;

    private UpgradeInfoBean upgradeInfoBean;
    private boolean isNeedRealName;
    private String noticeInfo;

    public static void openActivity(Activity activity, UpgradeInfoBean upgradeInfoBean, boolean isNeedRealName, String noticeInfo) {
        // Nothing is launched unless there is an upgrade, a real-name requirement or non-empty
        // notice text.
        if((activity != null && (upgradeInfoBean != null || isNeedRealName || !TextUtils.isEmpty(noticeInfo)))) {
            Intent intent = new Intent(activity, DkTipsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//使用此flag启动新的activity，系统将不会为其采用默认的切换动画
            // Sent as a Serializable extra; setupUI casts it back with getSerializableExtra, so
            // UpgradeInfoBean must stay serializable.
            intent.putExtra("upgradeInfoBean", upgradeInfoBean);
            intent.putExtra("isNeedRealName", isNeedRealName);
            intent.putExtra("noticeInfo", noticeInfo);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getIdByName(mActivity, "layout", "dk_sdk_activity_tips"));
        setupUI();
    }

    @Override
    public void setTitle(String title) {

    }

    private void setupUI(){
        upgradeView = (DkTipsUpgradeView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "upgradeView"));
        identityView = (DkTipsIdentityView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "identityView"));
        noticeInfoView = (DkTipsNoticeInfoView) findViewById(ResourcesUtils.getIdByName(mActivity, "id", "noticeInfoView"));

        upgradeInfoBean = (UpgradeInfoBean) getIntent().getSerializableExtra("upgradeInfoBean");
        isNeedRealName = getIntent().getBooleanExtra("isNeedRealName", false);
        noticeInfo = getIntent().getStringExtra("noticeInfo");

        setupData();
    }

    private void setupData(){
        viewStackManager = TipsViewStackManager.getInstance();
        // Views are pushed in the fixed order notice, identity, upgrade, and only the notice and
        // upgrade views receive data here.
        if(!TextUtils.isEmpty(noticeInfo)){
            viewStackManager.addView(noticeInfoView);
            noticeInfoView.setupData(noticeInfo);
        }
        if(isNeedRealName){
            viewStackManager.addView(identityView);
        }
        if(upgradeInfoBean != null){
            viewStackManager.addView(upgradeView);
            upgradeView.setupData(upgradeInfoBean);
        }

        // Display priority is the reverse of the push order; for example, with all three present
        // the upgrade view is shown, while notice and identity are also on the stack.
        if(upgradeInfoBean != null){
            switchUI(TYPE_UPGRADE);
        }else if(isNeedRealName){
            switchUI(TYPE_IDENTITY);
        }else if(!TextUtils.isEmpty(noticeInfo)){
            switchUI(TYPE_NOTICE_INFO);
        }
    }

    private void switchUI(int type) {
        if (type == TYPE_UPGRADE) {
            viewStackManager.showView(upgradeView);
        } else  if (type == TYPE_IDENTITY) {
            viewStackManager.showView(identityView);
        } else  if (type == TYPE_NOTICE_INFO) {
            viewStackManager.showView(noticeInfoView);
        }
    }

    /**
     * These getters return null when their tip was not requested, so callers must check for null,
     * as onResume does for the identity view.
     */
    public DkTipsUpgradeView getUpgradeView() {
        return upgradeInfoBean != null ? upgradeView : null;
    }

    public DkTipsIdentityView getIdentityView() {
        return isNeedRealName ? identityView : null;
    }

    public DkTipsNoticeInfoView getNoticeInfoView() {
        return !TextUtils.isEmpty(noticeInfo) ? noticeInfoView : null;
    }


    /**
     * Left empty so the back key cannot dismiss the tips; the screen closes only through its
     * views.
     */
    @Override
    public void onBackPressed() {

    }

    private final String[] permissionReadWrite = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public void beforeDownloadApk(){
        // Type 1 routes success to downloadApk. On denial, BaseActivity's default permissionFail
        // shows this message in the permission dialog.
        requestPermission(permissionReadWrite, "当前下载安装包功能缺少必要权限：文件存储。请点击“设置”-“权限”-打开所需权限。", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only after the user has pressed confirm on the identity view is the user info queried
        // again when the screen resumes.
        if(getIdentityView() != null && getIdentityView().isClickSure()){
            getIdentityView().queryUserInfo();
        }
    }

    @Override
    protected void permissionSuccess(String[] perArray, int permissionRequestType) {
        super.permissionSuccess(perArray, permissionRequestType);
        // getUpgradeView() is null when no upgrade info was passed, so type 1 must only be
        // requested when an upgrade is present.
        if(permissionRequestType == 1){
            getUpgradeView().downloadApk();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton tips stack after super.onDestroy() so the next tips screen starts
        // empty.
        viewStackManager.clear();
    }
}
