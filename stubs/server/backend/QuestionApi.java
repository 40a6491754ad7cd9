/*
 * Part of the backend stand-in (see Backend): patient questions (seeded; the patient app asks
 * them) and the answers doctors and clinics give, and the case-communication posts with their
 * likes and comments. A question's "aid" is the answerer who took it (the first to answer); the
 * asker's own lines in its thread have the asker as "fid".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

class QuestionApi {
	/** Separates the two names in the nick of a reply ("me" + CAI + "them"); the app splits on it. */
	static final String CAI = "@@";

	static void register(final Backend backend) {
		final Store store = backend.store;

		backend.route("app/doctor/d_question_list", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONArray page = Store.page(store.table("questions"), r.page());
				JSONArray out = new JSONArray();
				for (int i = 0; i < page.length(); i++) {
					out.put(listed(page.getJSONObject(i)));
				}
				return Backend.Json.ok(out);
			}
		});

		backend.route("app/doctor/d_question_one", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject q = store.find("questions", "id", r.get("id"));
				if (q == null) {
					return Backend.Json.fail("问题不存在");
				}
				return Backend.Json.ok(new JSONObject(q.toString()).put("username", q.getString("nickname"))
						.put("count", String.valueOf(q.getJSONArray("image").length())));
			}
		});

		backend.route("app/doctor/question_answer", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject account = store.account(r.get("uid"));
				JSONObject q = store.find("questions", "id", r.get("id"));
				if (account == null || q == null) {
					return Backend.Json.fail(account == null ? "请先登录" : "问题不存在");
				}
				if (q.getString("status").equals("1")) {
					return Backend.Json.fail("问题已结束");
				}
				if (!r.has("content")) {
					return Backend.Json.fail("请输入内容");
				}
				String fid = answerer(account);
				q.getJSONArray("answer").put(new JSONObject().put("fid", fid).put("phone", phone(account))
						.put("fname", name(account)).put("fimage", image(account)).put("content", r.get("content"))
						.put("time", Store.now()));
				if (q.getString("aid").length() == 0) {
					q.put("aid", fid);
				}
				return Backend.Json.ok("回答成功");
			}
		});

		// The questions the caller has answered.
		backend.route("app/doctor/my_answer", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject account = store.account(r.has("hid") ? r.get("hid") : r.get("did"));
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				final String fid = answerer(account);
				JSONArray out = new JSONArray();
				for (JSONObject q : store.select("questions", new Store.Where() {
					public boolean test(JSONObject q) throws Exception {
						return q.getJSONArray("answer").toString().contains("\"fid\":\"" + fid + "\"");
					}
				})) {
					out.put(listed(q).put("image", q.getJSONArray("image").toString()));
				}
				return Backend.Json.ok(out);
			}
		});

		// Posts, newest first, in pages of ten; those whose title or content holds the key, if one is sent.
		backend.route("app/question/communication", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				List<JSONObject> ties = store.select("ties", new Store.Where() {
					public boolean test(JSONObject tie) {
						return (tie.optString("title") + tie.optString("content")).contains(r.get("key"));
					}
				});
				Collections.reverse(ties);
				JSONArray page = Store.page(ties, r.page());
				JSONArray out = new JSONArray();
				for (int i = 0; i < page.length(); i++) {
					out.put(shown(store, page.getJSONObject(i)));
				}
				return Backend.Json.ok(out);
			}
		});

		backend.route("app/question/tie_details", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject tie = store.find("ties", "id", r.get("id"));
				if (tie == null) {
					return Backend.Json.fail("帖子不存在");
				}
				tie.put("views", tie.getInt("views") + 1);
				return Backend.Json.ok(shown(store, tie));
			}
		});

		backend.route("app/question/post_tie", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject account = caller(store, r);
				if (account == null) {
					return Backend.Json.fail("请先登录");
				}
				if (!r.has("content")) {
					return Backend.Json.fail("请输入内容");
				}
				JSONArray images = new JSONArray();
				for (byte[] file : r.files.values()) {
					if (images.length() < 9) {
						images.put(store.saveUpload(file));
					}
				}
				store.insert("ties", author(account, new JSONObject()).put("username", name(account))
						.put("userimg", image(account)).put("userphone", phone(account)).put("title", r.get("title")).put("content", r.get("content"))
						.put("image", images).put("views", 0));
				return Backend.Json.ok("发布成功");
			}
		});

		backend.route("app/question/likes", new Backend.Api() {
			public Object call(final Request r) throws Exception {
				final JSONObject account = caller(store, r);
				if (account == null || store.find("ties", "id", r.get("id")) == null) {
					return Backend.Json.fail(account == null ? "请先登录" : "帖子不存在");
				}
				if (!store.select("tie_likes", new Store.Where() {
					public boolean test(JSONObject like) throws Exception {
						return like.getString("tie").equals(r.get("id")) && sameAuthor(like, account);
					}
				}).isEmpty()) {
					return new JSONObject().put("status", -2).put("info", "您已经赞过了").put("msg", "您已经赞过了");
				}
				store.insert("tie_likes", author(account, new JSONObject()).put("tie", r.get("id")).put("username", name(account)));
				return Backend.Json.ok("点赞成功");
			}
		});

		// A comment on a post, or a reply to one of its comments (parent_id).
		backend.route("app/question/comment", new Backend.Api() {
			public Object call(Request r) throws Exception {
				JSONObject account = caller(store, r);
				if (account == null || store.find("ties", "id", r.get("id")) == null) {
					return Backend.Json.fail(account == null ? "请先登录" : "帖子不存在");
				}
				if (!r.has("msg")) {
					return Backend.Json.fail("请输入评论内容");
				}
				String nick = name(account);
				String parentId = r.has("parent_id") ? r.get("parent_id") : "0";
				if (!parentId.equals("0")) {
					JSONObject parent = store.find("tie_comments", "id", parentId);
					if (parent == null) {
						return Backend.Json.fail("评论不存在");
					}
					nick = nick + CAI + parent.getString("nick").split(CAI)[0];
				}
				JSONObject comment = store.insert("tie_comments", author(account, new JSONObject()).put("tie", r.get("id"))
						.put("parent_id", parentId).put("nick", nick).put("msg", r.get("msg")));
				return Backend.Json.ok(comment);
			}
		});
	}

	/** A question as the lists show it. */
	private static JSONObject listed(JSONObject q) throws Exception {
		return new JSONObject().put("id", q.getString("id")).put("uid", q.getString("uid"))
				.put("content", q.getString("content")).put("time", q.getString("time").substring(0, 16))
				.put("userimage", q.getString("userimage")).put("nickname", q.getString("nickname"))
				.put("count", String.valueOf(q.getJSONArray("image").length()));
	}

	/** A post with its likers and its comments. */
	private static JSONObject shown(Store store, final JSONObject tie) throws Exception {
		Store.Where ofTie = new Store.Where() {
			public boolean test(JSONObject record) throws Exception {
				return record.getString("tie").equals(tie.getString("id"));
			}
		};
		return new JSONObject(tie.toString()).put("zan", Store.all(store.select("tie_likes", ofTie)))
				.put("comlist", new JSONObject().put("cai", CAI).put("lists", Store.all(store.select("tie_comments", ofTie))));
	}

	static JSONObject caller(Store store, Request r) {
		return store.account(r.has("hid") ? r.get("hid") : r.get("did"));
	}

	private static boolean isClinic(JSONObject account) {
		return !account.has("did");
	}

	/** An answerer's id in a question's thread. */
	private static String answerer(JSONObject account) {
		return isClinic(account) ? "h" + account.optString("hid") : "d" + account.optString("did");
	}

	/** Marks a record with its author: uid (the doctor's uid or the clinic's hid) and type (1 doctor, 2 clinic). */
	private static JSONObject author(JSONObject account, JSONObject record) throws Exception {
		return record.put("uid", account.optString(isClinic(account) ? "hid" : "uid")).put("type", isClinic(account) ? "2" : "1");
	}

	static boolean sameAuthor(JSONObject record, JSONObject account) throws Exception {
		JSONObject me = author(account, new JSONObject());
		return record.getString("uid").equals(me.getString("uid")) && record.getString("type").equals(me.getString("type"));
	}

	static String name(JSONObject account) {
		return account.optString(isClinic(account) ? "hospitalname" : "nickname");
	}

	static String image(JSONObject account) {
		return account.optString(isClinic(account) ? "hospitalimage" : "image");
	}

	static String phone(JSONObject account) {
		return account.optString(isClinic(account) ? "telphone" : "phone");
	}
}
