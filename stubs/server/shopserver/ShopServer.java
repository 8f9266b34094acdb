// Stands in for the app's shop server (ConstantUrl.IP), which can't be had: a small working replacement.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 商城服务器的替代品: com.sun.net.httpserver, 数据在内存中, 从 /seed.json 开始。
 * 每次回答 {status, message, result}; 需要登录的请求在 access_token 失效时回答 {"code":1001}。
 */
public class ShopServer {

	private static final Pattern ITEM = Pattern.compile("prize\\[(\\d+)\\]\\[num\\]");
	private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(; filename=)?");
	/** 不需要 access_token 的请求 */
	private static final Set<String> OPEN = Set.of("slide", "category/list", "prize/list", "prize/lucky", "prize/detail",
			"prize/partake", "prize/before", "prize/calculate", "user/validate", "user/register", "user/login",
			"comment/all", "comment/goods", "update/update");
	private static ShopServer instance;

	private final HttpServer http;
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private final SimpleDateFormat hms = new SimpleDateFormat("HHmmssSSS");
	private final Random random = new Random();
	private JSONObject seed, update;
	private Map<String, JSONObject> goods, prizes, users, orders;
	private Map<String, String> tokens, codes;
	private Map<String, byte[]> files;
	private Map<String, Object[]> broken;
	private List<JSONObject> buys, addresses, recharges, comments;
	private int seq, prizeSeq, userSeq, answered;

