/*
 * Static gatekeeping and conversion helpers used before SDK calls. The gate checks test the
 * activity, init state, login and network in that order, and they stop at the first failure, which
 * they log and show as a toast. getPayParams converts the public PayParams into a
 * CustomPayParamBean and embeds role data from getRoleInfoParams with the pay flag set.
 * checkPayParams then validates that bean, rounds the price down and finally delegates to
 * checkRoleInfoParams.
 */
package com.zensavia.sdk.helper;

import android.app.Activity;

import com.zensavia.sdk.constant.ErrorCodeConstants;
import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.ui.bean.http.pay.CustomPayParamBean;
import com.zensavia.ui.bean.http.roleinfo.CustomRoleInfoBean;
import com.zensavia.ui.helper.CommonHelper;
import com.zensavia.ui.helper.LoginHelper;
import com.zensavia.ui.helper.SpHelper;
import com.zensavia.ui.helper.ToastHelper;

public class CheckHelper {
    public CheckHelper() {
    }

    /**
     * Adds the DK init result first and then returns isInitAllSdk, so the returned flag reflects
     * the state after that addition.
     */
    public static boolean checkAddInitSdk(Activity activity) {
        Sdk.getInstance().addInitSdk(activity, OtherConstants.SDK_NAME_DK, ErrorCodeConstants.PLUGIN_INIT_SUCCESS);
        return Sdk.getInstance().isInitAllSdk();
    }

    public static boolean checkNetWork() {
        return CommonHelper.isNetWorkConneted(Sdk.getInstance().getApplication());
    }

    /**
     * Passes for levels 0, 1 and above 100, or when the level is at least 10 above the stored
     * previous level, which defaults to 0. Example: with 20 stored, level 29 gives false and level
     * 30 gives true; this method only reads the stored value.
     */
    public static boolean checkRoleLevel(int roleLevel) {
        int beforeRoleLevel = SpHelper.getInteger("ROLE_LEVEL_BEFROE", 0);
        return roleLevel == 0 || roleLevel == 1 || roleLevel > 100 || roleLevel - beforeRoleLevel >= 10;
    }

    /**
     * Changes the given PayParams in place when the test-pay flag is on, so it must run before
     * getPayParams copies the price and rate for the change to reach the bean; a null argument is
     * ignored.
     */
    public static void checkPayTest(PayParams payParams) {
        if (payParams != null && SdkConstants.SDK_TEST_PAY) {
            payParams.setPrice(SdkConstants.SDK_TEST_PAY_PRICE);
            payParams.setExchangeRate(SdkConstants.SDK_TEST_PAY_EXCHANGE_RATE);
        }

    }

    /**
     * Checks only the activity; returns false with a log and a toast when it is null.
     */
    public static boolean checkSdkConfigParam(Activity activity) {
        boolean result = true;
        if (activity == null) {
            SdkLogUtils.openE("ZensaVia", "未调用SDK的initActivity()方法");
            ToastHelper.s("未调用SDK的initActivity()方法");
            result = false;
        }

        return result;
    }

