/*
 * Stand-in server: the merchant's chats with customers (chat list, customer groups, conversation
 * pages, sending text and pictures) and the user endpoint's getUserInfo.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class ChatActions {

	static final int PAGE_SIZE = 10;

	static void register(StandInServer s) {
		// The customers the merchant has chatted with, latest conversation first.
		s.on("merchantpost", "chatList", (p, f) -> {
			List<JsonObject> users = new ArrayList<>();
			for (JsonElement c : s.list("customers")) {
				List<JsonObject> chat = conversation(s, c.getAsJsonObject().get("id").getAsString(), p.get("merchant_id"));
				if (!chat.isEmpty()) {
					JsonObject last = chat.get(chat.size() - 1);
					JsonObject user = user(c.getAsJsonObject());
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
					user.addProperty("last_chattime", format.format(new Date(last.get("time_stamp").getAsLong())));
					user.addProperty("last_content", last.has("content") ? last.get("content").getAsString() : "[图片]");
					users.add(user);
				}
			}
			users.sort(Comparator.comparing((JsonObject u) -> u.get("last_chattime").getAsString()).reversed());
			JsonArray list = new JsonArray();
			users.forEach(list::add);
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("list", list);
			return answer;
		});
		// Group 1: customers who bought (消费客户), group 2: customers who asked (咨询客户).
		s.on("merchantpost", "friendsList", (p, f) -> {
			if (!merchant(s, p)) {
				return StandInServer.fail(0, "商家不存在");
			}
			JsonArray[] groups = {new JsonArray(), new JsonArray()};
			for (JsonElement e : s.list("friends")) {
				JsonObject friend = e.getAsJsonObject();
				if (friend.get("merchant_id").getAsString().equals(p.get("merchant_id"))) {
					groups[friend.get("group").getAsInt() - 1].add(s.find("customers", "id", friend.get("user_id").getAsString()));
				}
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("friendlist1", groups[0]);
			answer.add("friendlist2", groups[1]);
			return answer;
		});
		// type 1: the page before time_stamp (the latest page when it is 0); type 2: the page after it.
		s.on("merchantpost", "chatDetail", (p, f) -> {
			long stamp = Long.parseLong(p.getOrDefault("time_stamp", "0"));
			int page = Integer.parseInt(p.getOrDefault("page", "1"));
			boolean older = "1".equals(p.get("type"));
			List<JsonObject> chat = new ArrayList<>();
			for (JsonObject m : conversation(s, p.get("user_id"), p.get("merchant_id"))) {
				long t = m.get("time_stamp").getAsLong();
				if (older ? stamp == 0 || t < stamp : t > stamp) {
					chat.add(m);
				}
			}
			int from = older ? chat.size() - page * PAGE_SIZE : (page - 1) * PAGE_SIZE;
			JsonArray list = new JsonArray();
			for (int i = Math.max(0, from); i < Math.min(chat.size(), from + PAGE_SIZE); i++) {
				list.add(message(s, chat.get(i)));
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("list", list);
			return answer;
		});
		// A text in "content" or a picture uploaded as the file "pic".
		s.on("merchantpost", "chat", (p, f) -> {
			JsonObject customer = s.find("customers", "id", p.get("user_id"));
			if (customer == null || !merchant(s, p)) {
				return StandInServer.fail(0, customer == null ? "用户不存在" : "商家不存在");
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", "m" + (s.list("chats").size() + 1));
			m.addProperty("user_id", p.get("user_id"));
			m.addProperty("merchant_id", p.get("merchant_id"));
			m.addProperty("publisher", "1");
			m.addProperty("time_stamp", System.currentTimeMillis());
			if (f.containsKey("pic")) {
				try {
					java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(f.get("pic")));
					if (image == null) {
						return StandInServer.fail(0, "图片无法识别");
					}
					m.addProperty("pic_url", s.store(p.get("pic"), f.get("pic")));
					m.addProperty("pic_width", image.getWidth());
					m.addProperty("pic_height", image.getHeight());
				} catch (IOException e) {
					return StandInServer.fail(0, "图片无法识别");
				}
			} else if (p.get("content") != null && !p.get("content").isEmpty()) {
				m.addProperty("content", p.get("content"));
			} else {
				return StandInServer.fail(0, "消息为空");
			}
			s.list("chats").add(m);
			JsonObject answer = StandInServer.ok("发送成功");
			answer.add("chat", message(s, m));
			return answer;
		});
		s.on("user", "getUserInfo", (p, f) -> {
			JsonObject customer = s.find("customers", "id", p.get("user_id"));
			if (customer == null) {
				return StandInServer.fail(0, "用户不存在");
			}
			JsonObject answer = StandInServer.ok("获取成功");
			answer.add("user", user(customer));
			return answer;
		});
	}

	/** The messages between the customer and the merchant, oldest first. */
	private static List<JsonObject> conversation(StandInServer s, String userId, String merchantId) {
		List<JsonObject> chat = new ArrayList<>();
		for (JsonElement e : s.list("chats")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("user_id").getAsString().equals(userId) && m.get("merchant_id").getAsString().equals(merchantId)) {
				chat.add(m);
			}
		}
		chat.sort(Comparator.comparingLong(m -> m.get("time_stamp").getAsLong()));
		return chat;
	}

	/** A message as it is answered: with the customer's portrait. */
	private static JsonObject message(StandInServer s, JsonObject m) {
		JsonObject answer = m.deepCopy();
		answer.add("user_pic_url", s.find("customers", "id", m.get("user_id").getAsString()).get("portrait_url"));
		return answer;
	}

	private static JsonObject user(JsonObject customer) {
		JsonObject user = new JsonObject();
		for (String key : new String[] {"id", "real_name", "nick_name", "portrait_url"}) {
			user.add(key, customer.get(key));
		}
		return user;
	}

	/** Whether merchant_userid is the account of the merchant merchant_id. */
	private static boolean merchant(StandInServer s, Map<String, String> p) {
		JsonObject merchant = s.find("merchants", "merchant_id", p.get("merchant_id"));
		return merchant != null && merchant.get("id").getAsString().equals(p.get("merchant_userid"));
	}
}
