/*
 * Part of the backend stand-in (see Backend): the online training courses (seeded, table
 * "courses") by category, by keyword and by popularity; a course's detail with the caller's
 * bought state; and buying one: a free course is enrolled at once, a paid one gets an order that
 * stays unpaid (payment belongs to the billing services, which are not rebuilt). Only a bought
 * course's detail gives its videos' addresses.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CoursesApi {
	/** Keys of the category counts, categories 1..8; 8 holds the new courses. */
	private static final String[] KEYS = { "yz", "zz", "yt", "xf", "zq", "qk", "gl", "new" };
	private static final String[] NAMES = { "牙周", "种植", "牙体牙髓", "修复", "正畸", "全科", "管理", "新开课" };

	static void register(final Backend backend) {
		final Store store = backend.store;

		backend.route("app/courses/index_total", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject counts = new JSONObject();
				for (int i = 0; i < KEYS.length; i++) {
					counts.put(KEYS[i], String.valueOf(inCategory(store, String.valueOf(i + 1)).size()));
				}
				return Backend.Json.ok(counts);
			}
		});

		// The home's sections: the hot courses (id "0"), then each category that has courses.
		backend.route("app/courses/index_video", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONArray sections = new JSONArray();
				sections.put(new JSONObject().put("id", "0").put("name", "热门课程").put("lists", Store.page(hot(store), 1)));
				for (int i = 0; i < KEYS.length; i++) {
					List<JSONObject> courses = inCategory(store, String.valueOf(i + 1));
					if (!courses.isEmpty()) {
						sections.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", NAMES[i])
								.put("lists", Store.all(courses.subList(0, Math.min(4, courses.size())))));
					}
				}
				return Backend.Json.ok(sections);
			}
		});

		// A category's courses, or those whose title, teacher or hospital holds the keyword.
		backend.route("app/courses/video_list", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> courses = !r.has("search") ? inCategory(store, r.get("type"))
						: store.select("courses", new Store.Where() {
							public boolean test(JSONObject c) {
								return (c.optString("title") + c.optString("name") + c.optString("hospital"))
										.contains(r.get("search"));
							}
						});
				return Backend.Json.ok(new JSONObject().put("count", String.valueOf(courses.size()))
						.put("lists", Store.page(courses, r.page())));
			}
		});

		backend.route("app/courses/hot_video_list", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(Store.page(hot(store), r.page()));
			}
		});

		backend.route("app/courses/video_info", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject course = store.find("courses", "id", r.get("id"));
				if (course == null) {
					return Backend.Json.fail("课程不存在");
				}
				JSONObject order = order(store, buyer(store, r), course);
				boolean bought = order != null && order.optString("pay").equals("1");
				JSONObject info = new JSONObject(course.toString()).put("is_buy", bought ? "1" : "0");
				JSONArray videos = info.getJSONArray("video_list");
				for (int i = 0; i < videos.length() && !bought; i++) {
					videos.getJSONObject(i).remove("url");
				}
				return Backend.Json.ok(info);
			}
		});

		backend.route("app/courses/buy_video", new Backend.Api() {
			public Object call(Request r) throws Exception {
				String buyer = buyer(store, r);
				JSONObject course = store.find("courses", "id", r.get("id"));
				if (buyer == null) {
					return Backend.Json.fail("请先登录");
				}
				if (course == null) {
					return Backend.Json.fail("课程不存在");
				}
				JSONObject order = order(store, buyer, course);
				if (order == null) {
					boolean free = Double.parseDouble(course.getString("price")) == 0;
					order = store.insert("course_orders", new JSONObject().put("cid", course.getString("id"))
							.put("buyer", buyer).put("money", course.getString("price")).put("pay", free ? "1" : "0")
							.put("status_name", free ? "已购买" : "待支付"));
					order.put("orderid", "KC" + order.getString("id"));
				} else if (order.optString("pay").equals("1")) {
					return Backend.Json.fail("已购买该课程");
				}
				return Backend.Json.ok(new JSONObject().put("title", course.getString("title"))
						.put("orderid", order.getString("orderid")));
			}
		});
	}

	private static List<JSONObject> inCategory(Store store, final String type) throws Exception {
		return store.select("courses", new Store.Where() {
			public boolean test(JSONObject c) {
				return type.equals("8") ? c.optString("new").equals("1") : c.optString("type").equals(type);
			}
		});
	}

	/** All courses, the most watched first. */
	private static List<JSONObject> hot(Store store) throws Exception {
		List<JSONObject> courses = store.select("courses", null);
		Collections.sort(courses, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("hot") - a.optInt("hot");
			}
		});
		return courses;
	}

	/** Who is asking: a doctor or a clinic, by the session id sent as did or hid; null if none. */
	static String buyer(Store store, Request r) {
		JSONObject account = store.account(r.has("hid") ? r.get("hid") : r.get("did"));
		if (account == null) {
			return null;
		}
		return account.has("did") ? "doctor " + account.optString("did") : "clinic " + account.optString("hid");
	}

	private static JSONObject order(Store store, final String buyer, final JSONObject course) throws Exception {
		List<JSONObject> orders = store.select("course_orders", new Store.Where() {
			public boolean test(JSONObject o) {
				return o.optString("buyer").equals(buyer) && o.optString("cid").equals(course.optString("id"));
			}
		});
		return orders.isEmpty() ? null : orders.get(0);
	}
}
