/*
 * Backend stand-in for the tests and the start command: the mall routes: the filter
 * menus, goods search, the new-arrival options, likes, the user's messages and footprints.
 */
package backend;

import backend.Backend.Request;
import backend.Store.Category;
import backend.Store.Goods;
import backend.Store.News;
import backend.Store.Option;
import backend.Store.UserGoods;
import backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class MallApi {

	static void register(Backend b) {
		b.route("/goods/list/options", MallApi::options);
		b.route("/goods/search", MallApi::search);
		b.route("/goods/news/option", MallApi::newsOption);
		b.route("/goods/laud", MallApi::laud);
		b.route("/news/my", MallApi::myNews);
		b.route("/news/deleteall", MallApi::deleteAllNews);
		b.route("/my/track", MallApi::track);
	}

	/** The four filter menus; each starts with its "all" entry, id 0. */
	static Object options(Request r) {
		List<Object> classes = new ArrayList<Object>();
		classes.add(Backend.obj("id", "0", "name", "全部分类"));
		for (Category c : r.store.children("0"))
			classes.add(Backend.obj("id", c.category_id, "name", c.category_name));
		return Backend.ok(Backend.obj("size_option", r.store.size_options, "price_option", r.store.price_options,
				"new_option", r.store.newness_options, "category_option", classes));
	}

	/** The goods matching the filters, one page (page from 1, page_num goods a page). */
	static Object search(Request r) {
		List<Goods> found = r.store.find(r.params);
		int size = r.get("page_num").isEmpty() ? 10 : Math.max(1, r.num("page_num"));
		int from = ((r.get("page").isEmpty() ? 1 : Math.max(1, r.num("page"))) - 1) * size;
		List<Object> goods = new ArrayList<Object>();
		for (int i = from; i < found.size() && i < from + size; i++)
			goods.add(found.get(i).cell());
		return Backend.ok(Backend.obj("goods", goods, "total", found.size()));
	}

	static Object newsOption(Request r) {
		List<Object> out = new ArrayList<Object>();
		for (Option o : r.store.new_options)
			out.add(Backend.obj("id", Integer.parseInt(o.id), "name", o.name));
		return Backend.ok(Backend.obj("news_option", out));
	}

	/** One like per user and goods; answers the goods' new like count. */
	static Object laud(Request r) {
		User u = r.user();
		Goods g = r.store.goods(r.need("goods_id"));
		if (g == null)
			throw new Backend.Refusal("商品不存在");
		if (Store.first(r.store.lauds, l -> l.user_id.equals(u.user_id) && l.goods_id.equals(g.goods_id)) != null)
			throw new Backend.Refusal("您已经赞过该商品了");
		UserGoods l = new UserGoods();
		l.user_id = u.user_id;
		l.goods_id = g.goods_id;
		r.store.lauds.add(l);
		return Backend.ok(++g.laud_num);
	}

	static Object myNews(Request r) {
		User u = r.user();
		List<Object> out = new ArrayList<Object>();
		for (News n : r.store.news)
			if (n.user_id.equals(u.user_id))
				out.add(Backend.obj("news_id", n.news_id, "time", n.time, "content", n.content));
		return Backend.ok(Backend.obj("news", out));
	}

	static Object deleteAllNews(Request r) {
		User u = r.user();
		r.store.news.removeIf(n -> n.user_id.equals(u.user_id));
		return Backend.ok();
	}

	/** The goods the user has viewed, each once, in the order of store.tracks. */
	static Object track(Request r) {
		User u = r.user();
		Set<String> ids = new LinkedHashSet<String>();
		for (UserGoods t : r.store.tracks)
			if (t.user_id.equals(u.user_id))
				ids.add(t.goods_id);
		List<Object> goods = new ArrayList<Object>();
		for (String id : ids)
			if (r.store.goods(id) != null)
				goods.add(r.store.goods(id).cell());
		return Backend.ok(Backend.obj("goods", goods));
	}
}
