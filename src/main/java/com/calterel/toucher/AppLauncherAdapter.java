/*
 * Backs a grid of AppLauncher entries. Rows are inflated from item_app_launcher, and each is
 * filled with the entry's label and an icon loaded from its ResolveInfo.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppLauncherAdapter extends BaseAdapter {
   private Context context;
    private PackageManager pm;
    private List<AppLauncher> appLaunchers;

    public AppLauncherAdapter(Context context, List<AppLauncher> appLaunchers) {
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
        // Every position returns the same value, the row layout's resource id, so ids cannot tell
        // items apart.
        return R.layout.item_app_launcher;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_launcher, null);
        }
        ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
        TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
        
        AppLauncher appLauncher = appLaunchers.get(position);
        tvName.setText(appLauncher.label);
        // The icon is loaded through the package manager on every bind, including rebinds of
        // recycled rows.
        ivIcon.setImageDrawable(appLauncher.resolveInfo.loadIcon(pm));
        
        return convertView;
    }
    
    /**
     * Replaces the list as given and triggers a redraw.
     */
    public void setAppLaunchers(List<AppLauncher> appLaunchers) {
        this.appLaunchers = appLaunchers;
        this.notifyDataSetChanged();
    }
}
