/*
 * Part of the backend stand-in (see Backend): accounts. SMS codes for a phone (the app checks
 * them itself; a password reset sends the code back), doctor and clinic registration with their
 * photos, password resets, the clinics a doctor picks a work unit from, and the seeded scopes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.UUID;

class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(final Backend backend) {
		final Store store = backend.store;
		sms(store, backend, "app/user/smsmobile", "doctors");
		sms(store, backend, "app/user/h_smsmobile", "hospitals");
		resetPassword(store, backend, "app/user/modify_pwd", "doctors", "phone");
		resetPassword(store, backend, "app/user/h_modify_pwd", "hospitals", "telphone");

		backend.route("app/user/doctor_register", new Backend.Api() {
			public Object call(Request r) throws Exception {
				if (store.find("doctors", "phone", r.get("phone")) != null) {
					return Backend.Json.fail("该手机号码已注册");
				}
				JSONObject d = store.insert("doctors", new JSONObject());
				d.put("uid", d.get("id")).put("did", d.get("id")).put("session_id", UUID.randomUUID().toString())
						.put("nickname", r.get("name")).put("property", "").put("license", "").put("lat", "0")
						.put("lng", "0").put("examine", "1");
				for (String field : new String[] { "phone", "password", "sex", "idcard", "qualification", "sign",
						"workunit", "hid", "scope", "scope_text", "worktell", "address" }) {
					d.put(field, r.get(field));
				}
				for (String file : new String[] { "image", "idcardimg", "qualificationimg" }) {
					d.put(file, r.files.containsKey(file) ? store.saveUpload(r.files.get(file)) : "");
				}
				return Backend.Json.ok("注册成功");
			}
		});

		backend.route("app/user/hospital_register", new Backend.Api() {
			public Object call(Request r) throws Exception {
				if (store.find("hospitals", "telphone", r.get("phone")) != null) {
					return Backend.Json.fail("该手机号码已注册");
				}
				JSONObject h = store.insert("hospitals", new JSONObject());
				h.put("hid", h.get("id")).put("session_id", UUID.randomUUID().toString()).put("telphone", r.get("phone"))
						.put("hospitalname", r.get("clinic")).put("doctor", r.get("name")).put("examine", "1");
				for (String field : new String[] { "password", "license", "lat", "lng", "city", "borough", "worktime",
						"introduction", "tell", "scope", "scope_text", "addr", "property" }) {
					h.put(field, r.get(field));
				}
				for (String file : new String[] { "hospitalimage", "idcardimg", "hospitalimg" }) {
					h.put(file, r.files.containsKey(file) ? store.saveUpload(r.files.get(file)) : "");
				}
				return Backend.Json.ok("注册成功");
			}
		});

		// Clinics whose name holds the key, for the work unit a doctor picks; paged when asked.
		backend.route("app/user/hospital_s", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> found = store.select("hospitals", new Store.Where() {
					public boolean test(JSONObject h) {
						return h.optString("hospitalname").contains(r.get("key"));
					}
				});
				JSONArray list = r.has("page") ? Store.page(found, r.page()) : Store.all(found);
				JSONArray out = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					out.put(new JSONObject().put("hid", list.getJSONObject(i).getString("hid")).put("hospitalname",
							list.getJSONObject(i).getString("hospitalname")));
				}
				return Backend.Json.ok(out);
			}
		});

		backend.route("app/user/scope_info", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return Backend.Json.ok(Store.all(store.table("scopes")));
			}
		});
	}

	/** Issues a fresh code for the phone (registration sends "phone", a reset "mobile"). */
	private static void sms(final Store store, Backend backend, String path, final String accounts) {
		backend.route(path, new Backend.Api() {
			public Object call(Request r) throws Exception {
				String phone = r.has("phone") ? r.get("phone") : r.get("mobile");
				JSONObject sms = store.find("sms_codes", "key", accounts + phone);
				if (sms == null) {
					sms = store.insert("sms_codes", new JSONObject().put("key", accounts + phone));
				}
				sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
				return Backend.Json.ok("发送成功").put("data",
						new JSONObject().put("yanzheng", sms.getString("code")).put("mobile", phone));
			}
		});
	}

	/** Sets a new password for the account of the phone, given the code last issued to it. */
	private static void resetPassword(final Store store, Backend backend, String path, final String accounts,
			final String phoneField) {
		backend.route(path, new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject sms = store.find("sms_codes", "key", accounts + r.get("phone"));
				if (sms == null || !r.has("code") || !sms.getString("code").equals(r.get("code"))) {
					return Backend.Json.fail("验证码错误");
				}
				JSONObject account = store.find(accounts, phoneField, r.get("phone"));
				if (account == null) {
					return Backend.Json.fail("该手机号码未注册");
				}
				account.put("password", r.get("password"));
				store.table("sms_codes").remove(sms);
				return Backend.Json.ok("修改成功");
			}
		});
	}
}
