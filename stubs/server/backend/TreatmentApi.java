/*
 * Part of the backend stand-in (see Backend): reservations and group-buy codes (seeded, as the
 * patient app makes them), the treatments started from them with their steps, results and
 * follow-up records, and a clinic's doctors (list, card, removal).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

class TreatmentApi {
	static void register(final Backend backend) {
		final Store store = backend.store;

		// A clinic's (hid) or doctor's (did) reservations of a month (yue) and day, morning and afternoon.
		Backend.Api reservations = new Backend.Api() {
			public Object call(final Request r) throws Exception {
				final JSONObject account = account(store, r);
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				JSONObject info = new JSONObject().put("shangwu", new JSONArray()).put("xiawu", new JSONArray());
				for (JSONObject reservation : store.select("reservations", new Store.Where() {
					public boolean test(JSONObject x) {
						return mine(x, account) && x.optString("yue").equals(r.get("yue")) && x.optString("day").equals(r.get("day"));
					}
				})) {
					JSONObject row = new JSONObject(reservation.toString());
					JSONObject offer = store.find("tuans", "id", reservation.optString("tuan_id"));
					if (offer != null) {
						row.put("tuan", new JSONObject().put("title", offer.optString("title"))
								.put("content", offer.optString("content")).put("order", offer.optString("count"))
								.put("price", offer.optString("n_price")).put("thumb", offer.optString("thumb")));
					}
					info.getJSONArray(reservation.getString("half")).put(row);
				}
				return Backend.Json.ok(info);
			}
		};
		backend.route("app/doctor/h_reserve", reservations);
		backend.route("app/doctor/d_reserve", reservations);

		backend.route("app/doctor/begin_track", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject reservation = reservation(store, r);
				if (reservation == null) {
					return Backend.Json.fail("预约不存在");
				}
				if (!reservation.optString("fzid").equals("0")) {
					return Backend.Json.fail("该预约已开始治疗");
				}
				begin(store, reservation);
				return Backend.Json.ok("已开始治疗");
			}
		});

		backend.route("app/doctor/tuan_check", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject order = order(store, r, "code");
				if (order == null) {
					return Backend.Json.fail("团购码不存在");
				}
				JSONObject offer = store.find("tuans", "id", order.getString("tuan_id"));
				JSONObject reservation = store.find("reservations", "rid", order.optString("rid"));
				JSONObject deal = new JSONObject().put("id", order.getString("id")).put("name", offer.optString("title"))
						.put("order", offer.optString("count")).put("price", offer.optString("n_price"))
						.put("thumb", offer.optString("thumb")).put("avatar", offer.optString("thumb"));
				JSONObject reserve = new JSONObject();
				if (reservation != null) {
					deal.put("time", reservation.optString("yue") + "月" + reservation.optString("day") + "日 "
							+ reservation.optString("r_time")).put("content", reservation.optString("doctorkname"));
					for (String key : new String[] { "image", "nickname", "bz" }) {
						reserve.put(key, reservation.optString(key));
					}
				}
				return Backend.Json.ok(new JSONObject().put("tuan", deal).put("reserve", reserve));
			}
		});

		// Starts the treatment of a group-buy order (id from tuan_check), from its reservation.
		backend.route("app/doctor/track_tuan", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject order = order(store, r, "id");
				JSONObject reservation = order == null ? null : store.find("reservations", "rid", order.optString("rid"));
				if (reservation == null) {
					return Backend.Json.fail("团购码不存在");
				}
				order.put("used", "1");
				begin(store, reservation);
				return Backend.Json.ok("已开始治疗");
			}
		});

		backend.route("app/doctor/treating", tracks(store, "0"));
		backend.route("app/doctor/treat_complete", tracks(store, "1"));
		backend.route("app/doctor/track_list", tracks(store, "1"));

		backend.route("app/doctor/track_detail", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject track = track(store, r);
				return track == null ? Backend.Json.fail("病例不存在") : Backend.Json.ok(track);
			}
		});

		// A result (content, photos image0..) of the step in progress; then the next step, or the end.
		backend.route("app/doctor/track_up", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject track = track(store, r);
				if (track == null || track.optString("finished").equals("1")) {
					return Backend.Json.fail("病例不存在或已完成");
				}
				if (!r.has("content")) {
					return Backend.Json.fail("请输入治疗结果");
				}
				JSONArray images = new JSONArray();
				for (byte[] file : new TreeMap<String, byte[]>(r.files).values()) {
					images.put(store.saveUpload(file));
				}
				JSONArray details = track.getJSONArray("track_details");
				details.put(entry("2", r.get("content"), images));
				if (r.has("next")) {
					details.put(entry("1", r.get("next"), new JSONArray()));
				} else {
					track.put("finished", "1").put("end", now());
				}
				return Backend.Json.ok("提交成功");
			}
		});

		// The old screens' follow-up records of a reservation (rid) under treatment.
		backend.route("app/doctor/tracking", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				JSONObject reservation = reservation(store, r);
				if (reservation == null) {
					return Backend.Json.fail("预约不存在");
				}
				JSONObject track = store.find("tracks", "rid", r.get("rid"));
				JSONObject info = new JSONObject();
				for (String key : new String[] { "image", "r_name", "bz", "phone" }) {
					info.put(key, reservation.optString(key));
				}
				return Backend.Json.ok(info.put("begin", track == null ? "" : track.optString("begin"))
						.put("end", track == null ? "" : track.optString("end"))
						.put("tracking", Store.all(store.select("followups", new Store.Where() {
							public boolean test(JSONObject f) {
								return f.optString("rid").equals(r.get("rid"));
							}
						}))));
			}
		});

		backend.route("app/doctor/tracking_post", new Backend.Api() {
			public Object call(Request r) throws Exception {
				if (reservation(store, r) == null) {
					return Backend.Json.fail("预约不存在");
				}
				if (!r.has("content")) {
					return Backend.Json.fail("请输入内容");
				}
				store.insert("followups", new JSONObject().put("rid", r.get("rid")).put("content", r.get("content"))
						.put("time", r.get("begin")));
				return Backend.Json.ok("提交成功");
			}
		});

		backend.route("app/doctor/doctor_list", new Backend.Api() {
			public Object call(Request r) throws Exception {
				final JSONObject clinic = store.account(r.get("hid"));
				List<JSONObject> doctors = store.select("doctors", new Store.Where() {
					public boolean test(JSONObject d) {
						return clinic != null && d.optString("hid").equals(clinic.optString("hid"));
					}
				});
				for (int i = 0; i < doctors.size(); i++) {
					doctors.set(i, Store.without(doctors.get(i), "password", "session_id"));
				}
				if (r.rawPath.startsWith("app/user/")) {
					return Backend.Json.ok(Store.page(doctors, r.page()));
				}
				return Backend.Json.ok(new JSONObject().put("count", doctors.size()).put("lists", Store.page(doctors, r.page())));
			}
		});

		// A doctor of the calling clinic (id is the doctor's uid).
		backend.route("app/doctor/doctor_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = clinicDoctor(store, r, "id");
				return doctor == null ? Backend.Json.fail("医生不存在") : Backend.Json.ok(card(doctor));
			}
		});

		backend.route("app/new/doctor_id", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = store.find("doctors", "uid", r.get("did"));
				return doctor == null ? Backend.Json.fail("医生不存在") : Backend.Json.ok(card(doctor));
			}
		});

		// Takes the doctor (did is the doctor's uid) off the calling clinic.
		backend.route("app/doctor/doctor_del", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject doctor = clinicDoctor(store, r, "did");
				if (doctor == null) {
					return Backend.Json.fail("医生不存在");
				}
				doctor.put("hid", "");
				return Backend.Json.ok("删除成功");
			}
		});
	}

	/** The account of the session id sent as hid, or else as did. */
	private static JSONObject account(Store store, Request r) {
		return store.account(r.has("hid") ? r.get("hid") : r.get("did"));
	}

	/** A doctor's own records, or a clinic's. */
	static boolean mine(JSONObject record, JSONObject account) {
		return account.has("uid") ? record.optString("did").equals(account.optString("uid"))
				: record.optString("hid").equals(account.optString("hid"));
	}

	/** The caller's reservation rid, or null. */
	private static JSONObject reservation(Store store, Request r) {
		JSONObject account = account(store, r);
		JSONObject reservation = store.find("reservations", "rid", r.get("rid"));
		return account == null || reservation == null || !mine(reservation, account) ? null : reservation;
	}

	/** The caller's track id, or null. */
	private static JSONObject track(Store store, Request r) {
		JSONObject account = account(store, r);
		JSONObject track = store.find("tracks", "id", r.get("id"));
		return account == null || track == null || !mine(track, account) ? null : track;
	}

	/** An unused group-buy order, found by this field, of an offer of the caller's clinic, or null. */
	private static JSONObject order(Store store, Request r, String field) {
		JSONObject clinic = store.account(r.get("hid"));
		JSONObject order = store.find("tuan_orders", field, r.get(field));
		JSONObject offer = order == null ? null : store.find("tuans", "id", order.optString("tuan_id"));
		return clinic == null || offer == null || !offer.optString("hid").equals(clinic.optString("hid"))
				|| order.optString("used").equals("1") ? null : order;
	}

	/** A treatment of a reservation: its first step is what the patient came for. */
	private static void begin(Store store, JSONObject reservation) throws Exception {
		JSONObject doctor = store.find("doctors", "uid", reservation.optString("did"));
		JSONObject track = new JSONObject(reservation.toString()).put("re_hid", reservation.optString("hid"))
				.put("begin", now()).put("end", "").put("content", reservation.optString("bz"))
				.put("doctorimage", doctor.optString("image")).put("doctorkphone", doctor.optString("phone"))
				.put("userphone", reservation.optString("phone")).put("finished", "0")
				.put("track_details", new JSONArray().put(entry("1", reservation.optString("bz"), new JSONArray())));
		reservation.put("fzid", store.insert("tracks", track).getString("id"));
	}

	/** One entry of a track: type 1 a step, 2 its result. */
	private static JSONObject entry(String type, String content, JSONArray images) throws Exception {
		return new JSONObject().put("type", type).put("content", content).put("time", now()).put("image", images);
	}

	/** The caller's tracks, newest first, in treatment ("0"), finished ("1") or all (null); a page of them. */
	private static Backend.Api tracks(final Store store, final String finished) {
		return new Backend.Api() {
			public Object call(Request r) throws Exception {
				final JSONObject account = account(store, r);
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				List<JSONObject> tracks = store.select("tracks", new Store.Where() {
					public boolean test(JSONObject t) {
						return mine(t, account) && (finished == null || t.optString("finished").equals(finished));
					}
				});
				Collections.reverse(tracks);
				return Backend.Json.ok(Store.page(tracks, r.page()));
			}
		};
	}

	/** A doctor (uid in this field) of the clinic that sends its session id as hid, or null. */
	static JSONObject clinicDoctor(Store store, Request r, String field) {
		JSONObject clinic = store.account(r.get("hid"));
		JSONObject doctor = store.find("doctors", "uid", r.get(field));
		return clinic == null || doctor == null || !doctor.optString("hid").equals(clinic.optString("hid")) ? null : doctor;
	}

	/** What a doctor's card shows; sex as text. */
	private static JSONObject card(JSONObject doctor) throws Exception {
		JSONObject card = new JSONObject();
		for (String key : new String[] { "uid", "nickname", "image", "idcardimg", "qualificationimg", "worktell",
				"idcard", "qualification", "address", "sign", "scope_text", "examine" }) {
			card.put(key, doctor.optString(key));
		}
		return card.put("sex", doctor.optString("sex").equals("1") ? "男" : "女");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
