package com.calterel.toucher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Two-state switch: the on or off track as background with the thumb at the right (on) or left
 * (off). A tap flips the state and reports the new state with the label.
 */
public class OhSwitchButton extends ImageView {

	public enum SwitchState {
		ON, OFF
	}

	public interface OnSwitchChangeListener {
		void onSwitchChangeListener(SwitchState newState, String label);
	}

	private SwitchState mSwitchState = SwitchState.OFF;
	private String mLabel;
	/**
	 * Optional; a tap with no listener set still flips the state and the look.
	 */
	private OnSwitchChangeListener mOnSwitchChangeListener;

	public OhSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.switch_thumb);
		// Applies the OFF track and left thumb at construction; the field's initial value alone
		// draws nothing.
		setSwichState(mSwitchState);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state changes before the listener runs, so the listener receives the new
				// state.
				setSwichState(mSwitchState == SwitchState.ON ? SwitchState.OFF
						: SwitchState.ON);
				if (mOnSwitchChangeListener != null) {
					mOnSwitchChangeListener.onSwitchChangeListener(mSwitchState,
							mLabel);
				}
			}
		});
	}

	/**
	 * Only taps report to the listener; calling this directly changes the look silently.
	 */
	public void setSwichState(SwitchState state) {
		mSwitchState = state;
		if (state == SwitchState.ON) {
			setBackgroundResource(R.drawable.switch_bg_on);
			// FIT_END puts the thumb image at the right edge; FIT_START puts it at the left.
			setScaleType(ScaleType.FIT_END);
		} else {
			setBackgroundResource(R.drawable.switch_bg_off);
			setScaleType(ScaleType.FIT_START);
		}
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		mOnSwitchChangeListener = listener;
	}
}
