/*
 * Turns each SettingBean into a row with a label and an icon picked by its type code.
 * BaseAdatperImpl holds the list, and getItemView only fills in the views of the row passed to it.
 */
package com.calterel.toucher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingChooseAdapter extends BaseAdatperImpl<SettingBean> {

	public SettingChooseAdapter(ArrayList<SettingBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		// Returns the row layout id for every position rather than a per-item id, so ids cannot
		// tell rows apart.
		return R.layout.item_setting;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SettingBean settingBean = (SettingBean) getItem(position);
		TextView textView = (TextView)convertView.findViewById(R.id.tv_name);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_icon);
		// A code with no case leaves the row's text and icon as they were. TYPE_NULL sets a null
		// drawable so that a reused row drops its old icon. Each icon is a fixed drawable per type
		// and does not reflect current device state.
		switch (settingBean.type){
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			textView.setText(R.string.screen_lightness);
			imageView.setImageResource(R.drawable.ic_screen_lightness);
			break;	
		case SettingBean.TYPE_AUTO_ROTATION:
			textView.setText(R.string.auto_orientation);
			imageView.setImageResource(R.drawable.ic_auto_orientation_on);
			break;	
		case SettingBean.TYPE_BLUETOOTH:
			textView.setText(R.string.blue_tooth);
			imageView.setImageResource(R.drawable.ic_bluetooth_on);
			break;	
		case SettingBean.TYPE_APN:
			textView.setText(R.string.moblie_network);
			imageView.setImageResource(R.drawable.ic_mobile_network_on);
			break;	
		case SettingBean.TYPE_WIFI:
			textView.setText(R.string.wifi);
			imageView.setImageResource(R.drawable.ic_wifi_on);
			break;
		case SettingBean.TYPE_GPS:
			textView.setText(R.string.gps);
			imageView.setImageResource(R.drawable.ic_gps_on);
			break;	
		case SettingBean.TYPE_RINGTON:  
			textView.setText(R.string.ringer_mode);
			imageView.setImageResource(R.drawable.ic_ringer_normal);
			break;	
		case SettingBean.TYPE_AIRPLANE_MODE:
			textView.setText(R.string.airplane_mode);
			imageView.setImageResource(R.drawable.ic_airplane_mode_on);
			break;	
		case SettingBean.TYPE_NULL:
			textView.setText(R.string.none);
			imageView.setImageDrawable(null);
			break;
			
		case SettingBean.TYPE_VOLUME:
			textView.setText(R.string.volume);
			imageView.setImageResource(R.drawable.ic_volume_up);
			break;			
			
		case SettingBean.TYPE_VOLUME_DOWN:
			textView.setText(R.string.volume);
			imageView.setImageResource(R.drawable.ic_volume_up);
			break;	
			
		case SettingBean.TYPE_SCREEN_LIGHT:
			textView.setText(R.string.screen_light);
			imageView.setImageResource(R.drawable.ic_screen_light);
			break;	
			
		case SettingBean.TYPE_AUTO_SYNC:
			textView.setText(R.string.auto_sync);
			imageView.setImageResource(R.drawable.ic_sync_on);
			break;	
		}
		return convertView;
	}

}
