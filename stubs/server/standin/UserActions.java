/*
 * Stand-in server: the merchantuser actions (the merchant's own account).
 */
package standin;

import com.google.gson.JsonObject;

class UserActions {

	static void register(StandInServer s) {
		s.on("merchantuser", "login", (p, f) -> {
			JsonObject merchant = s.find("merchants", "phone", p.get("phone"));
			if (merchant == null || !merchant.get("password").getAsString().equals(p.get("password"))) {
				return StandInServer.fail(0, "手机号或密码错误");
			}
			JsonObject answer = StandInServer.ok("登录成功");
			JsonObject user = merchant.deepCopy();
			user.remove("password");
			answer.add("merchantuser", user);
			return answer;
		});
	}
}
