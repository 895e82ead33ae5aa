/*
 * Drives the sell flow end to end against the fake backend: the Sell tab's tier pricing, the sale
 * form, the notice page, the coin area, sale and consignment order lists, and the appraisal
 * screens for accepting or rejecting an offer. Each test starts activities, clicks or types into
 * views, runs the main looper, then checks both what the screen shows and what `backend.store()`
 * holds. The static helpers `click`, `intent`, `orders` and `row` sit on top of the shared
 * `AppTestCase` helpers. The instance helpers `tab`, `sellTab` and `order` read or prepare
 * per-test state.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.bm.easterstreet.homepage.NewArrivalActivity;
import com.bm.easterstreet.order.DepositOrderActivity;
import com.bm.easterstreet.order.FillLogisticActivity;
import com.bm.easterstreet.order.LogisticActivity;
import com.bm.easterstreet.order.SaleOrderDetailsActivity;
import com.bm.easterstreet.order.SaleOrderMainActivity;
import com.bm.easterstreet.sale.SaleNoticeActivity;
import com.bm.easterstreet.sale.SaleResultActivity;
import com.bm.easterstreet.search.SearchResultActivity;
import com.bm.foundation.AcceptPriceActivity;
import com.bm.foundation.AdressManageActy;
import com.bm.foundation.HomeInfoActy;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.RejectPriceActivity;
import com.bm.foundation.WantSaleActivity;
import com.bm.functionModule.Refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Backend;
import backend.Store;
import me.garsalix.easterstreet.R;

/** Issue 7: the Sell tab, the sale form, notice and coin area, sale and consignment orders, appraisal. */
@Config(qualifiers = "h1600dp")
public class SellTest extends AppTestCase {

    /**
     * Clicks the view and then idles the main looper, so that work the click posts has run before
     * the caller asserts on it.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an explicit intent for the given screen with the order id as a string extra named
     * "order_id", which is the form the order screens are started with here.
     */
    static Intent intent(Class<?> type, String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("order_id", orderId);
    }

