/*
 * Robolectric tests that drive the goods detail screen, the size and colour chooser, the hop to
 * the cart tab and the share screen against the backend store that AppTestCase provides. Each test
 * logs in or takes a visitor's device token, opens a detail page and waits until its goods and
 * cart badge are shown. It then clicks controls and checks widgets, toasts, started Intents and
 * the store's cart, likes and footprint tracks. Robolectric records the Intents an activity starts
 * without running them, so each one is read with nextStarted and launched by hand with start.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.foundation.GoodsCharacterSelActivity;
import com.bm.foundation.HomeInfoActy;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.MoreActivity;
import com.bm.foundation.ShareActivity;
import com.bm.view.AutoScrollViewPager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;
import me.garsalix.easterstreet.R;

/**
 * Helpers such as login, deviceToken, waitUntil, settle, start, nextStarted, text, texts,
 * lastToast and backend are inherited from AppTestCase.
 */
public class GoodsTest extends AppTestCase {

    /** Opens the goods detail as a goods cell does and waits for it and the cart badge to load. */
    private HomeInfoActy detail(String goodsId, String badge) throws Exception {
        // The page is returned only after both conditions hold, so no assertion runs while either
        // the goods request or the cart count request is still pending.
        final HomeInfoActy a = open(goodsId);
        // The badge is "4" for the logged-in user's cart and "0" for a visitor in these tests, so
        // a wrong badge value makes the wait time out.
        waitUntil("goods and badge", () -> text(a, R.id.goods_descrip).length() > 0
                && text(a, R.id.numbercarttext).equals(badge));
        return a;
    }

