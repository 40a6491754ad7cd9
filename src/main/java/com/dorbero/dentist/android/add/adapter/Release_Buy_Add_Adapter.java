/*
 * Edits the product lines of a group-buy form. Each row has name, quantity and price boxes and a
 * delete button, and every edit or delete is reported to CallBackAddShop with the row's position.
 * The adapter only displays the maps; the callback's owner changes the list and refreshes the
 * adapter. A stored value of null_gds is shown as an empty box.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.dorbero.dentist.android.R;
import com.dorbero.interfac.CallBackAddShop;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布/修改团购中的产品行：名称、数量、价格的输入框和删除。每次输入经 CallBackAddShop 交回该行的位置；
 * "null_gds" 表示还没有填写，显示为空。
 */
public class Release_Buy_Add_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private CallBackAddShop callBack;

	public Release_Buy_Add_Adapter(ArrayList<HashMap<String, String>> listData, Context context,
			CallBackAddShop callBack) {
		ListData = listData;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Each bind makes a new row, so no recycled input box keeps the watcher of another position. */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attachToRoot false gives the row the list's layout
		// params without attaching it twice.
		View view = LayoutInflater.from(context).inflate(R.layout.item_release_buy_goods, parent, false);
		HashMap<String, String> map = ListData.get(position);
		// Each watcher captures this call's position, so every edit is reported for the row it was
		// bound to.
		bind((EditText) view.findViewById(R.id.et_goods_title), map.get("title"), new Field() {
			public void changed(String s) {
				callBack.callbackShopTitle(position, s);
			}
		});
		bind((EditText) view.findViewById(R.id.et_goods_num), map.get("num"), new Field() {
			public void changed(String s) {
				callBack.callbackShopNum(position, s);
			}
		});
		bind((EditText) view.findViewById(R.id.et_goods_price), map.get("price"), new Field() {
			public void changed(String s) {
				callBack.callbackShopPrice(position, s);
			}
		});
		// Delete only reports the position; removing the map and refreshing the list are left to
		// the callback.
		view.findViewById(R.id.tv_goods_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callBack.callbackremove(position);
			}
		});
		return view;
	}

	/**
	 * Lets bind route a box's text to the right callback method without writing a separate
	 * TextWatcher class for each field.
	 */
	private interface Field {
		void changed(String s);
	}

	private void bind(EditText et, String value, final Field field) {
		// The text is set before the watcher is added, so loading the stored value is not reported
		// back as an edit.
		et.setText("null_gds".equals(value) ? "" : value);
		et.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Trimmed text is sent after every keystroke; for example, typing " 12 " reports
				// 12, and clearing the box reports an empty string.
				field.changed(s.toString().trim());
			}
		});
	}
}
