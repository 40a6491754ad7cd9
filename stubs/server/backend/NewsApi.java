/*
 * Part of the backend stand-in (see Backend): industry news, their article pages, the banners
 * of the home, mall and training screens, and the feedback the app sends.
 */
package backend;

import org.json.JSONObject;

import java.util.List;

class NewsApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// News of a column (id); paged when the app asks for a page.
		backend.route("app/new/news_list", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> news = store.select("news", new Store.Where() {
					public boolean test(JSONObject n) {
						return n.optString("category").equals(r.get("id"));
					}
				});
				return Backend.Json.ok(r.has("page") ? Store.page(news, r.page()) : Store.all(news));
			}
		});

		// The article page, opened in a WebView.
		backend.route("app/new/new_id", new Backend.Api() {
			public Object call(Request r) {
				JSONObject n = store.find("news", "nid", r.get("id"));
				if (n == null) {
					return "<html><body><p>文章不存在</p></body></html>";
				}
				return "<html><head><meta charset=\"utf-8\"><title>" + n.optString("title") + "</title></head><body><h3>"
						+ n.optString("title") + "</h3><p>" + n.optString("time") + "</p>" + n.optString("html")
						+ "</body></html>";
			}
		});

		// Banners of one screen: type 1 clinic home, 2 mall, 3 training.
		backend.route("app/new/index_slide", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				return Backend.Json.ok(Store.all(store.select("slides", new Store.Where() {
					public boolean test(JSONObject s) {
						return s.optString("type").equals(r.get("type"));
					}
				})));
			}
		});

		backend.route("app/new/suggestion", new Backend.Api() {
			public Object call(Request r) throws Exception {
				if (!r.has("content")) {
					return Backend.Json.fail("请输入内容");
				}
				store.insert("feedback", new JSONObject().put("name", r.get("name")).put("phone", r.get("phone"))
						.put("content", r.get("content")));
				return Backend.Json.ok("提交成功");
			}
		});
	}
}
