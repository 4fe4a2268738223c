/*
 * A RecyclerView whose start and end only show and hide it, plus a refresh that redraws its
 * adapter.
 */
package com.drametor.gamesdk.module.account.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 登录框里的已保存账号列表: start 展开, end 收起
 */
public class AccountRecyclerView extends RecyclerView {

    public AccountRecyclerView(Context context) {
        super(context);
    }

    public AccountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void end() {
        setVisibility(GONE);
    }

    public void refresh() {
        // Does nothing before an adapter is attached; otherwise every row is redrawn.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
