/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library), which is
 * served only as an apklib lacking isHeaderShown/isFooterShown. A small working version: pulling
 * the wrapped view down at its top, or up at its bottom, past a threshold and letting go starts a
 * refresh, which reaches the OnRefreshListener or OnRefreshListener2; onRefreshComplete ends it.
 * A layout sets the mode with the app's attribute ptrMode (res/values/attrs.xml).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The label shown above or below the content while pulling or refreshing. */
	protected class LoadingLayout extends FrameLayout implements ILoadingLayout {
		final TextView label;
		/**
		 * Labels start empty here and only text is shown, while the library's loading layouts come
		 * with default pull, release and refreshing texts and an image.
		 */
		CharSequence pullLabel = "", refreshingLabel = "", releaseLabel = "";

		LoadingLayout(Context context) {
			super(context);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setVisibility(View.GONE);
			addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void show(CharSequence text) {
			label.setText(text);
			label.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}

		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}
	}

	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private T refreshableView;
	protected LoadingLayout headerLayout, footerLayout;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private boolean pulling;
	private final int touchSlop;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		int ptrMode = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attrs != null && ptrMode != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { ptrMode });
			mode = Mode.values()[a.getInt(0, mode.ordinal())];
			a.recycle();
		}
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addLoadingLayouts(refreshableView);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		this.mode = mode;
	}

	/**
	 * The animation style is ignored here; in the library it picks whether the loading layout's
	 * image rotates or flips.
	 */
	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Lays out header, content and footer; list views hold the two layouts inside instead. */
	protected void addLoadingLayouts(T view) {
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Children given in a layout go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && child != refreshableView && child != headerLayout
				&& child != footerLayout) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isHeaderShown() {
		return currentMode == Mode.PULL_FROM_START;
	}

	public final boolean isFooterShown() {
		return currentMode == Mode.PULL_FROM_END;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		// Only the header gets the labels here, whereas the library's no-argument proxy reaches
		// both header and footer.
		return getLoadingLayoutProxy(true, false);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout start = includeStart ? headerLayout : null;
		final LoadingLayout end = includeEnd ? footerLayout : null;
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (start != null) start.setPullLabel(label);
				if (end != null) end.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.setRefreshingLabel(label);
				if (end != null) end.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.setReleaseLabel(label);
				if (end != null) end.setReleaseLabel(label);
			}
		};
	}

	/** Shows the header as refreshing; the caller loads its data itself. */
	public final void setRefreshing() {
		currentMode = Mode.PULL_FROM_START;
		refreshing = true;
		headerLayout.show(headerLayout.refreshingLabel);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.show(null);
		footerLayout.show(null);
	}

	private LoadingLayout pulledLayout() {
		return currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				currentMode = Mode.PULL_FROM_START;
				pulling = true;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				currentMode = Mode.PULL_FROM_END;
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return false;
		}
		float distance = Math.abs(event.getY() - downY);
		// A release counts once the pull passes a fifth of this view's height; the library
		// measures the pull against the loading layout's size and also scrolls the content with
		// the finger, which never happens here.
		boolean released = distance > getHeight() / 5f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pulledLayout().show(released ? pulledLayout().releaseLabel : pulledLayout().pullLabel);
			return true;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (released) {
				refreshing = true;
				pulledLayout().show(pulledLayout().refreshingLabel);
				callRefreshListener();
			} else {
				pulledLayout().show(null);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			pulledLayout().show(null);
			return true;
		}
		return true;
	}

	private void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
