/*
 * Robolectric tests of the cart tab, checkout and payment, run against the backend store for user
 * "1". Tests open the main screen on its cart tab, find rows by position, and check the row marks,
 * the total, the store's cart lines and which screen each button starts. Checkout tests go from
 * the cart's pay button into GopayActy through the intent it fired. They pick delivery and coupon
 * in picker dialogs with pick(), choose an address by passing a result back, and check the order
 * that PayActivity is started for. The payment tests start PayActivity directly with an order
 * code, check the coin, wxApi and unfinished-payment paths, and check the refusal of another
 * user's order.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.foundation.AdressManageActy;
import com.bm.foundation.GopayActy;
import com.bm.foundation.HomeInfoActy;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.PayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import me.garsalix.easterstreet.R;

/** Issue 5: the Cart tab, checkout (GopayActy) and payment (PayActivity). A tall screen shows every row. */
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest extends AppTestCase {

    /** Opens the Cart tab of the main screen started with the intent, and waits for rows rows. */
    MainTabActivity cartTab(Intent intent, final int rows) throws Exception {
        // Index 1 of the tab host is the cart. The wait ends once the list has exactly rows
        // laid-out children, so rows must match what fits on the tall screen.
        final MainTabActivity main = start(MainTabActivity.class, intent);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitUntil("cart rows", () -> list(main).getChildCount() == rows);
        return main;
    }

    MainTabActivity cartTab(int rows) throws Exception {
        return cartTab(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class), rows);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.good_item);
    }

    static View rowView(Activity a, int row, int id) {
        return list(a).getChildAt(row).findViewById(id);
    }

    static int mark(View image) {
        // Gives the resource id that the image's drawable was made from, so tests can tell the
        // selected mark from the unselected one.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static void waitToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    Store.CartLine line(String no) {
        // The cart_no is matched over every user's lines in the store. Store.first returns null
        // when no line matches.
        return Store.first(backend.store().cart, c -> c.cart_no.equals(no));
    }

    /** Picks the index-th choice in the latest picker dialog and confirms it. */
    static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The picker's list and submit button are found by their view tags inside the dialog's
        // content.
        ListView column = (ListView) d.findViewById(android.R.id.content).findViewWithTag("options1");
        column.performItemClick(column.getChildAt(index), index, index);
        d.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
    }

    @Test
    public void cartListsTheLinesWithTheirMarksCountdownAndTotal() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        String shown = texts(main);
        assertTrue(shown, shown.contains("白色纯棉T恤\n￥59\n￥199\n1\n"));
        assertTrue(shown, shown.contains("蓝白条纹衬衫\n￥89\n￥399\n2\n"));
        // The countdown may already have ticked below 30 minutes, so both 29 and 30 are accepted.
        assertTrue(shown, shown.matches("(?s).*库存已为您保留，剩余支付时间:00:(29|30):\\d\\d\n.*"));
        assertTrue(shown, shown.contains("库存紧张，请尽快下单"));
        // Only selected lines count: 59 x 1 + 89 x 2 = 237. The third line is unselected.
        assertEquals("总计：￥237", text(main, R.id.total_fee));
        assertEquals(View.GONE, rowView(main, 0, R.id.time_lay).getVisibility());
        // The old price of row 0 is drawn with a strike-through.
        assertTrue((((TextView) rowView(main, 0, R.id.old_cart_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(rowView(main, 0, R.id.selectionButton).isSelected());
        assertFalse(rowView(main, 2, R.id.selectionButton).isSelected());
        // One line is unselected, so the select-all mark shows unselected.
        assertEquals(R.drawable.unselected, mark(main.findViewById(R.id.selectall)));

        list(main).performItemClick(list(main).getChildAt(1), 1, 1);
        assertEquals("102", started(main, HomeInfoActy.class).getStringExtra("goods_id"));
    }

    @Test
    public void plusAndMinusChangeTheQuantityDownToOne() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        rowView(main, 0, R.id.add_num).performClick();
        waitUntil("quantity 2", () -> line("1").quantity == 2 && "总计：￥296".equals(text(main, R.id.total_fee)));
        assertEquals("2", ((TextView) rowView(main, 0, R.id.good_num)).getText().toString());
        rowView(main, 0, R.id.reduce_num).performClick();
        waitUntil("quantity 1", () -> "1".equals(((TextView) rowView(main, 0, R.id.good_num)).getText().toString()));
        assertEquals("总计：￥237", text(main, R.id.total_fee));
        // one is the least: the stand-in refuses, the line keeps 1
        rowView(main, 0, R.id.reduce_num).performClick();
        // settle() lets the refused request finish before both the store and the row are checked
        // at 1.
        settle();
        assertEquals(1, line("1").quantity);
        assertEquals("1", ((TextView) rowView(main, 0, R.id.good_num)).getText().toString());
    }

    @Test
    public void theBinDeletesALineAndAnEmptyCartShowsTheEmptyView() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        View empty = main.findViewById(R.id.empty_shop_cart);
        // Row 0 is deleted three times. Before each deletion the empty view must still be hidden.
        for (int left = 2; left >= 0; left--) {
            final int rows = left;
            assertTrue(empty.getVisibility() != View.VISIBLE);
            rowView(main, 0, R.id.trobish).performClick();
            waitUntil(rows + " rows", () -> list(main).getChildCount() == rows);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("总计：￥0", text(main, R.id.total_fee));
        // Deleting rows also empties the store's cart for user "1".
        assertTrue(backend.store().cartOf("1").isEmpty());
    }

    @Test
    public void theMarkAndSelectAllSelectLines() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        rowView(main, 2, R.id.selectionButton).performClick();
        waitUntil("line 3 selected", () -> "1".equals(line("3").choice));
        settle();
        assertTrue(rowView(main, 2, R.id.selectionButton).isSelected());
        assertEquals("总计：￥316", text(main, R.id.total_fee));
        assertEquals(R.drawable.selected, mark(main.findViewById(R.id.selectall)));

        // all selected: select-all unselects every line, then selects them again
        main.findViewById(R.id.selectall).performClick();
        // These counts cover every user's lines in the store. Once user "1" has none selected, one
        // selected line that is not among the three shown is left, and selecting all gives 3 + 1 =
        // 4.
        waitUntil("none selected", () -> Store.all(backend.store().cart, c -> "1".equals(c.choice)).size() == 1);
        settle();
        assertEquals("总计：￥0", text(main, R.id.total_fee));
        assertFalse(rowView(main, 0, R.id.selectionButton).isSelected());
        assertEquals(R.drawable.unselected, mark(main.findViewById(R.id.selectall)));
        main.findViewById(R.id.selectall).performClick();
        waitUntil("all selected", () -> Store.all(backend.store().cart, c -> "1".equals(c.choice)).size() == 4);
        settle();
        assertEquals("总计：￥316", text(main, R.id.total_fee));
        assertEquals(R.drawable.selected, mark(main.findViewById(R.id.selectall)));
    }

    @Test
    public void aSoldOutLineCannotBeSelected() throws Exception {
        login();
        Store.CartLine sold = new Store.CartLine();
        // A fourth line, for goods 105 on that goods' first sku, starts unselected.
        sold.cart_no = "9";
        sold.user_id = "1";
        sold.goods_id = "105";
        sold.product_class_id = backend.store().goods("105").skus.get(0).product_class_id;
        sold.quantity = 1;
        sold.choice = "0";
        sold.message = "";
        sold.pay_outdate = "";
        backend.store().cart.add(sold);
        MainTabActivity main = cartTab(4);
        rowView(main, 3, R.id.selectionButton).performClick();
        waitToast("商品已售罄，无法选择");
        assertFalse(rowView(main, 3, R.id.selectionButton).isSelected());
        // The refusal leaves the store line unselected as well as the row.
        assertEquals("0", sold.choice);
    }

    @Test
    public void aReusedRowShowsTheTimeRowOfItsOwnLine() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        // row 0's line hides its time row; bound again to line 3, the row shows its message
        View reused = list(main).getAdapter().getView(2, list(main).getChildAt(0), list(main));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.time_lay).getVisibility());
        assertTrue(texts(reused).contains("库存紧张，请尽快下单"));
    }

    @Test
    public void backGoesToTheLastTabOrClosesWhenOpenedFromADetailPage() throws Exception {
        // Started without logging in, so this test does not depend on the cart's contents.
        MainTabActivity main = start(MainTabActivity.class);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        tabs.setCurrentTab(1);
        settle();
        main.findViewById(R.id.back_button).performClick();
        // Back from the cart returns to tab 3, the tab open before it, and keeps the screen open.
        assertEquals(3, tabs.getCurrentTab());
        assertFalse(main.isFinishing());

        Intent fromDetail = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("main_page", false);
        // The main_page extra set to false makes back close the screen instead of changing tab.
        // With no login the cart has no rows.
        MainTabActivity second = cartTab(fromDetail, 0);
        second.findViewById(R.id.back_button).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void checkoutConfirmsChoosesAndPlacesTheOrder() throws Exception {
        login();
        MainTabActivity main = cartTab(3);
        main.findViewById(R.id.goto_pay).performClick();
        GopayActy gopay = start(GopayActy.class, started(main, GopayActy.class));
        waitUntil("default address", () -> texts(gopay).contains("张小复"));
        String shown = texts(gopay);
        assertTrue(shown, shown.contains("江苏省 南京市 玄武区 中山路100号"));
        assertTrue(shown, shown.contains("蓝白条纹衬衫\n尺码：M    颜色: 蓝白条纹\n￥89\nx2"));
        // The total is 237 for the two selected lines, less the shown discount of 10, plus freight
        // 12: 237 - 10 + 12 = 239.
        assertTrue(shown, shown.contains("己优惠10元\n运费    ￥12") && shown.contains("￥239"));
        // The unselected third line is not carried into checkout.
        assertFalse(shown, shown.contains("高腰牛仔裤"));
        // a line opens its goods; the footer (and header) rows have none
        ListView lines = (ListView) gopay.findViewById(R.id.mlist);
        int footer = lines.getCount() - 1;
        // The last position is the footer, and clicking it must start nothing.
        lines.performItemClick(lines.getChildAt(footer), footer, footer);
        assertNull(nextStarted(gopay));
        lines.performItemClick(lines.getChildAt(1), 1, 1);
        assertEquals("101", started(gopay, HomeInfoActy.class).getStringExtra("goods_id"));

        gopay.findViewById(R.id.delivery_text).performClick();
        // Picking index 1 in each picker chooses the second delivery and the second coupon, and
        // their names replace the labels.
        pick(1);
        gopay.findViewById(R.id.coupon_layout).performClick();
        pick(1);
        assertEquals("圆通快递", text(gopay, R.id.delivery_text));
        assertEquals("新人券5元", text(gopay, R.id.coupon_layout));
        ((EditText) gopay.findViewById(R.id.notice_field)).setText("周末送");

        // the address header opens the address list to choose from; it hands back the row
        gopay.findViewById(R.id.chooseaddress).performClick();
        Intent choose = started(gopay, AdressManageActy.class);
        assertEquals(AdressManageActy.SelectMode, choose.getIntExtra("mode", -1));
        // Chooses address "2" from the list that was opened, and its address must then be shown on
        // the page.
        chooseAddress(gopay, choose, "2");
        assertTrue(texts(gopay).contains("上海市 上海市 徐汇区漕溪北路88号"));

        gopay.findViewById(R.id.commit_pay).performClick();
        Intent pay = started(gopay, PayActivity.class);
        // Committing starts payment for the new order and closes the checkout page.
        assertTrue(gopay.isFinishing());
        Store.BuyOrder o = backend.store().buyOrderByCode(pay.getStringExtra("order_code"));
        assertEquals(o.order_id, pay.getStringExtra("order_id"));
        assertEquals(1, o.order_status);
        assertEquals("漕溪北路88号", o.shipping_address.shipping_address);
        // The order keeps delivery 2, coupon 3, the note, both selected lines, freight 8 and
        // discount 5.
        assertEquals("2|3|周末送|2|8|5", o.deliv_id + "|" + o.coupon_id + "|" + o.message + "|" + o.items.size()
                + "|" + o.deliv_fee + "|" + o.discount);
        // Only the unselected line stays in the cart, since ordered lines are removed.
        assertEquals(1, backend.store().cartOf("1").size());
    }

    @Test
    public void checkoutWithNoDeliveriesAndARefusedOrderStaysOnThePage() throws Exception {
        login();
        // With no deliveries the picker has nothing to choose, and the submit below confirms an
        // empty choice.
        backend.store().deliveries.clear();
        MainTabActivity main = cartTab(3);
        main.findViewById(R.id.goto_pay).performClick();
        GopayActy gopay = start(GopayActy.class, started(main, GopayActy.class));
        waitUntil("default address", () -> texts(gopay).contains("张小复"));
        gopay.findViewById(R.id.delivery_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        // the selection is gone by the time the order is placed: the stand-in refuses
        for (Store.CartLine c : backend.store().cartOf("1"))
            c.choice = "0";
        gopay.findViewById(R.id.commit_pay).performClick();
        // The refusal toast comes from the backend's answer, which is why the test waits for it.
        waitToast("请选择要结算的商品");
        assertNull(nextStarted(gopay));
        assertFalse(gopay.isFinishing());
    }

    @Test
    public void checkoutRefusesWithoutLoginSelectionOrAddress() throws Exception {
        // Without login the cart has no rows, and paying leads to the login screen.
        MainTabActivity out = cartTab(0);
        out.findViewById(R.id.goto_pay).performClick();
        started(out, LoginMothedActivity.class);

        login();
        // Lines are unselected in the store before the cart loads, so the tab shows nothing
        // selected.
        for (Store.CartLine c : backend.store().cartOf("1"))
            c.choice = "0";
        MainTabActivity main = cartTab(3);
        main.findViewById(R.id.goto_pay).performClick();
        waitToast("请选择要结算的商品");
        assertNull(nextStarted(main));

        line("1").choice = "1";
        // Two seconds of main-looper time pass, so that the next click is not dropped as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-click guard
        backend.store().addresses.removeAll(backend.store().addressesOf("1"));
        main.findViewById(R.id.goto_pay).performClick();
        GopayActy gopay = start(GopayActy.class, started(main, GopayActy.class));
        waitUntil("no address", () -> texts(gopay).contains("还没有收货地址"));
        gopay.findViewById(R.id.commit_pay).performClick();
        // The missing-address toast is read without waiting, so it must be shown before any
        // request is sent. The cart still holds all 3 lines afterwards.
        assertEquals("请选择收货地址", lastToast());
        settle();
        assertNull(nextStarted(gopay));
        assertEquals(3, backend.store().cartOf("1").size());
        // an address added and chosen in the list replaces the notice
        gopay.findViewById(R.id.chooseaddress).performClick();
        // The address list passes back its choice as a JSON string under "address", with the
        // fields the page reads.
        JSONObject added = new JSONObject().put("address_id", "50").put("name", "王五").put("phone", "13700000000")
                .put("address_general", "浙江省 杭州市 西湖区 ").put("address_detail", "文一路1号");
        shadowOf(gopay).receiveResult(started(gopay, AdressManageActy.class), Activity.RESULT_OK,
                new Intent().putExtra("address", added.toString()));
        assertFalse(texts(gopay).contains("还没有收货地址"));
        assertTrue(texts(gopay).contains("浙江省 杭州市 西湖区 文一路1号"));
    }

    Intent payIntent(String code) {
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order_code", code);
    }

    @Test
    public void coinsPayAnOrderWithNothingLeftToPay() throws Exception {
        login();
        PayActivity pay = start(PayActivity.class, payIntent("B2024030100001"));
        // Paying 0 yuan means the coins cover the whole 71.
        waitUntil("payment", () -> texts(pay).contains("确认支付0元"));
        String shown = texts(pay);
        assertTrue(shown, shown.contains("71元") && shown.contains("120元") && shown.contains("复活币支付71元(已优惠71元)"));
        pay.findViewById(R.id.next_tv).performClick();
        waitToast("己用复活币支付所有费用");
        assertTrue(pay.isFinishing());
        // Coin payment completes the order at once (status 4), and the balance drops from 120 to
        // 49, that is 120 - 71.
        assertEquals(4, backend.store().buyOrderByCode("B2024030100001").order_status);
        assertEquals(49, backend.store().user("1").revivalst);
    }

    @Test
    public void weChatAndAlipayAnswerNotPaidAndTheOrderStaysToPay() throws Exception {
        login();
        // With 30 coins the amount left to pay is 71 - 30 = 41.
        backend.store().user("1").revivalst = 30;
        final List<BaseReq> sent = new ArrayList<BaseReq>();
        final IWXAPI wx = App.wxApi;
        // wxApi is replaced by a wrapper that passes each call on to the old one, so the request
        // sent can be inspected.
        App.wxApi = new IWXAPI() {
            public boolean registerApp(String appId) { return wx.registerApp(appId); }
            public boolean isWXAppInstalled() { return wx.isWXAppInstalled(); }
            public boolean sendReq(BaseReq req) { sent.add(req); return wx.sendReq(req); }
            public boolean handleIntent(Intent i, IWXAPIEventHandler h) { return wx.handleIntent(i, h); }
        };
        PayActivity pay = start(PayActivity.class, payIntent("B2024030100001"));
        waitUntil("payment", () -> texts(pay).contains("确认支付41元"));
        pay.findViewById(R.id.next_tv).performClick();
        // With no payment method chosen, nothing is sent and a toast asks for one.
        assertEquals("请选择支付方式", lastToast());

        pay.findViewById(R.id.wepay_layout).performClick();
        pay.findViewById(R.id.next_tv).performClick();
        waitUntil("PayReq", () -> sent.size() == 1);
        PayReq req = (PayReq) sent.get(0);
        // The prepay id is built from the order code, and the request uses the app's WeChat app
        // id.
        assertEquals("wxB2024030100001|Sign=WXPay|" + App.WeixinAppID, req.prepayId + "|" + req.packageValue + "|" + req.appId);

        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.next_tv).performClick();
        waitToast("支付未完成");
        assertFalse(pay.isFinishing());
        // An unfinished payment leaves both the order status and the coin balance unchanged.
        assertEquals(1, backend.store().buyOrderByCode("B2024030100001").order_status);
        assertEquals(30, backend.store().user("1").revivalst);
    }

    @Test
    public void anotherUsersOrderCannotBePaid() throws Exception {
        login();
        // Any order of user "2" will do. For user "1" it must not be found.
        PayActivity pay = start(PayActivity.class, payIntent(Store.first(backend.store().buy_orders, o -> o.user_id.equals("2")).order_code));
        waitToast("订单不存在");
        pay.findViewById(R.id.next_tv).performClick(); // nothing loaded: nothing to pay
        settle();
        // The payment screen stays open after the refused order.
        assertFalse(pay.isFinishing());
    }
}
