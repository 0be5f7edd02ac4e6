/*
 * Lets the user pick the action for one panel slot by listing every code from 0 to TOTAL_TYPES. A
 * tap copies the chosen type into the bean from the launching Intent, saves it through
 * MainPanelLogic, closes the screen and calls OhlightToucherService.restart.
 */
package com.calterel.toucher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MainPanelChooseActivity extends BaseActivity {
	private ListView lvMainPanelItem;
	
	private void initUI() {
		lvMainPanelItem = (ListView)findViewById(R.id.lv_main_panel_item);
		
		lvMainPanelItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final MainPanelBean selected = (MainPanelBean) parent.getItemAtPosition(position);
				// The launching Intent must carry the slot's bean under main_panel_bean, because
				// its index picks the slot to overwrite. A missing extra leaves old null, and the
				// next line throws.
				MainPanelBean old = (MainPanelBean) getIntent().getSerializableExtra("main_panel_bean");
				old.type = selected.type;
				
				// Without a panel extra, the save goes to PANEL_SECOND.
				int panel = getIntent().getIntExtra("panel", MainPanelBean.PANEL_SECOND);
				MainPanelLogic.getInstance().saveMainPanelBean(getApplicationContext(), panel, old);	
				finish();
				OhlightToucherService.restart(getApplicationContext());
			}
		});	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_panel_choose);
		initUI();
		
		ArrayList<MainPanelBean> lst = new ArrayList<MainPanelBean>();
		for (int i=0; i<=MainPanelBean.TOTAL_TYPES; i++) {
			MainPanelBean bean = new MainPanelBean();
			bean.type = i;
			lst.add(bean);
		}
		
		MainPanelItemAdapter adapter = new MainPanelItemAdapter(lst);
		lvMainPanelItem.setAdapter(adapter);
	}
}
