package com.calterel.toucher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter that shows each ApplicationInfo as a row with icon and label from item_app_list. It
 * inflates its own layout rather than extending BaseAdatperImpl. The PackageManager is taken from
 * the first parent's context and reused for each later row.
 */
public class FavorChooseAdapter extends BaseAdapter {
	private PackageManager pm;
	private List<ApplicationInfo> applicationInfos;

	public FavorChooseAdapter(List<ApplicationInfo> applicationInfos) {
		super();
		this.applicationInfos = applicationInfos;
	}

	@Override
	public int getCount() {
		return applicationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return applicationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position returns the same layout id, so ids don't tell rows apart; this adapter's
		// getView doesn't read it.
		return R.layout.item_app_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		// Fetched once on the first getView and kept for the adapter's lifetime.
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list,
					null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		ApplicationInfo ai = applicationInfos.get(position);
		// Label and icon are loaded from the PackageManager on each bind, including when a
		// recycled view is reused.
		tv.setText(ai.loadLabel(pm));
		imageView.setImageDrawable(ai.loadIcon(pm));
		return convertView;
		
	}

}
