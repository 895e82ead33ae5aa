/*
 * Backend stand-in for the tests and the start command: the home sections and the
 * categories (goods/index, goods/firstcategory, goods/secondcategory).
 */
package backend;

import backend.Backend.Request;
import backend.Store.Category;
import backend.Store.Goods;
import backend.Store.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class GoodsApi {

	/** goods shown in a section's strip */
	static final int SECTION_SIZE = 6;

	static void register(Backend b) {
		b.route("/goods/index", GoodsApi::index);
		b.route("/goods/firstcategory", GoodsApi::firstCategory);
		b.route("/goods/secondcategory", GoodsApi::secondCategory);
	}

	/** The home sections, each with its banner and the first goods matching it. */
	static Object index(Request r) {
		return Backend.ok(sections(r.store, r.store.home_sections, Collections.<String, String>emptyMap()));
	}

	/** Sections as HomePageObject reads them: image, attribute_id, s_name, goods[]. */
	static List<Object> sections(Store s, List<Section> list, Map<String, String> also) {
		List<Object> out = new ArrayList<Object>();
		for (Section sec : list) {
			List<Object> goods = new ArrayList<Object>();
			for (Goods g : s.sectionGoods(sec, also))
				if (goods.size() < SECTION_SIZE)
					goods.add(g.cell());
			out.add(Backend.obj("image", sec.image, "attribute_id", sec.attribute_id, "s_name", sec.s_name,
					"goods", goods));
		}
		return out;
	}

	static Object firstCategory(Request r) {
		List<Object> out = new ArrayList<Object>();
		for (Category c : r.store.children("0"))
			out.add(Backend.obj("category_id", c.category_id, "category_name", c.category_name));
		return Backend.ok(out);
	}

	/** Each first-level category with its children. */
	static Object secondCategory(Request r) {
		List<Object> out = new ArrayList<Object>();
		for (Category c : r.store.children("0")) {
			List<Object> children = new ArrayList<Object>();
			for (Category k : r.store.children(c.category_id))
				children.add(Backend.obj("category_id", k.category_id, "category_name", k.category_name,
						"category_parent_id", k.parent_id));
			out.add(Backend.obj("category_id", c.category_id, "category_name", c.category_name,
					"category_children", children));
		}
		return Backend.ok(out);
	}
}
