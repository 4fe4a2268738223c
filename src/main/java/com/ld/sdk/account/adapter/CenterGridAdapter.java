/*
 * Base of the user-centre grids: a subclass passes the cell labels and drawable names and decides
 * each badge, and this class draws every cell from them. Badges are read from the shared
 * AccountCenterInfo at draw time, so any redraw shows its latest counts, whether they came from
 * this grid's request or from elsewhere.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.SdkSetting;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.AccountCenterInfo;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONObject;

/**
 * The cells of a user-centre grid: icon, name and a red badge (a count, or an empty dot), the
 * selected cell highlighted. Made, it asks the account server for the counts its badges show
 * ("center/counts") and redraws when they come.
 */
abstract class CenterGridAdapter extends BaseAdapter {
    final Context mContext;
    private final String[] names;
    private final String[] icons;
    /**
     * -1 means no cell is highlighted, because getView compares it with positions that start at 0.
     */
    private int selectPosition = -1;

    CenterGridAdapter(Context context, String[] names, String[] icons) {
        this.mContext = context;
        this.names = names;
        this.icons = icons;
        // The request answers later on the UI thread, so the first draw may show stale or empty
        // badges.
        loadCounts();
    }

    /**
     * The badge of a cell: null for none, "" for a dot, else the text (a count).
     */
    abstract String getBadge(int position);

    /**
     * Redrawing every cell also clears the old highlight.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Turns a count into badge text: 0 or less gives null (no badge), 5 gives "5", 120 gives
     * "99+".
     */
    static String count(int count) {
        return count <= 0 ? null : count > 99 ? "99+" : String.valueOf(count);
    }

    private void loadCounts() {
        // With nobody signed in no request is sent.
        if (SdkSetting.getInstance().getSession() == null) {
            return;
        }
        AccountApiImpl.getInstance().post(mContext, "center/counts",
                AccountApiImpl.sessionParams(SdkSetting.getInstance().getSession()), new AccountApiImpl.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        // On failure the shared info and the badges stay as they were.
                        if (code == 0) {
                            AccountCenterInfo.getInstance().update(data);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public int getCount() {
        // Also sets how far icons is indexed, so icons must be at least as long as names.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so badge visibility, text and background are all set again on every
        // call.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtil.getResourceId(mContext, "layout", "ld_user_center_grid_item"), null);
        }
        ((ImageView) ResourceUtil.findViewByName(mContext, "grid_icon", convertView))
                .setImageResource(ResourceUtil.getResourceId(mContext, "drawable", icons[position]));
        ((TextView) ResourceUtil.findViewByName(mContext, "grid_name", convertView)).setText(names[position]);
        TextView badge = (TextView) ResourceUtil.findViewByName(mContext, "grid_badge", convertView);
        String text = getBadge(position);
        // An empty string still shows the badge, as a dot; only null hides it.
        badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
        badge.setText(text == null ? "" : text);
        convertView.setBackgroundColor(position == selectPosition
                ? mContext.getResources().getColor(ResourceUtil.getResourceId(mContext, "color", "ld_center_select"))
                : Color.TRANSPARENT);
        return convertView;
    }
}
