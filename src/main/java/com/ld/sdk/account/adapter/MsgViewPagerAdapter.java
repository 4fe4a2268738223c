/*
 * Supplies ViewPager pages that each show one AccountMsgInfo message with an optional image, text,
 * date and detail link. instantiateItem builds a fresh page for each position and attaches click,
 * long-click and layout listeners that get this adapter passed in. clickJump is the shared action
 * for a click. It logs and reports the click, performs the jump through FileUtil, and tells the
 * MsgClickListener when the jump type is one of the close types. isNotice hides the date on notice
 * pages.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.FileUtil;
import com.ld.sdk.common.util.LdEventLogger;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.internal.LdSdkCore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class MsgViewPagerAdapter extends PagerAdapter {
    Context mContext;
    private List<AccountMsgInfo> mList;
    private boolean isNotice;
    private MsgClickListener mOnClickListener;
    /**
     * The pattern is date only, so the time of day is dropped from createTime.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public MsgViewPagerAdapter(List<AccountMsgInfo> list, Context context, boolean isNotice, MsgClickListener onClickListener) {
        mList = list;
        mContext = context;
        this.isNotice = isNotice;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // mList must not be null, because its size is read directly.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the page view itself, so identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //实例化一个布局，并初始化里面的控件
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The layout is inflated against the container without attaching it, so the single addView
        // below is the only attach.
        View layout = mInflater.inflate(ResourceUtil.getResourceId(mContext, "layout", "ld_dialog_msg_item_layout"), container, false);
        MsgViewHolder mHolder = new MsgViewHolder(this, layout);
        // The badge is hidden on every page this adapter builds.
        mHolder.msgBadgeView.setVisibility(View.GONE);

        //获取当前的数据
        AccountMsgInfo mMsgInfo = mList.get(position);

        // The image view is shown and loaded by Picasso only when the URL is non-null and
        // non-empty. Otherwise it is removed from layout.
        if (mMsgInfo.msgImgUrl != null && !mMsgInfo.msgImgUrl.equals("")) {
            mHolder.msgImageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(mMsgInfo.msgImgUrl).into(mHolder.msgImageView);
        } else {
            mHolder.msgImageView.setVisibility(View.GONE);
        }

        //设置内容和时间
        mHolder.msgContentView.setText(mMsgInfo.msgContent);
        mHolder.msgTimeView.setText(sdf.format(mMsgInfo.createTime));
        // INVISIBLE rather than GONE keeps the date's space in the layout on notice pages.
        mHolder.msgTimeView.setVisibility(isNotice ? View.INVISIBLE : View.VISIBLE);

        mHolder.msgContentView.setOnLongClickListener(new MsgLongClickListener(this, mHolder));
        mHolder.msgContentView.setTextIsSelectable(true);
        // One listener instance bound to this message serves both the content text and the detail
        // view.
        MsgItemClickListener mClickListener = new MsgItemClickListener(this, mMsgInfo);
        mHolder.msgContentView.setOnClickListener(mClickListener);
        mHolder.msgDetailView.setOnClickListener(mClickListener);
        mHolder.msgDetailView.getViewTreeObserver().addOnGlobalLayoutListener(new MsgLayoutListener(this, mHolder));

        //将当前布局添加到容器中
        container.addView(layout);
        return layout;
    }

    /**
     * This is package-private so that classes in this package can call it. It logs event 80024 and
     * reports the click with the current game id. It then jumps using the type as text, for
     * example type 3 becomes "3". onJumped is called only when that text equals one of the two
     * close jump types and a listener was given.
     */
    final void clickJump(int type, String target) {
        LdEventLogger.logEvent(80024, "click");
        LdSdkCore.getInstance().reportMsgClick(mContext, AccountApiImpl.getInstance().getGameId());
        String jumpType = type + "";
        FileUtil.jumpTo(mContext, jumpType, target);
        if (jumpType.equals(FileUtil.JUMP_TYPE_CLOSE_DIALOG) || jumpType.equals(FileUtil.JUMP_TYPE_CLOSE_PAGE)) {
            if (this.mOnClickListener != null) {
                this.mOnClickListener.onJumped();
            }
        }

    }
}
