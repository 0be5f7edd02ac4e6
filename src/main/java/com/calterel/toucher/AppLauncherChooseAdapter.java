/*
 * Binds AppLauncher entries to grid rows that show a label and an icon, and gives hidden entries a
 * highlight background. scrollState is a public field set from outside this class, and icons load
 * only while it equals SCROLL_STATE_IDLE.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppLauncherChooseAdapter extends BaseAdapter {
    private Context context;
    private PackageManager pm;
    private List<AppLauncher> appLaunchers;
    /**
     * Defaults to 0, which is SCROLL_STATE_IDLE, so icons load until something sets another state.
     */
    public int scrollState; // 滚动状态
    

    public AppLauncherChooseAdapter(Context context, List<AppLauncher> appLaunchers) {
        this.context = context;
        this.appLaunchers = appLaunchers;
        pm = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return appLaunchers.size();
    }

    @Override
    public Object getItem(int position) {
        return appLaunchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return R.layout.item_app_launcher_choose;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates by getItemId, which returns the row layout id for every position.
            convertView = LayoutInflater.from(context).inflate((int)getItemId(position), null);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);

        AppLauncher appLauncher = appLaunchers.get(position);
        tvName.setText(appLauncher.resolveInfo.loadLabel(pm)); 
        // While not idle, the ImageView is left untouched, so a recycled row can show the previous
        // entry's icon until it is rebound while idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 非拖动的才加载
            ivIcon.setImageDrawable(appLauncher.resolveInfo.loadIcon(pm));
        }

        // 暂用背景表示是否隐藏
        if (appLauncher.isHided) {
            convertView.setBackgroundResource(R.drawable.shape_indicator_hided_app_launcher);
        } else {
            // Clearing is needed because a recycled row may still carry the hidden background from
            // an earlier entry.
            convertView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Replaces the list as given and redraws.
     */
    public void setAppLaunchers(List<AppLauncher> appLaunchers) {
        this.appLaunchers = appLaunchers;
        this.notifyDataSetChanged();
    }
}
