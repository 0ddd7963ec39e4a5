/*
 * Stand-in server: the merchantpark action scanQrcode. The scanned code names one of the merchant's
 * coupons, which it uses, or one of its bookings, which it checks.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ScanActions {

	static void register(StandInServer s) {
		s.on("merchantpark", "scanQrcode", (p, f) -> {
			String code = p.get("code");
			String merchant = p.get("merchantid");
			JsonObject coupon = s.find("verify_coupons", "coupon_id", code);
			if (coupon != null && coupon.get("merchantid").getAsString().equals(merchant)) {
				if (coupon.has("usetime")) {
					return StandInServer.fail(2, "该券已于" + coupon.get("usetime").getAsString() + "使用");
				}
				coupon.addProperty("usetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				coupon.addProperty("couponcode", "GD" + code);
				return StandInServer.ok("使用成功：" + coupon.get("name").getAsString());
			}
			JsonObject order = s.find("park_orders", "id", code);
			if (order != null && order.get("merchant_id").getAsString().equals(merchant)) {
				int parkType = order.get("park_type").getAsInt();
				if (parkType != 0 && parkType != 7) {
					return StandInServer.fail(0, "该预约已失效");
				}
				return StandInServer.ok("预约有效：" + order.get("car_num").getAsString() + " " + order.get("time").getAsString());
			}
			return StandInServer.fail(0, "无效的二维码");
		});
	}
}
