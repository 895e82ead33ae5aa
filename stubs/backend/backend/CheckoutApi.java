/*
 * Backend stand-in for the tests and the start command: changing the cart (cart/edit, delete,
 * choice), checkout (cart/orderconfirm, my/choiceaddress, cart/placeorder) and paying a buy order
 * (order/payment, order/topay). One revival coin pays one yuan. No payment service confirms a
 * WeChat or Alipay payment here, so such an order stays to pay.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.Address;
import backend.Store.BuyOrder;
import backend.Store.CartLine;
import backend.Store.Coupon;
import backend.Store.Delivery;
import backend.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class CheckoutApi {

	static void register(Backend b) {
		b.route("/cart/edit", CheckoutApi::edit);
		b.route("/cart/delete", CheckoutApi::delete);
		b.route("/cart/choice", CheckoutApi::choice);
		b.route("/cart/orderconfirm", CheckoutApi::orderConfirm);
		b.route("/my/choiceaddress", CheckoutApi::choiceAddress);
		b.route("/cart/placeorder", CheckoutApi::placeOrder);
		b.route("/order/payment", CheckoutApi::payment);
		b.route("/order/topay", CheckoutApi::toPay);
	}

	/** The user's cart line named by cart_no; refuses another user's or an unknown one. */
	static CartLine line(Request r, User u) {
		String no = r.need("cart_no");
		CartLine c = Store.first(r.store.cart, l -> l.cart_no.equals(no) && l.user_id.equals(u.user_id));
		if (c == null)
			throw new Refusal("购物车中没有该商品");
		return c;
	}

	static String cartTotal(Request r, User u) {
		return String.valueOf(CartApi.total(r.store, r.store.cartOf(u.user_id)));
	}

	/** type 1 adds one, -1 takes one away (not below 1). */
	static Object edit(Request r) {
		User u = r.user();
		CartLine c = line(r, u);
		int step = r.num("type");
		if (step != 1 && step != -1)
			throw new Refusal("参数错误：type");
		if (c.quantity + step < 1)
			throw new Refusal("数量不能少于1");
		c.quantity += step;
		return Backend.ok(Backend.obj("quantity", c.quantity, "total", cartTotal(r, u)));
	}

	static Object delete(Request r) {
		User u = r.user();
		r.store.cart.remove(line(r, u));
		return Backend.ok();
	}

	/** choice_way 1 selects, 0 unselects; a sold-out goods cannot be selected. */
	static Object choice(Request r) {
		User u = r.user();
		CartLine c = line(r, u);
		String way = r.need("choice_way");
		String message = "";
		if ("1".equals(way) && r.store.goods(c.goods_id).sold_out == 1)
			message = "商品已售罄，无法选择";
		else if (way.equals(c.choice))
			message = "1".equals(way) ? "该商品已选中" : "该商品未选中";
		else
			c.choice = "1".equals(way) ? "1" : "0";
		return Backend.ok(Backend.obj("choice", Integer.parseInt(c.choice), "message", message, "total", cartTotal(r, u)));
	}

	static List<CartLine> selected(Request r, User u) {
		List<CartLine> lines = Store.all(r.store.cartOf(u.user_id), c -> "1".equals(c.choice));
		if (lines.isEmpty())
			throw new Refusal("请选择要结算的商品");
		return lines;
	}

	/** The user's unused coupons that the goods total reaches. */
	static List<Coupon> coupons(Request r, User u, int goodsTotal) {
		return Store.all(r.store.coupons, k -> k.user_id.equals(u.user_id) && k.used == 0 && k.min_total <= goodsTotal);
	}

	/** The one with the largest discount, applied when none is chosen; null when none applies. */
	static Coupon bestCoupon(List<Coupon> list) {
		Coupon best = null;
		for (Coupon k : list)
			if (best == null || k.discount > best.discount)
				best = k;
		return best;
	}

	static Object orderConfirm(Request r) {
		User u = r.user();
		List<CartLine> lines = selected(r, u);
		List<Object> items = new ArrayList<Object>();
		for (CartLine c : lines)
			items.add(CartApi.line(r.store, c));
		int goods = CartApi.total(r.store, lines);
		List<Coupon> usable = coupons(r, u, goods);
		Coupon best = bestCoupon(usable);
		int discount = best == null ? 0 : best.discount;
		int fee = r.store.deliveries.isEmpty() ? 0 : r.store.deliveries.get(0).fee;
		List<Object> deliver = new ArrayList<Object>(), coupon = new ArrayList<Object>();
		for (Delivery d : r.store.deliveries)
			deliver.add(Backend.obj("id", d.id, "name", d.name));
		for (Coupon k : usable)
			coupon.add(Backend.obj("id", k.id, "coupon_name", k.coupon_name));
		return Backend.ok(Backend.obj("cart_items", items, "calculate", Backend.obj("goods_total", String.valueOf(goods),
				"deliv_fee", String.valueOf(fee), "discount", String.valueOf(discount),
				"payment_total", String.valueOf(goods + fee - discount)), "deliver", deliver, "coupon", coupon));
	}

	static Map<String, Object> address(Store s, Address a) {
		return Backend.obj("address_id", a.address_id, "name", a.name, "phone", a.phone,
				"province_name", s.regionName(a.province_id), "city_name", s.regionName(a.city_id),
				"district_name", s.regionName(a.district_id), "address_general", s.addressGeneral(a) + " ",
				"address_detail", a.address_detail, "zip_code", a.zip_code);
	}

	/** The user's default address; no data when the user has none. */
	static Object choiceAddress(Request r) {
		User u = r.user();
		Address a = Store.first(r.store.addressesOf(u.user_id), x -> "1".equals(x.is_default));
		return a == null ? Backend.ok() : Backend.ok(address(r.store, a));
	}

	static Object placeOrder(Request r) {
		User u = r.user();
		String addressId = r.need("address_id");
		Address a = Store.first(r.store.addressesOf(u.user_id), x -> x.address_id.equals(addressId));
		if (a == null)
			throw new Refusal("收货地址不存在");
		List<CartLine> lines = selected(r, u);
		Delivery d = r.store.deliveries.isEmpty() ? null : r.store.deliveries.get(0);
		if (!r.get("deliv_id").isEmpty()) {
			d = Store.first(r.store.deliveries, x -> x.id.equals(r.get("deliv_id")));
			if (d == null)
				throw new Refusal("配送方式不存在");
		}
		int goods = CartApi.total(r.store, lines);
		List<Coupon> usable = coupons(r, u, goods);
		Coupon k = bestCoupon(usable);
		if (!r.get("coupon_id").isEmpty()) {
			k = Store.first(usable, x -> x.id.equals(r.get("coupon_id")));
			if (k == null)
				throw new Refusal("优惠券不可用");
		}
		BuyOrder o = new BuyOrder();
		o.order_id = r.store.nextId();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.order_code = "B" + now.substring(0, 10).replace("-", "") + o.order_id;
		o.user_id = u.user_id;
		o.create_time = now;
		o.order_status = 1;
		o.deliv_id = d == null ? "0" : d.id;
		o.deliv_fee = d == null ? 0 : d.fee;
		o.coupon_id = k == null ? "0" : k.id;
		o.discount = k == null ? 0 : k.discount;
		if (k != null)
			k.used = 1;
		o.message = r.get("message");
		o.shipping_address = new Store.Shipping();
		o.shipping_address.shipping_name = a.name;
		o.shipping_address.shipping_tel = a.phone;
		o.shipping_address.shipping_province = r.store.regionName(a.province_id);
		o.shipping_address.shipping_city = r.store.regionName(a.city_id);
		o.shipping_address.shipping_district = r.store.regionName(a.district_id);
		o.shipping_address.shipping_address = a.address_detail;
		for (CartLine c : lines) {
			Store.OrderItem i = new Store.OrderItem();
			i.goods_id = c.goods_id;
			i.product_class_id = c.product_class_id;
			i.price = r.store.goods(c.goods_id).price;
			i.quantity = c.quantity;
			o.items.add(i);
		}
		r.store.buy_orders.add(o);
		r.store.cart.removeAll(lines);
		return Backend.ok(Backend.obj("order_id", o.order_id, "order_code", o.order_code));
	}

	/** The user's order to pay named by order_code. */
	static BuyOrder toPayOrder(Request r, User u) {
		BuyOrder o = r.store.buyOrderByCode(r.need("order_code"));
		if (o == null || !o.user_id.equals(u.user_id))
			throw new Refusal("订单不存在");
		if (o.order_status != 1)
			throw new Refusal("该订单不是待付款订单");
		return o;
	}

	static Object payment(Request r) {
		User u = r.user();
		BuyOrder o = toPayOrder(r, u);
		int total = o.paymentTotal(), coins = Math.min(u.revivalst, total);
		return Backend.ok(Backend.obj("order_code", o.order_code, "total", String.valueOf(total), "user_point", u.revivalst,
				"revivalst_payment", String.valueOf(coins), "revivalst_free", String.valueOf(coins),
				"payment_total", String.valueOf(total - coins)));
	}

	/** Nothing owed after the coins: paid with coins, to be shipped. Else 2 Alipay, 3 WeChat: the order stays to pay. */
	static Object toPay(Request r) {
		User u = r.user();
		BuyOrder o = toPayOrder(r, u);
		int total = o.paymentTotal(), owed = total - Math.min(u.revivalst, total);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (owed == 0) {
			u.revivalst -= total;
			o.revivalst_payment = total;
			o.order_status = 4;
			Store.CoinEntry e = new Store.CoinEntry();
			e.user_id = u.user_id;
			e.type = 2;
			e.amount = total;
			e.content = "购买订单" + o.order_code + " 使用复活币" + total;
			e.time = now;
			r.store.coin_history.add(e);
			return Backend.ok();
		}
		String pay = r.get("payment_id");
		// The payment string names sign_type RSA but carries no sign field, unlike a real Alipay
		// order string, which is signed with the merchant's RSA private key.
		if ("2".equals(pay))
			return Backend.ok(Backend.obj("payment_string", "out_trade_no=\"" + o.order_code + "\"&subject=\"订单"
					+ o.order_code + "\"&total_fee=\"" + owed + "\"&sign_type=\"RSA\""));
		// Here partnerId is one fixed value for every order and sign is the hex of a Java hashCode
		// of the order code and amount; in WeChat Pay the partner id is the merchant's own and
		// sign is computed over the payment parameters with the merchant's API key.
		if ("3".equals(pay))
			return Backend.ok(Backend.obj("payment_params", Backend.obj("partnerId", "1900000109", "prepayId",
					"wx" + o.order_code, "nonceStr", Long.toHexString(System.nanoTime()), "timeStamp",
					String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((o.order_code + owed).hashCode()))));
		throw new Refusal("请选择支付方式");
	}
}
