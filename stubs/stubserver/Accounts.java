// Stand-in for the backend's accounts, sessions and feedback messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.fmt;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

/** Accounts by phone number, one session per account, and each account's feedback messages. */
final class Accounts {

	/** Time after which a feedback message gets the service desk's reply. */
	private static final long REPLY_AFTER = Long.getLong("stubserver.feedbackReplyMs", 60000L);

	static final class User {
		String id, phone, password, countryCode = "", name = "", email = "", session;
		byte[] pic = new byte[0];
		JsonObject baseInfo = new JsonObject();
		final List<JsonObject> feedback = new ArrayList<JsonObject>();
		final List<Long> feedbackTimes = new ArrayList<Long>();

		/** City of the registration location, "" when unknown. */
		String city() {
			return baseInfo.has("city") && !baseInfo.get("city").isJsonNull() ? baseInfo.get("city").getAsString() : "";
		}
	}

	private final Map<String, User> byPhone = new HashMap<String, User>();
	private final Map<String, User> byId = new HashMap<String, User>();
	private final Map<String, User> bySession = new HashMap<String, User>();
	private final SecureRandom random = new SecureRandom();

	User byId(String id) {
		return byId.get(id);
	}

	/** The account a request's USERID and SESSIONID name, or null when the session is unknown. */
	User bySession(String userId, String session) {
		User u = session == null ? null : bySession.get(session);
		return u == null || (userId != null && !userId.isEmpty() && !userId.equals(u.id)) ? null : u;
	}

	/** WG_1_1_4_2: APPUSERPO {phoneNo, countryCode, password, name, baseInfo}. */
	String register(Map<String, String> p) {
		JsonObject po = object(p.get("APPUSERPO"));
		String phone = text(po, "phoneNo");
		String password = text(po, "password");
		if (phone.isEmpty() || password.isEmpty()) {
			return fail("手机号和密码不能为空");
		}
		if (byPhone.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		User u = new User();
		u.id = "U" + (10001 + byId.size());
		u.phone = phone;
		u.password = password;
		u.countryCode = text(po, "countryCode");
		u.name = text(po, "name");
		u.email = text(po, "email");
		if (po.has("baseInfo") && po.get("baseInfo").isJsonObject()) {
			u.baseInfo = po.getAsJsonObject("baseInfo");
		}
		byPhone.put(phone, u);
		byId.put(u.id, u);
		return ok("注册成功", null);
	}

	/** WG_1_1_2: phone, passwd. Gives a new session; the reply carries the user (ma001 id, ma010 session) and the account. */
	String login(Map<String, String> p) {
		User u = byPhone.get(str(p.get("phone")));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.password.equals(p.get("passwd"))) {
			return fail("密码错误");
		}
		bySession.remove(u.session);
		u.session = new java.math.BigInteger(128, random).toString(16);
		bySession.put(u.session, u);
		return ok("登录成功", account(u));
	}

	/** WG_1_1_6: phone, passwd (the new one). */
	String forgot(Map<String, String> p) {
		User u = byPhone.get(str(p.get("phone")));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (str(p.get("passwd")).isEmpty()) {
			return fail("新密码不能为空");
		}
		u.password = p.get("passwd");
		return ok("密码已重置", null);
	}

	/** WG_1_6_1_1 */
	String info(User u) {
		return ok("ok", account(u));
	}

	/** WG_1_6_5_1: the members of APPUSERPO that are given (name, email or pic) replace the account's. */
	String change(User u, String appUserPo) {
		JsonObject po = object(appUserPo);
		if (!text(po, "name").isEmpty()) {
			u.name = text(po, "name");
		}
		if (po.has("email") && !po.get("email").isJsonNull()) {
			u.email = text(po, "email");
		}
		if (po.has("pic") && po.get("pic").isJsonArray() && po.getAsJsonArray("pic").size() > 0) {
			u.pic = GSON.fromJson(po.get("pic"), byte[].class);
		}
		return ok("修改成功", account(u));
	}

	/** WG_1_6_5_2: old, newp. */
	String password(User u, String old, String newp) {
		if (!u.password.equals(old)) {
			return fail("原密码错误");
		}
		if (str(newp).isEmpty()) {
			return fail("新密码不能为空");
		}
		u.password = newp;
		return ok("密码修改成功", null);
	}

	/** s006!doListMessage: the account's messages, newest first, as a doubly nested array. */
	String feedbackList(User u) {
		JsonArray list = new JsonArray();
		for (int i = u.feedback.size() - 1; i >= 0; i--) {
			JsonObject m = u.feedback.get(i);
			long replyAt = u.feedbackTimes.get(i) + REPLY_AFTER;
			if (m.get("ma005").getAsString().isEmpty() && now() >= replyAt) {
				m.addProperty("ma005", "您好，您反馈的问题已收到，我们会尽快处理，感谢您的支持！");
				m.addProperty("ma007", fmt(replyAt, "yyyy-MM-dd HH:mm:ss"));
			}
			list.add(m);
		}
		JsonArray outer = new JsonArray();
		outer.add(list);
		return ok("ok", outer);
	}

	/** s006!doAddMessage: MSG. */
	String feedbackAdd(User u, String msg) {
		if (str(msg).isEmpty()) {
			return fail("反馈内容不能为空");
		}
		JsonObject m = new JsonObject();
		m.addProperty("ma001", u.id + "-" + (u.feedback.size() + 1));
		m.addProperty("ma002", msg);
		m.addProperty("ma003", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
		m.addProperty("ma005", "");
		m.addProperty("ma007", "");
		u.feedback.add(m);
		u.feedbackTimes.add(now());
		return ok("提交成功", null);
	}

	/** The user (ma001, ma010) and the account (AppUserPO members) in one object. */
	private static JsonObject account(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("ma001", u.id);
		o.addProperty("ma010", u.session);
		o.addProperty("phoneNo", u.phone);
		o.addProperty("countryCode", u.countryCode);
		o.addProperty("name", u.name);
		o.addProperty("email", u.email);
		o.add("pic", GSON.toJsonTree(u.pic));
		o.add("baseInfo", u.baseInfo);
		return o;
	}

	private static JsonObject object(String text) {
		JsonElement e = text == null || text.trim().isEmpty() ? null : JsonParser.parseString(text);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
	}
}
