/*
 * Part of the backend stand-in (see Backend): the job postings clinics publish, listed by their
 * distance from the caller, searched, filtered by salary, and the hot search keywords.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RecruitApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// Postings matching the keyword (search) and overlapping the salary range (begin, end),
		// nearest first, or newest first with order=1; each with its distance from lat/lng.
		backend.route("app/recruit/recruit_list", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> found = store.select("recruits", new Store.Where() {
					public boolean test(JSONObject j) {
						return (j.optString("title") + j.optString("firm") + j.optString("described")).contains(r.get("search"))
								&& (!r.has("begin") || number(j.optString("paid_end")) >= number(r.get("begin")))
								&& (!r.has("end") || number(j.optString("paid_start")) <= number(r.get("end")));
					}
				});
				final boolean newest = r.get("order").equals("1");
				Collections.sort(found, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return newest ? b.optString("time").compareTo(a.optString("time"))
								: Double.compare(km(a, r), km(b, r));
					}
				});
				JSONArray out = new JSONArray();
				for (JSONObject j : found) {
					out.put(withDistance(j, r));
				}
				return Backend.Json.ok(out);
			}
		});

		backend.route("app/recruit/recruit_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject j = store.find("recruits", "id", r.get("id"));
				return j == null ? Backend.Json.fail("职位不存在") : Backend.Json.ok(withDistance(j, r));
			}
		});

		// A clinic (hid = its session id) publishes a posting, with its logo when one is sent.
		backend.route("app/recruit/recruit_add", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject clinic = store.find("hospitals", "session_id", r.get("hid"));
				if (clinic == null) {
					return Backend.Json.fail("请先登录诊所账号");
				}
				JSONObject j = new JSONObject().put("hid", clinic.getString("hid"))
						.put("hospitalname", clinic.optString("hospitalname"))
						.put("hospitalimage", clinic.optString("hospitalimage"))
						.put("logo", r.files.containsKey("logo") ? store.saveUpload(r.files.get("logo")) : "");
				for (String field : new String[] { "title", "firm", "address", "experience", "degree", "described",
						"paid_start", "paid_end", "lat", "lng" }) {
					j.put(field, r.get(field));
				}
				store.insert("recruits", j);
				return Backend.Json.ok("发布成功");
			}
		});

		backend.route("app/recruit/search_hot", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(Store.all(store.table("recruit_hot")));
			}
		});
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in km from the request's lat/lng to the posting's. */
	static double km(JSONObject j, Request r) {
		double lat1 = Math.toRadians(number(r.get("lat"))), lat2 = Math.toRadians(number(j.optString("lat")));
		double dLng = Math.toRadians(number(j.optString("lng")) - number(r.get("lng")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	static JSONObject withDistance(JSONObject j, Request r) throws Exception {
		double km = km(j, r);
		return new JSONObject(j.toString()).put("distance", km < 1 ? Math.round(km * 1000) + "m" : Math.round(km * 10) / 10.0 + "km");
	}
}