    /**
     * Logs in, starts the main tab screen, switches its tab host to index i and settles. The tests
     * pass 2 for the Sell tab and 3 for the tab holding the sale and consignment order entries.
     */
    MainTabActivity tab(int i) throws Exception {
        login();
        MainTabActivity main = start(MainTabActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        settle();
        return main;
    }

    /**
     * Opens the Sell tab and waits until the tier labels from sale/index appear, so the price
     * fields are filled before a test reads them.
     */
    MainTabActivity sellTab() throws Exception {
        MainTabActivity main = tab(2);
        waitUntil("sale/index", () -> texts(main).contains("国际品牌"));
        return main;
    }

    /** The order list once loaded with n orders; rows follow the header at position 0. */
    static ListView orders(Activity a, int n) throws Exception {
        // The adapter count is n + 1 because of the header at position 0. The wait also needs
        // laid-out children and the times_text count equal to n, so a half-loaded list is not
        // accepted.
        ListView list = (ListView) a.findViewById(R.id.sale_order_list);
        waitUntil(n + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1
                && list.getChildCount() > 0 && text(a, R.id.times_text).equals("" + n));
        return list;
    }

    /**
     * List children cover only the visible rows, so the adapter position is shifted by the first
     * visible position; a row scrolled out of view gives null.
     */
    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Reads the order straight from the fake store, so assertions see what the server recorded
     * rather than what the screen shows; the consignment test expects null once an order is
     * deleted.
     */
    Store.SaleOrder order(String id) {
        return backend.store().saleOrder(id);
    }

    @Test
    public void sellTabScalesTheTierPricesByQuantityAndOpensTheSaleForm() throws Exception {
        MainTabActivity main = sellTab();
        assertTrue(texts(main).contains("小众品牌\n大众品牌\n国际品牌"));
        assertEquals("5~15", text(main, R.id.price_text));
        assertEquals("8~20", text(main, R.id.easter_price_text));

        click(main, R.id.internation_brand_button);
        click(main, R.id.number_3_text);
        assertEquals("3件", text(main, R.id.cloth_count));
        assertEquals("90~300", text(main, R.id.price_text));
        assertEquals("120~390", text(main, R.id.easter_price_text));
        ((SeekBar) main.findViewById(R.id.quantity_seeker)).setProgress(9);
        assertEquals("10件", text(main, R.id.cloth_count));
        assertEquals("300~1000", text(main, R.id.price_text));

        // The quantity chosen on the tab, not the tier, travels to the sale form as the string
        // extra "quantity".
        click(main, R.id.ok_tv);
        Intent form = nextStarted(main);
        assertOpens(WantSaleActivity.class, form);
        assertEquals("10", form.getStringExtra("quantity"));
    }

    @Test
    public void sellTabWithoutItsTierPricesStillTakesTheQuantity() throws Exception {
        // sale/index is made to fail, so no tier prices load; the quantity label must still follow
        // the seek bar (progress 4 gives 5件) while the price stays empty.
        backend.route("/sale/index", r -> Backend.fail("服务器繁忙"));
        MainTabActivity main = tab(2);
        click(main, R.id.number_3_text);
        click(main, R.id.internation_brand_button);
        ((SeekBar) main.findViewById(R.id.quantity_seeker)).setProgress(4);
        assertEquals("5件", text(main, R.id.cloth_count));
        assertEquals("", text(main, R.id.price_text));
    }

    @Test
    public void saleFormKeepsTheQuantityInRangeCreatesTheOrderAndLeadsToIt() throws Exception {
        MainTabActivity main = tab(2);
        WantSaleActivity form = start(WantSaleActivity.class,
                new Intent(main, WantSaleActivity.class).putExtra("quantity", "1"));
        // The quantity has a floor of 1: decreasing from 1 leaves 1. Ten increases from 1 stop at
        // 10, so 10 is the ceiling, and the final decrease leaves 9 to submit.
        click(form, R.id.decrease_button);
        assertEquals("1", text(form, R.id.quantity_text));
        for (int i = 0; i < 10; i++) {
            click(form, R.id.increase_button);
        }
        assertEquals("10", text(form, R.id.quantity_text));
        click(form, R.id.decrease_button);
        type(form, R.id.phone_field, "13800000001");
        type(form, R.id.logistic_form_field, "SF2000000001");
        click(form, R.id.submit_tv);
        Intent[] next = new Intent[1];
        // The one-element array carries the started intent out of the lambda, so the wait both
        // detects and captures it.
        waitUntil("sale/mysale", () -> (next[0] = nextStarted(form)) != null);
        assertOpens(SaleResultActivity.class, next[0]);
        Store.SaleOrder made = backend.store().sale_orders.get(backend.store().sale_orders.size() - 1);
        // Expected values: user 1, kind sale, the 9 items left after the decrease, the typed phone
        // and waybill, status 2 because a waybill was given, and one logistics entry created with
        // the order.
        assertEquals("1 sale 9 13800000001 SF2000000001 2 1", made.user_id + " " + made.kind + " " + made.sale_quantity
                + " " + made.phone + " " + made.express_id + " " + made.order_status + " " + made.logistics.size());

        SaleResultActivity result = start(SaleResultActivity.class, next[0]);
        // The two contact buttons each start an ACTION_CALL intent, and each dials a different
        // number.
        click(result, R.id.contact_cs_button);
        Intent call = nextStarted(result);
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getData());
        click(result, R.id.contact_cs_tel_button);
        call = nextStarted(result);
        assertEquals(Intent.ACTION_CALL + " tel:1000000000", call.getAction() + " " + call.getData());
        click(result, R.id.order_details_button);
        Intent back = nextStarted(result);
        assertOpens(MainTabActivity.class, back);
        // The order-details button returns to the existing main screen with CLEAR_TOP rather than
        // stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Only after the looper is advanced by 300 ms is the main screen expected on tab 3 and the
        // sale order list expected as the next start, so both steps run as delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertOpens(SaleOrderMainActivity.class, nextStarted(result));
    }

