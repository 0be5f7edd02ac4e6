/*
 * Renders each MainPanelBean as a row with an icon, a label and an optional description, taking
 * all three from MainPanelBean's static lookups.
 */
package com.calterel.toucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MainPanelItemAdapter extends BaseAdatperImpl<MainPanelBean> {
	
	public MainPanelItemAdapter(ArrayList<MainPanelBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, the row layout's resource id.
		return R.layout.item_main_panel;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		MainPanelBean bean = (MainPanelBean) getItem(position);
		// convertView is used without a null check, so the base adapter must pass in a view that
		// already contains tv_name, iv_icon and tv_desc.
		TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
		TextView tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
		
		// Empty slots show the none string and no icon, instead of getLabel's empty text.
		if (bean.type == MainPanelBean.TYPE_NULL) {
			ivIcon.setImageDrawable(null);
			tvName.setText(R.string.none);
			tvDesc.setVisibility(View.GONE);
			
		} else {
			ivIcon.setImageDrawable(MainPanelBean.getIcon(context, bean.type));
			tvName.setText(MainPanelBean.getLabel(context, bean.type));
			String desc = MainPanelBean.getDescription(context, bean.type);
			// Each branch sets visibility explicitly, so a row view never keeps the description
			// state from an earlier bind.
			if (!StringUtils.isNull(desc)) {
				tvDesc.setText(desc);
				tvDesc.setVisibility(View.VISIBLE);
			} else {
				tvDesc.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
