/*
 * Shows an optional splash layout and, if configured, checks a list of runtime permissions. It
 * then waits a configured delay, starts the game's main activity by class name and finishes
 * itself. Control runs from onCreate through checkPermissionList and requestPermission, or through
 * the system prompt and onRequestPermissionsResult, to permissionSuccess or permissionFail, and
 * from there to startEnterGame and startGameActivity. The stored flag IS_REQUEST_PERMISSIONS stops
 * later launches from showing the system prompt again.
 */
package com.zensavia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.utils.ResourcesUtils;
import com.zensavia.sdk.utils.SdkHandlerUtils;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.helper.DialogHelper;
import com.zensavia.ui.helper.SpHelper;

public class SplashActivity extends Activity {
	public static final String TAG = "DkSplashActivity";
	
	protected long postDelayedTime = SdkConstants.SDK_SPLASH_DELAYED_TIME;
	protected Activity mActivity = this;
	private String[] checkedPermissions;
	private final int REQUEST_CODE = 21;// 请求码，在请求权限和结果回调中使用同一个值才有效
	private String permissionsName;
	private boolean ignorePermissionGranted = false;

	/**
	 * 请求权限
	 * 
	 * @param permissions 权限
	 */
	private void requestPermission(String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断当前系统的SDK版本是否大于等于23
			if (checkPermission(permissions)) {
				permissionSuccess(permissions);
			} else {
				// Once the flag is stored, the system prompt is skipped and the missing
				// permissions go straight to permissionFail.
				if(SpHelper.getBoolean("IS_REQUEST_PERMISSIONS", false)){
					permissionFail(permissions);
				}else{
					requestPermissions(permissions, REQUEST_CODE);
				}
			}
		} else {
			// Below API 23 permissions are granted at install, so the check counts as passed.
			permissionSuccess(permissions);
		}
	}

	/**
	 * 检查权限
	 * 
	 * @param permissions
	 * @return 是否已获得全部权限
	 */
	private boolean checkPermission(String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 判断当前系统的SDK版本是否大于等于23
			for (String permission : permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 所有权限都通过，请处理具体业务
	 */
	private void permissionSuccess(String[] permissions) {
		startEnterGame();
	}

	/**
	 * 部分权限未通过，请提示用户并做下一步处理
	 */
	private void permissionFail(String[] permissions) {
		// With the ignore option on, missing permissions do not block the launch.
		if (ignorePermissionGranted) {
			startEnterGame();
		} else {
			String tips;
			// The permission names are added to the message only when permissionsName is
			// non-empty.
			if(TextUtils.isEmpty(permissionsName)){
				tips = "\u5f53\u524d\u5e94\u7528\u7f3a\u5c11\u5fc5\u8981\u6743\u9650\u3002\u8bf7\u70b9\u51fb\u201c\u8bbe\u7f6e\u201d-\u201c\u6743\u9650\u201d-\u6253\u5f00\u6240\u9700\u6743\u9650\u3002";
			}else{
				tips = "\u5f53\u524d\u5e94\u7528\u7f3a\u5c11\u5fc5\u8981\u6743\u9650\uff1a" + permissionsName + "\u3002\u8bf7\u70b9\u51fb\u201c\u8bbe\u7f6e\u201d-\u201c\u6743\u9650\u201d-\u6253\u5f00\u6240\u9700\u6743\u9650\u3002";
			}
			// The game is not started on this path; the user stays on the splash with the dialog.
			DialogHelper.showPermissionDialog(this,tips,true);
		}
	}

	/**
	 * 获取权限后返回结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 判断当前系统的SDK版本是否大于等于23
				if (grantResults.length == 0) {// 请求被中断，没有授予任何权限
					permissionFail(permissions);
					return;
				}
				// A single denial fails the whole set. In ignore mode the flag is stored after
				// permissionFail has already scheduled the launch, so later launches skip the
				// prompt.
				for (int i=0;i<grantResults.length;i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						permissionFail(permissions);
						if(ignorePermissionGranted){
							SpHelper.putBoolean("IS_REQUEST_PERMISSIONS",true);
						}
						return;
					}
				}
				permissionSuccess(permissions);
			} else {
				permissionSuccess(permissions);
			}
		}
	}

	/**
	 * The configured string is split on a literal pipe, escaped because split takes a regex, so
	 * "A|B" gives ["A","B"]. If it is empty, checkedPermissions stays null and onCreate enters the
	 * game directly.
	 */
	private void checkPermissionList() {
		String permissionStr = SdkConstants.SDK_PERMISSION;
		if(!TextUtils.isEmpty(permissionStr)){
			checkedPermissions = permissionStr.split("\\|");
		}
		permissionsName = SdkConstants.SDK_PERMISSION_NAME;
		ignorePermissionGranted = SdkConstants.SDK_PERMISSION_IGNORE;
	}

	/**
	 * 取消activity的跳转和退出动画，
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 是否加载布局，可以设置背景
	 *
	 * @return true、加载显示读取dk_sdk_splash布局，false、不读取布局（使用主题白页）
	 */
	public boolean isShowLayout() {
		return SdkConstants.SDK_SPLASH_SHOW_LAYOUT;
	}
	/**
	 * 是否直接进入游戏
	 *
	 * @return true、进入游戏，展示布局页，false、进入判断逻辑
	 */
	public boolean isDirectEnterGame() {
		// Always true, so startEnterGame always schedules the launch unless a subclass overrides
		// this.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the task already has another root and this intent is a launcher MAIN launch, this
		// instance finishes at once, so the running task comes back without a second splash.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		if (isShowLayout()) {
			// The layout id is looked up by resource name at runtime.
			int lauchPageLayoutId = ResourcesUtils.getIdByName(mActivity,"layout", "dk_sdk_splash");
			setContentView(lauchPageLayoutId);
		}
		if(SdkConstants.SDK_SPLASH_OPEN_PERMISSION){
			// The permission work runs 100 ms after onCreate on the SDK handler.
			SdkHandlerUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkPermissionList();
					if(checkedPermissions != null){
						requestPermission(checkedPermissions);
					}else{
						startEnterGame();
					}
				}
			},100);
		}else{
			startEnterGame();
		}
		
	}
	
	private void startEnterGame(){
		// 在一段时间后进入游戏页面
		if (isDirectEnterGame()) {
			// The launch is delayed by postDelayedTime, which defaults to the SDK splash delay.
			SdkHandlerUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					startGameActivity();
				}
			}, postDelayedTime);
		}
	}

	/**
	 * 进入主页面
	 */
	private void startGameActivity() {
		try {
			SdkLogUtils.i(TAG,"startGameActivity");
			// The class is loaded by name. Any failure is only logged, and the splash stays open.
			Class<?> mainClass = Class.forName("com.vallavel.zcwl.MainActivity");
			SdkLogUtils.i(TAG,"GAME_ACTIVITY\uff1a"+mainClass);

			Intent intent = new Intent(mActivity, mainClass);
			mActivity.startActivity(intent);
			// Finishing removes the splash from the back stack, so back does not return to it.
			mActivity.finish();
		} catch (Exception e) {
			SdkLogUtils.printStackTrace(e);
		}
	}
}
