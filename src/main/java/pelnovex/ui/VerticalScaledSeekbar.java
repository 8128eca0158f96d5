/*
 * mPos, the thumb's fraction from the start side, is the one piece of state that touch handling,
 * drawing and settling share. onTouchEvent maps each touch's y to mPos and redraws. On ACTION_UP,
 * settle() rounds mPos to the nearest scale, animates the thumb there over 200 ms and then reports
 * the scale. onDraw stretches the background over the view and draws the thumb at full view width,
 * with its height keeping the drawable's aspect ratio.
 */
package pelnovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * A vertical slider with the scales 0..maxScale. The user drags or taps the thumb; on release it
 * moves to the nearest scale and reports it.
 */
public class VerticalScaledSeekbar extends View {

	public interface OnScaleReachListener {
		public void onScaleReach(int scale);

		public void onScaleAnimationStart();

		public void onScaleAnimationEnd();
	}

	private Drawable mBg, mThumb;
	private int mMaxScale = 1;
	private boolean isFromTop = true;
	// the thumb's place from the start side, 0..1
	private float mPos;
	private OnScaleReachListener mListener;

	public VerticalScaledSeekbar(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public void setBgResource(int resId) {
		mBg = getResources().getDrawable(resId);
		invalidate();
	}

	public void setThumbResource(int resId) {
		mThumb = getResources().getDrawable(resId);
		invalidate();
	}

	public void setMaxScale(int maxScale) {
		mMaxScale = maxScale;
	}

	/**
	 * @param fromTop true puts scale 0 at the top, false at the bottom
	 */
	public void setStartSide(boolean fromTop) {
		isFromTop = fromTop;
		invalidate();
	}

	public void setOnScaleReachListener(OnScaleReachListener l) {
		mListener = l;
	}

	private int thumbHeight() {
		// The thumb height is scaled to the view width; e.g. a 100×50 drawable in a view 40 px
		// wide is 20 px high.
		return mThumb == null ? 0 : getWidth() * mThumb.getIntrinsicHeight()
				/ mThumb.getIntrinsicWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBg != null) {
			mBg.setBounds(0, 0, getWidth(), getHeight());
			mBg.draw(canvas);
		}
		if (mThumb != null) {
			// The top travels over the height minus the thumb height, so the thumb stays inside
			// the view. With isFromTop false the fraction is flipped and scale 0 sits at the
			// bottom.
			int top = (int) ((isFromTop ? mPos : 1 - mPos) * (getHeight() - thumbHeight()));
			mThumb.setBounds(0, top, getWidth(), top + thumbHeight());
			mThumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The touch point is taken as the thumb's centre and then clamped to 0..1; e.g. height
		// 220, thumb 20 and y 110 give (110 - 10) / 200 = 0.5.
		float pos = (e.getY() - thumbHeight() / 2f) / (getHeight() - thumbHeight());
		pos = Math.max(0, Math.min(1, pos));
		mPos = isFromTop ? pos : 1 - pos;
		invalidate();
		if (e.getAction() == MotionEvent.ACTION_UP) {
			settle();
		}
		return true;
	}

	private void settle() {
		// E.g. mPos 0.49 with maxScale 3 rounds 1.47 to scale 1, and the thumb animates to 1/3.
		final int scale = Math.round(mPos * mMaxScale);
		ValueAnimator a = ValueAnimator.ofFloat(mPos, (float) scale / mMaxScale);
		a.setDuration(200);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPos = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		a.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (mListener != null)
					mListener.onScaleAnimationStart();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// onScaleReach comes only after the animation has ended, so the listener sees the
				// thumb already at rest.
				if (mListener != null) {
					mListener.onScaleAnimationEnd();
					mListener.onScaleReach(scale);
				}
			}
		});
		a.start();
	}
}
