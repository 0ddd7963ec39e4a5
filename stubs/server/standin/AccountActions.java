/*
 * Stand-in server: the merchantuser actions of the settings screens (profile, withdrawal, figures).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class AccountActions {

	static void register(StandInServer s) {
		s.on("merchantuser", "detail", (p, f) -> {
			JsonObject merchant = s.find("merchants", "phone", p.get("phone"));
			if (merchant == null || !merchant.get("password").getAsString().equals(p.get("password"))) {
				return StandInServer.fail(0, "手机号或密码错误");
			}
			JsonObject answer = StandInServer.ok("获取成功");
			JsonObject user = merchant.deepCopy();
			user.remove("password");
			answer.add("merchantuser", user);
			return answer;
		});
		// Withdrawable is money - gmoney - fmoney, as the app computes it; a withdrawal pays out of money.
		s.on("merchantuser", "drawals", (p, f) -> {
			JsonObject merchant = s.find("merchants", "id", p.get("merchant_userid"));
			if (merchant == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			double amount;
			try {
				amount = Double.parseDouble(p.get("money"));
			} catch (RuntimeException e) {
				return StandInServer.fail(0, "金额有误");
			}
			double money = merchant.get("money").getAsDouble();
			double gmoney = merchant.get("gmoney").getAsDouble();
			double fmoney = merchant.get("fmoney").getAsDouble();
			if (amount <= 0 || amount > money - gmoney - fmoney) {
				return StandInServer.fail(0, "提现金额不能大于可提现金额");
			}
			merchant.addProperty("money", money - amount);
			JsonObject answer = StandInServer.ok("提现成功");
			answer.addProperty("money", money - amount);
			answer.addProperty("gmoney", gmoney);
			answer.addProperty("fmoney", fmoney);
			return answer;
		});
		// Figures over the merchant user's census_orders; "this month" is the month of the newest one.
		s.on("merchantuser", "census", (p, f) -> {
			JsonObject merchant = s.find("merchants", "id", p.get("merchant_userid"));
			if (merchant == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			String month = null;
			for (JsonElement e : s.list("census_orders")) {
				JsonObject o = e.getAsJsonObject();
				String m = o.get("time").getAsString().substring(0, 7);
				if (o.get("merchant_userid").getAsString().equals(p.get("merchant_userid"))
						&& (month == null || m.compareTo(month) > 0)) {
					month = m;
				}
			}
			if (month == null) {
				month = LocalDate.now().toString().substring(0, 7);
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.addProperty("month", Integer.parseInt(month.substring(5)));
			answer.addProperty("real_name", merchant.get("real_name").getAsString());
			answer.add("merchantuserall", figures(s, p.get("merchant_userid"), ""));
			answer.add("merchantusermonth", figures(s, p.get("merchant_userid"), month));
			return answer;
		});
	}

	private static JsonObject figures(StandInServer s, String userId, String month) {
		long count = 0, good = 0, complaints = 0, punishments = 0;
		double order = 0, uphold = 0, reward = 0, punish = 0;
		for (JsonElement e : s.list("census_orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!o.get("merchant_userid").getAsString().equals(userId) || !o.get("time").getAsString().startsWith(month)) {
				continue;
			}
			count++;
			good += o.get("good").getAsBoolean() ? 1 : 0;
			complaints += o.get("complaint").getAsBoolean() ? 1 : 0;
			order += o.get("order_money").getAsDouble();
			uphold += o.get("uphold_money").getAsDouble();
			reward += o.get("reward_money").getAsDouble();
			double fine = o.get("punish_money").getAsDouble();
			punishments += fine > 0 ? 1 : 0;
			punish += fine;
		}
		JsonObject bean = new JsonObject();
		bean.addProperty("order_count", count);
		bean.addProperty("good_percent", (count == 0 ? 0 : Math.round(100.0 * good / count)) + "%");
		bean.addProperty("order_money", order);
		bean.addProperty("uphold_money", uphold);
		bean.addProperty("reward_money", reward);
		bean.addProperty("complaint_count", complaints);
		bean.addProperty("punish_count", punishments);
		bean.addProperty("punish_money", punish);
		return bean;
	}
}
