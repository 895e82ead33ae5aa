/*
 * Builds form-parameter maps for goods, comment, cart, address, favorite, order and login
 * requests, and hands each map to VolleyHttpClient.post with the caller's JSONResponseCallback, so
 * results reach the caller only through that callback. Most methods first ask Util.isJava whether
 * the current context uses the Java backend. Only when it does not do they point the shared static
 * URL at PHP_GOODS_URL and fill in app, class, a sign from Util.getSign over those same two names,
 * and the call's own fields. The methods from getToken onward skip that check and always target
 * URL_REVIVE plus a fixed path. URL is a single static field written just before each post, so a
 * method that leaves it unset posts to whatever address the last request stored. Callers reach the
 * methods through the lazily created object from getInstance.
 */
package com.bm.functionModule.login;

import com.bm.Entity.AdressInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.Util;
import com.bm.volley.JSONResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShoppingMailService {

	/**
	 * Base address for the Util.isJava-gated methods; every request sent there names its handler
	 * through the app and class parameters rather than through the path.
	 */
	public static final String PHP_GOODS_URL = "https://im.shop-api.example:9999/api";
	/**
	 * Base address for getToken and every method after it; each appends its own path, and none of
	 * them consults Util.isJava.
	 */
	public static final String URL_REVIVE = "https://203.0.113.12:8089";
	/** 当前请求地址 **/
	private static String URL = "";
	private static int FIRST_GOODS_LIST = 1;
	/** 广告 **/
	private static final int GET_ADVERT = 17;
	/** 获取商品详情 **/
	private static final int GET_GOODCONTENT = 19;

	/** 获取前3条评论 **/
	private static final int GET_3COMMON = 34;

	/** 单例 **/
	private static ShoppingMailService instance;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ShoppingMailService() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * object keeps no per-instance state, because all shared data sits in static fields.
	 */
	public static ShoppingMailService getInstance() {
		if (instance == null) {
			instance = new ShoppingMailService();
		}
		return instance;
	}

	/**
	 * Only loginByPsw uses this base, and only when Util.isJava reports the Java backend.
	 */
	public static final String URL_JAVA = "https://203.0.113.11:8000/nodo/api";

	/**
	 * 获取一级分类商品列表
	 */
	public <T extends Serializable> void getFirstGoodsList(String app, String clazz, String sign,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		// The parameters are built only on the PHP branch; on the other branch the map stays empty
		// and URL keeps the value the previous request stored.
		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", app);
			map.put("class", clazz);
			// The sign always covers Goods/GetCategory, whatever app and clazz values are sent
			// alongside it, so passing other names changes the request but not its sign.
			map.put("sign", Util.getSign("Goods", "GetCategory"));
		}
		// The trailing int goes to VolleyHttpClient.post unchanged; most methods pass 0, and a few
		// pass one of the constants above or a literal.
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 获取商品二级列表
	 */
	public <T extends Serializable> void getSecondGoodsList(String id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "GetSecondCategory");
			// Each request signs exactly the app and class names it sends, so change both together
			// when editing either.
			map.put("sign", Util.getSign("Goods", "GetSecondCategory"));
			map.put("category_id", id);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 一级推荐商品列表
	 */
	public <T extends Serializable> void get1rdRecommendList(final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "GetRecommended");
			map.put("sign", Util.getSign("Goods", "GetRecommended"));

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 18);
	}

	/**
	 * 商品详情
	 */
	public <T extends Serializable> void getGoodsContent(String id, String token,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "GetGoodsContent");
			map.put("sign", Util.getSign("Goods", "GetGoodsContent"));
			map.put("content_id", id);
			// token is put into the map as given; HashMap accepts a null value, so null reaches
			// VolleyHttpClient.post unchanged.
			map.put("token", token);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, GET_GOODCONTENT);
	}

	/**
	 * 获取商品详情
	 */
	public <T extends Serializable> void getGoodsInfo(String id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "GetGoodsDetail");
			map.put("sign", Util.getSign("Goods", "GetGoodsDetail"));
			map.put("content_id", id);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 商品促销信息
	 */
	public <T extends Serializable> void getAdvert(final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Advert");
			map.put("class", "GetContent");
			// board_id and page_id are fixed at 1, so every call requests the same board and page.
			map.put("board_id", "1");
			map.put("page_id", "1");
			map.put("sign", Util.getSign("Advert", "GetContent"));

		}
		VolleyHttpClient.post(URL, map, serviceResponse, GET_ADVERT);
	}

	/**
	 * 默认前3条评论
	 */
	public <T extends Serializable> void getFirst3Common(String id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Comment");
			map.put("class", "GetCommentDefault");
			map.put("sign", Util.getSign("Comment", "GetCommentDefault"));
			map.put("content_id", id);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, GET_3COMMON);
	}

	/**
	 * 全部评论
	 */
	public <T extends Serializable> void getTotalCommon(String id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Comment");
			map.put("class", "GetCommentList");
			map.put("sign", Util.getSign("Comment", "GetCommentList"));
			map.put("content_id", id);
			// Only the first page of 15 comments is requested, and no parameter selects a later
			// page.
			map.put("page", "1");
			map.put("perpage", "15");
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);

	}

	public <T extends Serializable> void getUserAdress(String token, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Consignee");
			map.put("class", "GetAll");
			map.put("sign", Util.getSign("Consignee", "GetAll"));
			map.put("token", token);
			// The Consignee and order calls page with p and psize instead of page and perpage;
			// here only the first 3 addresses are requested.
			map.put("p", "1");
			map.put("psize", "3");

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 修改收货地址
	 */
	public <T extends Serializable> void editAdress(String token, AdressInfo info,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Consignee");
			map.put("class", "Edit");
			map.put("sign", Util.getSign("Consignee", "Edit"));
			map.put("token", token);
			// On this branch info is read field by field, so a null info throws
			// NullPointerException before anything is posted; region_id takes its value from
			// info.area_id.
			map.put("consignee_id", info.consignee_id);
			map.put("region_id", info.area_id);
			map.put("region_name", info.region_name);
			map.put("name", info.name);
			map.put("address", info.address);
			map.put("zipcode", info.zipcode);
			map.put("mobile", info.mobile);
			// 地区id 区域 名称 address 地址 zipcode 邮编 昵称 手机
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 删除收货地址
	 */
	public <T extends Serializable> void deletAdress(String token, String id,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Consignee");
			map.put("class", "Delete");
			map.put("sign", Util.getSign("Consignee", "Delete"));
			map.put("token", token);
			map.put("consignee_id", id);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 51);
	}

	/**
	 * 根据pid获取地区列表
	 */
	public <T extends Serializable> void getFirstRegion(String tokenId, String pid,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Base");
			map.put("class", "GetRegionByPid");
			map.put("sign", Util.getSign("Base", "GetRegionByPid"));
			map.put("pid", pid);
			map.put("token", tokenId);

		}
		// Passes GET_ADVERT (17) as the trailing int, the same value getAdvert passes.
		VolleyHttpClient.post(URL, map, serviceResponse, GET_ADVERT);
	}

	/**
	 * 获取订单
	 */
	public <T extends Serializable> void getOrderList(String token, int type, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Bts");
			map.put("class", "ListOrder");
			map.put("sign", Util.getSign("Bts", "ListOrder"));
			map.put("token", token);
			// The int type is sent as its decimal text, so 2 becomes "2"; only the first page of
			// 15 orders is requested.
			map.put("type", type + "");
			map.put("p", "1");
			map.put("psize", "15");

		}
		VolleyHttpClient.post(URL, map, serviceResponse, GET_ADVERT);
	}

	/**
	 * 获取收藏宝贝
	 */

	public <T extends Serializable> void getFavorite(String token, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Cas");
			map.put("class", "GetFavorites");
			map.put("sign", Util.getSign("Cas", "GetFavorites"));
			map.put("token", token);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);

	}

	/**
	 * 删除收藏宝贝
	 */

	public <T extends Serializable> void deletFavorite(String token, String favort_id,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Cas");
			map.put("class", "DeleteFavorite");
			map.put("sign", Util.getSign("Cas", "DeleteFavorite"));
			map.put("token", token);
			// The favorite id goes out under the key favorite_id.
			map.put("favorite_id", favort_id);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 获取购物车商品
	 */

	public <T extends Serializable> void getCartList(String token, String ids, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Bts");
			map.put("class", "CartGetAll");
			map.put("sign", Util.getSign("Bts", "CartGetAll"));
			map.put("token", token);
			// ids is sent as one string without any splitting; the literal 17 passed below equals
			// GET_ADVERT.
			map.put("cart_ids", ids);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 17);
	}

	/**
	 * 删除购物车商品
	 */

	public <T extends Serializable> void deletCartList(String token, String cart_id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Bts");
			map.put("class", "CartDelete");
			map.put("sign", Util.getSign("Bts", "CartDelete"));
			map.put("token", token);
			// The id uses the same cart_ids key as getCartList.
			map.put("cart_ids", cart_id);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 添加地址
	 */

	public <T extends Serializable> void addAdress(String token, String region_id, String adress, String mobile, String name,
			String zip, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		// Sends the same address fields as editAdress except consignee_id, taking them as separate
		// strings instead of an AdressInfo.
		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Consignee");
			map.put("class", "Add");
			map.put("sign", Util.getSign("Consignee", "Add"));
			map.put("token", token);
			map.put("name", name);
			map.put("mobile", mobile);
			map.put("region_id", region_id);
			map.put("address", adress);
			map.put("zipcode", zip);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 订购物品
	 * 
	 * @param category_id
	 *            栏目id
	 * @param orderType
	 *            排序方式
	 */
	public <T extends Serializable> void getOrderGoodList(String category_id, int orderType, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "GetGoodsList");
			map.put("sign", Util.getSign("Goods", "GetGoodsList"));
			map.put("category_id", category_id);
			map.put("page", "1");
			// Requests only the first 4 goods of the category; orderType is sent as its decimal
			// text, so 3 becomes "3".
			map.put("perpage", "4");
			map.put("orderby", orderType + "");
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);

	}

	/**
	 * 查询商品列表
	 */
	public <T extends Serializable> void searchKeyList(int page, int size, String key, String order, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			map.put("class", "SearchGoods");
			map.put("sign", Util.getSign("Goods", "SearchGoods"));
			map.put("keywords", key);
			// page and size are turned into text by concatenation, so page 3 and size 20 send "3"
			// and "20"; order is sent as given.
			map.put("page", "" + page);
			map.put("perpage", "" + size);
			map.put("orderby", order);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 图文详情
	 */
	public <T extends Serializable> void getTuWen(String content_id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Goods");
			// Same app, class and content_id as getGoodsInfo, so the two methods build identical
			// requests and differ only in the callback they receive.
			map.put("class", "GetGoodsDetail");
			map.put("sign", Util.getSign("Goods", "GetGoodsDetail"));
			map.put("content_id", content_id);

		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);

	}

	/**
	 * 添加到购物车
	 */

	public <T extends Serializable> void addCart(String token, String content_id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Bts");
			map.put("class", "CartAdd");
			map.put("sign", Util.getSign("Bts", "CartAdd"));
			map.put("token", token);
			map.put("content_id", content_id);
			// Each call adds a quantity of 1.
			map.put("quantity", "1");
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * 收藏
	 * 
	 * @param token
	 *            token
	 * @param content_id
	 *            商品id
	 * @param serviceResponse
	 *            回调
	 */

	public <T extends Serializable> void addFavor(String token, String content_id, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Cas");
			map.put("class", "AddFavorite");
			map.put("sign", Util.getSign("Cas", "AddFavorite"));
			map.put("token", token);
			// The goods id goes out under content, not content_id as in the other goods calls, and
			// type is fixed to goods.
			map.put("content", content_id);
			map.put("type", "goods");
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**
	 * default获取默认的地址
	 * 
	 * @param serviceResponse
	 *            回调
	 */

	public <T extends Serializable> void getDefaultAdress(String token, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Consignee");
			map.put("class", "GetDefault");
			map.put("sign", Util.getSign("Consignee", "GetDefault"));
			map.put("token", token);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/** 获取用户自定义 信息 **/
	public <T extends Serializable> void getUserInfo(String token, final JSONResponseCallback serviceResponse) {
		Map<String, String> map = new HashMap<String, String>();

		if (!Util.isJava(ContextUtil.getInstance().getContext())) {// php后台
			URL = PHP_GOODS_URL;
			map.put("app", "Cas");
			map.put("class", "GetUserinfo");
			map.put("sign", Util.getSign("Cas", "GetUserinfo"));
			map.put("token", token);
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	public <T extends Serializable> void loginByPsw(String account_str, String token_str, final JSONResponseCallback serviceResponse) {
		Map<String, String> map = new HashMap<String, String>();

		// This is the only gated method with a Java-backend branch: that branch posts an empty map
		// to URL_JAVA plus /cas/login, while the PHP branch sends account_str as sendto and
		// token_str as sid.
		if (!Util.isJava(ContextUtil.getInstance().getContext())) {
			URL = PHP_GOODS_URL;
			map.put("app", "Cas");
			map.put("class", "Login");
			map.put("sign", Util.getSign("Cas", "Login"));
			map.put("sendto", account_str);
			map.put("sid", token_str);
			// token holds the same literal as ReviveUser.sid, not the token_str argument.
			map.put("token", "revivalst");
		} else {
			URL = URL_JAVA + "/cas/login";
		}
		VolleyHttpClient.post(URL, map, serviceResponse, 0);

	}

	/** 获取token **/
	public <T extends Serializable> void getToken(String sid_str, final JSONResponseCallback serviceResponse) {

		// Starts from the map AppUtils.createParameters returns instead of an empty HashMap, so
		// any entries it supplies are posted along with sid.
		Map<String, String> map = AppUtils.createParameters();
		// From here on URL is set on every call, so these requests go to URL_REVIVE whatever
		// Util.isJava reports.
		URL = URL_REVIVE + "/cas/connect";
		map.put("sid", sid_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	public <T extends Serializable> void getCode(String sid_str, String token_str, String phone_str, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		URL = URL_REVIVE + "/cas/sendcode";
		map.put("sid", sid_str);
		map.put("token", token_str);
		// The phone number is sent under sendto, the same key log uses.
		map.put("sendto", phone_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/** 登录 **/
	public <T extends Serializable> void log(String code, String sid_str, String token_str, String phone_str,
			final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		URL = URL_REVIVE + "/cas/logincode";
		map.put("sid", sid_str);
		map.put("token", token_str);
		map.put("sendto", phone_str);
		// Repeats the sid, token and sendto fields that getCode sends and adds the received code
		// as sendcode.
		map.put("sendcode", code);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	public <T extends Serializable> void thirdLog(String domain_str, String sid_str, String token_str, String info_str,
			final JSONResponseCallback serviceResponse) {
		Map<String, String> map = new HashMap<String, String>();

		URL = URL_REVIVE + "/cas/thirdlogin";
		map.put("sid", sid_str);
		map.put("token", token_str);
		// The domain argument is sent under the key domin, spelled as written here.
		map.put("domin", domain_str);
		map.put("info", info_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/** 获取公告 **/
	public <T extends Serializable> void getMessage(String sid_str, String token_str, final JSONResponseCallback serviceResponse) {
		Map<String, String> map = new HashMap<String, String>();

		// getMessage, getFirstCategory, getSecondCategory and getHomeInfo each send only sid and
		// token; the four differ only in the path appended to URL_REVIVE.
		URL = URL_REVIVE + "/goods/message";

		map.put("sid", sid_str);
		map.put("token", token_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/** 获取一级分类 **/
	public <T extends Serializable> void getFirstCategory(String sid_str, String token_str, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		URL = URL_REVIVE + "/goods/firstcategory";

		map.put("sid", sid_str);
		map.put("token", token_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/** 获取二级分类 **/
	public <T extends Serializable> void getSecondCategory(String sid_str, String token_str, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		URL = URL_REVIVE + "/goods/secondcategory";

		map.put("sid", sid_str);
		map.put("token", token_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}

	/**获取首页信息**/
	public <T extends Serializable> void getHomeInfo(String sid_str, String token_str, final JSONResponseCallback serviceResponse) {

		Map<String, String> map = new HashMap<String, String>();

		// Uses the same two fields as the three calls above; only the index path differs.
		URL = URL_REVIVE + "/goods/index";

		map.put("sid", sid_str);
		map.put("token", token_str);
		VolleyHttpClient.post(URL, map, serviceResponse, 0);
	}
}
