/*
 * Backend stand-in for the tests and the start command: the buy-order routes (order/buyorder*,
 * order/confirm) and order/logistics, the logistics of a buy or a sale order of the user by
 * order_id (buy and sale order ids do not overlap).
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.BuyOrder;
import backend.Store.CartLine;
import backend.Store.Goods;
import backend.Store.OrderItem;
import backend.Store.SaleOrder;
import backend.Store.Sku;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class BuyOrderApi {

	static void register(Backend b) {
		b.route("/order/buyorder", BuyOrderApi::list);
		b.route("/order/buyorder/cancel", r -> act(r, "该订单不能取消", 6, 1, 2));
		b.route("/order/buyorder/complete", r -> act(r, "该订单不能确认收货", 3, 5));
		b.route("/order/buyorder/reject", r -> act(r, "该订单不能申请退货", 7, 5));
		b.route("/order/buyorder/delete", BuyOrderApi::delete);
		b.route("/order/buyorder/buy", BuyOrderApi::buy);
		b.route("/order/confirm", BuyOrderApi::confirm);
		b.route("/order/logistics", BuyOrderApi::logistics);
	}

	/** The user's orders of tab t (1 to pay, 2 to receive, 3 finished, 4 returns), newest first, page by page. */
	static Object list(Request r) {
		Store.User u = r.user();
		List<Integer> statuses = r.store.buy_order_tabs.get(r.need("t"));
		if (statuses == null)
			throw new Refusal("参数错误：t");
		int page = r.get("page").isEmpty() ? 1 : r.num("page"), size = r.get("page_num").isEmpty() ? 10 : r.num("page_num");
		List<BuyOrder> mine = Store.all(r.store.buy_orders,
				o -> o.user_id.equals(u.user_id) && statuses.contains(o.order_status));
		mine.sort(Comparator.comparing((BuyOrder o) -> o.create_time).reversed());
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) {
			BuyOrder o = mine.get(i);
			List<Object> detail = new ArrayList<Object>();
			for (OrderItem it : o.items) {
				Goods g = r.store.goods(it.goods_id);
				detail.add(Backend.obj("goods_id", g.goods_id, "product_name", g.goods_name, "product_image", g.image(),
						"price", it.price, "quantity", it.quantity));
			}
			rows.add(Backend.obj("order_id", o.order_id, "order_code", o.order_code, "order_status",
					String.valueOf(o.order_status), "create_time", o.create_time, "payment_total", o.paymentTotal(),
					"detail", detail));
		}
		return Backend.ok(Backend.obj("order", rows, "order_status", r.store.buy_order_status, "count", mine.size()));
	}

	/** The user's order named by order_code, in one of the allowed states. */
	static BuyOrder mine(Request r, String refusal, Integer... allowed) {
		Store.User u = r.user();
		BuyOrder o = r.store.buyOrderByCode(r.need("order_code"));
		if (o == null || !o.user_id.equals(u.user_id))
			throw new Refusal("订单不存在");
		if (allowed.length > 0 && !Arrays.asList(allowed).contains(o.order_status))
			throw new Refusal(refusal);
		return o;
	}

	/** Moves the order from an allowed state to the new one. */
	static Object act(Request r, String refusal, int to, Integer... allowed) {
		mine(r, refusal, allowed).order_status = to;
		return Backend.ok();
	}

	static Object delete(Request r) {
		r.store.buy_orders.remove(mine(r, "该订单不能删除", 3, 6, 9));
		return Backend.ok();
	}

	/** Puts the goods of a finished, cancelled or closed order back into the cart, selected. */
	static Object buy(Request r) {
		BuyOrder o = mine(r, "该订单不能再次购买", 3, 6, 9);
		for (OrderItem it : o.items) {
			CartLine c = r.store.addToCart(o.user_id, it.goods_id, it.product_class_id, it.quantity);
			c.choice = "1";
		}
		return Backend.ok();
	}

	/** One order as OrderDetailsActivity shows it, with the delivery and coupon names to look up. */
	static Object confirm(Request r) {
		BuyOrder o = mine(r, "");
		Store s = r.store;
		List<Object> goods = new ArrayList<Object>();
		for (OrderItem it : o.items) {
			Goods g = s.goods(it.goods_id);
			Sku k = g.sku(it.product_class_id);
			goods.add(Backend.obj("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_image", g.image(),
					"price", it.price, "quantity", it.quantity, "goods_size", s.optionName(s.size_options, k.size),
					"goods_color", s.optionName(s.colors, k.color)));
		}
		Map<String, Object> data = Backend.obj("order_id", o.order_id, "order_code", o.order_code, "order_status",
				o.order_status, "create_time", o.create_time, "payment_total", o.paymentTotal() - o.revivalst_payment,
				"deliv_id", o.deliv_id, "deliv_fee", o.deliv_fee, "coupon_id", o.coupon_id, "discount", o.discount,
				"message", o.message);
		List<Object> coupons = new ArrayList<Object>();
		for (Store.Coupon c : s.coupons)
			if (c.user_id.equals(o.user_id))
				coupons.add(Backend.obj("id", c.id, "coupon_name", c.coupon_name));
		return Backend.ok(Backend.obj("shipping_address", o.shipping_address, "order_goods", goods, "order_data", data,
				"deliver", s.deliveries, "coupon", coupons));
	}

	/** The logistics entries ({time, content}) of the user's buy or sale order order_id. */
	static Object logistics(Request r) {
		Store.User u = r.user();
		String id = r.need("order_id");
		BuyOrder b = r.store.buyOrderById(id);
		SaleOrder s = r.store.saleOrder(id);
		if (b != null && b.user_id.equals(u.user_id))
			return Backend.ok(b.logistics);
		if (s != null && s.user_id.equals(u.user_id))
			return Backend.ok(s.logistics);
		throw new Refusal("订单不存在");
	}
}
