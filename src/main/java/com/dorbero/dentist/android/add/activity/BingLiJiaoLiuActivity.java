/*
 * Fragment that inflates its layout and attaches an AdapterBingLiJiaoLiu to each of its two lists,
 * both built over the same list field.
 */
package com.dorbero.dentist.android.add.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.adapter.AdapterBingLiJiaoLiu;
import com.dorbero.dentist.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 病历交流
 * 
 */
public class BingLiJiaoLiuActivity extends Fragment {

	private MyListView lv_bljl_shangwu, lv_bljl_xiawu;
	private AQuery aq;
	private AdapterBingLiJiaoLiu adapterBingLiJiaoLiu;
	private ArrayList<HashMap<String, String>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_binglijiaoliu, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity, which works here because the fragment's view
		// is already in the hierarchy by onActivityCreated.
		findid();
		aq = new AQuery(getActivity());
		adapterBingLiJiaoLiu = new AdapterBingLiJiaoLiu(list, getActivity());
		lv_bljl_shangwu.setAdapter(adapterBingLiJiaoLiu);
		// Each list view gets its own adapter instance; the field afterwards refers only to the
		// second one.
		adapterBingLiJiaoLiu = new AdapterBingLiJiaoLiu(list, getActivity());
		lv_bljl_xiawu.setAdapter(adapterBingLiJiaoLiu);
	}

	private void findid() {
		lv_bljl_shangwu = (MyListView) getActivity().findViewById(
				R.id.lv_bljl_shangwu);
		lv_bljl_xiawu = (MyListView) getActivity()
				.findViewById(R.id.lv_bljl_xiawu);
	}
}
