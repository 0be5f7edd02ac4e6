/*
 * Lists the setting types that can be chosen and stores the tapped one into the panel slot named
 * by the launching intent. It then closes and restarts OhlightToucherService.
 */
package com.calterel.toucher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class SettingsPanelChooseActivity extends BaseActivity {
	private ListView lvSetting;
	private void initUI(){
		lvSetting = (ListView)findViewById(R.id.lv_setting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's bean supplies only the type; its index is left at the default
				// 0.
				SettingBean settingBean = (SettingBean) parent.getItemAtPosition(position);
				// The launching intent must carry a SettingBean under setting_bean; its index
				// picks the slot to overwrite.
				SettingBean selectSettingBean = (SettingBean) getIntent()
						.getSerializableExtra("setting_bean");
				AssistiveToucherBase.getInstance().saveSettingBean(getApplicationContext(), selectSettingBean.index, settingBean.type);
				finish();
				// Runs after the save, so the restarted service starts with the stored choice in
				// place.
				OhlightToucherService.restart(getApplicationContext());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_panel_choose);
		// Must come before setAdapter, since lvSetting is assigned inside initUI.
		initUI();
		int [] types = SettingBean.TYPES;
		ArrayList<SettingBean> arrayList = new ArrayList<SettingBean>();
		// Builds one bean per entry of SettingBean.TYPES, in that order.
		for (int i = 0; i < types.length; i++) {
			SettingBean settingBean = new SettingBean();
			settingBean.type = types[i];
			arrayList.add(settingBean);
		}
		SettingChooseAdapter adapter = new SettingChooseAdapter(arrayList);
		lvSetting.setAdapter(adapter);
	}
}
