/*
 * Sizes the pager's height to the content of the page it is showing, instead of taking the height
 * the parent offers.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class DealDetailViewPager extends ViewPager {

	public DealDetailViewPager(Context context) {
		super(context);
	}

	public DealDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// The child at the current item's index is measured with unbounded height. A positive
		// result replaces the height spec with an exact one. A height of zero, or any exception,
		// leaves the parent's spec untouched.
		try {
			if (this.getChildCount() > 0) {
				View view = this.getChildAt(this.getCurrentItem());
				view.measure(pWidthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = view.getMeasuredHeight();
				if (h > 0)
					pHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
							MeasureSpec.EXACTLY);
			}
		} catch (Exception e) {
		}
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
	}

}
