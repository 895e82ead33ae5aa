/*
 * Backend stand-in for the tests and the start command: the Me area's routes. Profile
 * edits, push setting, the two-step password change, the terms page, feedback and the coin
 * history. user/persondata is UserApi's.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.CoinEntry;
import backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

class MeApi {

	static void register(Backend b) {
		b.route("/user/usernamemodify", r -> modify(r, "new_name", (u, v) -> {
			if (v.isEmpty())
				throw new Refusal("用户名不能为空");
			u.username = v;
		}));
		b.route("/user/phonemodify", r -> modify(r, "new_phone", (u, v) -> {
			if (!v.matches("1[3-9]\\d{9}"))
				throw new Refusal("手机号码格式不正确");
			User other = r.store.userByPhone(v);
			if (other != null && other != u)
				throw new Refusal("该手机号已被使用");
			u.phone = v;
		}));
		b.route("/user/emailmodify", r -> modify(r, "new_email", (u, v) -> {
			if (!v.isEmpty() && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Refusal("邮箱格式不正确");
			u.email = v;
		}));
		b.route("/user/qqmodify", r -> modify(r, "qq", (u, v) -> u.qq = v));
		b.route("/user/wechatmodify", r -> modify(r, "wechat", (u, v) -> u.weixin = v));
		b.route("/user/alipaymodify", r -> modify(r, "new_count", (u, v) -> u.zhifubao = v));
		b.route("/user/sexmodify", r -> modify(r, "sex", (u, v) -> {
			if (!v.equals("0") && !v.equals("1"))
				throw new Refusal("参数错误：sex");
			u.gender = v;
		}));
		b.route("/user/push/notify", r -> modify(r, "push_notify", (u, v) -> {
			if (!v.equals("0") && !v.equals("1"))
				throw new Refusal("参数错误：push_notify");
			u.push_notify = v;
		}));
		b.route("/secure/modifypwd1", MeApi::checkOld);
		b.route("/secure/modifypwd2", MeApi::setNew);
		b.route("/config/privacy", r -> Backend.ok(Backend.obj("content", r.store.privacy)));
		b.route("/config/feedback", MeApi::feedback);
		b.route("/my/revivalst/history", MeApi::coins);
	}

	/** The logged-in user's own field, named by key, set by the setter after its checks. */
	static Object modify(Request r, String key, BiConsumer<User, String> setter) {
		User u = r.user();
		if (!r.get("user_id").isEmpty() && !r.get("user_id").equals(u.user_id))
			throw new Refusal("不能修改其他用户的资料");
		setter.accept(u, r.get(key).trim());
		return Backend.ok();
	}

	/** pwd_old and auth_code (the last code sent to the user's phone): lets this login set a new one. */
	static Object checkOld(Request r) {
		User u = r.user();
		if (!u.password.equals(r.get("pwd_old")))
			throw new Refusal("原密码错误");
		String code = r.get("auth_code").trim();
		if (code.isEmpty() || !code.equals(r.backend.codeFor(u.phone)))
			throw new Refusal("验证码错误");
		r.store.codes.remove(u.phone);
		r.store.pwd_checked.put(r.token(), u.user_id);
		return Backend.ok();
	}

	/** password and repassword, once checkOld passed on this login. */
	static Object setNew(Request r) {
		User u = r.user();
		if (!u.user_id.equals(r.store.pwd_checked.get(r.token())))
			throw new Refusal("请先验证原密码");
		String password = r.get("password");
		if (password.length() < 6 || password.length() > 20)
			throw new Refusal("密码长度应为6-20位");
		if (!password.equals(r.get("repassword")))
			throw new Refusal("两次输入密码不一致");
		u.password = password;
		r.store.pwd_checked.remove(r.token());
		return Backend.ok();
	}

	/** content: kept with the sender (if logged in). */
	static Object feedback(Request r) {
		String content = r.get("content").trim();
		if (content.isEmpty())
			throw new Refusal("请输入反馈内容");
		User u = r.userOrNull();
		Map<String, String> kept = new LinkedHashMap<String, String>();
		kept.put("user_id", u == null ? "" : u.user_id);
		kept.put("content", content);
		r.store.feedback.add(kept);
		return Backend.ok();
	}

	/** The balance (revivalst_b, a string) and the user's movements, newest first. */
	static Object coins(Request r) {
		User u = r.user();
		List<Object> rows = new ArrayList<Object>();
		for (CoinEntry c : Store.all(r.store.coin_history, c -> c.user_id.equals(u.user_id)))
			rows.add(0, Backend.obj("content", c.content, "type", c.type, "amount", c.amount, "time", c.time));
		return Backend.ok(Backend.obj("revivalst_b", String.valueOf(u.revivalst), "revivalst_history", rows));
	}
}
