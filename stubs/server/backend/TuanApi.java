/*
 * Part of the backend stand-in (see Backend): a clinic's group-buy offers ("tuans": posted, listed,
 * shown, edited, opened and closed) and the evaluations patients gave (seeded, as the patient app
 * writes them).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

class TuanApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		backend.route("app/doctor/tuan_list", new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<JSONObject> offers = offers(store, r);
				return Backend.Json.ok(new JSONObject().put("count", offers.size())
						.put("lists", r.has("page") ? Store.page(offers, r.page()) : Store.all(offers)));
			}
		});

		backend.route("app/doctor/tuan_open", new Backend.Api() {
			public Object call(Request r) throws Exception {
				for (JSONObject offer : offers(store, r)) {
					if (offer.getString("id").equals(r.get("id"))) {
						offer.put("status", r.get("type").equals("1") ? "1" : "0");
						return Backend.Json.ok("修改成功");
					}
				}
				return Backend.Json.fail("团购不存在");
			}
		});

		backend.route("app/doctor/tuan_post", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject clinic = store.account(r.get("hid"));
				if (clinic == null) {
					return Backend.Json.fail("请先登录");
				}
				JSONArray images = new JSONArray();
				for (byte[] file : new TreeMap<String, byte[]>(r.files).values()) {
					images.put(store.saveUpload(file));
				}
				JSONObject offer = new JSONObject().put("hid", clinic.getString("hid")).put("count", "0")
						.put("status", "0").put("images", images);
				return Backend.Json.ok(store.insert("tuans", write(offer, r)).getString("id"));
			}
		});

		backend.route("app/doctor/tuan_info", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				JSONObject offer = store.find("tuans", "id", r.get("id"));
				if (offer == null) {
					return Backend.Json.fail("团购不存在");
				}
				List<JSONObject> reviews = store.select("evaluations", new Store.Where() {
					public boolean test(JSONObject e) {
						return e.optString("tuan_id").equals(r.get("id"));
					}
				});
				return Backend.Json.ok(new JSONObject(offer.toString()).put("evaluation_list", Store.all(reviews))
						.put("total", new JSONObject().put("avg", average(reviews)).put("count", reviews.size())));
			}
		});

		// Kept images come back as paths under this server (csv "image"), new ones as files file<i>,
		// where i is the image's place in the app's list.
		backend.route("app/doctor/tuan_edit", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject offer = null;
				for (JSONObject o : offers(store, r)) {
					if (o.getString("id").equals(r.get("id"))) {
						offer = o;
					}
				}
				if (offer == null) {
					return Backend.Json.fail("团购不存在");
				}
				List<String> kept = new ArrayList<String>();
				for (String path : r.get("image").split(",")) {
					if (path.length() > 0) {
						kept.add(Backend.BASE + path);
					}
				}
				JSONArray images = new JSONArray();
				for (int i = 0, k = 0; i < kept.size() + r.files.size(); i++) {
					byte[] file = r.files.get("file" + i);
					if (file != null) {
						images.put(store.saveUpload(file));
					} else if (k < kept.size()) {
						images.put(kept.get(k++));
					}
				}
				write(offer.put("images", images), r);
				return Backend.Json.ok("修改成功");
			}
		});

		// A clinic's (hid) or a doctor's (did) evaluations, newest first, of one star count (type) if asked.
		backend.route("app/doctor/evaluation", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				final JSONObject account = store.account(r.has("hid") ? r.get("hid") : r.get("did"));
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				final String key = r.has("hid") ? "hid" : "did";
				List<JSONObject> all = store.select("evaluations", new Store.Where() {
					public boolean test(JSONObject e) {
						return e.optString(key).equals(account.optString(key));
					}
				});
				List<JSONObject> shown = new ArrayList<JSONObject>();
				for (JSONObject e : all) {
					if (!r.has("type") || e.optString("type").equals(r.get("type"))) {
						shown.add(0, e);
					}
				}
				if (r.rawPath.startsWith("app/user/")) {
					return Backend.Json.ok(Store.page(shown, r.page()));
				}
				return Backend.Json.ok(new JSONObject().put("svg", average(all)).put("lists", Store.page(shown, r.page())));
			}
		});
	}

	/** The offers of the clinic that sends its session id as hid, newest first. */
	private static List<JSONObject> offers(Store store, Request r) throws Exception {
		JSONObject clinic = store.account(r.get("hid"));
		final String hid = clinic == null ? null : clinic.getString("hid");
		List<JSONObject> offers = store.select("tuans", new Store.Where() {
			public boolean test(JSONObject t) {
				return t.optString("hid").equals(hid);
			}
		});
		Collections.reverse(offers);
		return offers;
	}

	/** Writes the offer's fields as the post and edit forms send them. */
	private static JSONObject write(JSONObject offer, Request r) throws Exception {
		for (String field : new String[] { "title", "content", "n_price", "o_price" }) {
			offer.put(field, r.get(field));
		}
		JSONArray images = offer.getJSONArray("images");
		return offer.put("goods", new JSONArray(r.has("goods") ? r.get("goods") : "[]"))
				.put("thumb", images.length() > 0 ? images.getString(0) : "");
	}

	/** Average stars with one decimal, "0.0" when there is none. */
	static String average(List<JSONObject> evaluations) {
		double sum = 0;
		for (JSONObject e : evaluations) {
			sum += Double.parseDouble(e.optString("type", "0"));
		}
		return String.format(Locale.ROOT, "%.1f", evaluations.isEmpty() ? 0 : sum / evaluations.size());
	}
}
