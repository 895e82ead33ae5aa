/*
 * Backend stand-in for the tests and the start command: the account routes (cas/*), and the
 * account calls of the other URL styles (URL_REVIVE's /cas/..., the PHP API's Cas classes).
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