    /**
     * Each flag enables one check, so with all flags false only the activity is tested. Because
     * the branches are chained, the caller sees a single message for the first failing condition
     * even if later ones would fail too.
     */
    public static boolean checkSdkConfigParam(Activity activity, boolean isNeedInit, boolean isNeedLogin, boolean isNeedNetWork) {
        boolean result = false;
        if (activity == null) {
            SdkLogUtils.openE("ZensaVia", "未调用SDK的initActivity()方法");
            ToastHelper.s("未调用SDK的initActivity()方法");
        } else if (isNeedInit && !Sdk.getInstance().isInitSuccess()) {
            SdkLogUtils.openE("ZensaVia", "未调用SDK的init()方法或初始化失败");
            ToastHelper.s("未调用SDK的init()方法或初始化失败");
        } else if (isNeedLogin && !LoginHelper.isLogin()) {
            SdkLogUtils.openE("ZensaVia", "未登录，请先登录");
            ToastHelper.s("未登录，请先登录");
        } else if (isNeedNetWork && !checkNetWork()) {
            SdkLogUtils.openE("ZensaVia", "网络连接错误，请检查网络");
            ToastHelper.s("网络连接错误，请检查网络");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Null checks run in a fixed order, and only the first missing field is toasted. The special
     * server id is not among them.
     */
    public static boolean checkRoleInfoParams(CustomRoleInfoBean roleInfo) {
        boolean result = false;
        if (roleInfo == null) {
            ToastHelper.s("角色信息不能为空");
        } else if (roleInfo.getRole_type() == null) {
            ToastHelper.s("数据类型不能为空");
        } else if (roleInfo.getServer_id() == null) {
            ToastHelper.s("服务器id不能为空");
        } else if (roleInfo.getServer_name() == null) {
            ToastHelper.s("服务器名称不能为空");
        } else if (roleInfo.getRole_id() == null) {
            ToastHelper.s("角色id不能为空");
        } else if (roleInfo.getRole_name() == null) {
            ToastHelper.s("角色名称不能为空");
        } else if (roleInfo.getParty_name() == null) {
            ToastHelper.s("工会、帮派名称不能为空");
        } else if (roleInfo.getRole_level() == null) {
            ToastHelper.s("角色等级不能为空");
        } else if (roleInfo.getRole_vip() == null) {
            ToastHelper.s("vip等级不能为空");
        } else if (roleInfo.getRole_balence() == null) {
            ToastHelper.s("游戏币余额不能为空");
        } else if (roleInfo.getRolelevel_ctime() == null) {
            ToastHelper.s("创建角色的时间不能为空");
        } else if (roleInfo.getRolelevel_mtime() == null) {
            ToastHelper.s("角色等级变化时间不能为空");
        } else {
            result = true;
        }

        return result;
    }

    public static CustomRoleInfoBean getRoleInfoParams(RoleInfoParams roleInfoParams, boolean isPay) {
        CustomRoleInfoBean roleInfo = new CustomRoleInfoBean();

        try {
            if (roleInfoParams != null) {
                // A pay call always sends role type 1, the value of
                // RoleInfoParams.TYPE_ENTER_GAME, whatever dataType the caller set.
                roleInfo.setRole_type(isPay ? 1 : roleInfoParams.getDataType());
                // Both times are the current Unix time in whole seconds, e.g. 5999 ms gives "5";
                // the clock is read twice, so the two values can differ by a second at a boundary.
                roleInfo.setRolelevel_ctime(String.valueOf(System.currentTimeMillis() / 1000L));
                roleInfo.setRolelevel_mtime(String.valueOf(System.currentTimeMillis() / 1000L));
                roleInfo.setParty_name(roleInfoParams.getRolePartyName());
                roleInfo.setRole_balence(roleInfoParams.getRoleBalance());
                roleInfo.setRole_id(roleInfoParams.getRoleId());
                roleInfo.setRole_level(roleInfoParams.getRoleLevel());
                roleInfo.setRole_name(roleInfoParams.getRoleName());
                roleInfo.setRole_vip(roleInfoParams.getRoleVip());
                if (roleInfoParams.getSpecialServerId() != null) {
                    roleInfo.setSpecial_server_id(roleInfoParams.getSpecialServerId());
                }

                roleInfo.setServer_id(roleInfoParams.getServerId());
                roleInfo.setServer_name(roleInfoParams.getServerName());
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }

        return roleInfo;
    }

    public static boolean checkPayParams(CustomPayParamBean payParams) {
        boolean result = false;
        // payParams is dereferenced at once, so it must not be null.
        if (payParams.getCp_order_id() == null) {
            ToastHelper.s("订单id不能为空");
        } else if (payParams.getProduct_price() == null) {
            ToastHelper.s("订单金额不能为空");
        } else if (payParams.getProduct_id() == null) {
            ToastHelper.s("商品id不能为空");
        } else if (payParams.getProduct_name() == null) {
            ToastHelper.s("商品名称不能为空");
        } else if (payParams.getExt() == null) {
            ToastHelper.s("透传参数不能为空");
        } else {
            float price = payParams.getProduct_price();
            float tempPrice = price * 100.0F;
            // truncate the price to two decimal places
            if (tempPrice - (int) tempPrice > 0.0D) {
                payParams.setProduct_price((int) tempPrice / 100.0F);
            }

            // The bean is already rounded before this role check, so it stays rounded even when
            // false is returned.
            result = checkRoleInfoParams(payParams.getRoleinfo());
        }

        return result;
    }

    public static CustomPayParamBean getPayParams(PayParams params) {
        CustomPayParamBean payParams = new CustomPayParamBean();
        if (params != null) {
            try {
                payParams.setCp_order_id(params.getOrderId());
                payParams.setProduct_price(params.getPrice());
                payParams.setProduct_count(params.getCount());
                payParams.setProduct_id(params.getProductId());
                payParams.setProduct_name(params.getProductName());
                payParams.setProduct_desc(params.getProductDesc());
                payParams.setExchange_rate(params.getExchangeRate());
                payParams.setCurrency_name(params.getCurrencyName());
                payParams.setExt(params.getExtension());
                // isPay true forces role type 1 in the embedded role bean.
                payParams.setRoleinfo(getRoleInfoParams(params.getRoleInfo(), true));
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return payParams;
    }
}
