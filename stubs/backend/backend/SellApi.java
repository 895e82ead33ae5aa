/*
 * Backend stand-in for the tests and the start command: selling (sale/notice, sale/mysale), the
 * revival-coin area (goods/revivalstarea) and the user's sale and consignment orders
 * (order/saleorder, order/depositorder and their cancel, delete, expressid, detail, treat).
 * An order's state decides its actions (sale_order_status); an action it does not offer is refused.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.CoinEntry;
import backend.Store.Logistic;
import backend.Store.SaleItem;
import backend.Store.SaleOrder;
import backend.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class SellApi {

	static void register(Backend b) {
		b.route("/sale/notice", r -> Backend.ok(r.store.sale.notice_image));
		b.route("/sale/mysale", SellApi::mySale);
		b.route("/goods/revivalstarea", r -> Backend.ok(GoodsApi.sections(r.store, r.store.coin_sections,
				Collections.singletonMap("area", "1"))));
		b.route("/order/saleorder", r -> list(r, "sale"));
		b.route("/order/depositorder", r -> list(r, "deposit"));
		b.route("/order/saleorder/cancel", SellApi::cancel);
		b.route("/order/saleorder/delete", SellApi::delete);
		b.route("/order/saleorder/expressid", SellApi::expressId);
		b.route("/order/saleorder/detail", SellApi::detail);
		b.route("/order/saleorder/treat", SellApi::treat);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A new sale order of saleNum (1 to 10) pieces; with a waybill number it is already sent. */
	static Object mySale(Request r) {
		User u = r.user();
		int n = r.num("saleNum");
		if (n < 1 || n > 10)
			throw new Refusal("出售件数应为1到10件");
		SaleOrder o = new SaleOrder();
		o.order_id = r.store.nextId();
		o.order_code = "S" + now("yyyyMMdd") + o.order_id;
		o.user_id = u.user_id;
		o.kind = "sale";
		o.sale_date = now("yyyy-MM-dd");
		o.sale_quantity = n;
		o.phone = r.need("phone");
		o.order_status = 1;
		if (!r.get("postNum").trim().isEmpty())
			sent(o, r.get("postNum").trim());
		r.store.sale_orders.add(o);
		return Backend.ok(Backend.obj("order_id", o.order_id));
	}

	static Object list(Request r, String kind) {
		User u = r.user();
		List<Object> rows = new ArrayList<Object>();
		for (SaleOrder o : r.store.sale_orders)
			if (o.user_id.equals(u.user_id) && o.kind.equals(kind)) {
				Store.SaleState s = r.store.sale_order_status.get(String.valueOf(o.order_status));
				rows.add(Backend.obj("order_id", o.order_id, "order_code", o.order_code, "sale_date", o.sale_date,
						"sale_quantity", String.valueOf(o.sale_quantity), "order_status_name", s.name, "action", s.action));
			}
		return Backend.ok(Backend.obj("total_rows", String.valueOf(rows.size()), "sale_order", rows));
	}

	/** The user's order named by order_id; refuses when its state does not offer the action (null: any). */
	static SaleOrder order(Request r, String action) {
		User u = r.user();
		SaleOrder o = r.store.saleOrder(r.need("order_id"));
		if (o == null || !o.user_id.equals(u.user_id))
			throw new Refusal("订单不存在");
		if (action != null && !r.store.sale_order_status.get(String.valueOf(o.order_status)).action.contains(action))
			throw new Refusal("订单当前状态不能进行此操作");
		return o;
	}

	static Object cancel(Request r) {
		order(r, "cancel").order_status = 4;
		return Backend.ok();
	}

	static Object delete(Request r) {
		r.store.sale_orders.remove(order(r, "delete"));
		return Backend.ok();
	}

	static Object expressId(Request r) {
		sent(order(r, "express"), r.need("express_id"));
		return Backend.ok();
	}

	/** The clothes are on their way under the waybill number: the order waits for appraisal. */
	static void sent(SaleOrder o, String expressId) {
		o.express_id = expressId;
		o.order_status = 2;
		Logistic l = new Logistic();
		l.time = now("yyyy-MM-dd HH:mm:ss");
		l.content = "已寄出，单号" + o.express_id;
		o.logistics.add(l);
	}

	/** An order's appraisal; a list of goods that is empty is left out of the reply. */
	static Object detail(Request r) {
		SaleOrder o = order(r, null);
		List<Object> accept = new ArrayList<Object>(), unaccept = new ArrayList<Object>();
		for (SaleItem i : o.accepted)
			accept.add(Backend.obj("product_name", i.product_name));
		for (SaleItem i : o.unaccepted)
			unaccept.add(Backend.obj("product_name", i.product_name, "product_reason", i.product_reason));
		return Backend.ok(Backend.obj("order", Backend.obj("order_status", o.order_status, "sale_quantity",
				o.sale_quantity, "receive_quantity", o.receive_quantity, "accept_quantity", o.accepted.size(),
				"notaccept_quantity", o.unaccepted.size(), "evaluate_money", o.evaluate_money, "evaluate_point",
				o.evaluate_point, "accept_type", o.accept_type, "unaccept_type", o.unaccept_type), "goods",
				Backend.obj("accept", accept.isEmpty() ? null : accept, "unaccept", unaccept.isEmpty() ? null : unaccept)));
	}

	/**
	 * Settles an appraised order: accept_way 0 rejects the price, 1 accepts it, paid in coins
	 * (money_treat_way 1, credited now) or in cash to an Alipay account (2). The unaccepted clothes
	 * (all of them on a rejection) are returned to one of the user's addresses (clothes_treat_way 1)
	 * or donated (2). The order is then done: accept_type 0 rejected, 1 coins, 2 cash.
	 */
	static Object treat(Request r) {
		SaleOrder o = order(r, "evaluateresult");
		String accept = r.need("accept_way"), clothes = r.need("clothes_treat_way");
		if (!accept.matches("[01]") || !clothes.matches("[12]"))
			throw new Refusal("参数错误");
		if (clothes.equals("1")) {
			String id = r.need("address_id");
			if (Store.first(r.store.addressesOf(o.user_id), a -> a.address_id.equals(id)) == null)
				throw new Refusal("收货地址不存在");
			o.address_id = id;
		}
		int money = 0;
		if (accept.equals("1")) {
			money = r.num("money_treat_way");
			if (money == 2) {
				o.alipay_account = r.need("alipay_account");
				o.alipay_name = r.need("alipay_name");
			} else if (money == 1) {
				int coins = Integer.parseInt(o.evaluate_point);
				r.store.user(o.user_id).revivalst += coins;
				CoinEntry c = new CoinEntry();
				c.user_id = o.user_id;
				c.type = 1;
				c.amount = coins;
				c.content = "出售订单" + o.order_code + " 获得复活币" + coins;
				c.time = now("yyyy-MM-dd HH:mm:ss");
				r.store.coin_history.add(c);
			} else
				throw new Refusal("参数错误");
		}
		o.accept_type = money;
		o.unaccept_type = Integer.parseInt(clothes);
		o.order_status = 5;
		return Backend.ok();
	}
}
