/*
 * Backend stand-in for the tests and the start command: the cart (cart/index).
 * The routes that change the cart are CheckoutApi's.
 */
package backend;

import backend.Backend.Request;
import backend.Store.CartLine;
import backend.Store.Goods;
import backend.Store.Sku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CartApi {

	static void register(Backend b) {
		b.route("/cart/index", CartApi::index);
	}

	/** The logged-in user's cart; a device with no user logged in has an empty one. */
	static Object index(Request r) {
		Store.User u = r.userOrNull();
		List<CartLine> lines = u == null ? Collections.<CartLine>emptyList() : r.store.cartOf(u.user_id);
		List<Object> items = new ArrayList<Object>();
		int count = 0;
		for (CartLine c : lines) {
			items.add(line(r.store, c));
			count += c.quantity;
		}
		return Backend.ok(Backend.obj("cart_items", items, "total", String.valueOf(total(r.store, lines)),
				"item_count", count));
	}

	/** A cart line as ShopCartFragment and GopayActy read it. */
	static Map<String, Object> line(Store s, CartLine c) {
		Goods g = s.goods(c.goods_id);
		Sku k = g.sku(c.product_class_id);
		return Backend.obj("cart_no", c.cart_no, "goods_id", c.goods_id, "quantity", c.quantity, "message", c.message,
				"buy_status", c.buy_status, "pay_outdate", c.pay_outdate, "choice", c.choice,
				"goods", Backend.obj("goods_name", g.goods_name, "goods_image", g.image(), "price", g.price,
						"preprice", g.preprice, "size_name", s.optionName(s.size_options, k.size),
						"color_name", s.optionName(s.colors, k.color)));
	}

	/** The price of the selected lines (choice "1"). */
	static int total(Store s, List<CartLine> lines) {
		int t = 0;
		for (CartLine c : lines)
			if ("1".equals(c.choice))
				t += s.goods(c.goods_id).price * c.quantity;
		return t;
	}
}
