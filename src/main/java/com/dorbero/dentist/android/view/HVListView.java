/*
 * A minimal horizontal AdapterView. When it has no children, onMeasure creates one view for every
 * adapter item at once, with no recycling, and onLayout places them left to right at their
 * measured widths. Dragging scrolls the content with scrollTo, clamped to the children's extent. A
 * tap finds the child under the finger and reports it through performItemClick. Any adapter change
 * discards all children, so the next measure rebuilds them.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：各项从左到右排开，可左右拖动，点一项交给 OnItemClickListener
 */
public class HVListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int selection;
	private final GestureDetector gestures;
	/**
	 * The rebuild happens in onMeasure, which inflates only when the view has no children, so
	 * clearing them here is what forces it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
				// dx is the distance since the last scroll event, and the new offset is clamped to
				// between 0 and end minus width; e.g. children ending at 900 in a 400-wide view
				// allow offsets 0 to 500. When the content is narrower than the view, max forces
				// 0.
				scrollTo(Math.max(0, Math.min(end - getWidth(), getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The tap x is in view coordinates, so scrollX is added before comparing with
					// child bounds; child index i equals the adapter position because children
					// were added in order.
					if (e.getX() + getScrollX() >= child.getLeft() && e.getX() + getScrollX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null here; after registering, the observer runs once so the
		// children are rebuilt from the new adapter.
		adapter.registerDataSetObserver(observer);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selection);
	}

	/** 记下选中的位置，不滚动 */
	@Override
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0 && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				addViewInLayout(child, i, child.getLayoutParams() != null ? child.getLayoutParams()
						: generateDefaultLayoutParams(), true);
			}
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured at its natural size; the tallest child sets the height,
			// limited by the parent's spec through resolveSize.
			getChildAt(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		// The width is always the full width offered by the parent, whatever the children need.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children sit at y 0 with this view's full height and are packed by measured width; e.g.
		// widths 120 and 80 give spans 0 to 120 and 120 to 200.
		for (int i = 0, x = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), bottom - top);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
