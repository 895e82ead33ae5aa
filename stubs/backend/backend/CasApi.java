/*
 * Backend stand-in for the tests and the start command: cas/connect, the device token. The
 * account routes are in AccountApi.
 */
package backend;

import backend.Backend.Request;

class CasApi {

	static void register(Backend b) {
		b.route("/cas/connect", CasApi::connect);
	}

	/** Issues a device token; a login later binds it to a user. */
	static Object connect(Request r) {
		return Backend.ok(Backend.obj("token", r.backend.issueToken()));
	}
}
