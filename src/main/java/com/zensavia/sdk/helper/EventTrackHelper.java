/*
 * Turns SDK outcomes into DkTrack calls with fixed numeric event ids: 1 for init, 2 or 3 for
 * login, 4 for logout, 5 for account switch, 6 to 9 for role submission and 10 for pay. Results go
 * through onEvent with an is_success entry in a new CustomData, while login and pay starts go
 * through onStartEvent.
 */
package com.zensavia.sdk.helper;

import com.zensavia.sdk.core.NotProguard;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.plugin.support.DkTrack;

@NotProguard
public class EventTrackHelper {
    public static void initEvent(boolean is_success) {
        CustomData customData = new CustomData();
        customData.put("is_success", is_success);
        DkTrack.onEvent(1, customData);
    }

    public static void loginStartEvent(boolean isLogin) {
        // Start events carry no payload; isLogin true uses id 3 and false uses id 2.
        if (isLogin) {
            DkTrack.onStartEvent(3, null);
        } else {
            DkTrack.onStartEvent(2, null);
        }

    }

    public static void loginEvent(UserInfo userInfo, boolean is_success) {
        CustomData customData = new CustomData();
        customData.put("userInfo", userInfo);
        customData.put("is_success", is_success);
        // isLoginMode true sends id 3 and false sends id 2; a null userInfo also sends 3, with the
        // null stored under "userInfo".
        if (userInfo != null) {
            if (userInfo.isLoginMode) {
                DkTrack.onEvent(3, customData);
            } else {
                DkTrack.onEvent(2, customData);
            }
        } else {
            DkTrack.onEvent(3, customData);
        }

    }

    public static void switchAccountEvent(boolean is_success) {
        CustomData customData = new CustomData();
        customData.put("is_success", is_success);
        DkTrack.onEvent(5, customData);
    }

    public static void logoutEvent(boolean is_success) {
        CustomData customData = new CustomData();
        customData.put("is_success", is_success);
        DkTrack.onEvent(4, customData);
    }

    public static void submitRoleInfoEvent(CustomData customData, RoleInfoParams roleInfoParams) {
        // A null roleInfoParams sends nothing. Otherwise types 2, 3 and 4 send 7, 8 and 9, and
        // every other value, including 0, 1 and 5 to 9, sends 6. Example: TYPE_LEVEL_UP (3) sends
        // 8.
        if (roleInfoParams != null) {
            switch (roleInfoParams.getDataType()) {
                case RoleInfoParams.TYPE_CREATE_ROLE:
                    DkTrack.onEvent(7, customData);
                    break;
                case RoleInfoParams.TYPE_LEVEL_UP:
                    DkTrack.onEvent(8, customData);
                    break;
                case RoleInfoParams.TYPE_EXIT_GAME:
                    DkTrack.onEvent(9, customData);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    DkTrack.onEvent(6, customData);
            }
        }

    }

    public static void payStartEvent(CustomData customData) {
        // Uses the same id 10 as payEvent; the two are told apart only by onStartEvent versus
        // onEvent.
        DkTrack.onStartEvent(10, customData);
    }

    public static void payEvent(boolean is_success) {
        CustomData customData = new CustomData();
        customData.put("is_success", is_success);
        DkTrack.onEvent(10, customData);
    }

    public static void onCustomEvent(String event, CustomData params) {
        DkTrack.onCustomEvent(event, params);
    }
}
