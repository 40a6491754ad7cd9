/*
 * Part of the backend stand-in (see Backend): a clinic's own pages. Its activities (posted with
 * photos, listed, shown, deleted), its album (uploaded, listed, deleted), its finished cases and
 * the evaluations it got. The old screens (raw path app/user/...) read the lists as bare arrays.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

class ClinicApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// title, content, range (km; the old screen may send 0) and photos image0..
		backend.route("app/doctor/post_activity", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject clinic = clinic(store, r);
				if (clinic == null) {
					return Backend.Json.fail("请先登录");
				}
				JSONArray images = new JSONArray();
				for (byte[] file : new TreeMap<String, byte[]>(r.files).values()) {
					images.put(store.saveUpload(file));
				}
				store.insert("activities", new JSONObject().put("hid", clinic.getString("hid"))
						.put("username", clinic.optString("hospitalname")).put("title", r.get("title"))
						.put("content", r.get("content")).put("range", r.get("range")).put("image", images)
						.put("thumb", images.length() > 0 ? images.getString(0) : ""));
				return Backend.Json.ok("发布成功");
			}
		});

		backend.route("app/doctor/activity_list", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return answer(r, clinics(store, "activities", r));
			}
		});

		backend.route("app/doctor/activity_id", new Backend.Api() {
			public Object call(Request r) throws Exception {
				for (JSONObject activity : clinics(store, "activities", r)) {
					if (activity.getString("id").equals(r.get("id"))) {
						return Backend.Json.ok(activity);
					}
				}
				return Backend.Json.fail("活动不存在");
			}
		});

		backend.route("app/doctor/activity_del", delete(store, "activities"));

		backend.route("app/doctor/hospital_picture", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject clinic = clinic(store, r);
				if (clinic == null || r.files.isEmpty()) {
					return Backend.Json.fail(clinic == null ? "请先登录" : "请选择图片");
				}
				for (byte[] file : new TreeMap<String, byte[]>(r.files).values()) {
					store.insert("pictures", new JSONObject().put("hid", clinic.getString("hid"))
							.put("uid", clinic.getString("hid")).put("image", store.saveUpload(file)));
				}
				return Backend.Json.ok("上传成功");
			}
		});

		backend.route("app/doctor/picture_info", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return answer(r, clinics(store, "pictures", r));
			}
		});

		backend.route("app/doctor/picture_del", delete(store, "pictures"));

		backend.route("app/doctor/track_finish", new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<JSONObject> finished = new ArrayList<JSONObject>();
				for (JSONObject track : clinics(store, "tracks", r)) {
					if (track.optString("finished").equals("1")) {
						finished.add(track);
					}
				}
				return answer(r, finished);
			}
		});

		backend.route("app/doctor/my_evaluation", new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<JSONObject> all = clinics(store, "evaluations", r);
				// the dashboard's stars take a whole number
				return Backend.Json.ok(new JSONObject().put("svg", TuanApi.average(all).substring(0, 1))
						.put("count", all.size()).put("lists", Store.page(all, r.page())));
			}
		});
	}

	/** The clinic that sends its session id as hid, or null. */
	private static JSONObject clinic(Store store, Request r) {
		return store.find("hospitals", "session_id", r.get("hid"));
	}

	/** The calling clinic's records of a table, newest first. */
	private static List<JSONObject> clinics(Store store, String table, Request r) throws Exception {
		final JSONObject clinic = clinic(store, r);
		List<JSONObject> records = store.select(table, new Store.Where() {
			public boolean test(JSONObject x) {
				return clinic != null && x.optString("hid").equals(clinic.optString("hid"));
			}
		});
		Collections.reverse(records);
		return records;
	}

	/**
	 * Old screens read a bare array, a page of it when they ask one; new ones read {count, lists}
	 * of all (they ask no page, or page 1 and never the next).
	 */
	private static JSONObject answer(Request r, List<JSONObject> records) throws Exception {
		if (r.rawPath.startsWith("app/user/")) {
			return Backend.Json.ok(r.has("page") ? Store.page(records, r.page()) : Store.all(records));
		}
		return Backend.Json.ok(new JSONObject().put("count", records.size()).put("lists", Store.all(records)));
	}

	/** Deletes the calling clinic's records whose ids are in the comma list id. */
	private static Backend.Api delete(final Store store, final String table) {
		return new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<String> ids = Arrays.asList(r.get("id").split(","));
				List<JSONObject> gone = new ArrayList<JSONObject>();
				for (JSONObject x : clinics(store, table, r)) {
					if (ids.contains(x.getString("id"))) {
						gone.add(x);
					}
				}
				if (gone.isEmpty()) {
					return Backend.Json.fail("删除失败");
				}
				store.table(table).removeAll(gone);
				return Backend.Json.ok("删除成功");
			}
		};
	}
}
