/*
 * Backend stand-in for the tests and the start command: the user's profile
 * (user/persondata). The Me area's other routes are MeApi's.
 */
package backend;

import backend.Backend.Request;

class UserApi {

	static void register(Backend b) {
		b.route("/user/persondata", UserApi::persondata);
	}

	/** The logged-in user's profile. */
	static Object persondata(Request r) {
		Store.User u = r.user();
		return Backend.ok(Backend.obj("username", u.username, "gender", u.gender, "phone", u.phone,
				"email", u.email, "qq", u.qq, "weixin", u.weixin, "zhifubao", u.zhifubao, "push_notify", u.push_notify));
	}
}
