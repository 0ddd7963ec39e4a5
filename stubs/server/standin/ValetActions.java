/*
 * Stand-in server: the merchantvaletpark actions (a valet merchant's orders and busy/idle state).
 * An order's valetpark_type: 1 new, 2 accepted, 3 refused, 4 car received, 5 car not received,
 * 7 accepted and ready to handle; status 6 is a finished order, shown only in the history.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ValetActions {

	static final int PAGE = 10;
	private static final String[] DONE = {"", "接单成功", "拒接成功", "已接到车", "未接到车"};

	static void register(StandInServer s) {
		s.on("merchantvaletpark", "orderList", (p, f) -> {
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("orderlist", StandInServer.array(orders(s, p.get("merchant_id"), null)));
			return answer;
		});
		s.on("merchantvaletpark", "history", (p, f) -> {
			List<JsonObject> all = orders(s, p.get("merchant_id"), true);
			return StandInServer.page(p, "orderlist", all, PAGE);
		});
		s.on("merchantvaletpark", "getFirstOrder", (p, f) -> {
			JsonObject answer = StandInServer.ok("获取成功");
			List<JsonObject> open = orders(s, p.get("merchantid"), false);
			for (int i = open.size() - 1; i >= 0; i--) {
				if (open.get(i).get("valetpark_type").getAsInt() == 1) {
					answer.add("orderinfo", open.get(i));
					break;
				}
			}
			return answer;
		});
		s.on("merchantvaletpark", "changesSate", (p, f) -> {
			JsonObject merchant = s.find("merchants", "id", p.get("merchant_userid"));
			String type = p.get("type");
			if (merchant == null || !("0".equals(type) || "1".equals(type))) {
				return StandInServer.fail(0, "参数错误");
			}
			merchant.addProperty("userstate", Integer.parseInt(type));
			JsonObject answer = StandInServer.ok("状态已更新");
			answer.addProperty("state", merchant.get("userstate").getAsInt());
			return answer;
		});
		s.on("merchantvaletpark", "changeOrderState", (p, f) -> {
			JsonObject merchant = s.find("merchants", "id", p.get("merchant_userid"));
			JsonObject order = s.find("valet_orders", "id", p.get("orderid"));
			if (merchant == null || order == null
					|| !order.get("merchant_id").getAsString().equals(merchant.get("merchant_id").getAsString())) {
				return StandInServer.fail(0, "订单不存在");
			}
			int type = Integer.parseInt(p.getOrDefault("type", "0"));
			int now = order.get("valetpark_type").getAsInt();
			// accept/refuse a new order; car received/not received for one ready to handle
			if (!((type == 1 || type == 2) && now == 1) && !((type == 3 || type == 4) && now == 7)) {
				return StandInServer.fail(0, "订单状态已变更");
			}
			order.addProperty("valetpark_type", type + 1);
			return StandInServer.ok(DONE[type]);
		});
	}

	/** The merchant's orders, newest first: all (finished null), the finished ones or the others. */
	private static List<JsonObject> orders(StandInServer s, String merchantId, Boolean finished) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.list("valet_orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("merchant_id").getAsString().equals(merchantId)
					&& (finished == null || (o.get("status").getAsInt() == 6) == finished)) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> o.get("time").getAsString()).reversed());
		return found;
	}
}