	/** 启动 (每个 JVM 一次, 之后返回同一个), 127.0.0.1 上的空闲端口 */
	public static synchronized ShopServer start() {
		if (instance == null)
			try {
				instance = new ShopServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return instance;
	}

	private ShopServer() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** 已回答的请求数 */
	public synchronized int answered() {
		return answered;
	}

	/** 回到种子数据 */
	public synchronized void reset() {
		try {
			load();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 最后发给该手机的验证码 */
	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** 系统赠送: 加到余额, 记为已付款的充值 s0 */
	public synchronized void gift(String userId, double amount) {
		JSONObject u = users.get(userId);
		u.put("amount", u.getDoubleValue("amount") + amount);
		recharges.add(0, obj("user_id", userId, "charge", "s0", "time", now() / 1000, "amount", money(amount), "status", 1));
	}

	public synchronized void setNewVersion(String version, String size, String hint, String url) {
		update = obj("flag", 1, "hint", hint, "url", url, "size", size, "currentVersion", version);
	}

	public synchronized void clearNewVersion() {
		update = null;
	}

	/** 测试用: 之后对 path (如 /api/prize/list) 的请求不做处理, 都以 status 和 body 回答, 直到 reset; body 为 null 时恢复 */
	public synchronized void breakPath(String path, int status, String body) {
		if (body == null)
			broken.remove(path);
		else
			broken.put(path, new Object[] { status, body });
	}

	/** 所有 access_token 失效 */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	private void load() throws Exception {
		seed = JSON.parseObject(new String(ShopServer.class.getResourceAsStream("/seed.json").readAllBytes(), UTF_8));
		goods = new LinkedHashMap<>();
		prizes = new LinkedHashMap<>();
		users = new HashMap<>();
		orders = new HashMap<>();
		tokens = new HashMap<>();
		codes = new HashMap<>();
		files = new HashMap<>();
		broken = new HashMap<>();
		buys = new ArrayList<>();
		addresses = new ArrayList<>();
		recharges = new ArrayList<>();
		comments = new ArrayList<>();
		update = null;
		seq = 1000;
		prizeSeq = 100;
		userSeq = 0;
		for (Object o : seed.getJSONArray("goods"))
			goods.put(((JSONObject) o).getString("goods_id"), (JSONObject) o);
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("user_id"), u);
			userSeq = Math.max(userSeq, u.getIntValue("user_id"));
		}
		long start = fmt.parse(seed.getString("start")).getTime();
		for (JSONObject g : goods.values())
			period(g, 1, start);
		for (Object o : seed.getJSONArray("purchases")) {
			JSONObject b = (JSONObject) o, u = users.get(b.getString("user_id"));
			JSONObject p = find(prizes.values(), x -> x.getString("goods_id").equals(b.getString("goods_id")) && x.getIntValue("status") == 0);
			buy(p, u.getString("user_id"), b.getIntValue("number"), fmt.parse(b.getString("time")).getTime(), u.getString("ip"), u.getString("location"));
		}
		for (Object o : seed.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o, p = period(c.getString("goods_id"), c.getString("periods"));
			comments.add(0, obj("comment_id", ++seq, "user_id", winner(p), "goods_id", c.get("goods_id"), "periods", c.get("periods"),
					"content", c.get("content"), "time", fmt.parse(c.getString("time")).getTime() / 1000, "pic", c.get("pic")));
		}
		for (Map.Entry<String, Object> e : seed.getJSONObject("files").entrySet()) {
			String v = (String) e.getValue();
			files.put(e.getKey(), e.getKey().endsWith(".png") ? png(Integer.decode(v)) : v.getBytes(UTF_8));
		}
	}

	private static byte[] png(int colour) throws IOException {
		BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			im.setRGB(i % 16, i / 16, colour);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		Object[] b = broken.get(path);
		if (b != null)
			out = ((String) b[1]).getBytes(UTF_8);
		else if (path.startsWith("/api/")) {
			Map<String, String> q = new LinkedHashMap<>();
			Map<String, byte[]> f = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), q);
			String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1), ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				// android-async-http 的 multipart/form-data: 每部分 头\r\n\r\n内容\r\n
				for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
					int h = part.indexOf("\r\n\r\n");
					Matcher m = PART.matcher(h < 0 ? "" : part.substring(0, h));
					if (!m.find())
						continue;
					byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
					if (m.group(2) != null)
						f.put(m.group(1), v);
					else
						q.put(m.group(1), new String(v, UTF_8));
				}
			} else
				form(new String(body.getBytes(ISO_8859_1), UTF_8), q);
			Object r;
			try {
				r = api(path.substring(5), q, f, x.getRemoteAddress().getAddress().getHostAddress());
			} catch (RuntimeException e) {
				if (!(e instanceof IllegalStateException))
					e.printStackTrace();
				r = err(String.valueOf(e.getMessage()));
			}
			out = r == null ? null : JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
		} else {
			out = files.get(path.substring(1));
			type = URLConnection.guessContentTypeFromName(path);
		}
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(b != null ? (Integer) b[0] : out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0)
			x.getResponseBody().write(out);
		x.close();
		answered++;
	}

	private static void form(String s, Map<String, String> q) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				String[] a = kv.split("=", 2);
				q.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
			}
	}

	private Object api(String path, Map<String, String> q, Map<String, byte[]> f, String ip) {
		JSONObject u = users.get(tokens.get(q.get("access_token")));
		if (u != null && q.containsKey("user_id") && !q.get("user_id").equals(u.getString("user_id")))
			u = null;
		if (u == null && !OPEN.contains(path) && !(path.equals("user/password") && q.containsKey("code")))
			return obj("code", 1001, "status", "error", "message", "登录已过期，请重新登录");
		String uid = u == null ? null : u.getString("user_id"), ph = q.get("phone");
		JSONObject p = prizes.get(q.get("prize_id"));
		List<JSONObject> l = new ArrayList<>();
		switch (path) {
		case "slide":
			JSONArray slides = new JSONArray();
			for (Object o : seed.getJSONArray("slides")) {
				JSONObject s = (JSONObject) ((JSONObject) o).clone();
				if (s.getString("type").equals("web"))
					s.put("value", url() + "/" + s.getString("value"));
				slides.add(s);
			}
			return ok(slides);
		case "category/list":
			return ok(seed.getJSONArray("categories"));
		case "prize/list":
			String order = q.getOrDefault("order", ""), key = q.getOrDefault("keyWord", "").toLowerCase(), c = q.getOrDefault("category_id", "0");
			for (JSONObject x : prizes.values()) {
				JSONObject g = goodsOf(x);
				if (x.getIntValue("status") == 0 && (c.equals("0") || c.equals(g.getString("category_id")))
						&& (g.getString("name") + g.getString("title")).toLowerCase().contains(key))
					l.add(x);
			}
			if (!order.isEmpty()) {
				Comparator<JSONObject> by = Comparator.comparingDouble(x -> sortKey(order, x));
				l.sort("0".equals(q.get("desc")) ? by : by.reversed());
			}
			return ok(map(page(l, q), this::prize));
		case "prize/lucky":
			l = filter(prizes.values(), x -> x.getIntValue("status") == 2);
			l.sort(Comparator.comparingLong(x -> -x.getLongValue("open_ms")));
			return ok(map(l.subList(0, Math.min(10, l.size())), this::winInfo));
		case "prize/detail":
			need(p != null, "商品不存在");
			JSONObject r = prize(p);
			JSONArray numbers = new JSONArray();
			for (JSONObject b : buysOf(p))
				if (b.getString("user_id").equals(uid))
					for (Object n : b.getJSONArray("numbers"))
						numbers.add(n.toString());
			r.putAll(obj("picture", goodsOf(p).get("picture"), "description", goodsOf(p).get("description"), "numbers", numbers));
			if (p.getIntValue("status") == 2)
				r.putAll(obj("number", p.get("number"), "user", winInfo(p)));
			return ok(r);
		case "prize/partake":
			need(p != null, "商品不存在");
			l = buysOf(p);
			Collections.reverse(l);
			return ok(map(page(l, q), b -> who(b.getString("user_id"), "ip", b.get("ip"), "location", b.get("location"),
					"number", b.get("number"), "time", fmt.format(new Date(b.getLongValue("time"))))));
		case "prize/before":
			l = filter(prizes.values(), x -> x.getIntValue("status") == 2 && x.getString("goods_id").equals(q.get("goods_id")));
			Collections.reverse(l);
			return ok(map(page(l, q), this::winInfo));
		case "prize/calculate":
			need(p != null && p.getIntValue("status") == 2, "尚未揭晓");
			return ok(obj("time", fmt.format(new Date(p.getLongValue("open_ms"))), "list", p.get("calc")));
		case "order/create":
			JSONArray over = new JSONArray();
			JSONObject items = new JSONObject(true);
			double total = 0;
			for (Map.Entry<String, String> e : q.entrySet()) {
				Matcher m = ITEM.matcher(e.getKey());
				if (!m.matches())
					continue;
				JSONObject x = prizes.get(m.group(1));
				int n = Integer.parseInt(e.getValue());
				need(x != null && n > 0, "商品不存在");
				if (x.getIntValue("status") != 0 || n > left(x))
					over.add(obj("prize_id", x.get("prize_id"), "amount", x.get("amount")));
				items.put(m.group(1), n);
				total += n * goodsOf(x).getDoubleValue("single_price");
			}
			need(!items.isEmpty(), "请选择商品");
			if (!over.isEmpty())
				return ok(obj("code", 1, "orderData", over));
			long number = 880000000L + ++seq;
			orders.put("" + number, obj("user_id", uid, "items", items, "total", total, "paid", false));
			return ok(obj("code", 0, "orderData", obj("order_number", number, "total_amount", money(total), "order_id", "" + seq)));
		case "order/pay":
			JSONObject o = orders.get(q.get("order_id"));
			need(o != null && o.getString("user_id").equals(uid), "订单不存在");
			need(!o.getBooleanValue("paid"), "订单已支付");
			need("Y".equals(q.get("zhifufangshi")), "该支付方式暂不可用");
			items = o.getJSONObject("items");
			for (String id : items.keySet())
				need(prizes.get(id).getIntValue("status") == 0 && items.getIntValue(id) <= left(prizes.get(id)), "商品剩余人次不足");
			total = o.getDoubleValue("total");
			need(u.getDoubleValue("amount") >= total, "余额不足，请先充值");
			u.put("amount", u.getDoubleValue("amount") - total);
			u.put("jifen", u.getIntValue("jifen") + (int) total);
			o.put("paid", true);
			r = new JSONObject();
			for (String id : items.keySet()) {
				JSONArray lucky = new JSONArray();
				for (Object n : buy(prizes.get(id), uid, items.getIntValue(id), now(), ip, "本机"))
					lucky.add(n.toString());
				r.put(id, obj(prizes.get(id).getString("periods"), lucky));
			}
			return ok(r);
		case "order/paystatus":
			o = orders.get(q.get("order_number"));
			need(o != null && o.getString("user_id").equals(uid) && o.getBooleanValue("paid"), "订单未支付");
			return ok("");
		case "order/record":
			String type = q.getOrDefault("type", "1");
			for (int i = buys.size() - 1; i >= 0; i--) {
				JSONObject x = prizes.get(buys.get(i).getString("prize_id"));
				boolean drawn = x.getIntValue("status") == 2;
				if (buys.get(i).getString("user_id").equals(uid) && !l.contains(x) && (type.equals("1") || drawn == type.equals("2")))
					l.add(x);
			}
			return ok(map(page(l, q), x -> {
				JSONObject y = prize(x);
				y.putAll(obj("number", count(x, uid), "lucky", x.getIntValue("status") == 2 ? winInfo(x) : null));
				return y;
			}));
		case "recharge/recharge":
			String charge = q.getOrDefault("amount", "");
			double amount = charge.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(charge) : 0;
			need(amount > 0, "请输入充值金额");
			String trade = "CZ" + ++seq;
			recharges.add(0, obj("user_id", uid, "charge", q.getOrDefault("zhifufangshi", "Z").toLowerCase() + "0", "time", now() / 1000,
					"amount", money(amount), "status", 0, "trade_no", trade));
			return ok(trade);
		case "recharge/list":
			return ok(page(filter(recharges, x -> x.getString("user_id").equals(uid)), q));
		case "user/validate":
			need(ph != null && ph.matches("1\\d{10}"), "请输入正确的手机号");
			// type 0: 注册新账号; type 1: 已登录/已有账号 (找回密码, 换手机号), 各自在使用验证码时检查
			need(!"0".equals(q.get("type")) || byPhone(ph) == null, "该手机号已注册");
			codes.put(ph, String.format("%06d", random.nextInt(1000000)));
			System.out.println("[ShopServer] SMS " + ph + ": 验证码 " + codes.get(ph));
			return ok("");
		case "user/register":
			need(code(q), "验证码错误");
			need(byPhone(ph) == null, "该手机号已注册");
			need(!q.getOrDefault("username", "").isEmpty() && !q.getOrDefault("password", "").isEmpty(), "请填写用户名和密码");
			u = obj("user_id", ++userSeq, "username", q.get("username"), "nickname", q.get("username"), "password", q.get("password"),
					"phone_number", ph, "register_time", now() / 1000, "jifen", 0, "amount", 0, "face", "");
			users.put("" + userSeq, u);
			return signIn(u);
		case "user/login":
			u = byPhone(ph);
			need(u != null && u.getString("password").equals(q.get("password")), "手机号或密码错误");
			return signIn(u);
		case "user/password":
			if (q.containsKey("code")) {
				need(code(q), "验证码错误");
				u = byPhone(ph);
				need(u != null, "该手机号未注册");
			} else
				need(u.getString("password").equals(q.get("old_password")), "原密码错误");
			String pw = q.get(q.containsKey("code") ? "password" : "new_password");
			need(pw != null && !pw.isEmpty(), "请输入新密码");
			u.put("password", pw);
			return ok("");
		case "user/phone":
			need(code(q), "验证码错误");
			need(byPhone(ph) == null || byPhone(ph) == u, "该手机号已被使用");
			u.put("phone_number", ph);
			return ok("");
		case "user/info":
			need(!q.getOrDefault("nickname", "").isEmpty(), "请输入昵称");
			u.put("nickname", q.get("nickname"));
			return ok("");
		case "user/face":
			need(f.containsKey("face"), "请选择头像");
			u.put("face", store(f.get("face")));
			return ok(u.getString("face"));
		case "user/detail":
			return ok(userOut(u));
		case "address/list":
			l = filter(addresses, x -> x.getString("user_id").equals(uid));
			need(!l.isEmpty(), "暂无收货地址");
			return ok(l);
		case "address/save":
			String id = q.getOrDefault("address_id", "");
			JSONObject a = id.isEmpty() ? obj("address_id", "" + ++seq, "user_id", uid) : address(uid, id);
			need(a != null, "地址不存在");
			for (String k : "name,phone_number,province,city,address,postcode".split(","))
				a.put(k, q.get(k));
			if (id.isEmpty())
				addresses.add(a);
			return ok("");
		case "address/delete":
			need(addresses.remove(address(uid, q.get("address_id"))), "地址不存在");
			return ok("");
		case "comment/all":
		case "comment/goods":
		case "comment/user":
			String goodsId = q.get("goods_id");
			l = filter(comments, path.equals("comment/user") ? x -> x.getString("user_id").equals(uid)
					: x -> goodsId == null || x.getString("goods_id").equals(goodsId));
			return ok(map(page(l, q), this::comment));
		case "comment/add":
			JSONObject x = period(q.get("goods_id"), q.get("periods"));
			need(x != null && uid.equals(winner(x)), "只有获得者才能晒单");
			need(!q.getOrDefault("content", "").trim().isEmpty(), "请填写晒单内容");
			JSONArray pics = new JSONArray();
			for (int i = 1; i <= 5; i++)
				if (f.containsKey("pic" + i))
					pics.add(store(f.get("pic" + i)));
			comments.add(0, obj("comment_id", ++seq, "user_id", uid, "goods_id", x.get("goods_id"), "periods", x.get("periods"),
					"content", q.get("content"), "time", now() / 1000, "pic", pics));
			return ok("");
		case "update/update":
			need(update != null, "已是最新版本");
			return ok(update);
		default:
			return null;
		}
	}

	/** 买下 n 份: 依次分配幸运号 (从 10000001 起), 卖完即揭晓 */
	private JSONArray buy(JSONObject p, String uid, int n, long ms, String ip, String location) {
		int a = p.getIntValue("amount");
		JSONArray numbers = new JSONArray();
		for (int i = 0; i < n; i++)
			numbers.add(10000001 + a + i);
		p.put("amount", a + n);
		buys.add(obj("prize_id", p.getString("prize_id"), "user_id", uid, "number", n, "time", ms, "numbers", numbers, "ip", ip, "location", location));
		if (left(p) == 0)
			draw(p, ms);
		return numbers;
	}

	/** 揭晓: 最后 50 条购买时间 (HHmmssSSS) 之和 % 总人次 + 10000001; 下一期上架 */
	private void draw(JSONObject p, long ms) {
		long sum = 0;
		JSONArray calc = new JSONArray();
		for (int i = buys.size() - 1; i >= Math.max(0, buys.size() - 50); i--) {
			JSONObject b = buys.get(i), x = prizes.get(b.getString("prize_id"));
			long t = Long.parseLong(hms.format(new Date(b.getLongValue("time"))));
			sum += t;
			calc.add(who(b.getString("user_id"), "lucky_number", t, "number", b.get("number"), "pay_status", 1, "periods", x.getString("periods"),
					"time", fmt.format(new Date(b.getLongValue("time"))), "title", goodsOf(x).get("title")));
		}
		int win = (int) (sum % goodsOf(p).getIntValue("total_amount")) + 10000001;
		JSONObject next = period(goodsOf(p), p.getIntValue("periods") + 1, ms);
		p.putAll(obj("status", 2, "number", win, "open_time", ms / 1000, "open_ms", ms, "calc", calc, "prize_id_new", next.get("prize_id"),
				"win", find(buysOf(p), b -> b.getJSONArray("numbers").contains(win))));
	}

	private JSONObject period(JSONObject g, int periods, long ms) {
		JSONObject p = obj("prize_id", ++prizeSeq, "goods_id", g.get("goods_id"), "periods", periods, "amount", 0, "status", 0, "start_time", ms / 1000);
		prizes.put("" + prizeSeq, p);
		return p;
	}

	private JSONObject period(String goodsId, String periods) {
		return find(prizes.values(), x -> x.getString("goods_id").equals(goodsId) && x.getString("periods").equals(periods));
	}

	/** 列表里的一期 (Prize) */
	private JSONObject prize(JSONObject p) {
		JSONObject g = goodsOf(p), r = new JSONObject();
		for (String k : "goods_id,category_id,name,title,icon,single_price,total_amount".split(","))
			r.put(k, g.get(k));
		for (String k : "prize_id,periods,amount,status,start_time,open_time,prize_id_new".split(","))
			r.put(k, p.get(k));
		return r;
	}

	/** 已揭晓一期的获得者: WinnerUser, LuckyPrize, HistoryAnnounced 共用 */
	private JSONObject winInfo(JSONObject p) {
		JSONObject b = p.getJSONObject("win");
		return who(b.getString("user_id"), "count", count(p, b.getString("user_id")), "ip", b.get("ip"), "location", b.get("location"),
				"lucky_number", p.get("number"), "number", p.get("number"), "open_time", p.get("open_time"), "periods", p.get("periods"),
				"prize_id", p.get("prize_id"), "prize_id_new", p.get("prize_id_new"), "title", goodsOf(p).get("title"));
	}

	private JSONObject comment(JSONObject c) {
		JSONObject p = period(c.getString("goods_id"), c.getString("periods"));
		return obj("comment_id", c.get("comment_id"), "user", userOut(users.get(c.getString("user_id"))), "goods", goodsOf(p),
				"content", c.get("content"), "time", c.get("time"), "open_time", p.get("open_time"), "periods", c.get("periods"),
				"lucky_number", p.getString("number"), "person_count", count(p, c.getString("user_id")), "pic", c.get("pic"));
	}

	/** 用户的公开信息加上其它字段 */
	private JSONObject who(String uid, Object... kv) {
		JSONObject u = users.get(uid), r = obj(kv);
		r.putAll(obj("user_id", u.get("user_id"), "username", u.get("username"), "nickname", u.get("nickname"), "face", u.get("face")));
		return r;
	}

	private static JSONObject userOut(JSONObject u) {
		JSONObject r = (JSONObject) u.clone();
		r.remove("password");
		r.put("amount", money(u.getDoubleValue("amount")));
		r.put("jifen", u.getString("jifen"));
		return r;
	}

	private JSONObject signIn(JSONObject u) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.getString("user_id"));
		return ok(obj("user", userOut(u), "oauth", obj("access_token", token)));
	}

	private boolean code(Map<String, String> q) {
		String c = codes.get(q.get("phone"));
		return c != null && c.equals(q.get("code"));
	}

	private JSONObject byPhone(String phone) {
		return find(users.values(), x -> x.getString("phone_number").equals(phone));
	}

	private JSONObject address(String uid, String id) {
		return find(addresses, x -> x.getString("user_id").equals(uid) && x.getString("address_id").equals(id));
	}

	private String store(byte[] file) {
		String path = "upload/" + ++seq + ".jpg";
		files.put(path, file);
		return path;
	}

	private JSONObject goodsOf(JSONObject p) {
		return goods.get(p.getString("goods_id"));
	}

	private List<JSONObject> buysOf(JSONObject p) {
		return filter(buys, b -> b.getString("prize_id").equals(p.getString("prize_id")));
	}

	private int left(JSONObject p) {
		return goodsOf(p).getIntValue("total_amount") - p.getIntValue("amount");
	}

	private int count(JSONObject p, String uid) {
		int n = 0;
		for (JSONObject b : buysOf(p))
			if (b.getString("user_id").equals(uid))
				n += b.getIntValue("number");
		return n;
	}

	private String winner(JSONObject p) {
		return p.getIntValue("status") == 2 ? p.getJSONObject("win").getString("user_id") : null;
	}

	private double sortKey(String order, JSONObject p) {
		double a = p.getIntValue("amount"), t = goodsOf(p).getIntValue("total_amount");
		return order.equals("hot") ? a : order.equals("new") ? p.getLongValue("prize_id") : order.equals("progress") ? a / t : t;
	}

	private static <T> List<T> page(List<T> l, Map<String, String> q) {
		int size = Integer.parseInt(q.getOrDefault("page_size", "10")), from = (Integer.parseInt(q.getOrDefault("page_index", "1")) - 1) * size;
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	private static List<JSONObject> filter(Iterable<JSONObject> l, Predicate<JSONObject> keep) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject x : l)
			if (keep.test(x))
				r.add(x);
		return r;
	}

	private static JSONObject find(Iterable<JSONObject> l, Predicate<JSONObject> keep) {
		List<JSONObject> r = filter(l, keep);
		return r.isEmpty() ? null : r.get(0);
	}

	private static JSONArray map(List<JSONObject> l, Function<JSONObject, Object> f) {
		JSONArray r = new JSONArray();
		for (JSONObject x : l)
			r.add(f.apply(x));
		return r;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static void need(boolean ok, String message) {
		if (!ok)
			throw new IllegalStateException(message);
	}

	private static JSONObject ok(Object result) {
		return obj("status", "success", "message", "", "result", result);
	}

	private static JSONObject err(String message) {
		return obj("status", "error", "message", message, "result", "");
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static long now() {
		return System.currentTimeMillis();
	}
}
