/*
 * Robolectric tests of the logged-in user's buy orders, run against the backend store. The tests
 * go through the tabbed order list, the order detail screen and the logistics screen, then check
 * what is shown, which screen each button starts and how the store's orders change. Most tests
 * call orders(), which waits until both answers to the first tab's list request are in before
 * switching tabs, so that a late answer cannot replace the chosen tab's rows. The tests find rows
 * by their code in the row's flattened text, through row() and codes(). They load longer lists by
 * adding orders with older().
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import com.android.volley.RequestQueue;

import com.bm.easterstreet.order.BuyOrderMainActivity;
import com.bm.easterstreet.order.LogisticActivity;
import com.bm.easterstreet.order.OrderDetailsActivity;
import com.bm.foundation.HomeInfoActy;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.OkCancelOrderActivity;
import com.bm.foundation.PayActivity;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.volley.VolleyHttpClient;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Store;
import me.garsalix.easterstreet.R;

/** Issue 6: buy orders (BuyOrderMainActivity), their details (OrderDetailsActivity) and logistics. */
@Config(qualifiers = "w400dp-h1600dp")
public class BuyOrderTest extends AppTestCase {

    /**
     * Order codes of the store's fixed orders, named after the tab or state each test expects them
     * in.
     */
    static final String TO_PAY = "B2024030100001", PAYING = "B2024030100002", DONE = "B2024022800003",
            WAITING = "B2024030200004", SHIPPED = "B2024030300005", CANCELLED = "B2024022000006",
            RETURNING = "B2024021500007", CLOSED = "B2024021000008";

    /**
     * Reads the order straight from the store, so each call sees changes the screens have made. It
     * returns null once the order is deleted.
     */
    Store.BuyOrder order(String code) {
        return backend.store().buyOrderByCode(code);
    }

