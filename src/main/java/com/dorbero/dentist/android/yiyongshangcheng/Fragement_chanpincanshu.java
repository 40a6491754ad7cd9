/*
 * Shows a product's parameters. onCreateView inflates the layout and requests the product whose id
 * came in the fragment arguments under the key id. The AQuery callback writes brand and origin
 * into the single TextView, or the server's msg when status is not 1 or info is missing.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 产品参数：按 id 取产品，显示品牌和产地
 */
@SuppressLint("NewApi")
public class Fragement_chanpincanshu extends Fragment {
	TextView tvCanshu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_chanpincanshu, container, false);
		tvCanshu = (TextView) view.findViewById(R.id.tv_canshu);
		// Arguments holding an id must be set before the fragment is shown, otherwise
		// getArguments() is null and this line throws.
		GetrShoponeData(getArguments().getString("id"));
		return view;
	}

	private void GetrShoponeData(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		String url = "http://shop-server.example:88/index.php/app/Shop/shop_one";
		// With a params map AQuery sends the request as a form POST and runs the callback on the
		// main thread, so the TextView can be set directly.
		new AQuery(getActivity()).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json means the request or its parsing failed, and the text then stays as
				// the layout set it.
				if (json == null) {
					return;
				}
				JSONObject info = json.optJSONObject("info");
				if (json.optString("status").equals("1") && info != null) {
					// optString gives an empty string for absent keys, so a missing brand shows
					// its label with nothing after it.
					tvCanshu.setText("品牌：" + info.optString("brand") + "\n产地：" + info.optString("origin"));
				} else {
					tvCanshu.setText(json.optString("msg"));
				}
			}
		});
	}
}
