/*
 * Speeds up or slows down ViewPager page transitions. Both constructors use reflection to swap the
 * pager's private scroller for a Scroller subclass that scales each scroll's duration by a factor.
 * After that swap, setScrollDurationFactor changes the factor on that one scroller at any time.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoSlideViewPager extends ViewPager {

	public AutoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	public AutoSlideViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	/**
	 * Override the Scroller instance with our own class so we can change the
	 * duration
	 */
	private void postInitViewPager() {
		// Both private ViewPager fields are looked up by name. If either lookup or the set throws,
		// the exception is swallowed and the pager keeps its stock scroller.
		try {
			Class<?> viewpager = ViewPager.class;
			Field scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = viewpager.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			// The new scroller reuses ViewPager's own static interpolator, read with get(null), so
			// only the timing changes and the easing curve stays the same.
			mScroller = new ScrollerCustomDuration(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
		}
	}

	private ScrollerCustomDuration mScroller = null;

	public void setScrollDurationFactor(double scrollFactor) {
		mScroller.setScrollDurationFactor(scrollFactor);
	}

	public class ScrollerCustomDuration extends Scroller {

		/**
		 * Defaults to 2, so scrolls run twice as long until another factor is set.
		 */
		private double mScrollFactor = 2d;

		public ScrollerCustomDuration(Context context) {
			super(context);
		}

		public ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ScrollerCustomDuration(Context context,
				Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		/**
		 * Set the factor by which the duration will change
		 */
		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// The cast truncates the scaled duration: 250 ms with factor 1.5 becomes 375 ms, and
			// 333 ms becomes 499 ms.
			super.startScroll(startX, startY, dx, dy,
					(int) (duration * mScrollFactor));
		}
	}

}
