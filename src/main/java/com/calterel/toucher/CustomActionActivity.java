/*
 * Screen that shows what tap, double tap and long tap currently do and lets the user change each.
 * Tapping a row opens CustomActionChooseActivity with the matching gesture type in the type extra.
 * The labels are read from AssistiveToucherBase in onResume, so a choice saved in the chooser
 * shows up once the user returns here.
 */
package com.calterel.toucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class CustomActionActivity extends BaseActivity implements
OnClickListener{
	private void initUI(){
		findViewById(R.id.lay_custom_action_click).setOnClickListener(this);
		findViewById(R.id.lay_custom_action_long_click).setOnClickListener(this);
		findViewById(R.id.lay_custom_action_double_click).setOnClickListener(this);
	}
	// action types: 1 = click, 3 = long click, 4 = double click
	private void updateClickAction(){
		TextView tv = (TextView) findViewById(R.id.tv_action_one_click);
		// getClickAction returns the Action stored for a gesture type, and getActionLabel turns it
		// into the text shown.
		Action action = AssistiveToucherBase.getInstance().getClickAction(getApplicationContext(), Action.TYPE_TAP);
		tv.setText(action.getActionLabel(getApplicationContext()));
		tv = (TextView) findViewById(R.id.tv_action_double_click);
		action = AssistiveToucherBase.getInstance().getClickAction(getApplicationContext(), Action.TYPE_DOUBLE_TAP);
		tv.setText(action.getActionLabel(getApplicationContext()));
		tv = (TextView) findViewById(R.id.tv_action_long_click);
		action = AssistiveToucherBase.getInstance().getClickAction(getApplicationContext(), Action.TYPE_LONG_TAP);
		tv.setText(action.getActionLabel(getApplicationContext()));
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(), CustomActionChooseActivity.class);
		switch (v.getId()) {
		case R.id.lay_custom_action_click:
			intent.putExtra("type", Action.TYPE_TAP);
			break;
		case R.id.lay_custom_action_long_click:
			intent.putExtra("type", Action.TYPE_LONG_TAP);
			break;
		case R.id.lay_custom_action_double_click:
			intent.putExtra("type", Action.TYPE_DOUBLE_TAP);
			break;

		// An unexpected view id falls back to the tap gesture.
		default:
			intent.putExtra("type", Action.TYPE_TAP);
			break;
		}
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_custom_action);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here, not in onCreate, picks up the choice saved while the chooser was on
		// top.
		updateClickAction();
	}
	
}
