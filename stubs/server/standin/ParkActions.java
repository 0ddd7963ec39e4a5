/*
 * Stand-in server: the merchantpark actions (parking merchants: the home list, the parking-space
 * state, bookings, parking records, complaints and history). Lists come newest first; paged ones
 * give PAGE rows a page and "havemore" 1 while later rows exist.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ParkActions {

	static final int PAGE = 5;

	static void register(StandInServer s) {
		s.on("merchantpark", "homeinfo", (p, f) -> {
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("orderlist", StandInServer.array(orders(s, p, o -> true)));
			return answer;
		});
		s.on("merchantpark", "setPortType", (p, f) -> {
			JsonObject merchant = merchant(s, p);
			int type = number(p.get("type"), -1);
			if (merchant == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			if (type < 0 || type > 2) {
				return StandInServer.fail(0, "车位状态不正确");
			}
			merchant.addProperty("parkstate", type);
			return StandInServer.ok("修改成功");
		});
		s.on("merchantpark", "setParkOrder", (p, f) -> {
			JsonObject order = order(s, p);
			int type = number(p.get("type"), 0);
			if (order == null) {
				return StandInServer.fail(0, "订单不存在");
			}
			if (order.get("park_type").getAsInt() != 0) {
				return StandInServer.fail(0, "该预约已处理");
			}
			if (type != 1 && type != 2) {
				return StandInServer.fail(0, "操作不正确");
			}
			order.addProperty("park_type", type == 1 ? 7 : 6);
			return StandInServer.ok(type == 1 ? "接单成功" : "拒接成功");
		});
		s.on("merchantpark", "cancelOrder", (p, f) -> {
			JsonObject order = order(s, p);
			if (order == null) {
				return StandInServer.fail(0, "订单不存在");
			}
			int parkType = order.get("park_type").getAsInt();
			if (parkType != 0 && parkType != 7) {
				return StandInServer.fail(0, "该预约不能取消");
			}
			order.addProperty("park_type", 4);
			return StandInServer.ok("取消成功");
		});
		s.on("merchantpark", "getFirstOrder", (p, f) -> {
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			List<JsonObject> waiting = orders(s, p, o -> o.get("park_type").getAsInt() == 0);
			JsonObject answer = StandInServer.ok(waiting.isEmpty() ? "没有新预约" : "获取成功");
			if (!waiting.isEmpty()) {
				answer.add("orderinfo", waiting.get(0));
			}
			return answer;
		});
		s.on("merchantpark", "getOrderInfo", (p, f) -> {
			JsonObject order = s.find("park_orders", "id", String.valueOf(p.get("orderid")));
			if (order == null) {
				return StandInServer.fail(0, "订单不存在");
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("orderinfo", order);
			return answer;
		});
		s.on("merchantpark", "orderList", (p, f) -> {
			int type = number(p.get("type"), 0);
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			if (type != 1 && type != 2) {
				return StandInServer.fail(0, "类型不正确");
			}
			// 1: bookings waiting to be accepted; 2: bookings whose car has not come yet
			return StandInServer.page(p, "orderlist", orders(s, p, o -> {
				int parkType = o.get("park_type").getAsInt();
				return parkType == 0 || (type == 2 && parkType == 7);
			}), PAGE);
		});
		s.on("merchantpark", "history", (p, f) -> {
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			return StandInServer.page(p, "orderlist", orders(s, p, o -> o.get("park_type").getAsInt() != 0), PAGE);
		});
		s.on("merchantpark", "complaintOrder", (p, f) -> {
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject order : orders(s, p, o -> complaint(s, o) != null)) {
				order.add("complaint_status", complaint(s, order).get("complaint_status"));
				rows.add(order);
			}
			return StandInServer.page(p, "orderlist", rows, PAGE);
		});
		s.on("merchantpark", "complaintOrderDetail", (p, f) -> {
			JsonObject order = order(s, p);
			JsonObject complaint = order == null ? null : complaint(s, order);
			if (complaint == null) {
				return StandInServer.fail(0, "投诉不存在");
			}
			JsonObject detail = order.deepCopy();
			detail.add("order_complaint", complaint);
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("order", detail);
			return answer;
		});
		s.on("merchantpark", "parkRecord", (p, f) -> {
			if (merchant(s, p) == null) {
				return StandInServer.fail(0, "商户不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.list("park_records")) {
				if (e.getAsJsonObject().get("merchant_id").getAsString().equals(p.get("merchantid"))) {
					rows.add(e.getAsJsonObject());
				}
			}
			return StandInServer.page(p, "parklist", rows, PAGE);
		});
		s.on("merchantpark", "changeParkRecord", (p, f) -> {
			JsonObject record = s.find("park_records", "id", String.valueOf(p.get("parkrecordid")));
			double money;
			if (record == null) {
				return StandInServer.fail(0, "停车记录不存在");
			}
			try {
				money = Double.parseDouble(p.get("park_money"));
			} catch (RuntimeException e) {
				return StandInServer.fail(0, "请输入正确金额");
			}
			record.addProperty("park_money", money);
			if (p.get("remark") != null) {
				record.addProperty("remark", p.get("remark"));
			}
			JsonObject answer = StandInServer.ok("修改成功");
			answer.add("parkInfo", record);
			return answer;
		});
	}

	/** The merchant that "merchantid" names, if "merchant_userid" (when sent) is its user. */
	private static JsonObject merchant(StandInServer s, Map<String, String> p) {
		JsonObject merchant = s.find("merchants", "merchant_id", String.valueOf(p.get("merchantid")));
		String user = p.get("merchant_userid");
		return merchant == null || (user != null && !merchant.get("id").getAsString().equals(user)) ? null : merchant;
	}

	/** The order "orderid" names, if it is the requesting merchant's. */
	private static JsonObject order(StandInServer s, Map<String, String> p) {
		JsonObject order = s.find("park_orders", "id", String.valueOf(p.get("orderid")));
		return order == null || merchant(s, p) == null
				|| !order.get("merchant_id").getAsString().equals(p.get("merchantid")) ? null : order;
	}

	private static JsonObject complaint(StandInServer s, JsonObject order) {
		return s.find("park_complaints", "orderid", order.get("id").getAsString());
	}

	/** Copies of the merchant's orders that pass the filter, newest first. */
	private static List<JsonObject> orders(StandInServer s, Map<String, String> p, Predicate<JsonObject> filter) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.list("park_orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("merchant_id").getAsString().equals(p.get("merchantid")) && filter.test(o)) {
				rows.add(o.deepCopy());
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
		return rows;
	}


	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