    @Test
    public void aRefusedSaleFormShowsWhyAndStays() throws Exception {
        MainTabActivity main = tab(2);
        WantSaleActivity form = start(WantSaleActivity.class,
                new Intent(main, WantSaleActivity.class).putExtra("quantity", "2"));
        // The phone field is left empty, so the server's missing-parameter message must appear and
        // no screen may open.
        clickFor(form, R.id.submit_tv, "缺少参数：phone");
        assertNull(nextStarted(form));
    }

    @Test
    public void noticeRowShowsTheNoticeImage() throws Exception {
        MainTabActivity main = sellTab();
        click(main, R.id.sale_inform_lay);
        SaleNoticeActivity notice = start(SaleNoticeActivity.class, nextStarted(main));
        WebView web = (WebView) notice.findViewById(R.id.webView);
        // The notice arrives as HTML loaded with a base URL, so the test waits for that load and
        // then looks for the image path under the backend address.
        waitUntil("sale/notice", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src='" + backend.url() + "/img/sale/notice.png'"));
    }

    @Test
    public void coinAreaListsItsSectionsOpensBannersAndGoodsAndReloadsOnPull() throws Exception {
        MainTabActivity main = sellTab();
        click(main, R.id.easter_money_button);
        // The coin area is a fragment swapped into fragementContainer; its list sits inside the
        // pull-to-refresh wrapper, whose refreshable view is the real ListView.
        Fragment coin = main.getSupportFragmentManager().findFragmentById(R.id.fragementContainer);
        PullToRefreshListView pull = (PullToRefreshListView) coin.getView().findViewById(R.id.goodslist);
        ListView list = pull.getRefreshableView();
        waitUntil("goods/revivalstarea", () -> list.getAdapter() != null && list.getChildCount() > 1);
        // Three sections are loaded. Row 0 holds the first goods name and price, and its banner
        // opens the new-arrival screen.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("白色纯棉T恤\n¥59"));

        list.getChildAt(0).findViewById(R.id.advertise_img).performClick();
        assertOpens(NewArrivalActivity.class, nextStarted(main));
        list.getChildAt(1).findViewById(R.id.advertise_img).performClick();
        Intent search = nextStarted(main);
        assertOpens(SearchResultActivity.class, search);
        // The second section's banner opens a search carrying that section's attribute id 2 and
        // name "pcid", and its first goods cell opens goods 104.
        assertEquals("2 pcid", search.getStringExtra("attribute_id") + " " + search.getStringExtra("s_name"));
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.goods_layout)).getChildAt(0).performClick();
        Intent goods = nextStarted(main);
        assertOpens(HomeInfoActy.class, goods);
        assertEquals("104", goods.getStringExtra("goods_id"));

