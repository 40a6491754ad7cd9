/*
 * Hospital list grouped by first letter: each row shows the model's name, and only the first row
 * of each letter group shows the letter header. The SectionIndexer methods map a letter to its
 * first row and a row back to its letter's char code. Names carry a hyphen and trailing id, and
 * only the part before it is shown.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.SortModel;

import java.util.List;

/**
 * 按首字母分组的医院列表：每组第一项上显示字母；名称为 "医院名-hid"，只显示医院名
 */
public class ContactAdapter_new extends ArrayAdapter<SortModel> implements SectionIndexer {
	private final int resource;

	public ContactAdapter_new(Context context, int resource, List<SortModel> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		SortModel model = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.tv_sort_letter);
		header.setText(model.getSortLetters());
		// The header shows only on the first row whose letter matches, found by a linear scan, so
		// each bind costs a pass over the list.
		header.setVisibility(position == getPositionForSection(model.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		String name = model.getName();
		((TextView) convertView.findViewById(R.id.tv_sort_name)).setText(name.substring(0, name.lastIndexOf('-')));
		return convertView;
	}

	/** 首字母为 section 的第一项的位置，没有则为 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan in list order, so the list must already be sorted by letter for groups to
		// stay together.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the char code of the first letter, the same value
		// getPositionForSection compares against.
		return getItem(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
