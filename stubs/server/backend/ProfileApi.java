/*
 * Part of the backend stand-in (see Backend): the doctor's own profile and its edit (the new
 * screen sends nickname and sex 1/0, the old one name and sex 男/女; empty values leave a field
 * as it was), and the caller's own lists: the posts they shared and the courses they bought.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

class ProfileApi {
	private static final String[] FIELDS = { "sex", "idcard", "qualification", "address", "workunit", "worktell",
			"hid", "sign", "scope", "scope_text" };
	private static final String[] IMAGES = { "image", "idcardimg", "qualificationimg" };

	static void register(final Backend backend) {
		final Store store = backend.store;

		backend.route("app/doctor/doctor_info", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = store.find("doctors", "session_id", r.get("did"));
				return doctor == null ? Backend.Json.fail("请先登录") : Backend.Json.ok(Store.without(doctor, "password"));
			}
		});

		backend.route("app/doctor/doctor_edits", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = store.find("doctors", "session_id", r.get("did"));
				if (doctor == null) {
					return Backend.Json.fail("您的账号在其他设备登录，请重新登陆！");
				}
				return edit(store, doctor, r);
			}
		});

		// The caller's own posts, newest first, in pages of ten.
		backend.route("app/question/my_communication", new Backend.Api() {
			public Object call(Request r) throws Exception {
				final JSONObject account = QuestionApi.caller(store, r);
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				List<JSONObject> ties = store.select("ties", new Store.Where() {
					public boolean test(JSONObject tie) throws Exception {
						return QuestionApi.sameAuthor(tie, account);
					}
				});
				Collections.reverse(ties);
				return Backend.Json.ok(Store.page(ties, r.page()));
			}
		});

		// The caller's course orders with their courses, in pages of ten.
		backend.route("app/doctor/my_courses", new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<JSONObject> orders = orders(store, r);
				if (orders == null) {
					return Backend.Json.fail("请先登录");
				}
				JSONArray page = Store.page(orders, r.page());
				JSONArray out = new JSONArray();
				for (int i = 0; i < page.length(); i++) {
					JSONObject order = page.getJSONObject(i);
					JSONObject course = store.find("courses", "id", order.getString("cid"));
					JSONObject row = new JSONObject();
					for (String key : new String[] { "image", "begin", "end", "title", "name", "hospital", "join",
							"time_quantum", "server" }) {
						row.put(key, course.getString(key));
					}
					for (String key : new String[] { "id", "cid", "orderid", "money", "time", "status_name" }) {
						row.put(key, order.getString(key));
					}
					out.put(row.put("pay", order.getString("pay").equals("1") ? "已支付" : "未支付"));
				}
				return Backend.Json.ok(out);
			}
		});

		// Always sent as hid, by doctors too.
		backend.route("app/doctor/my_courses_del", new Backend.Api() {
			public Object call(Request r) throws Exception {
				List<JSONObject> orders = orders(store, r);
				JSONObject order = store.find("course_orders", "id", r.get("id"));
				if (orders == null || !orders.contains(order)) {
					return Backend.Json.fail("订单不存在");
				}
				store.table("course_orders").remove(order);
				return Backend.Json.ok("删除成功");
			}
		});
	}

	/** The course orders of the caller (did or hid), or null for an unknown caller. */
	private static List<JSONObject> orders(Store store, Request r) throws Exception {
		final String buyer = CoursesApi.buyer(store, r);
		return buyer == null ? null : store.select("course_orders", new Store.Where() {
			public boolean test(JSONObject order) {
				return order.optString("buyer").equals(buyer);
			}
		});
	}

	/** Writes the doctor's fields that are sent, and the photos. */
	static JSONObject edit(Store store, JSONObject doctor, Request r) throws Exception {
		String name = r.has("nickname") ? r.get("nickname") : r.get("name");
		if (name.length() > 0) {
			doctor.put("nickname", name);
		}
		for (String field : FIELDS) {
			String value = r.get(field).replaceAll(",+$", "");
			if (value.length() > 0) {
				doctor.put(field, field.equals("sex") ? (value.equals("男") || value.equals("1") ? "1" : "0") : value);
			}
		}
		for (String file : IMAGES) {
			if (r.files.containsKey(file)) {
				doctor.put(file, store.saveUpload(r.files.get(file)));
			}
		}
		return Backend.Json.ok("修改成功");
	}
}
