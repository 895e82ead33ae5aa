/*
 * Backend stand-in for the tests and the start command: the older PHP API routes the
 * screens nothing else opens use (recommended goods, adverts, favourites, comments, finished
 * orders, goods search and category lists), the crash-report upload (/guic/service/errors/add,
 * kept in Store.error_reports) and SetExpressActivity's /sale/saleorder/expressid.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.BuyOrder;
import backend.Store.Comment;
import backend.Store.Favorite;
import backend.Store.Goods;
import backend.Store.OrderItem;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OldApi {

	static void register(Backend b) {
		b.php("Goods", "GetRecommended", OldApi::recommended);
		b.php("Advert", "GetContent", OldApi::adverts);
		b.php("Cas", "GetFavorites", OldApi::favorites);
		b.php("Cas", "DeleteFavorite", OldApi::deleteFavorite);
		b.php("Comment", "GetCommentList", OldApi::comments);
		b.php("Bts", "ListOrder", OldApi::listOrder);
		b.php("Goods", "SearchGoods", r -> goodsList(r, Store.all(r.store.goods,
				g -> g.goods_name.toLowerCase().contains(r.need("keywords").toLowerCase()))));
		b.php("Goods", "GetGoodsList", r -> goodsList(r, Store.all(r.store.goods,
				g -> r.need("category_id").equals(g.pcid) || r.get("category_id").equals(g.cid))));
		b.route("/guic/service/errors/add", OldApi::errorReport);
		b.route("/sale/saleorder/expressid", SellApi::expressId);
	}

	static Object recommended(Request r) {
		List<Object> out = new ArrayList<Object>();
		for (Goods g : r.store.goods)
			if (g.recommend == 1)
				out.add(Backend.obj("content_id", g.goods_id, "name", g.goods_name, "price", String.valueOf(g.price),
						"image_default", g.image()));
		return Backend.ok(out);
	}

	/** Board 1, page 1 holds the adverts; others are empty. */
	static Object adverts(Request r) {
		List<Object> out = new ArrayList<Object>();
		if (r.need("board_id").equals("1") && r.need("page_id").equals("1"))
			for (Store.Advert a : r.store.adverts)
				out.add(Backend.obj("content_id", a.goods_id, "title", a.title, "content", a.image));
		return Backend.ok(out);
	}

	static Object favorites(Request r) {
		User u = r.user();
		List<Object> out = new ArrayList<Object>();
		for (Favorite f : r.store.favorites)
			if (f.user_id.equals(u.user_id)) {
				Goods g = r.store.goods(f.goods_id);
				out.add(Backend.obj("favorite_id", f.favorite_id, "content", g.goods_name, "price",
						String.valueOf(g.price), "image_default", g.image(), "ctime", f.ctime));
			}
		return Backend.ok(out);
	}

	static Object deleteFavorite(Request r) {
		User u = r.user();
		String id = r.need("favorite_id");
		Favorite f = Store.first(r.store.favorites, x -> x.favorite_id.equals(id) && x.user_id.equals(u.user_id));
		if (f == null)
			throw new Refusal("该收藏不存在");
		r.store.favorites.remove(f);
		return Backend.ok(Backend.obj("favorite_id", f.favorite_id, "userid", u.user_id));
	}

	/** The goods' comments, newest first, a page at a time. */
	static Object comments(Request r) {
		String id = r.need("content_id");
		List<Comment> list = Store.all(r.store.comments, c -> c.goods_id.equals(id));
		list.sort(Comparator.comparing((Comment c) -> c.ctime).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Comment c : page(list, r.num("page"), r.num("perpage")))
			out.add(Backend.obj("avatar", c.avatar, "content", c.content, "rank_base", String.valueOf(c.rank_base),
					"ctime", c.ctime, "username", c.username));
		return Backend.ok(Backend.obj("comments", out));
	}

	/** The user's orders of a type (1: finished), p and psize paging them. */
	static Object listOrder(Request r) {
		User u = r.user();
		if (r.num("type") != 1)
			throw new Refusal("订单类型错误");
		List<BuyOrder> list = Store.all(r.store.buy_orders, o -> o.user_id.equals(u.user_id) && o.order_status == 3);
		List<Object> out = new ArrayList<Object>();
		for (BuyOrder o : page(list, r.num("p"), r.num("psize"))) {
			List<Object> items = new ArrayList<Object>();
			for (OrderItem i : o.items) {
				Goods g = r.store.goods(i.goods_id);
				items.add(Backend.obj("order_id", o.order_id, "buy_num", String.valueOf(i.quantity), "buy_price",
						i.price, "description", g.goods_name, "goods_image", g.image()));
			}
			out.add(Backend.obj("ctime", o.create_time, "order_number", o.order_code, "items", items));
		}
		return Backend.ok(Backend.obj("info", out));
	}

	/**
	 * Goods rows in an order (orderby 1 newest, 2 price low to high, 4 sales, 5 popularity),
	 * a page at a time.
	 */
	static Object goodsList(Request r, List<Goods> list) {
		int order = r.num("orderby");
		Comparator<Goods> by = order == 2 ? Comparator.comparingInt((Goods g) -> g.price)
				: order == 4 ? Comparator.comparingInt((Goods g) -> -sold(r.store, g))
				: order == 5 ? Comparator.comparingInt((Goods g) -> -g.laud_num)
				: Comparator.comparing((Goods g) -> g.goods_id).reversed();
		list.sort(by);
		List<Object> out = new ArrayList<Object>();
		for (Goods g : page(list, r.num("page"), r.num("perpage"))) {
			List<Comment> cs = Store.all(r.store.comments, c -> c.goods_id.equals(g.goods_id));
			double rank = cs.stream().mapToInt(c -> c.rank_base).average().orElse(0);
			out.add(Backend.obj("name", g.goods_name, "content_id", g.goods_id, "comment_count",
					String.valueOf(cs.size()), "rank_average", String.format("%.1f", rank), "image_default", g.image(),
					"price", String.valueOf(g.price), "sku", g.skus.get(0).product_class_id));
		}
		return Backend.ok(Backend.obj("content", out));
	}

	static int sold(Store s, Goods g) {
		int n = 0;
		for (BuyOrder o : s.buy_orders)
			for (OrderItem i : o.items)
				if (i.goods_id.equals(g.goods_id))
					n += i.quantity;
		return n;
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		if (page < 1 || size < 1)
			throw new Refusal("分页参数错误");
		int from = Math.min((page - 1) * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	/** Keeps the multipart crash report: its text fields and its logFile part's text. */
	static Object errorReport(Request r) {
		Matcher m = Pattern.compile("boundary=(.+)").matcher(String.valueOf(r.headers.getFirst("Content-Type")));
		if (!m.find())
			throw new Refusal("不是表单上传");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		Map<String, Object> report = new LinkedHashMap<String, Object>();
		for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find())
				continue;
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			report.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		if (!report.containsKey("projectName") || !report.containsKey("content"))
			throw new Refusal("缺少错误报告内容");
		r.store.error_reports.add(report);
		return Backend.ok();
	}
}
