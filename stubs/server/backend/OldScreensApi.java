/*
 * Part of the backend stand-in (see Backend): what only the old clinic screens call: one
 * reservation with its patient, a doctor's note on its medical record, a clinic's edit of one of
 * its doctors, and the comments of a post with their authors.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

class OldScreensApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// A reservation (id is its rid) of the calling clinic (hid) or doctor (did); sex as text.
		backend.route("app/doctor/reserve_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject reservation = reservation(store, QuestionApi.caller(store, r), r.get("id"));
				return reservation == null ? Backend.Json.fail("预约不存在")
						: Backend.Json.ok(new JSONObject(reservation.toString()).put("sex",
								reservation.optString("sex").equals("1") ? "男" : "女")
								.put("nickname", reservation.optString("doctorkname")));
			}
		});

		// A doctor's (did) note (content) on the medical record of one of their reservations (rid).
		backend.route("app/doctor/d_medical", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = store.find("doctors", "session_id", r.get("did"));
				if (doctor == null) {
					return Backend.Json.fail("请先登录");
				}
				JSONObject reservation = reservation(store, doctor, r.get("rid"));
				if (reservation == null || !r.has("content")) {
					return Backend.Json.fail(reservation == null ? "预约不存在" : "请输入内容");
				}
				if (!reservation.has("notes")) {
					reservation.put("notes", new JSONArray());
				}
				reservation.getJSONArray("notes").put(new JSONObject().put("content", r.get("content")).put("time", Store.now()));
				return Backend.Json.ok("提交成功");
			}
		});

		// A clinic (hid) edits one of its doctors (did is the doctor's uid).
		backend.route("app/doctor/doctor_edit", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = TreatmentApi.clinicDoctor(store, r, "did");
				if (doctor == null) {
					return Backend.Json.fail("医生不存在");
				}
				r.params.remove("hid");
				return ProfileApi.edit(store, doctor, r);
			}
		});

		// The comments of a post (id), newest first, in pages of ten, with their authors.
		backend.route("app/question/tie_comment", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> comments = store.select("tie_comments", new Store.Where() {
					public boolean test(JSONObject comment) {
						return comment.optString("tie").equals(r.get("id"));
					}
				});
				Collections.reverse(comments);
				JSONArray page = Store.page(comments, r.page());
				for (int i = 0; i < page.length(); i++) {
					JSONObject comment = new JSONObject(page.getJSONObject(i).toString());
					JSONObject author = comment.getString("type").equals("2") ? store.find("hospitals", "hid", comment.getString("uid"))
							: store.find("doctors", "uid", comment.getString("uid"));
					page.put(i, comment.put("cid", comment.getString("tie")).put("username", QuestionApi.name(author))
							.put("userphone", QuestionApi.phone(author)).put("userimg", QuestionApi.image(author)));
				}
				return Backend.Json.ok(page);
			}
		});
	}

	/** The account's reservation rid, or null. */
	private static JSONObject reservation(Store store, JSONObject account, String rid) {
		JSONObject reservation = store.find("reservations", "rid", rid);
		return account == null || reservation == null || !TreatmentApi.mine(reservation, account) ? null : reservation;
	}
}