        // The store is renamed first, so the reload is proved by the new name reaching row 0.
        backend.store().goods("101").goods_name = "白色纯棉T恤（新）";
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 600 make a 590-pixel downward drag within 100 ms, which
        // the pull list must treat as a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        waitUntil("reload", () -> texts(list.getChildAt(0)).contains("白色纯棉T恤（新）"));
    }

    @Test
    public void coinAreaPricesKeepTheirFractions() throws Exception {
        // One section with one item priced 59.5 and pre-priced 199.9, so the row must keep the
        // decimals instead of rounding to whole numbers.
        backend.route("/goods/revivalstarea", r -> Backend.ok(java.util.Arrays.asList(Backend.obj("image", "", "attribute_id", 0,
                "s_name", "", "goods", java.util.Arrays.asList(Backend.obj("goods_id", "101", "goods_image", "",
                        "goods_name", "白色纯棉T恤", "price", 59.5, "preprice", 199.9, "point_price", 69))))));
        MainTabActivity main = sellTab();
        click(main, R.id.easter_money_button);
        View coin = main.getSupportFragmentManager().findFragmentById(R.id.fragementContainer).getView();
        waitUntil("goods/revivalstarea", () -> texts(coin).contains("白色纯棉T恤\n"));
        assertTrue(texts(coin), texts(coin).contains("白色纯棉T恤\n¥59.5\n¥199.9\n"));
    }

    @Test
    public void saleOrdersFromMeShowTheirActionsAndWaybillGoesToTheOrder() throws Exception {
        MainTabActivity main = tab(3);
        click(main, R.id.sale_order_lay);
        // Built through a controller rather than start() so the test can later pause and resume
        // the same screen.
        ActivityController<SaleOrderMainActivity> screen = Robolectric.buildActivity(SaleOrderMainActivity.class, nextStarted(main)).setup();
        SaleOrderMainActivity orders = screen.get();
        ListView list = orders(orders, 5);
        View first = row(list, 1);
        // (?s) lets . match newlines across the row's text. Order 1 is in state 1 (待寄出) with two
        // actions, fill logistics and cancel.
        assertTrue(texts(first), texts(first).matches("(?s).*S2024030100001\n2024-03-01\n.*3\n待寄出\n填写物流\n取消订单\n"));
        // Tapping a state-1 row opens nothing, while the state-3 row tapped below opens its
        // details with order id 3.
        list.performItemClick(first, 1, 1);
        assertNull(nextStarted(orders));
        assertTrue(texts(row(list, 2)), texts(row(list, 2)).matches("(?s).*S2024022500002\n.*待评估\n查看物流\n"));

        // On the state-2 row the first action is 查看物流, which opens the logistics trace.
        row(list, 2).findViewById(R.id.order_do_1_tv).performClick();
        Intent logistic = nextStarted(orders);
        assertOpens(LogisticActivity.class, logistic);
        LogisticActivity trace = start(LogisticActivity.class, logistic);
        waitUntil("order/logistics", () -> texts(trace).contains("顺丰快递：已揽收，单号SF1000000002\n顺丰快递：运输中"));
        list.performItemClick(row(list, 3), 3, 3);
        Intent details = nextStarted(orders);
        assertOpens(SaleOrderDetailsActivity.class, details);
        assertEquals("3", details.getStringExtra("order_id"));

        first.findViewById(R.id.order_do_1_tv).performClick();
        FillLogisticActivity fill = start(FillLogisticActivity.class, nextStarted(orders));
        assertEquals("填写物流单号", text(fill, R.id.title));
        type(fill, R.id.input_field, "SF3000000001");
        click(fill, R.id.save_tv);
        // Saving the waybill finishes the form only after saleorder/expressid answers; the store
        // then shows the number and status 2.
        waitUntil("saleorder/expressid", fill::isFinishing);
        assertEquals("SF3000000001 2", order("1").express_id + " " + order("1").order_status);
        // Back on the list, the order shows its new state and actions.
        screen.pause().resume();
        waitUntil("reloaded", () -> texts(row(list, 1)).endsWith("\n待评估\n查看物流\n"));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void scrolledSaleOrderRowsOfferOnlyTheirOwnActions() throws Exception {
        // The five seeded orders (states 1 to 5) and five more, older, whose rows reuse those of other states.
        int[] states = {2, 1, 2, 3, 2};
        // Five older orders with codes and dates before the seeded ones, in states 2, 1, 2, 3, 2,
        // so recycled rows switch between states as the list scrolls.
        for (int i = 1; i <= 5; i++) {
            Store.SaleOrder o = new Store.SaleOrder();
            o.order_id = "9" + i;
            o.order_code = "S20231201000" + i;
            o.user_id = "1";
            o.kind = "sale";
            o.order_status = states[i - 1];
            o.sale_date = "2023-12-0" + i;
            backend.store().sale_orders.add(o);
        }
        login();
        SaleOrderMainActivity a = start(SaleOrderMainActivity.class);
        ListView list = orders(a, 10);
        settle();
        // Indexed by state minus one: 1 waits to ship, 2 waits for appraisal, 3 waits for price
        // confirmation, 4 is cancelled, 5 is completed.
        String[] actions = {"待寄出\n填写物流\n取消订单\n", "待评估\n查看物流\n", "待确认报价\n查看评估结果\n", "已取消\n删除订单\n",
            "已完成\n删除订单\n"};
        // The small screen set by the qualifier shows only some rows, so each selection scrolls
        // and rebinds recycled views; every visible row is checked against its own order.
        for (int p = 1; p <= 10; p++) {
            list.setSelection(p);
            settle();
            for (int i = Math.max(1, list.getFirstVisiblePosition()); i <= list.getLastVisiblePosition(); i++) {
                // The adapter item is a JSON object; its order_id finds the stored status the row
                // must show.
                int state = order(((org.json.JSONObject) list.getItemAtPosition(i)).optString("order_id")).order_status;
                View button2 = row(list, i).findViewById(R.id.order_do_2_tv);
                assertTrue(texts(row(list, i)), texts(row(list, i)).endsWith("\n" + actions[state - 1]));
                // The second action button is clickable only for states 1, 4 and 5, the states
                // whose text has a second action (cancel or delete). States 2 and 3 show one
                // action, so a recycled view must not keep a live second button.
                assertEquals(state == 1 || state > 3, button2.isClickable());
            }
        }
    }

    @Test
    public void consignmentOrdersCanBeCancelledThenDeleted() throws Exception {
        MainTabActivity main = tab(3);
        click(main, R.id.post_order_lay);
        DepositOrderActivity orders = start(DepositOrderActivity.class, nextStarted(main));
        assertEquals("寄售订单", text(orders, R.id.title));
        ListView list = orders(orders, 4);
        assertTrue(texts(row(list, 1)).contains("D2024030200006"));
        // On the consignment row the second action cancels the order (stored status 4), and the
        // same button then reads 删除订单 and deletes it, leaving three orders and no stored order 6.
        row(list, 1).findViewById(R.id.order_do_2_tv).performClick();
        waitUntil("cancelled", () -> texts(row(list, 1)).contains("已取消\n删除订单"));
        assertEquals(4, order("6").order_status);
        row(list, 1).findViewById(R.id.order_do_2_tv).performClick();
        orders(orders, 3);
        assertNull(order("6"));
    }

    @Test
    public void appraisalShowsItemsAndPricesAndAcceptingInCoinsCreditsThem() throws Exception {
        login();
        SaleOrderDetailsActivity details = start(SaleOrderDetailsActivity.class, intent(SaleOrderDetailsActivity.class, "3"));
        // 实收件数 is waited for because it appears only once the detail load has filled the screen.
        waitUntil("saleorder/detail", () -> texts(details).contains("实收件数：4件"));
        String shown = texts(details);
        // Expected counts, goods names, the reason an item was refused, and the two offers, cash
        // 120 or 150 coins.
        for (String s : new String[] {"下单件数：4件", "3件", "雾语 羊毛衫", "简素 衬衫", "1件", "外套（无品牌）",
                "原因：有明显污渍", "现金:\n120\nor 复活币:\n150"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        click(details, R.id.accept_button);
        Intent accept = nextStarted(details);
        assertOpens(AcceptPriceActivity.class, accept);
        AcceptPriceActivity screen = start(AcceptPriceActivity.class, accept);
        settle();
        click(screen, R.id.ok_button);
        waitUntil("saleorder/treat", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Accepting in coins stores status 5, accept type 1 and unaccept type 2. The user's coins
        // rise from 120 to 270, adding the 150 offer; the cash test below expects 120 to stay.
        assertEquals("5 1 2", order("3").order_status + " " + order("3").accept_type + " " + order("3").unaccept_type);
        assertEquals(270, backend.store().user("1").revivalst);

        // Feeding RESULT_OK back to the details screen must close it as well.
        shadowOf(details).receiveResult(accept, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    @Test
    public void appraisalWithNoAcceptedGoodsShowsTheUnacceptedOnes() throws Exception {
        login();
        // With no accepted goods the details screen must still list the unaccepted ones with their
        // reason.
        order("3").accepted.clear();
        SaleOrderDetailsActivity details = start(SaleOrderDetailsActivity.class, intent(SaleOrderDetailsActivity.class, "3"));
        waitUntil("saleorder/detail", () -> texts(details).contains("实收件数：4件"));
        assertTrue(texts(details), texts(details).contains("外套（无品牌）\n原因：有明显污渍"));
    }

    @Test
    public void acceptingInCashNeedsAlipayDetailsAndReturnsToTheChosenAddress() throws Exception {
        login();
        AcceptPriceActivity accept = start(AcceptPriceActivity.class, intent(AcceptPriceActivity.class, "8"));
        // Each choice is clicked twice, and the stored result still reads cash (2) with return
        // (1), so a repeated click leaves the choice in place.
        click(accept, R.id.want_cash_button);
        click(accept, R.id.want_cash_button);
        click(accept, R.id.return_button);
        click(accept, R.id.return_button);
        waitUntil("my/choiceaddress", () -> texts(accept).contains("中山路100号"));
        type(accept, R.id.alipay_account_field, "pay@example.com");
        // The account alone is not enough; the name is also required before the order is sent.
        click(accept, R.id.ok_button);
        assertEquals("请填写支付宝信息", lastToast());
        type(accept, R.id.aplipay_name_field, "张小复");
        click(accept, R.id.ok_button);
        waitUntil("saleorder/treat", accept::isFinishing);
        Store.SaleOrder o = order("8");
        // Cash acceptance stores status 5, accept type 2, unaccept type 1, address 1 from
        // my/choiceaddress, and both payment details, with no coins added.
        assertEquals("5 2 1 1 pay@example.com 张小复", o.order_status + " " + o.accept_type + " " + o.unaccept_type
                + " " + o.address_id + " " + o.alipay_account + " " + o.alipay_name);
        assertEquals(120, backend.store().user("1").revivalst);
    }

    @Test
    public void rejectingWithAReturnNeedsAnAddressChosenInTheAddressList() throws Exception {
        login();
        // No address is marked default, so nothing is preselected and choosing return without an
        // address must give the address toast.
        for (Store.Address a : backend.store().addresses) {
            a.is_default = "0";
        }
        RejectPriceActivity reject = start(RejectPriceActivity.class, intent(RejectPriceActivity.class, "3"));
        settle();
        click(reject, R.id.return_button);
        click(reject, R.id.ok_button);
        assertEquals("请选择收货地址", lastToast());

        click(reject, R.id.address_layout);
        Intent pick = nextStarted(reject);
        assertOpens(AdressManageActy.class, pick);
        // The address list is opened in select mode, and the chosen address 2 comes back and
        // appears on the reject screen.
        assertEquals(AdressManageActy.SelectMode, pick.getIntExtra("mode", -1));
        chooseAddress(reject, pick, "2");
        assertTrue(texts(reject).contains("漕溪北路88号"));
        click(reject, R.id.ok_button);
        waitUntil("saleorder/treat", reject::isFinishing);
        // Rejecting with a return stores status 5, accept type 0, unaccept type 1 and address 2.
        assertEquals("5 0 1 2", order("3").order_status + " " + order("3").accept_type + " "
                + order("3").unaccept_type + " " + order("3").address_id);
    }

    @Test
    public void settledOrderShowsItsOutcomeAndWrongOrdersAreRefused() throws Exception {
        login();
        SaleOrderDetailsActivity done = start(SaleOrderDetailsActivity.class, intent(SaleOrderDetailsActivity.class, "5"));
        waitUntil("saleorder/detail", () -> texts(done).contains("北巷 牛仔裤"));
        // A completed order shows the completed label, hides the price and action areas, and shows
        // its coin price of 80.
        assertEquals(View.VISIBLE, done.findViewById(R.id.completed_text).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.price_text).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.action_layout).getVisibility());
        assertEquals("80", text(done, R.id.easter_price_text));

        // Order 10 is not in the store, so the details screen must show the server's not-found
        // toast.
        start(SaleOrderDetailsActivity.class, intent(SaleOrderDetailsActivity.class, "10"));
        waitUntil("refusal", () -> "订单不存在".equals(lastToast()));
        // Order 1 is still in state 1, so accepting is refused: the screen stays open and the
        // stored status is left at 1.
        AcceptPriceActivity early = start(AcceptPriceActivity.class, intent(AcceptPriceActivity.class, "1"));
        settle();
        click(early, R.id.ok_button);
        waitUntil("refusal", () -> "订单当前状态不能进行此操作".equals(lastToast()));
        assertFalse(early.isFinishing());
        assertEquals(1, order("1").order_status);
    }
}