    static PullToRefreshListView pull(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.order_list);
    }

    static ListView list(Activity a) {
        // The inner ListView of the pull-to-refresh wrapper. Its children are only the rows that
        // are laid out now.
        return pull(a).getRefreshableView();
    }

    /** The shown row of the order, or null. */
    static View row(Activity a, String code) {
        ListView l = list(a);
        for (int i = 0; i < l.getChildCount(); i++) {
            // A row's text starts with the label line and then the code line. The trailing newline
            // makes the whole code match, not only its start.
            if (texts(l.getChildAt(i)).startsWith("订单号：\n" + code + "\n")) {
                return l.getChildAt(i);
            }
        }
        return null;
    }

    /** The codes of the shown rows, in order. */
    static String codes(Activity a) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            // Keeps the second line of each laid-out row, which is its code. With no rows the
            // result is "", which waitRows(a, "") uses to wait for an empty tab.
            out.append(texts(list(a).getChildAt(i)).split("\n")[1]).append(' ');
        }
        return out.toString().trim();
    }

    static void click(Activity a, String code, int id) {
        // Throws a NullPointerException if the order has no row on screen, so callers must first
        // wait for that row to be shown.
        row(a, code).findViewById(id).performClick();
    }

    static void waitRows(final Activity a, final String codes) throws Exception {
        waitUntil("rows " + codes, () -> codes.equals(codes(a)));
    }

    /** Counts the order list's answers handled from now on: Volley finishes a request once its answer is handed on. */
    static AtomicInteger listAnswers() throws Exception {
        // The queue is read by reflection from a static field, which is why get is called with
        // null.
        Field queue = VolleyHttpClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        AtomicInteger answers = new AtomicInteger();
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> {
            // Only requests whose URL ends with the buy-order list path are counted. Detail and
            // action requests leave the count unchanged.
            if (request.getUrl().endsWith("/order/buyorder")) {
                answers.incrementAndGet();
            }
        });
        return answers;
    }

    /** The orders screen, logged in, on the tab (0: the first) showing the rows. */
    BuyOrderMainActivity orders(int tab, String codes) throws Exception {
        login();
        // The listener is added before the screen starts, so both first-tab answers are counted.
        AtomicInteger answers = listAnswers();
        BuyOrderMainActivity a = start(BuyOrderMainActivity.class);
        // The first tab is asked for on opening and again on resuming: a late answer would
        // overwrite the tab chosen next.
        waitUntil("the first tab, twice", () -> answers.get() == 2);
        waitRows(a, PAYING + " " + TO_PAY);
        if (tab != 0) {
            a.findViewById(tab).performClick();
        }
        waitRows(a, codes);
        return a;
    }

    /** A drag of dy pixels over the pull-to-refresh list. */
    static void drag(Activity a, float dy) {
        PullToRefreshListView p = pull(a);
        // All three events share one down time. The move goes half the distance, so the gesture
        // passes through a middle point as a real drag would.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the list's vertical middle. A negative dy moves the finger up, which
        // pulls to load the next page; a positive dy pulls down to reload.
        float y = p.getHeight() / 2f;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    @Test
    public void meOpensTheOrdersWhoseTabsListTheirOrders() throws Exception {
        login();
        MainTabActivity main = start(MainTabActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        main.findViewById(R.id.buy_order_lay).performClick();
        AtomicInteger answers = listAnswers();
        // The screen is started from the intent that the main screen fired, so it gets the same
        // extras as in the app.
        BuyOrderMainActivity a = start(BuyOrderMainActivity.class, started(main, BuyOrderMainActivity.class));
        waitUntil("the first tab, twice", () -> answers.get() == 2);
        waitRows(a, PAYING + " " + TO_PAY);
        // The full text of a to-pay row: label, code, state, goods name, price, quantity and the
        // two actions. Its last two lines are the cancel and pay buttons.
        assertEquals("订单号：\n" + TO_PAY + "\n待付款\n白色纯棉T恤\n￥\n59\nx\n1\n取消订单\n立即支付\n", texts(row(a, TO_PAY)));
        assertTrue(texts(row(a, PAYING)).contains("\n支付确认中\n"));

        a.findViewById(R.id.will_receive_tv).performClick();
        waitRows(a, SHIPPED + " " + WAITING);
        assertEquals("订单号：\n" + WAITING + "\n待发货\n卡其阔腿裤\n￥\n69\nx\n1\n", texts(row(a, WAITING)));
        // Shipped rows show a logistics link and end with the receive and return actions. Waiting
        // rows show neither.
        assertTrue(texts(row(a, SHIPPED)).endsWith("\n查看物流\n米色真皮手提包\n￥\n399\nx\n1\n确认收货\n申请退货\n"));

        a.findViewById(R.id.finished_tv).performClick();
        waitRows(a, DONE + " " + CANCELLED + " " + CLOSED);
        assertTrue(texts(row(a, DONE)).contains("\n已完成\n"));
        assertTrue(texts(row(a, CANCELLED)).contains("\n已取消\n"));
        assertTrue(texts(row(a, CLOSED)).endsWith("\n已关闭\n蓝白条纹衬衫\n￥\n89\nx\n1\n删除订单\n再次购买\n"));

        a.findViewById(R.id.goods_backing_tv).performClick();
        waitRows(a, RETURNING);
        assertTrue(texts(row(a, RETURNING)).endsWith("\n退货申请中\n高腰牛仔裤\n￥\n79\nx\n1\n"));
    }

    @Test
    public void anOrderToPayCanBePaidOrCancelled() throws Exception {
        BuyOrderMainActivity a = orders(0, PAYING + " " + TO_PAY);
        click(a, TO_PAY, R.id.option_button2);
        assertEquals(TO_PAY, started(a, PayActivity.class).getStringExtra("order_code"));

        click(a, TO_PAY, R.id.option_button1);
        waitRows(a, PAYING);
        // Cancelling moves the order to status 6 and takes it off the first tab, leaving only
        // PAYING.
        assertEquals(6, order(TO_PAY).order_status);
    }

    @Test
    public void aFinishedOrderCanBeBoughtAgainOrDeleted() throws Exception {
        BuyOrderMainActivity a = orders(R.id.finished_tv, DONE + " " + CANCELLED + " " + CLOSED);
        // The cart size is taken before buying again, so the check counts only the lines this
        // order adds.
        int lines = backend.store().cart.size();
        click(a, DONE, R.id.option_button2);
        waitUntil("toast", () -> "再次购买成功".equals(lastToast()));
        // Buying the DONE order again adds one cart line for each of its two goods. Each line
        // belongs to user "1" and has quantity 1.
        assertEquals(lines + 2, backend.store().cart.size());
        for (String sku : new String[] {"1042", "1091"}) {
            Store.CartLine c = Store.first(backend.store().cart, l -> l.product_class_id.equals(sku));
            assertEquals("1", c.user_id);
            assertEquals(1, c.quantity);
        }

        click(a, CLOSED, R.id.option_button1);
        waitRows(a, DONE + " " + CANCELLED);
        // Deleting the CLOSED order removes it from the store, not only from the list.
        assertNull(order(CLOSED));
    }

    @Test
    public void aShippedOrderShowsItsLogisticsAndCanBeReceivedOrReturned() throws Exception {
        // Set before the list loads, so WAITING is shown as shipped and offers the same actions as
        // SHIPPED.
        order(WAITING).order_status = 5;
        BuyOrderMainActivity a = orders(R.id.will_receive_tv, SHIPPED + " " + WAITING);
        click(a, SHIPPED, R.id.order_state_tv);
        // The logistics screen is given the order id, not its code.
        assertEquals("25", started(a, LogisticActivity.class).getStringExtra("order_id"));

        click(a, SHIPPED, R.id.option_button1);
        waitRows(a, WAITING);
        // Receiving moves SHIPPED to status 3, and it leaves the tab.
        assertEquals(3, order(SHIPPED).order_status);

        click(a, WAITING, R.id.option_button2);
        waitRows(a, "");
        // A return request moves the order to status 7, leaving the tab empty.
        assertEquals(7, order(WAITING).order_status);
    }

    /** The codes of the orders the list holds, in order. */
    static String held(Activity a) {
        StringBuilder out = new StringBuilder();
        // Reads the adapter instead of the laid-out children, so it also counts orders that are
        // scrolled out of view.
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            out.append(((org.json.JSONObject) list(a).getAdapter().getItem(i)).optString("order_code")).append(' ');
        }
        return out.toString().trim();
    }

    /** Adds an order of the user's, of December 2023 (i its day), in the given status. */
    Store.BuyOrder older(int i, int status) {
        Store.BuyOrder o = new Store.BuyOrder();
        // Ids and codes get the day number i appended. With i from 10 to 20 every code is 14
        // characters long, which the substring arithmetic in the paging test depends on.
        o.order_id = "9" + i;
        o.order_code = "B20231201000" + i;
        o.user_id = "1";
        o.order_status = status;
        // The day number always has two digits here, so these times sort by day. A larger i means
        // a newer order.
        o.create_time = "2023-12-" + i + " 10:00:00";
        Store.OrderItem item = new Store.OrderItem();
        item.goods_id = "101";
        o.items.add(item);
        backend.store().buy_orders.add(o);
        return o;
    }

    @Test
    public void pullingDownReloadsAndPullingUpLoadsTheNextPage() throws Exception {
        StringBuilder older = new StringBuilder();
        // Eleven orders, days 10 to 20, are added. Inserting each code at the front lists them
        // newest first, which is the order the list shows.
        for (int i = 10; i < 21; i++) {
            older.insert(0, " " + older(i, 1).order_code);
        }
        login();
        AtomicInteger answers = listAnswers();
        final BuyOrderMainActivity a = start(BuyOrderMainActivity.class);
        final String all = PAYING + " " + TO_PAY + older;
        // Page 1 is asked for on opening and again on resuming; an answer arriving after the scroll
        // would show the top again.
        waitUntil("the first tab, twice", () -> answers.get() == 2);
        assertEquals(10, list(a).getAdapter().getCount());
        // A page holds 10 orders. Ten 14-character codes and nine spaces take 14 * 10 + 9 = 149
        // characters of all.
        assertEquals(all.substring(0, 14 * 10 + 9), held(a));

        // Scrolls to the last loaded row so that the upward drag reaches the end of the list.
        list(a).setSelection(9);
        settle();
        drag(a, -300);
        // The second page brings the remaining 3 of the 13 first-tab orders: PAYING, TO_PAY and
        // the 11 older ones.
        waitUntil("page 2", () -> list(a).getAdapter().getCount() == 13);
        assertEquals(all, held(a));

        // Once status 4 is set, PAYING no longer belongs to the first tab, so the reload must drop
        // it.
        order(PAYING).order_status = 4;
        list(a).setSelection(0);
        settle();
        drag(a, 300);
        // After the reload only page 1 is held again, so the count falls from 13 back to 10.
        waitUntil("page 1 again", () -> list(a).getAdapter().getCount() == 10);
        // Skipping PAYING's 14 characters and its space gives offset 15. The next 149 characters
        // are TO_PAY and nine older codes.
        assertEquals(all.substring(15, 15 + 14 * 10 + 9), held(a));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void scrolledRowsShowTheActionsOfTheirOwnOrder() throws Exception {
        // Shipped (5) and waiting (4) orders in runs, so that rows of one state are reused for the other.
        int[] states = {4, 4, 5, 5, 5, 4};
        for (int i = 0; i < states.length; i++) {
            older(10 + i, states[i]);
        }
        // The tab then holds 8 orders: SHIPPED, WAITING and the six added ones. On this shorter
        // screen they do not all fit.
        BuyOrderMainActivity a = orders(0, PAYING + " " + TO_PAY);
        a.findViewById(R.id.will_receive_tv).performClick();
        waitUntil("8 orders", () -> list(a).getAdapter().getCount() == 8);
        settle();
        // Selecting each position in turn scrolls the list, so that row views are reused for
        // orders in the other state.
        for (int p = 0; p < 8; p++) {
            list(a).setSelection(p);
            settle();
            for (int i = 0; i < list(a).getChildCount(); i++) {
                View row = list(a).getChildAt(i);
                // Rows without a state view are skipped, so that only order rows are checked.
                if (row.findViewById(R.id.order_state_tv) == null) {
                    continue;
                }
                String shown = texts(row);
                if (shown.contains("\n待发货\n")) {
                    assertFalse(shown, shown.contains("确认收货"));
                    row.findViewById(R.id.order_state_tv).performClick();
                    // On a waiting row the state text must start nothing, even if the view was
                    // earlier bound to a shipped order.
                    assertNull(nextStarted(a));
                } else {
                    assertTrue(shown, shown.contains("\n查看物流\n") && shown.endsWith("\n确认收货\n申请退货\n"));
                }
            }
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void aScrolledOrderWithoutGoodsShowsNoneAndActsOnItself() throws Exception {
        for (int i = 11; i < 16; i++) {
            // Days 11 to 15 get ordinary shipped orders. Day 10 is added last and its goods are
            // cleared, so it is an order with no items.
            older(i, 5);
        }
        older(10, 5).items.clear();
        BuyOrderMainActivity a = orders(0, PAYING + " " + TO_PAY);
        a.findViewById(R.id.will_receive_tv).performClick();
        waitUntil("8 orders", () -> list(a).getAdapter().getCount() == 8);
        // Scrolling through every position binds the empty order to a view that was first used by
        // an order with goods.
        for (int p = 0; p < 8; p++) {
            list(a).setSelection(p);
            settle();
        }
        String empty = "B2023120100010";
        // Only the fixed parts of the row remain: label, code, logistics link, the currency and
        // quantity signs, and the actions. No goods name, price or count is left over from the
        // earlier order.
        assertEquals("订单号：\n" + empty + "\n查看物流\n￥\nx\n确认收货\n申请退货\n", texts(row(a, empty)));
        click(a, empty, R.id.option_button1);
        waitUntil("received", () -> order(empty).order_status == 3);
        // Receiving must act on the empty order itself. Its neighbour, day 11, keeps status 5.
        assertEquals(5, order("B2023120100011").order_status);
    }

    @Test
    public void detailsOfAnOrderToPayShowItAndCancelAfterConfirmation() throws Exception {
        BuyOrderMainActivity list = orders(0, PAYING + " " + TO_PAY);
        list(list).performItemClick(row(list, TO_PAY), 1, 1);
        Intent intent = started(list, OrderDetailsActivity.class);
        assertEquals(TO_PAY, intent.getStringExtra("order_code"));
        final OrderDetailsActivity a = start(OrderDetailsActivity.class, intent);
        waitUntil("details", () -> texts(a).contains("张小复"));
        String shown = texts(a);
        // The header shows the confirm title with a cancel action, then the consignee, phone and
        // address.
        assertTrue(shown, shown.contains("确认订单信息\n取消订单\n张小复\n13800000001\n地址    江苏省 南京市 玄武区 中山路100号\n"));
        assertTrue(shown, shown.contains("白色纯棉T恤\n尺码：均码    颜色: 白色\n￥59\nx1\n"));
        // The total of 71 is the item price 59 plus freight 12. No coupon is chosen.
        assertTrue(shown, shown.contains("配送方式\n顺丰快递\n优惠券\n未选择优惠券\n运费    ￥12\n请尽快发货\n￥71\n合计：\n"));

        // The right button does not cancel at once. It opens the confirmation screen with the
        // order code.
        a.findViewById(R.id.rightbutton).performClick();
        Intent ask = started(a, OkCancelOrderActivity.class);
        assertEquals(TO_PAY, ask.getStringExtra("order_code"));
        OkCancelOrderActivity no = start(OkCancelOrderActivity.class, ask);
        no.findViewById(R.id.cancel_img).performClick();
        assertTrue(no.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so it is handed
        // to the details screen by hand.
        shadowOf(a).receiveResult(ask, shadowOf(no).getResultCode(), shadowOf(no).getResultIntent());
        settle();
        // Saying no leaves the order at status 1.
        assertEquals(1, order(TO_PAY).order_status);

        OkCancelOrderActivity yes = start(OkCancelOrderActivity.class, ask);
        yes.findViewById(R.id.ok_img).performClick();
        shadowOf(a).receiveResult(ask, shadowOf(yes).getResultCode(), shadowOf(yes).getResultIntent());
        // After confirming, the details screen closes itself once the cancel has gone through, and
        // the order is at status 6.
        waitUntil("closed", a::isFinishing);
        assertEquals(6, order(TO_PAY).order_status);
    }

    OrderDetailsActivity details(String code, final String waitFor) throws Exception {
        final OrderDetailsActivity a = start(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("order_code", code));
        // waitFor is text that only appears once the details have loaded.
        waitUntil("details " + code, () -> texts(a).contains(waitFor));
        return a;
    }

    @Test
    public void detailsOfAShippedOrderOfferLogisticsAndAcceptingTheGoods() throws Exception {
        login();
        OrderDetailsActivity paying = details(PAYING, "漕溪北路88号");
        assertTrue(texts(paying), texts(paying).contains("配送方式\n圆通快递\n优惠券\n满200减20\n运费    ￥8\n￥287\n合计：\n"));
        // An order whose payment is being confirmed shows no right button at all.
        assertEquals(View.INVISIBLE, paying.findViewById(R.id.rightbutton).getVisibility());

        final OrderDetailsActivity a = details(SHIPPED, "米色真皮手提包");
        String shown = texts(a);
        assertTrue(shown, shown.contains("工作日送货\n￥411\n确认收货\n查看物流\n"));
        a.findViewById(R.id.view_logistic_button).performClick();
        assertEquals("25", started(a, LogisticActivity.class).getStringExtra("order_id"));

        ListView goods = (ListView) a.findViewById(R.id.mlist);
        // Position 1 is the second goods entry; it opens that goods' page, id 108.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        assertEquals("108", started(a, HomeInfoActy.class).getStringExtra("goods_id"));

        a.findViewById(R.id.accept_button).performClick();
        // After accepting, the details reload and the button bar is hidden. The total stays at
        // 411.
        waitUntil("reloaded", () -> a.findViewById(R.id.button_layout).getVisibility() == View.GONE);
        assertTrue(texts(a), texts(a).contains("\n￥411\n合计：\n"));
        assertEquals(3, order(SHIPPED).order_status);
    }

    LogisticActivity logistics(String orderId) {
        return start(LogisticActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogisticActivity.class).putExtra("order_id", orderId));
    }

    @Test
    public void logisticsListTheEntriesOfABuyOrSaleOrder() throws Exception {
        login();
        final LogisticActivity a = logistics("25");
        waitUntil("lines", () -> texts(a).contains("派送中"));
        assertTrue(texts(a).endsWith("查看物流\n顺丰快递：已揽收，单号SF2000000005\n顺丰快递：到达南京转运中心\n顺丰快递：派送中\n"));

        // Id "5" belongs to a sale order. The same screen shows its single entry, and the check
        // confirms that the store really holds sale order 5.
        final LogisticActivity sale = logistics("5");
        waitUntil("sale lines", () -> texts(sale).endsWith("查看物流\n顺丰快递：已签收\n"));
        assertNotNull(backend.store().saleOrder("5"));
    }

    @Test
    public void actionsOnAnOrderInAnotherStateOrOfAnotherUserAreRefused() throws Exception {
        BuyOrderMainActivity a = orders(0, PAYING + " " + TO_PAY);
        // The status is changed in the store after the list has shown the order, so the row still
        // offers a cancel that the backend must refuse.
        order(TO_PAY).order_status = 4;
        click(a, TO_PAY, R.id.option_button1);
        waitUntil("toast", () -> "该订单不能取消".equals(lastToast()));
        assertEquals(4, order(TO_PAY).order_status);

        // Order id 30 is not found for this user, so the screen only shows a toast.
        logistics("30");
        waitUntil("toast", () -> "订单不存在".equals(lastToast()));
    }
}
