/*
 * Stand-in server: the car-wash merchant's coupons, timed sales and order history (merchantpost).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class CouponSaleActions {

	private static final int PAGE_SIZE = 10;

	static void register(StandInServer s) {
		// History orders are seeded "days_ago" at "time"; they get their order_time when the server starts.
		for (JsonElement e : s.list("history_orders")) {
			JsonObject o = e.getAsJsonObject();
			long day = System.currentTimeMillis() - o.get("days_ago").getAsLong() * 86400000L;
			o.addProperty("order_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)) + " " + o.get("time").getAsString());
		}

		s.on("merchantpost", "VerifyCoupon", (p, f) -> {
			JsonObject c = coupon(s, p);
			if (c == null) {
				return StandInServer.fail(0, "券码不存在");
			}
			if (c.has("usetime")) {
				return StandInServer.fail(2, "该券已于" + c.get("usetime").getAsString() + "使用");
			}
			JsonObject answer = StandInServer.ok(c.get("name").getAsString());
			for (String k : new String[] {"validity", "invalidity", "validity_time"}) {
				answer.add(k, c.get(k));
			}
			return answer;
		});
		s.on("merchantpost", "useCoupon", (p, f) -> {
			JsonObject c = coupon(s, p);
			if (c == null || c.has("usetime")) {
				return StandInServer.fail(0, c == null ? "券码不存在" : "使用失败，该券已使用");
			}
			c.addProperty("usetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			c.addProperty("couponcode", "GD" + c.get("coupon_id").getAsString());
			JsonObject answer = StandInServer.ok("使用成功");
			answer.add("usetime", c.get("usetime"));
			answer.add("couponcode", c.get("couponcode"));
			return answer;
		});

		s.on("merchantpost", "getServerList", (p, f) -> {
			JsonArray services = new JsonArray();
			for (JsonElement e : s.list("sale_services")) {
				if (e.getAsJsonObject().get("merchent_id").getAsString().equals(p.get("merchant_id"))) {
					services.add(e);
				}
			}
			JsonObject answer = StandInServer.ok("");
			answer.add("serverlist", services);
			return answer;
		});
		s.on("merchantpost", "getOnlineList", (p, f) -> {
			JsonArray events = new JsonArray();
			for (JsonElement e : s.list("timed_sales")) {
				JsonObject sale = e.getAsJsonObject();
				JsonObject service = s.find("sale_services", "id", sale.get("server_id").getAsString());
				if (service != null && service.get("merchent_id").getAsString().equals(p.get("merchant_id"))) {
					JsonObject event = service.deepCopy();
					event.add("id", sale.get("id"));
					event.add("price", sale.get("price"));
					event.add("validity", sale.get("endtime"));
					events.add(event);
				}
			}
			JsonObject answer = StandInServer.ok("");
			answer.add("eventlist", events);
			return answer;
		});
		s.on("merchantpost", "changeServer", (p, f) -> {
			JsonObject sale = s.find("timed_sales", "id", p.get("event_id"));
			if (sale == null) {
				return StandInServer.fail(0, "优惠不存在");
			}
			try {
				sale.addProperty("price", Double.parseDouble(p.get("price")));
			} catch (RuntimeException e) {
				return StandInServer.fail(0, "价格格式不对");
			}
			return StandInServer.ok("修改成功");
		});
		s.on("merchantpost", "delServer", (p, f) -> {
			JsonObject sale = s.find("timed_sales", "id", p.get("event_id"));
			if (sale == null) {
				return StandInServer.fail(0, "优惠不存在");
			}
			s.list("timed_sales").remove(sale);
			return StandInServer.ok("删除成功");
		});
		s.on("merchantpost", "addServer", (p, f) -> {
			if (s.find("sale_services", "id", p.get("server_id")) == null) {
				return StandInServer.fail(0, "服务不存在");
			}
			JsonObject sale = new JsonObject();
			long id = 0;
			for (JsonElement e : s.list("timed_sales")) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
			}
			sale.addProperty("id", id + 1);
			sale.addProperty("server_id", Long.parseLong(p.get("server_id")));
			try {
				sale.addProperty("price", Double.parseDouble(p.get("price")));
			} catch (RuntimeException e) {
				return StandInServer.fail(0, "价格格式不对");
			}
			sale.addProperty("starttime", p.get("starttime"));
			sale.addProperty("endtime", p.get("endtime"));
			s.list("timed_sales").add(sale);
			return StandInServer.ok("设置成功");
		});

		s.on("merchantpost", "history", (p, f) -> {
			java.util.List<JsonObject> day = new java.util.ArrayList<>();
			for (JsonElement e : s.list("history_orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("merchant_id").getAsString().equals(p.get("merchantid"))
						&& o.get("order_time").getAsString().startsWith(p.get("order_time") + " ")) {
					day.add(o);
				}
			}
			return StandInServer.page(p, "orderlist", day, PAGE_SIZE);
		});
	}

	/** The merchant's coupon the request names, or null. */
	private static JsonObject coupon(StandInServer s, Map<String, String> p) {
		JsonObject c = s.find("verify_coupons", "coupon_id", p.get("coupon_id"));
		return c != null && c.get("merchantid").getAsString().equals(p.get("merchantid")) ? c : null;
	}
}
