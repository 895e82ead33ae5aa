/*
 * Backend stand-in for the tests and the start command: the goods detail page's routes
 * (goods/detail, goods/addcart), as HomeInfoActy and GoodsCharacterSelActivity read them.
 */
package backend;

import backend.Backend.Request;
import backend.Store.Goods;
import backend.Store.Sku;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GoodsDetailApi {

	static void register(Backend b) {
		b.route("/goods/detail", GoodsDetailApi::detail);
		b.route("/goods/addcart", GoodsDetailApi::addCart);
	}

	static Goods goods(Request r) {
		Goods g = r.store.goods(r.need("goods_id"));
		if (g == null)
			throw new Backend.Refusal("商品不存在");
		return g;
	}

	/**
	 * The goods with its SKUs (arrClass: sizes, colours per size, and the SKU of a single-SKU
	 * goods); a logged-in viewer's footprints get it first.
	 */
	static Object detail(Request r) {
		Goods g = goods(r);
		Store.User u = r.userOrNull();
		if (u != null) {
			r.store.tracks.removeIf(t -> t.user_id.equals(u.user_id) && t.goods_id.equals(g.goods_id));
			Store.UserGoods t = new Store.UserGoods();
			t.user_id = u.user_id;
			t.goods_id = g.goods_id;
			r.store.tracks.add(0, t);
		}
		Map<String, Object> sizes = Backend.obj(), colors = Backend.obj();
		for (Sku k : g.skus) {
			sizes.put(k.size, r.store.optionName(r.store.size_options, k.size));
			if (!colors.containsKey(k.size))
				colors.put(k.size, Backend.obj());
			((Map<String, Object>) colors.get(k.size)).put(k.color, Backend.obj("color_name",
					r.store.optionName(r.store.colors, k.color), "product_class_id", k.product_class_id));
		}
		Map<String, Object> arrClass = Backend.obj("classSize", sizes, "classCategories", colors);
		if (g.skus.size() == 1)
			arrClass.put("product_class_id", g.skus.get(0).product_class_id);
		List<Object> related = new ArrayList<Object>();
		for (String id : g.related) {
			Goods o = r.store.goods(id);
			related.add(Backend.obj("id", o.goods_id, "goods_image", o.image(), "goods_name", o.goods_name));
		}
		return Backend.ok(Backend.obj("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_images",
				g.goods_images, "price", g.price, "preprice", g.preprice, "point_price", g.point_price, "laud_num",
				g.laud_num, "sold_out", g.sold_out, "parameters", g.parameters, "size_chart", g.size_chart,
				"product_detail", g.product_detail, "product_story", g.product_story, "share_product_url",
				g.share_product_url, "related_goods", related, "is_single", g.skus.size() == 1 ? 0 : 1,
				"arrClass", arrClass));
	}

	/** Puts quantity of one SKU into the user's cart, or adds it to the line that has it. */
	static Object addCart(Request r) {
		Store.User u = r.user();
		Goods g = goods(r);
		Sku k = g.sku(r.get("goods_class_id"));
		if (k == null)
			throw new Backend.Refusal("请选择商品规格");
		if (g.sold_out != 0)
			throw new Backend.Refusal("商品已售罄");
		int quantity = r.num("quantity");
		if (quantity < 1)
			throw new Backend.Refusal("参数错误：quantity");
		r.store.addToCart(u.user_id, g.goods_id, k.product_class_id, quantity);
		return Backend.ok();
	}
}
