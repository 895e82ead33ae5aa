/*
 * Backend stand-in for the tests and the start command: the data model it works on, seeded from
 * stubs/backend/seed.json and changed in memory by the routes. Plain public fields and lists, named
 * as the app's JSON names them, so tests can look at them directly.
 *
 * Seed conventions: "{base}" in the file becomes the server's url (image links); a cart line's
 * pay_outdate "+N" becomes N minutes after the server started. Ids are strings; "0" or "" in a
 * filter means "any".
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	public static class User {
		public String user_id, phone, password, username, gender, email, qq, weixin, zhifubao, push_notify;
		/** revival-coin (复活币) balance */
		public int revivalst;
	}

	/** A third-party account (domin "sina" or "weixin") linked to a user. */
	public static class ThirdLink {
		public String domin, openid, user_id;
	}

	/** An id and a name: brands, designs, labels, sizes, colours and the filter options. */
	public static class Option {
		public String id, name;
	}

	public static class NameValue {
		public String name, value;
	}

	/** parent_id "0" for a first-level category. */
	public static class Category {
		public String category_id, category_name, parent_id;
	}

	/** One saleable variant of a goods: its size (a size_options id) and colour (a colors id). */
	public static class Sku {
		public String product_class_id, size, color;
	}

	public static class Goods {
		public String goods_id, goods_name, pcid, cid, bid, design, newness, area, product_detail, product_story,
				share_product_url;
		public List<String> goods_images = new ArrayList<String>(), lblid = new ArrayList<String>(),
				related = new ArrayList<String>();
		public int price, preprice, point_price, laud_num, sold_out, new_id, recommend;
		public List<NameValue> parameters = new ArrayList<NameValue>(), size_chart = new ArrayList<NameValue>();
		public List<Sku> skus = new ArrayList<Sku>();

		public String image() {
			return goods_images.isEmpty() ? "" : goods_images.get(0);
		}

		/** The goods as a grid cell or strip entry shows it. */
		public Map<String, Object> cell() {
			return Backend.obj("goods_id", goods_id, "goods_image", image(), "goods_name", goods_name, "price", price,
					"preprice", preprice, "point_price", point_price, "laud_num", laud_num, "sold_out", sold_out);
		}

		public Sku sku(String productClassId) {
			return first(skus, s -> s.product_class_id.equals(productClassId));
		}
	}

	/** A home or coin-area section: its goods are those matching s_name = attribute_id (0: new arrivals). */
	public static class Section {
		public String image, s_name;
		public int attribute_id;
	}

	/** pid: the parent region; the provinces' parent is region_root. */
	public static class Region {
		public String region_id, region_name, pid;
	}

	public static class Address {
		public String address_id, user_id, name, phone, province_id, city_id, district_id, address_detail, zip_code,
				is_default;
	}

	public static class CartLine {
		public String cart_no, user_id, goods_id, product_class_id, choice, message, pay_outdate;
		public int quantity, buy_status;
	}

	/** The shipping address an order keeps, with the names OrderDetailsActivity reads. */
	public static class Shipping {
		public String shipping_name, shipping_tel, shipping_province, shipping_city, shipping_district, shipping_address;
	}

	public static class OrderItem {
		public String goods_id, product_class_id;
		public int price, quantity;
	}

	public static class Logistic {
		public String time, content;
	}

	public static class BuyOrder {
		public String order_id, order_code, user_id, create_time, deliv_id, coupon_id, message;
		public int order_status, deliv_fee, discount, revivalst_payment;
		public Shipping shipping_address;
		public List<OrderItem> items = new ArrayList<OrderItem>();
		public List<Logistic> logistics = new ArrayList<Logistic>();

		public int goodsTotal() {
			int t = 0;
			for (OrderItem i : items)
				t += i.price * i.quantity;
			return t;
		}

		/** goods + delivery fee - coupon discount */
		public int paymentTotal() {
			return goodsTotal() + deliv_fee - discount;
		}
	}

	/** A sale-order state: its name and the actions a row in that state offers. */
	public static class SaleState {
		public String name;
		public List<String> action = new ArrayList<String>();
	}

	public static class SaleItem {
		public String product_name, product_reason;
	}

	/** kind "sale" (order/saleorder) or "deposit" (consignment, order/depositorder). */
	public static class SaleOrder {
		public String order_id, order_code, user_id, kind, sale_date, phone, express_id, evaluate_point;
		public int order_status, sale_quantity, receive_quantity, evaluate_money, accept_type, unaccept_type;
		public List<SaleItem> accepted = new ArrayList<SaleItem>(), unaccepted = new ArrayList<SaleItem>();
		public List<Logistic> logistics = new ArrayList<Logistic>();
		/** how treat settled it: the return address, the Alipay account paid */
		public String address_id, alipay_account, alipay_name;
	}

	/** A coin movement: type 1 earned, 2 spent. */
	public static class CoinEntry {
		public String user_id, content, time;
		public int type, amount;
	}

	public static class News {
		public String news_id, user_id, time, content;
	}

	/** A user and a goods: footprints (tracks) and likes (lauds). */
	public static class UserGoods {
		public String user_id, goods_id;
	}

	public static class Delivery {
		public String id, name;
		public int fee;
	}

	public static class Coupon {
		public String id, user_id, coupon_name;
		public int min_total, discount, used;
	}

	public static class Tier {
		public String name;
		public int rmb_price_from, rmb_price_to, revivalst_price_from, revivalst_price_to;
	}

	public static class SaleInfo {
		public List<String> images = new ArrayList<String>();
		public String notice_image;
		public List<Tier> evaluate_option = new ArrayList<Tier>();
	}

	public static class Favorite {
		public String favorite_id, user_id, goods_id, ctime;
	}

	public static class Comment {
		public String comment_id, goods_id, username, avatar, content, ctime;
		public int rank_base;
	}

	public static class Advert {
		public String id, title, image, goods_id;
	}

	// ---- seeded data ----
	public List<User> users = new ArrayList<User>();
	public List<ThirdLink> third_links = new ArrayList<ThirdLink>();
	public List<Category> categories = new ArrayList<Category>();
	public List<Option> brands = new ArrayList<Option>(), designs = new ArrayList<Option>(),
			labels = new ArrayList<Option>(), colors = new ArrayList<Option>();
	/** filter menus (goods/list/options); entry 0 of each is "all" */
	public List<Option> size_options = new ArrayList<Option>(), newness_options = new ArrayList<Option>(),
			price_options = new ArrayList<Option>();
	/** new-arrival options (goods/news/option); a goods' new_id is one of these ids, 0 for none */
	public List<Option> new_options = new ArrayList<Option>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Section> home_sections = new ArrayList<Section>(), coin_sections = new ArrayList<Section>();
	public String region_root;
	public List<Region> regions = new ArrayList<Region>();
	public List<Address> addresses = new ArrayList<Address>();
	public List<CartLine> cart = new ArrayList<CartLine>();
	public Map<String, String> buy_order_status = new HashMap<String, String>();
	/** order/buyorder's t (1 to pay, 2 to receive, 3 finished, 4 returns) to the statuses it lists */
	public Map<String, List<Integer>> buy_order_tabs = new HashMap<String, List<Integer>>();
	public List<BuyOrder> buy_orders = new ArrayList<BuyOrder>();
	public Map<String, SaleState> sale_order_status = new HashMap<String, SaleState>();
	public List<SaleOrder> sale_orders = new ArrayList<SaleOrder>();
	public List<CoinEntry> coin_history = new ArrayList<CoinEntry>();
	public List<News> news = new ArrayList<News>();
	public List<UserGoods> tracks = new ArrayList<UserGoods>(), lauds = new ArrayList<UserGoods>();
	public List<Delivery> deliveries = new ArrayList<Delivery>();
	public List<Coupon> coupons = new ArrayList<Coupon>();
	public SaleInfo sale = new SaleInfo();
	public String privacy;
	public List<Favorite> favorites = new ArrayList<Favorite>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Advert> adverts = new ArrayList<Advert>();

	// ---- kept at run time ----
	/** device token to user_id ("" while no user is logged in on it) */
	public Map<String, String> sessions = new HashMap<String, String>();
	/** phone to the last code sent to it */
	public Map<String, String> codes = new HashMap<String, String>();
	public List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** device token to the user whose old password and code secure/modifypwd1 accepted on it */
	public Map<String, String> pwd_checked = new HashMap<String, String>();
	/** crash reports received: their fields, and each file's name and size */
	public List<Map<String, Object>> error_reports = new ArrayList<Map<String, Object>>();
	/** the last id handed out by nextId(); seeded ids stay below it */
	public int serial = 1000;

	static Store load(String path, String base) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("{base}", base);
		Store s = Backend.GSON.fromJson(text, Store.class);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (CartLine c : s.cart)
			if (c.pay_outdate != null && c.pay_outdate.startsWith("+"))
				c.pay_outdate = f.format(new Date(System.currentTimeMillis() + 60000L * Integer.parseInt(c.pay_outdate.substring(1))));
		return s;
	}

	/** A new id, unique in this store. */
	public String nextId() {
		return String.valueOf(++serial);
	}

	// ---- lookups ----

	public static <T> T first(List<T> list, Predicate<T> p) {
		for (T t : list)
			if (p.test(t))
				return t;
		return null;
	}

	public static <T> List<T> all(List<T> list, Predicate<T> p) {
		List<T> out = new ArrayList<T>();
		for (T t : list)
			if (p.test(t))
				out.add(t);
		return out;
	}

	public User user(String id) {
		return first(users, u -> u.user_id.equals(id));
	}

	public User userByPhone(String phone) {
		return first(users, u -> u.phone.equals(phone));
	}

	public Goods goods(String id) {
		return first(goods, g -> g.goods_id.equals(id));
	}

	public Category category(String id) {
		return first(categories, c -> c.category_id.equals(id));
	}

	/** The categories under a parent; "0" gives the first level. */
	public List<Category> children(String parentId) {
		return all(categories, c -> c.parent_id.equals(parentId));
	}

	public Option option(List<Option> list, String id) {
		return first(list, o -> o.id.equals(id));
	}

	public String optionName(List<Option> list, String id) {
		Option o = option(list, id);
		return o == null ? "" : o.name;
	}

	public Region region(String id) {
		return first(regions, r -> r.region_id.equals(id));
	}

	public String regionName(String id) {
		Region r = region(id);
		return r == null ? "" : r.region_name;
	}

	public List<Region> regionsUnder(String pid) {
		return all(regions, r -> r.pid.equals(pid));
	}

	public Address address(String id) {
		return first(addresses, a -> a.address_id.equals(id));
	}

	public List<Address> addressesOf(String userId) {
		return all(addresses, a -> a.user_id.equals(userId));
	}

	/** "province city district" of an address */
	public String addressGeneral(Address a) {
		return regionName(a.province_id) + " " + regionName(a.city_id) + " " + regionName(a.district_id);
	}

	public List<CartLine> cartOf(String userId) {
		return all(cart, c -> c.user_id.equals(userId));
	}

	/** Adds quantity of one SKU to the user's cart line that has it, or to a new selected line. */
	public CartLine addToCart(String userId, String goodsId, String sku, int quantity) {
		CartLine line = first(cartOf(userId), c -> c.product_class_id.equals(sku));
		if (line == null) {
			line = new CartLine();
			line.cart_no = nextId();
			line.user_id = userId;
			line.goods_id = goodsId;
			line.product_class_id = sku;
			line.choice = "1";
			line.message = line.pay_outdate = "";
			cart.add(line);
		}
		line.quantity += quantity;
		return line;
	}

	public BuyOrder buyOrderByCode(String code) {
		return first(buy_orders, o -> o.order_code.equals(code));
	}

	public BuyOrder buyOrderById(String id) {
		return first(buy_orders, o -> o.order_id.equals(id));
	}

	public SaleOrder saleOrder(String id) {
		return first(sale_orders, o -> o.order_id.equals(id));
	}

	/**
	 * The goods matching the filters (pcid, cid, keyword, psize, pnew_old, bid, design, new_id,
	 * area, lblid; "" or "0" for any), in goods order, or by price when price is "1" (low to high)
	 * or "2" (high to low).
	 */
	public List<Goods> find(Map<String, String> f) {
		List<Goods> out = new ArrayList<Goods>();
		for (Goods g : goods) {
			if (!is(f, "pcid", g.pcid) || !is(f, "cid", g.cid) || !is(f, "pnew_old", g.newness)
					|| !is(f, "bid", g.bid) || !is(f, "design", g.design) || !is(f, "area", g.area)
					|| !is(f, "new_id", String.valueOf(g.new_id)))
				continue;
			if (any(f, "lblid") && !g.lblid.contains(f.get("lblid")))
				continue;
			if (any(f, "psize") && first(g.skus, s -> s.size.equals(f.get("psize"))) == null)
				continue;
			if (any(f, "keyword") && !g.goods_name.toLowerCase().contains(f.get("keyword").trim().toLowerCase()))
				continue;
			out.add(g);
		}
		String order = f.get("price");
		if ("1".equals(order) || "2".equals(order)) {
			Collections.sort(out, Comparator.comparingInt((Goods g) -> g.price));
			if ("2".equals(order))
				Collections.reverse(out);
		}
		return out;
	}

	private static boolean any(Map<String, String> f, String key) {
		String v = f.get(key);
		return v != null && !v.trim().isEmpty() && !v.trim().equals("0");
	}

	private static boolean is(Map<String, String> f, String key, String value) {
		return !any(f, key) || f.get(key).trim().equals(value);
	}

	/** A section's goods: those with any new_id when attribute_id is 0, else those whose s_name is attribute_id. */
	public List<Goods> sectionGoods(Section s, Map<String, String> also) {
		Map<String, String> f = new HashMap<String, String>(also);
		if (s.attribute_id != 0)
			f.put(s.s_name, String.valueOf(s.attribute_id));
		List<Goods> found = find(f);
		return s.attribute_id != 0 ? found : all(found, g -> g.new_id != 0);
	}
}
