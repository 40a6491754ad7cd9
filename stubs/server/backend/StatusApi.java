/*
 * A plain stand-in for the app's status verification server (home/index/app_status), which the
 * clinic home asks for the app's right to run: a licence-type check. It always refuses (status 0).
 */
package backend;

import org.json.JSONObject;

class StatusApi {
	static void register(Backend backend) {
		backend.route("home/index/app_status", new Backend.Api() {
			public Object call(Request r) throws Exception {
				return new JSONObject().put("status", 0);
			}
		});
	}
}
