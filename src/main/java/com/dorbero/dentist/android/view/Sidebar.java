/*
 * Draws the 27 index characters evenly down its height and maps a touch's y to one of them. The
 * chosen letter goes to the attached ListView's adapter, which must implement SectionIndexer, and
 * the list is moved to the position it returns. When the list sits inside a ScrollView, that
 * scroll view is scrolled to the row too.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SectionIndexer;

/**
 * 列表旁的字母索引（#、A–Z）：按下或滑到一个字母，列表跳到该字母的第一项
 */
public class Sidebar extends View {
	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each character gets an equal band, e.g. 540 px high gives 20 px bands, and its text is
		// drawn with the band's bottom edge as baseline.
		float height = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// e.g. height 540 and y 130 give 130/540*27 = 6.5, so index 6, letter F; touches above
			// the top or past the bottom are clamped to # or Z.
			int index = (int) (event.getY() / getHeight() * LETTERS.length());
			jump(LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, index))));
		}
		// Always consumes the event, so the view keeps getting move events during a drag.
		return true;
	}

	private void jump(char letter) {
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		// A negative position means no matching section, and the list stays where it is.
		int position = ((SectionIndexer) adapter).getPositionForSection(letter);
		if (position < 0) {
			return;
		}
		listView.setSelection(position);
		// a list that shows all its rows inside a scroll view: scroll that view to the row
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		int top = row == null ? 0 : row.getTop();
		// Walks up from the list, adding each view's top within its parent, so top ends as the
		// row's offset inside the first ScrollView ancestor's content; if there is no such
		// ancestor, only setSelection applies.
		for (View v = listView; v.getParent() instanceof View; v = (View) v.getParent()) {
			top += v.getTop();
			if (v.getParent() instanceof ScrollView) {
				((ScrollView) v.getParent()).scrollTo(0, top);
				return;
			}
		}
	}
}
