/*
 * Part of the backend stand-in (see Backend): the medical mall. Its firms, products (with their
 * category "type" 2..14 and their place on the mall home, "home" top/zhong) and hot search keys
 * are seeded; these endpoints list, search and show them.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class ShopApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// The mall home: firms, and the products placed at its top and in its middle.
		backend.route("app/shop/index", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(new JSONObject().put("firm", Store.page(store.table("firms"), 1))
						.put("top_shop", rows(store, "home", "top")).put("zhong_shop", rows(store, "home", "zhong")));
			}
		});

		backend.route("app/shop/search_hot", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(Store.all(store.table("shop_hot")));
			}
		});

		// Products by keyword (search), category (type) or firm (fid); paged when the app asks for a page.
		backend.route("app/shop/shop_list", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> found = store.select("products", new Store.Where() {
					public boolean test(JSONObject p) {
						return p.optString("title").contains(r.get("search"))
								&& (!r.has("type") || p.optString("type").equals(r.get("type")))
								&& (!r.has("fid") || p.optString("fid").equals(r.get("fid")));
					}
				});
				JSONArray list = r.has("page") ? Store.page(found, r.page()) : Store.all(found);
				for (int i = 0; i < list.length(); i++) {
					list.put(i, row(list.getJSONObject(i)));
				}
				return Backend.Json.ok(list);
			}
		});

		backend.route("app/shop/shop_firm", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(Store.page(store.table("firms"), r.page()));
			}
		});

		// A product with all its images and its firm's name and logo.
		backend.route("app/shop/shop_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject p = store.find("products", "id", r.get("id"));
				if (p == null) {
					return Backend.Json.fail("商品不存在");
				}
				JSONObject firm = store.find("firms", "id", p.optString("fid"));
				return Backend.Json.ok(new JSONObject(p.toString()).put("firm_name", firm.optString("name"))
						.put("firm_logo", firm.optString("logo")));
			}
		});

		// The product's description page, opened in a WebView.
		backend.route("app/shop/content_one", new Backend.Api() {
			public Object call(Request r) {
				JSONObject p = store.find("products", "id", r.get("id"));
				return "<html><head><meta charset=\"utf-8\"></head><body>"
						+ (p == null ? "<p>商品不存在</p>" : p.optString("content")) + "</body></html>";
			}
		});

		backend.route("app/shop/firm_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject firm = store.find("firms", "id", r.get("id"));
				return firm == null ? Backend.Json.fail("厂家不存在") : Backend.Json.ok(firm);
			}
		});
	}

	private static JSONArray rows(Store store, final String field, final String value) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject p : store.select("products", new Store.Where() {
			public boolean test(JSONObject p) {
				return p.optString(field).equals(value);
			}
		})) {
			out.put(row(p));
		}
		return out;
	}

	/** A product as lists show it: its first image as "image". */
	private static JSONObject row(JSONObject p) throws Exception {
		JSONArray images = p.getJSONArray("image");
		return new JSONObject(p.toString()).put("image", images.length() > 0 ? images.getString(0) : "");
	}
}
