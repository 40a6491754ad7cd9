/*
 * Part of the backend stand-in (see Backend): the one store of records, kept in memory as JSON
 * tables, seeded from stubs/server/seed.json, and the files uploaded to it.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {
	public interface Where {
		boolean test(JSONObject record) throws Exception;
	}

	private Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int nextId;

	/** Drops everything written and loads the seed again. */
	public synchronized void reset() {
		try {
			tables.clear();
			uploads.clear();
			nextId = 1000;
			String seed = new String(Backend.readAll(Store.class.getResourceAsStream("/seed.json")),
					StandardCharsets.UTF_8);
			JSONObject json = new JSONObject(seed);
			for (Iterator<String> names = json.keys(); names.hasNext();) {
				String name = names.next();
				JSONArray rows = json.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** Adds a record under a new "id" (unless it has one) and the time it was made. */
	public JSONObject insert(String name, JSONObject record) throws Exception {
		if (!record.has("id")) {
			record.put("id", String.valueOf(nextId++));
		}
		if (!record.has("time")) {
			record.put("time", now());
		}
		table(name).add(record);
		return record;
	}

	public List<JSONObject> select(String name, Where where) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : table(name)) {
			if (where == null || where.test(record)) {
				found.add(record);
			}
		}
		return found;
	}

	/** The first record whose field has this value, or null. */
	public JSONObject find(String name, String field, String value) {
		for (JSONObject record : table(name)) {
			if (record.optString(field).equals(value)) {
				return record;
			}
		}
		return null;
	}

	/** The account, clinic or doctor, that a session id (sent as sid/did/hid/uid) belongs to, or null. */
	public JSONObject account(String sessionId) {
		JSONObject account = find("hospitals", "session_id", sessionId);
		return account != null ? account : find("doctors", "session_id", sessionId);
	}

	/** A copy of a record without the given fields (an account's password, say). */
	public static JSONObject without(JSONObject record, String... fields) throws Exception {
		JSONObject copy = new JSONObject(record.toString());
		for (String field : fields) {
			copy.remove(field);
		}
		return copy;
	}

	/** Keeps an uploaded file and gives the URL it is served at. */
	public String saveUpload(byte[] data) {
		String name = (nextId++) + ".jpg";
		uploads.put(name, data);
		return Backend.BASE + "/uploads/" + name;
	}

	byte[] upload(String name) {
		return uploads.get(name);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One page of a list: pages of ten, the first page is 1. */
	public static JSONArray page(List<JSONObject> records, int page) {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(records.size(), page * 10); i++) {
			out.put(records.get(i));
		}
		return out;
	}

	public static JSONArray all(List<JSONObject> records) {
		return new JSONArray(records);
	}
}
