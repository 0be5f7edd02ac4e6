/*
 * A draggable image button that lives in its own WindowManager window, so its layout params must
 * be WindowManager.LayoutParams. Touches go first to a GestureDetector, whose inner listener moves
 * the window while the finger drags and passes taps and long presses to optional listeners. On
 * release after a drag, adjustLocation runs a background thread that picks the nearest screen edge
 * and posts one position every 20 ms to the handler. The handler applies each position on the
 * view's thread, and the final edge position is saved to the "config" preferences.
 */
package com.calterel.toucher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

public class FloatImageButton extends ImageButton {
	/**
	 * Pixels moved per step, so a slide advances about 30 px every 20 ms.
	 */
	private static final int DISTANCE_EVERY_FRAME = 30;
	private WindowManager wm;
	private GestureDetector gestureDetector;
	/**
	 * Set only after a drag has actually moved the window, and read on ACTION_UP to decide whether
	 * to snap.
	 */
	private boolean onScroll = false;
	private OnDoubleTapListener onDoubleTapListener;
	private OnLongPressedListener onLongPressedListener;
	private OnSingleTapConfirmedListener onSingleTapConfirmedListener;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; that is where the worker thread's steps are applied.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// arg1 and arg2 carry the window's new x and y from adjustLocation.
			int x = msg.arg1;
			int y = msg.arg2;
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			params.x = x;
			params.y = y;
			try{
				wm.updateViewLayout(FloatImageButton.this, params);
			}catch(Exception e){
				// A failed update, for example after the view has left the window, is only
				// printed, and later steps still arrive.
				e.printStackTrace();
			}
		}
		
	};

	public FloatImageButton(Context context) {
		super(context);
		init(context);
	}
	
	public FloatImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FloatImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	// Slides the button step by step to the nearest screen edge and saves the final position
	private void adjustLocation(int x, int y){
		Thread t = new Thread(){

			@Override
			public void run() {
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int screen_width = dm.widthPixels;
				int screen_height = dm.heightPixels;
				
				int button_width = getLayoutParams().width;
				
				int of_x = x, to_x = screen_width - x - button_width;
				int of_y = y, to_y = screen_height - y - button_width;
				// Distance to the nearer edge on each axis; the smaller one picks horizontal or
				// vertical sliding, and a tie goes horizontal.
				final int x_offset = of_x <= to_x ? of_x : to_x;
				final int y_offset = of_y <= to_y ? of_y : to_y;
				// unclamped position of the last step, used as the loop condition
				int next_x = 1, next_y = 1;
				int final_x = x - button_width, final_y = y - button_width;
				// Example: screen 1080x1920, width 100, point (300, 900). of_x is 300 and to_x is
				// 680, so the button slides left from final_x 200 through 170, 140 and on to 20.
				// The next step, -10, is clamped to 1, saved, and ends the loop after 7 messages.
				if(x_offset <= y_offset){
					if(of_x <= to_x){
						while(next_x > 0){
							final_x -= DISTANCE_EVERY_FRAME;
							next_x = final_x;
							// The left and top edges clamp to 1, not 0, and the save checks for
							// exactly that value.
							if(next_x < 1)
								final_x = 1;
							Message msg = handler.obtainMessage();
							msg.arg1 = final_x;
							msg.arg2 = final_y;
							msg.sendToTarget();
							// Only the step that lands on the edge is saved; earlier steps are
							// only posted.
							if(final_x == 1)
								saveButtonLocation(final_x,final_y);
	
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}else{
						// The right limit is screen_width minus the button width, so the whole
						// button stays on screen; the bottom limit below uses the width too.
						while(next_x < screen_width - button_width){
							final_x += DISTANCE_EVERY_FRAME;
							next_x = final_x;
							if(next_x > screen_width - button_width)
								final_x = screen_width - button_width;
							Message msg = handler.obtainMessage();
							msg.arg1 = final_x;
							msg.arg2 = final_y;
							msg.sendToTarget();
							if(final_x == screen_width - button_width)
								saveButtonLocation(final_x,final_y);
	
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
	
				}else{
					// A point nearer the bottom than the top slides down; otherwise it slides up.
					if(of_y > to_y){
						while(next_y < screen_height - button_width){
							final_y += DISTANCE_EVERY_FRAME;
							next_y = final_y;
							if(next_y > screen_height - button_width)
								final_y = screen_height - button_width;
							Message msg = handler.obtainMessage();
							msg.arg1 = final_x;
							msg.arg2 = final_y;
							msg.sendToTarget();
							if(final_y == screen_height - button_width)
								saveButtonLocation(final_x,final_y);
	
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}else{
						while(next_y > 0){
							final_y -= DISTANCE_EVERY_FRAME;
							next_y = final_y;
							if(next_y < 1)
								final_y = 1;
							Message msg = handler.obtainMessage();
							msg.arg1 = final_x;
							msg.arg2 = final_y;
							msg.sendToTarget();
							if(final_y == 1)
								saveButtonLocation(final_x,final_y);

							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			}

		};
		t.start();
	}
	
	/**
	 * Shared by every constructor; without it wm and gestureDetector would be null on the first
	 * touch.
	 */
	private void init(Context context) {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		gestureDetector = new GestureDetector(context,new OnGestureListener());
	}

	private void saveButtonLocation(int x, int y) {
		SharedPreferences sp = getContext().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("float_button_x", x);
		editor.putInt("float_button_y", y);
		// commit writes synchronously and its result is ignored; this runs on the snap thread.
		editor.commit();
	}
	
	/**
	 * Re-snaps from the current position; the display size is read only when the snap thread runs.
	 * adjustLocation starts one button width up and left of its point, so the window corner is
	 * handed on one width down and right.
	 */
	public void configurationChanged(Configuration newConfig){
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		adjustLocation(params.x + params.width, params.y + params.height);
	}
	
	public OnLongPressedListener getOnLongPressedListener() {
		return onLongPressedListener;
	}
	
	public OnSingleTapConfirmedListener getOnSingleTapConfirmedListener() {
		return onSingleTapConfirmedListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so a drag has already set onScroll before ACTION_UP
		// reads it.
		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setSelected(true);
				break;
			case MotionEvent.ACTION_UP:
				setSelected(false);
				// The flag is cleared before returning, so the ACTION_UP that ends a drag returns
				// false.
				if (onScroll) {
					onScroll = false;
					// Raw screen coordinates match the window x and y that onScroll sets.
					adjustLocation((int) event.getRawX(), (int) event.getRawY());
				}
				break;
		}
		// Returns true only while a drag is in progress.
		return onScroll;
	}
	
	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
		this.onDoubleTapListener = onDoubleTapListener;
	}
	
	public void setOnLongPressedListener(
			OnLongPressedListener onLongPressedListener) {
		this.onLongPressedListener = onLongPressedListener;
	}
	
	public void setOnSingleTapConfirmedListener(
			OnSingleTapConfirmedListener onSingleTapConfirmedListener) {
		this.onSingleTapConfirmedListener = onSingleTapConfirmedListener;
	}

	private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(onDoubleTapListener != null){
				onDoubleTapListener.onDoubleTap(e);
				return true;
			}
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			if(onLongPressedListener != null)
				onLongPressedListener.onLongPressed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			// Centres the button on the finger horizontally and puts its bottom edge at the
			// finger; width 100 with the finger at (500, 800) gives x 450, y 700.
			params.x = (int) (e2.getRawX() - params.width / 2);
			params.y = (int) (e2.getRawY() - params.height);
			try {
				wm.updateViewLayout(FloatImageButton.this, params);
				onScroll = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(onSingleTapConfirmedListener != null){
				// The listener receives the button itself rather than the event.
				onSingleTapConfirmedListener.onSingleTapConfirmed(FloatImageButton.this);
				return true;
			}
			return super.onSingleTapConfirmed(e);
		}
		
	}

	/**
	 * Given the event of the second tap.
	 */
	public interface OnDoubleTapListener{
		void onDoubleTap(MotionEvent e);
	}
	
	public interface OnLongPressedListener{
		void onLongPressed(MotionEvent e);
	}
	
	/**
	 * Given the view that was tapped.
	 */
	public interface OnSingleTapConfirmedListener{
		void onSingleTapConfirmed(View view);
	}
}
