package com.calterel.toucher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The rows of the notification panel, top to bottom. Any touch is reported to the callback; a
 * sideways swipe slides the row under the finger out and reports it dismissed.
 */
public class NotificationRowLayout extends LinearLayout {

	/**
	 * Longest time a row takes to slide out, however slow the fling.
	 */
	private static final int MAX_DISMISS_DURATION = 400;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	/**
	 * One tracker for the layout's lifetime, cleared on each down rather than recycled.
	 */
	private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	private Callback mCallback;

	private View mSwipedRow;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;

	public interface Callback {
		void onViewBeenTouched();

		void onViewDismissed(View view);
	}

	public NotificationRowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setDissMissListener(Callback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// mCallback must be set before the first touch. It hears every down, whether or not a
			// swipe follows.
			mCallback.onViewBeenTouched();
		}
		// Returning true once a swipe starts takes the rest of the gesture from the row.
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackSwipe(ev);
		// Claims the gesture so later moves and the up still arrive here.
		return true;
	}

	/**
	 * Returns true while a row is being swiped, so the rows' own clicks are cancelled.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// null when the down lands below or between rows; the rest of that gesture is then
				// ignored.
				mSwipedRow = findRowAt(ev.getY());
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				mVelocityTracker.clear();
				mVelocityTracker.addMovement(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mSwipedRow == null) {
					break;
				}
				mVelocityTracker.addMovement(ev);
				float dx = ev.getX() - mDownX;
				// A swipe starts only past the touch slop and more sideways than vertical; dx 20,
				// dy 25 never starts one.
				if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
				}
				if (mSwiping) {
					// Follows the finger from the down point, including the slop already covered.
					mSwipedRow.setTranslationX(dx);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mVelocityTracker.addMovement(ev);
					// 1000 gives the velocity in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					float moved = mSwipedRow.getTranslationX();
					// Dismissed when dragged past half its width, or flung the way it was dragged.
					boolean dismiss = Math.abs(moved) > mSwipedRow.getWidth() / 2
							|| (Math.abs(velocity) > mMinFlingVelocity && velocity * moved > 0);
					// A cancel always snaps back, even when past the dismiss threshold.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && dismiss) {
						// Direction comes from the drag and speed from the fling. Dragged left
						// with velocity +300, the row leaves left at 300 px/s.
						dismissRowAnimated(mSwipedRow, moved < 0 ? -Math.abs((int) velocity) : Math.abs((int) velocity));
					} else {
						mSwipedRow.animate().translationX(0);
					}
				}
				// Reset on every up or cancel, so the next down starts clean.
				mSwipedRow = null;
				mSwiping = false;
				break;
		}
		return mSwiping;
	}

	private View findRowAt(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			// Top inclusive, bottom exclusive, so a y on a shared edge belongs to the lower row.
			if (y >= row.getTop() && y < row.getBottom()) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Slides the row out at the given speed in px/s (to the left when negative) and then reports
	 * it dismissed.
	 */
	public void dismissRowAnimated(final View row, int velocity) {
		// Slides one full layout width from its start, in the fling's direction.
		float target = velocity < 0 ? -getWidth() : getWidth();
		// Slow flings are raised to the minimum fling speed. A velocity of 0 would otherwise
		// divide by zero.
		int speed = Math.max(Math.abs(velocity), mMinFlingVelocity);
		// With 600 px left: at 3000 px/s it takes 200 ms; at 1000 px/s it would take 600 ms,
		// capped to 400.
		long duration = Math.min((long) (Math.abs(target - row.getTranslationX()) * 1000 / speed), MAX_DISMISS_DURATION);
		row.animate().translationX(target).alpha(0).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Not removed here; the callback receives the row only once the slide has ended.
				mCallback.onViewDismissed(row);
			}
		});
	}

	/**
	 * Height of all rows together.
	 */
	public int getViewHeight() {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height += measureRowHeight(getChildAt(i));
		}
		return height;
	}

	/**
	 * Height of the collapsed panel: its first row only, or 0 without rows.
	 */
	public int getSmallViewHeight() {
		return getChildCount() > 0 ? measureRowHeight(getChildAt(0)) : 0;
	}

	/**
	 * Measured at full width and free height, since a collapsed window cuts the lower rows short.
	 */
	private int measureRowHeight(View row) {
		row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return row.getMeasuredHeight();
	}
}
