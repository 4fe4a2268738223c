package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ld.sdk.common.util.FileUtil;

/**
 * Messages the user-centre pages send to the popup. Made with the popup, it first asks itself to
 * load the popup's data (grids and user info), which runs once the popup's views exist.
 * Second-level codes: 2/3/4 a gift, message or coupon count changed (redraw the grid that shows
 * it), 5 customer service (msg.obj: its web address), 15000 the VIP level changed, 17000 reload;
 * any other code is a page jump of the popup.
 */
class PopupHandler extends Handler {
    private final UserCenterPopupWindow owner;

    PopupHandler(UserCenterPopupWindow owner, Looper looper) {
        super(looper);
        this.owner = owner;
        // Queued rather than run: it is handled only after this constructor returns and the looper
        // reaches it, so the popup's views can exist by then.
        sendEmptyMessage(UserCenterPopupWindow.OPERATE_JUMP_RELOAD_DATA);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UserCenterPopupWindow.OPERATE_JUMP_RELOAD_DATA:
                owner.setGridViewData();
                owner.showUserInfo();
                break;
            case UserCenterPopupWindow.OPERATE_JUMP_SHOW_VIP_LEVEL:
                owner.showUserInfo();
                break;
            case UserCenterPopupWindow.OPERATE_JUMP_UPDATE_GIFT_NUMBER:
            case UserCenterPopupWindow.OPERATE_JUMP_UPDATE_COUPON_NUMBER:
                // A count message that arrives before the grid adapters exist is dropped.
                if (owner.mFunctionGridAdapter != null) {
                    owner.mFunctionGridAdapter.notifyDataSetChanged();
                }
                break;
            case UserCenterPopupWindow.OPERATE_JUMP_UPDATE_MSG_NUMBER:
                if (owner.msgBillQQGridAdapter != null) {
                    owner.msgBillQQGridAdapter.notifyDataSetChanged();
                }
                break;
            case UserCenterPopupWindow.OPERATE_JUMP_KEFU:
                // Any other obj, null included, skips the jump.
                if (msg.obj instanceof String) {
                    FileUtil.jumpTo(owner.mActivity, FileUtil.JUMP_TYPE_URL, (String) msg.obj);
                }
                break;
            default:
                // Page jumps that arrive after the popup closed are dropped.
                if (owner.isShowing()) {
                    owner.intentPage(msg.what);
                }
                break;
        }
    }
}
