/*
 * Backend stand-in for the tests and the start command: the account routes. Password and
 * SMS-code login, the codes (kept per phone: there is no SMS gateway), forgotten password, Weibo and
 * WeChat login with phone binding, logout, and the PHP API's Cas SendCode and Signup.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.ThirdLink;
import backend.Store.User;

import java.util.ArrayList;

class AccountApi {

	static void register(Backend b) {
		b.route("/cas/login", AccountApi::login);
		b.route("/cas/logincode", AccountApi::loginCode);
		b.route("/cas/sendcode", AccountApi::sendCode);
		b.route("/cas/forgotpassword", AccountApi::forgotPassword);
		b.route("/cas/thirdlogin", AccountApi::thirdLogin);
		b.route("/cas/thirdlogin/phone", AccountApi::bindPhone);
		b.route("/cas/logout", AccountApi::logout);
		b.php("Cas", "SendCode", AccountApi::sendCode);
		b.php("Cas", "Signup", AccountApi::signup);
	}

	/** userName (the phone) and password. */
	static Object login(Request r) {
		User u = r.store.userByPhone(r.get("userName").trim());
		if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password")))
			throw new Refusal("用户名或密码错误");
		return loggedIn(r, u);
	}

	/** sendto (the phone) and sendcode. */
	static Object loginCode(Request r) {
		String phone = r.get("sendto").trim();
		User u = registered(r, phone);
		checkCode(r, phone, r.get("sendcode"));
		return loggedIn(r, u);
	}

	/**
	 * sendto: sends a new code to the phone and answers it as data.code (the code screen fills it in).
	 * action "register" wants a new phone, "forgotpassword" a registered one.
	 */
	static Object sendCode(Request r) {
		String phone = r.get("sendto").trim();
		if (!phone.matches("1[3-9]\\d{9}"))
			throw new Refusal("手机号码格式不正确");
		if (r.get("action").equals("register") && r.store.userByPhone(phone) != null)
			throw new Refusal("该手机号已注册");
		if (r.get("action").equals("forgotpassword"))
			registered(r, phone);
		return Backend.ok(Backend.obj("code", r.backend.sendCode(phone)));
	}

	/** phone, code, password, repassword. */
	static Object forgotPassword(Request r) {
		String phone = r.get("phone").trim();
		User u = registered(r, phone);
		String password = newPassword(r.get("password"), r.get("repassword"));
		checkCode(r, phone, r.get("code"));
		u.password = password;
		return Backend.ok();
	}

	/**
	 * info (the Weibo token or WeChat code, taken as the account's id) and domin. A linked account
	 * is logged in: data.user {phone, user_id}; else data.user is []. data.unionid is what binding
	 * takes, data.phone the bound phone or "".
	 */
	static Object thirdLogin(Request r) {
		String domin = platform(r), info = r.need("info");
		ThirdLink link = Store.first(r.store.third_links, l -> l.domin.equals(domin) && l.openid.equals(info));
		if (link == null)
			return Backend.ok(Backend.obj("user", new ArrayList<Object>(), "unionid", info, "phone", ""));
		User u = r.store.user(link.user_id);
		loggedIn(r, u);
		return Backend.ok(Backend.obj("user", userData(u), "unionid", info, "phone", u.phone));
	}

	/** unionid, domin, phone, sendcode: links the account to the phone's user (a new one if none). */
	static Object bindPhone(Request r) {
		String domin = platform(r), unionid = r.need("unionid"), phone = r.get("phone").trim();
		if (!phone.matches("1[3-9]\\d{9}"))
			throw new Refusal("手机号码格式不正确");
		if (Store.first(r.store.third_links, l -> l.domin.equals(domin) && l.openid.equals(unionid)) != null)
			throw new Refusal("该账号已绑定手机");
		checkCode(r, phone, r.get("sendcode"));
		User u = r.store.userByPhone(phone);
		if (u == null)
			u = newUser(r, phone, "");
		ThirdLink link = new ThirdLink();
		link.domin = domin;
		link.openid = unionid;
		link.user_id = u.user_id;
		r.store.third_links.add(link);
		loggedIn(r, u);
		return Backend.ok(Backend.obj("user", userData(u)));
	}

	static Object logout(Request r) {
		r.user();
		r.backend.logout(r.token());
		return Backend.ok();
	}

	/** PHP Cas Signup: username (the phone), code, password, repassword. */
	static Object signup(Request r) {
		String phone = r.get("username").trim();
		if (!phone.matches("1[3-9]\\d{9}"))
			throw new Refusal("手机号码格式不正确");
		if (r.store.userByPhone(phone) != null)
			throw new Refusal("该手机号已注册");
		String password = newPassword(r.get("password"), r.get("repassword"));
		checkCode(r, phone, r.get("code"));
		newUser(r, phone, password);
		return Backend.ok();
	}

	// ---- helpers ----

	private static User registered(Request r, String phone) {
		User u = r.store.userByPhone(phone);
		if (u == null)
			throw new Refusal("该手机号未注册");
		return u;
	}

	/** Refuses a missing or wrong code; a right one is used up. */
	private static void checkCode(Request r, String phone, String code) {
		if (code.trim().isEmpty())
			throw new Refusal("请输入验证码");
		if (!code.trim().equals(r.backend.codeFor(phone)))
			throw new Refusal("验证码错误");
		r.store.codes.remove(phone);
	}

	private static String newPassword(String password, String repeat) {
		if (password.length() < 6 || password.length() > 20)
			throw new Refusal("密码长度应为6-20位");
		if (!password.equals(repeat))
			throw new Refusal("两次输入密码不一致");
		return password;
	}

	private static String platform(Request r) {
		String domin = r.need("domin");
		if (!domin.equals("sina") && !domin.equals("weixin"))
			throw new Refusal("不支持的登录方式");
		return domin;
	}

	private static User newUser(Request r, String phone, String password) {
		User u = new User();
		u.user_id = r.store.nextId();
		u.phone = u.username = phone;
		u.password = password;
		u.gender = "0";
		u.email = u.qq = u.weixin = u.zhifubao = "";
		u.push_notify = "1";
		r.store.users.add(u);
		return u;
	}

	private static Object userData(User u) {
		return Backend.obj("phone", u.phone, "user_id", u.user_id);
	}

	/** Binds the request's device token (when it is one the backend issued) to the user. */
	private static Object loggedIn(Request r, User u) {
		if (r.store.sessions.containsKey(r.token()))
			r.backend.login(r.token(), u);
		return Backend.ok(userData(u));
	}
}
