/*
 * Chooser screen for one gesture: it reads the type extra, sets a matching title and lists one
 * candidate Action per action number for that type. Tapping a row saves that Action through
 * AssistiveToucherBase.setClickAction and finishes, returning to the caller. Rows are built by
 * CustomActionChooseAdapter, which relies on BaseAdatperImpl inflating the layout id returned by
 * getItemId.
 */
package com.calterel.toucher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomActionChooseActivity extends BaseActivity {
	private ListView lvCustomAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_custom_action_choose);
		// A missing extra gives 0, which falls to the default branch and shows the click title.
		int type = getIntent().getIntExtra("type", 0);
		
		// action types: 1 = click, 3 = long click, 4 = double click
		String title;
		switch (type) {
		case Action.TYPE_TAP:
			title = getString(R.string.title_custom_action_choose_click);
			break;
		case Action.TYPE_DOUBLE_TAP:
			title = getString(R.string.title_custom_action_choose_double_click);
			break;
		case Action.TYPE_LONG_TAP:
			title = getString(R.string.title_custom_action_choose_long_click);
			break;

		default:
			title = getString(R.string.title_custom_action_choose_click);
			break;
		}
		
		((TextView)findViewById(R.id.tv_title)).setText(title);
		
		ArrayList<Action> actions = new ArrayList<Action>();
		// The loop runs from 1 through ACTION_MAX inclusive, so there are ACTION_MAX rows, each
		// with the same type and a different action number.
		for (int i = 1; i <= Action.ACTION_MAX; i++) {
			Action action = new Action();
			action.type = type;
			action.action = i;
			actions.add(action);
		}
		
		lvCustomAction = (ListView) findViewById(R.id.lv_custom_action);
		lvCustomAction.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's item, the Action built above for that
				// row.
				Action action = (Action) parent.getItemAtPosition(position);
				AssistiveToucherBase.getInstance().setClickAction(CustomActionChooseActivity.this, action);
				finish();
			}
		});
		CustomActionChooseAdapter adapter = new CustomActionChooseAdapter(actions);
		lvCustomAction.setAdapter(adapter);
	}
	
	/**
	 * An inner class, so each instance holds a reference to the enclosing activity.
	 */
	public class CustomActionChooseAdapter extends BaseAdatperImpl<Action>{

		public CustomActionChooseAdapter(ArrayList<Action> list) {
			super(list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Action action = (Action) getItem(position);
			TextView tv = null;
			// convertView is never null here, because BaseAdatperImpl.getView inflates it before
			// calling getItemView.
			tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(action.getActionLabel(context));
			return convertView;
		}
		
		/**
		 * BaseAdatperImpl inflates whatever layout id this returns, so every row uses item_custom_action.
		 */
		@Override
		public long getItemId(int position) {
			return R.layout.item_custom_action;
		}
		
	}

}