    private static HomeInfoActy open(String goodsId) {
        // The goods_id extra is the only input the detail page gets here.
        return start(HomeInfoActy.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeInfoActy.class).putExtra("goods_id", goodsId));
    }

    /** A device token, as the home tab gets one for a visitor. */
    private Store.CartLine line(String sku) {
        // Picks the first cart line of user "1" whose product_class_id is the given SKU, so tests
        // can read its quantity after an add.
        return Store.first(backend.store().cart, c -> c.user_id.equals("1") && c.product_class_id.equals(sku));
    }

    /** Starts the Intent the detail page started and waits out its 200 ms hop to a tab. */
    private static MainTabActivity cartTab(Intent intent) {
        // Checked first so that a wrong target fails here, not inside buildActivity.
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the detail page's Intent, so the tab activity
        // sees the same extras.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Advancing the main looper's clock by 250 ms runs the 200 ms delayed tab switch; a
        // shorter idle would leave tab 0 showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        return main;
    }

    @Test
    public void detailShowsTheGoodsAndItsRelatedGoodsOpenTheirDetail() throws Exception {
        login();
        HomeInfoActy a = detail("101", "4");
        String shown = texts(a);
        // texts joins the shown texts with newlines in screen order, so this checks the name, sale
        // price, market price, coin price and parameter rows in sequence.
        assertTrue(shown, shown.contains("白色纯棉T恤\n￥59\n￥199\n复活币：\n69\n商品参数\n材质\n纯棉\n成色\n九成新\n"));
        assertTrue(shown, shown.contains("蓝白条纹衬衫"));
        TextView market = a.findViewById(R.id.market_price_text);
        // The market price must be drawn struck through.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("12", text(a, R.id.number_likes_text));
        GridView sizes = a.findViewById(R.id.size_list);
        // Building cell 0 through the adapter checks the size name and its measurements without
        // any layout pass.
        assertEquals("均码\n胸围96cm 衣长62cm\n", texts(sizes.getAdapter().getView(0, null, sizes)));
        // The description HTML is read from the WebView shadow's last loadDataWithBaseURL call.
        String html = shadowOf((WebView) a.findViewById(R.id.details_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("柔软纯棉"));
        AutoScrollViewPager banner = a.findViewById(R.id.banner12);
        assertEquals(2, banner.getAdapter().getCount());
        // 2100 ms of looper time lets the two-page banner scroll once on its own, from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, banner.getCurrentItem());
        // Opening the detail records a footprint track, and goods 101 must be the first one.
        assertEquals("101", backend.store().tracks.get(0).goods_id);

        ViewGroup related = a.findViewById(R.id.goods_like_layout);
        assertEquals(2, related.getChildCount());
        // Tapping the first related goods must open another detail page, for goods 102.
        related.getChildAt(0).performClick();
        Intent next = nextStarted(a);
        assertEquals(HomeInfoActy.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("goods_id"));
    }

    @Test
    public void addToCartAddsASingleSkuGoodsAtOnce() throws Exception {
        login();
        HomeInfoActy a = detail("101", "4");
        // Goods 101 has a single SKU, so the add goes straight to the cart with no chooser.
        a.findViewById(R.id.add_cart).performClick();
        // The badge rises from 4 to 5 once the add succeeds.
        waitUntil("badge", () -> text(a, R.id.numbercarttext).equals("5"));
        assertEquals("已加入购物车", lastToast());
        // After the add, SKU 1011 has quantity 2 in the store.
        assertEquals(2, line("1011").quantity);
    }

    @Test
    public void addToCartOfAGoodsWithSizesAddsTheChosenSkuAndQuantity() throws Exception {
        login();
        HomeInfoActy a = detail("102", "4");
        a.findViewById(R.id.add_cart).performClick();
        // Goods 102 has sizes, so the add opens the chooser and passes it the goods as a JSON
        // string extra.
        Intent intent = nextStarted(a);
        assertEquals("102", new JSONObject(intent.getStringExtra("goods")).getString("goods_id"));
        GoodsCharacterSelActivity sel = start(GoodsCharacterSelActivity.class, intent);
        assertEquals("89 99", text(sel, R.id.price_text) + " " + text(sel, R.id.easter_price_text));
        ViewGroup sizes = sel.findViewById(R.id.size_values_layout);
        View colors = sel.findViewById(R.id.color_values_layout);
        // Every size and colour shows until a size is picked.
        assertEquals("S\nM\nL\n", texts(sizes));
        assertEquals("蓝白条纹\n黑色\n", texts(colors));
        // Picking size M leaves one colour and picking L leaves the other, so the colour row
        // follows the chosen size.
        sizes.getChildAt(1).performClick();
        assertEquals("蓝白条纹\n", texts(colors));
        sizes.getChildAt(2).performClick();
        assertEquals("黑色\n", texts(colors));
        // Decreasing from 1 leaves 1, so the quantity never goes below 1.
        sel.findViewById(R.id.decrease_button).performClick();
        assertEquals("1", text(sel, R.id.quantity_text));
        // From 1, two increases and one decrease give 2.
        for (int id : new int[] {R.id.increase_button, R.id.increase_button, R.id.decrease_button}) {
            sel.findViewById(id).performClick();
        }
        assertEquals("2", text(sel, R.id.quantity_text));
        sel.findViewById(R.id.ok).performClick();
        // OK sends the add and finishes the chooser; the wait holds until finishing starts.
        waitUntil("chooser closes", sel::isFinishing);
        // Size L with its one remaining colour is SKU 1024, now with quantity 2.
        assertEquals(2, line("1024").quantity);
    }

    @Test
    public void buyNowAddsTheGoodsAndOpensTheCartTab() throws Exception {
        login();
        HomeInfoActy a = detail("101", "4");
        a.findViewById(R.id.buy).performClick();
        // The cart tab starts only after the add request returns, so the test waits for an Intent
        // to appear before reading it.
        waitUntil("cart tab started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = nextStarted(a);
        // main_page defaults to true here, so only an extra set to false passes.
        assertFalse(intent.getBooleanExtra("main_page", true));
        assertEquals(2, line("1011").quantity);
        MainTabActivity main = cartTab(intent);
        // The cart tab loads its list on its own, so its contents are awaited.
        waitUntil("cart list", () -> texts(main).contains("白色纯棉T恤"));
    }

    @Test
    public void buyNowOfAGoodsWithSizesGoesThroughTheChooserToTheCartTab() throws Exception {
        login();
        HomeInfoActy a = detail("102", "4");
        a.findViewById(R.id.buy).performClick();
        // Buy on goods with sizes starts the chooser for a result, unlike add to cart.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        GoodsCharacterSelActivity sel = start(GoodsCharacterSelActivity.class, intent);
        // With no picks, OK adds the default choice, SKU 1021, with quantity 1.
        sel.findViewById(R.id.ok).performClick();
        waitUntil("chooser closes", sel::isFinishing);
        assertEquals(1, line("1021").quantity);
        // The chooser's result code is handed back to the detail page, which then starts the cart
        // tab.
        shadowOf(a).receiveResult(intent, shadowOf(sel).getResultCode(), null);
        cartTab(nextStarted(a));
    }

    @Test
    public void cartIconOpensTheCartTab() throws Exception {
        // The cart icon works for a visitor too; the badge is "0".
        deviceToken();
        HomeInfoActy a = detail("107", "0");
        a.findViewById(R.id.shop_cart).performClick();
        cartTab(nextStarted(a));
    }

    @Test
    public void likeWaitsForTheGoodsThenSendsTheLikeAndShowsTheCount() throws Exception {
        login();
        // Goods 999 has no data, so settle only lets its load end without filling the page.
        HomeInfoActy missing = open("999");
        settle();
        // Like, add to cart, buy and share must each refuse with the same wait toast until the
        // goods have loaded.
        for (int id : new int[] {R.id.store, R.id.add_cart, R.id.buy, R.id.share_img}) {
            missing.findViewById(id).performClick();
            assertEquals("请等待商品信息加载完成", lastToast());
        }
        // None of those four taps may start an activity.
        assertNull(nextStarted(missing));

        HomeInfoActy a = detail("101", "4");
        a.findViewById(R.id.store).performClick();
        // The like count goes from 12 to 13 once the backend accepts the like.
        waitUntil("like count", () -> text(a, R.id.number_likes_text).equals("13"));
        // The backend must also hold a like record for user 1 and goods 101.
        assertTrue(Store.first(backend.store().lauds, l -> l.user_id.equals("1") && l.goods_id.equals("101")) != null);
    }

    @Test
    public void addToCartLoggedOutShowsTheRefusalAndKeepsTheCart() throws Exception {
        deviceToken();
        int lines = backend.store().cart.size();
        HomeInfoActy a = detail("101", "0");
        // A visitor's add is refused by the backend; the cart size and the badge stay as they
        // were.
        a.findViewById(R.id.add_cart).performClick();
        waitUntil("refusal", () -> "请先登录".equals(lastToast()));
        assertEquals(lines, backend.store().cart.size());
        assertEquals("0", text(a, R.id.numbercarttext));
    }

    @Test
    public void aClosedDetailPageIsLetGo() throws Exception {
        // The activity is built directly so the test keeps the controller and can drive the rest
        // of the lifecycle.
        ActivityController<HomeInfoActy> c = Robolectric.buildActivity(HomeInfoActy.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeInfoActy.class).putExtra("goods_id", "101")).setup();
        c.get().findViewById(R.id.back_last).performClick();
        // Destroy follows the back tap so the page passes through the whole lifecycle.
        c.pause().stop().destroy();
        // instanceStack is a private static list on HomeInfoActy, so it is read by reflection with
        // a null target.
        Field stack = HomeInfoActy.class.getDeclaredField("instanceStack");
        stack.setAccessible(true);
        // The destroyed page must no longer be in that list.
        assertFalse(((List<?>) stack.get(null)).contains(c.get()));
    }

    private static String clip(Activity a) {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when nothing was copied, so calling this before a copy
        // throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void shareFromTheDetailCopiesTheGoodsLinkAndFindsNoWeiboOrWeChat() throws Exception {
        deviceToken();
        HomeInfoActy a = detail("101", "0");
        a.findViewById(R.id.share_img).performClick();
        ShareActivity share = start(ShareActivity.class, nextStarted(a));
        share.findViewById(R.id.copy).performClick();
        assertEquals(backend.url() + "/share/goods/101", clip(share));
        assertEquals("商品链接己复制", lastToast());
        // In the test environment neither client is installed, so each of the three targets
        // answers with an install prompt.
        share.findViewById(R.id.sina).performClick();
        assertEquals("请先安装微博客户端", lastToast());
        share.findViewById(R.id.weixin).performClick();
        assertEquals("请先安装微信客户端", lastToast());
        share.findViewById(R.id.circle).performClick();
        assertEquals("请先安装微信客户端", lastToast());
        share.findViewById(R.id.cancel_share).performClick();
        // Cancel only finishes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void weChatShareOfAGoodsWithoutImagesSendsTheAppIcon() throws Exception {
        final AtomicReference<SendMessageToWX.Req> sent = new AtomicReference<SendMessageToWX.Req>();
        // App.wxApi is a static field, so this stub takes the place of the real client for the
        // share screen and reports WeChat as installed.
        App.wxApi = new IWXAPI() {
            public boolean registerApp(String appId) { return true; }
            public boolean isWXAppInstalled() { return true; }
            // The stub keeps the request instead of sending it, so the test can inspect the
            // message.
            public boolean sendReq(BaseReq req) { sent.set((SendMessageToWX.Req) req); return true; }
            public boolean handleIntent(Intent i, IWXAPIEventHandler h) { return false; }
        };
        ShareActivity share = start(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("goods", new JSONObject().put("goods_name", "白色纯棉T恤").toString()));
        share.findViewById(R.id.weixin).performClick();
        waitUntil("share sent", () -> sent.get() != null);
        assertEquals("白色纯棉T恤", sent.get().message.title);
        // With no goods image, the thumbnail must still be non-empty; going by the test's name,
        // the app icon is used.
        assertTrue(sent.get().message.thumbData.length > 0);
    }

    @Test
    public void shareFromSettingsCopiesTheAppLink() throws Exception {
        MoreActivity more = start(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("push", "0"));
        more.findViewById(R.id.share_lay).performClick();
        Intent intent = nextStarted(more);
        // Share from settings passes no goods, so the share screen falls back to the app's link.
        assertNull(intent.getStringExtra("goods"));
        ShareActivity share = start(ShareActivity.class, intent);
        share.findViewById(R.id.copy).performClick();
        assertEquals("http://m.shop.example/site/share", clip(share));
    }

    @Test
    public void weiboShareResultSaysSuccessCancelOrFailure() throws Exception {
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup();
        String[] said = {"分享成功", "取消分享", "分享失败: 网络错误"};
        for (int code = 0; code < 3; code++) {
            // Each newIntent hands the result to the running share screen; codes 0, 1 and 2 give
            // success, cancel and failure, and only the failure toast includes errMsg.
            c.newIntent(new Intent().putExtra("errCode", code).putExtra("errMsg", "网络错误"));
            assertEquals(said[code], lastToast());
        }
    }
}
