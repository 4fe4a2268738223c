/*
 * A RecyclerView adapter over the saved accounts from SharePreferencesCache, shown in reverse of
 * the order the cache returns them. Tapping a row passes its AccountDataBean to the callback.
 * Tapping "delete" removes it from the cache, reloads the list, and calls noItem when the list
 * becomes empty or refresh otherwise.
 */
package com.drametor.gamesdk.module.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已保存账号列表 (最近登录的在前): 点账号选中, 点"删除"删掉
 */
public class OptionalAccountAdapter extends RecyclerView.Adapter<OptionalAccountAdapter.Holder> {

    private final Activity mActivity;
    private final ViewOnClickCallback mCallback;
    /**
     * A local copy rebuilt from the cache by reload. It is never edited in place, so it matches
     * the cache only after each reload.
     */
    private final List<AccountDataBean> mData = new ArrayList<>();

    public OptionalAccountAdapter(Activity activity, ViewOnClickCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // Loads in the constructor, so getItemCount is right before the first layout.
        reload();
    }

    /**
     * Clear-then-fill replaces the contents. Reversing turns the cache's value order around, so
     * with three entries A, B, C the rows show C, B, A.
     */
    private void reload() {
        mData.clear();
        mData.addAll(SharePreferencesCache.getOptionalAccount().values());
        Collections.reverse(mData);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The 10dp padding is converted to pixels for this Activity's density.
        int pad = DensityUtil.dp2px(mActivity, 10);
        LinearLayout item = new LinearLayout(mActivity);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(pad, pad, pad, pad);
        // RecyclerView needs its own LayoutParams type on item views. Match-parent width lets the
        // row's weighted account label push "delete" to the right edge.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView account = new TextView(mActivity);
        account.setTextColor(Color.parseColor("#333333"));
        TextView delete = new TextView(mActivity);
        delete.setText("删除");
        delete.setTextColor(Color.parseColor("#EF2839"));
        item.addView(account, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        item.addView(delete);
        return new Holder(item, account, delete);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bean is captured per bind, so clicks act on the account shown when the row was
        // bound.
        final AccountDataBean bean = mData.get(position);
        holder.account.setText(bean.getAccount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the adapter needs a non-null callback.
                mCallback.onClick(bean);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by account name, then rebuilds the whole list from the cache and redraws
                // all rows. The callback sees the count after deletion: empty calls noItem,
                // otherwise refresh.
                SharePreferencesCache.deleteOptionalAccount(bean.getAccount());
                reload();
                notifyDataSetChanged();
                if (mData.isEmpty()) {
                    mCallback.noItem();
                } else {
                    mCallback.refresh();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps direct references to the two labels so binding needs no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView account;
        final TextView delete;

        Holder(View itemView, TextView account, TextView delete) {
            super(itemView);
            this.account = account;
            this.delete = delete;
        }
    }
}
