/*
 * Part of the backend stand-in (see Backend): logging in as a doctor or a clinic, the version
 * check, and a clinic's edit of its own profile (which the next login returns).
 */
package backend;

import org.json.JSONObject;

class HomeApi {
	private static final String[][] CLINIC_FIELDS = { { "hospitalname", "hospitalname" }, { "name", "doctor" },
			{ "license", "license" }, { "lat", "lat" }, { "lng", "lng" }, { "worktime", "worktime" },
			{ "borough", "borough" }, { "introduction", "introduction" }, { "tell", "tell" }, { "scope", "scope" },
			{ "scope_text", "scope_text" }, { "address", "addr" }, { "property", "property" } };
	private static final String[] CLINIC_IMAGES = { "hospitalimage", "idcardimg", "hospitalimg" };

	static void register(final Backend backend) {
		final Store store = backend.store;

		backend.route("app/user/doctor_login", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return login(store.find("doctors", "phone", r.get("phone")), r);
			}
		});

		backend.route("app/user/hospital_login", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject answer = login(store.find("hospitals", "telphone", r.get("phone")), r);
				if (answer.getInt("status") == 1) { // "doctor": how many doctors the clinic has
					final String hid = answer.getJSONObject("info").getString("hid");
					answer.getJSONObject("info").put("doctor", String.valueOf(store.select("doctors", new Store.Where() {
						public boolean test(JSONObject doctor) {
							return doctor.optString("hid").equals(hid);
						}
					}).size()));
				}
				return answer;
			}
		});

		// The newest version against the app's code: tuisong "1" when the app should update.
		backend.route("index/banben", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject newest = null;
				for (JSONObject version : store.table("versions")) {
					if (newest == null || version.getInt("number") > newest.getInt("number")) {
						newest = version;
					}
				}
				if (newest == null) {
					return Backend.Json.fail("没有版本信息");
				}
				int code = Integer.parseInt(r.has("code") ? r.get("code") : "0");
				return Backend.Json.ok(new JSONObject(newest.toString()).put("tuisong", newest.getInt("number") > code ? "1" : "0"));
			}
		});

		backend.route("app/doctor/hospital_edits", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject clinic = store.find("hospitals", "session_id", r.get("hid"));
				if (clinic == null) {
					return Backend.Json.fail("您的账号在其他设备登录，请重新登陆！");
				}
				for (String[] field : CLINIC_FIELDS) {
					if (r.has(field[0])) {
						clinic.put(field[1], r.get(field[0]));
					}
				}
				for (String image : CLINIC_IMAGES) {
					if (r.files.containsKey(image)) {
						clinic.put(image, store.saveUpload(r.files.get(image)));
					}
				}
				return Backend.Json.ok("修改成功");
			}
		});
	}

	/** The account with every field it holds, or why not. */
	private static JSONObject login(JSONObject account, Request r) throws Exception {
		if (account == null) {
			return Backend.Json.fail("该账号未注册");
		}
		if (!account.optString("password").equals(r.get("password"))) {
			return Backend.Json.fail("密码错误");
		}
		return Backend.Json.ok(Store.without(account, "password"));
	}
}
