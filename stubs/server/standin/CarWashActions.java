/*
 * Stand-in server: the car-wash merchant's home (orders, comments) and the common version check.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CarWashActions {

	static final int PAGE_SIZE = 10;

	static void register(StandInServer s) {
		s.on("merchantpost", "orderList", (p, f) -> {
			JsonArray orders = new JsonArray();
			for (JsonElement e : s.list("carwashOrders")) {
				if (e.getAsJsonObject().get("merchant_id").getAsString().equals(p.get("merchantid"))) {
					orders.add(e);
				}
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("orderlist", orders);
			return answer;
		});
		// type 2: the merchant handled the order; type 1: the new order is void.
		s.on("merchantpost", "changeOrderState", (p, f) -> {
			JsonObject order = s.find("carwashOrders", "id", p.get("order_id"));
			if (order == null || !order.get("merchant_id").getAsString().equals(p.get("merchant_id"))) {
				return StandInServer.fail(0, "订单不存在");
			}
			if (!"1".equals(p.get("type")) && !"2".equals(p.get("type"))) {
				return StandInServer.fail(0, "操作类型错误");
			}
			order.addProperty("post_type", "2".equals(p.get("type")) ? 2 : 0);
			return StandInServer.ok("操作成功");
		});
		s.on("merchantpost", "merchantComment", (p, f) -> {
			long[] counts = new long[6];
			double sum = 0;
			for (JsonObject c : comments(s, p.get("merchantid"), false)) {
				int level = (int) Math.round(c.get("level").getAsDouble());
				counts[level]++;
				sum += c.get("level").getAsDouble();
			}
			long total = counts[1] + counts[2] + counts[3] + counts[4] + counts[5];
			JsonObject answer = StandInServer.ok("获取成功");
			answer.addProperty("level", total == 0 ? 0 : sum / total);
			answer.addProperty("comment_count", total);
			String[] names = {null, "one_count", "two_count", "three_count", "four_count", "five_count"};
			for (int i = 1; i <= 5; i++) {
				answer.addProperty(names[i], counts[i]);
			}
			return answer;
		});
		// type 0: all comments, 1: bad ones (two stars or fewer); pageIndex counts from 1.
		s.on("merchantpost", "commentList", (p, f) -> {
			java.util.List<JsonObject> all = comments(s, p.get("merchantid"), "1".equals(p.get("type")));
			JsonObject answer = StandInServer.page(p, "commentlist", all, PAGE_SIZE);
			answer.addProperty("badcount", comments(s, p.get("merchantid"), true).size());
			return answer;
		});
		s.on("common", "getVersion", (p, f) -> {
			JsonObject version = s.find("versions", "type", p.get("type"));
			if (version == null) {
				return StandInServer.fail(0, "没有版本信息");
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("versionInfo", version);
			return answer;
		});
	}

	/** The merchant's comments, newest first; only the bad ones if asked. */
	private static java.util.List<JsonObject> comments(StandInServer s, String merchantId, boolean bad) {
		java.util.List<JsonObject> found = new java.util.ArrayList<>();
		for (JsonElement e : s.list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("merchant_id").getAsString().equals(merchantId) && (!bad || c.get("level").getAsDouble() <= 2)) {
				found.add(c);
			}
		}
		found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
		return found;
	}
}
