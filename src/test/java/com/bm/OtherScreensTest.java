/*
 * Starts screens directly, mostly with hand-built Intents, and checks lists, widgets, the crash
 * report and the HTTP client against the test backend's store. rows flattens an adapter's rows
 * into "|"-joined text so a whole list compares as one string, and waitRows waits for that string;
 * drag and swipe feed raw touch events for pulls and scrolls. Several tests change the store
 * before starting a screen so the screen's reply covers a case, such as more children than rows.
 * The crash tests swap in a security manager and a server address that refuses connections, and
 * finished runs pending work before reading isFinishing.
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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.bm.Entity.MyAdress;
import com.bm.components.Banner;
import com.bm.components.BannerActivity;
import com.bm.components.MyPagerAdapter;
import com.bm.easterstreet.login.LoginAc;
import com.bm.easterstreet.order.SaleOrderDetailsActivity;
import com.bm.foundation.*;
import com.bm.fragment.AboutActy;
import com.bm.fragment.CollectActy;
import com.bm.fragment.FinishedFragment;
import com.bm.fragment.OrderByPriceFragment;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.bm.widget.ProDialoging;
import com.bm.widget.RefreshListView;
import com.bm.widget.SpinnerButton;
import com.bm.widget.xlistview.XListView;
import com.garteno.exception.ExceptionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

import me.garsalix.easterstreet.R;
import me.garsalix.easterstreet.SetExpressActivity;

/** Issue 11: the screens nothing opens yet, the crash report and the unused components. */
public class OtherScreensTest extends AppTestCase {

    /**
     * The three recommended goods as rows() renders them, shared by the sort and collection
     * screens.
     */
    static final String GRID = "白色纯棉T恤 ¥ 59.00 复活币：|驼色羊毛呢外套 ¥ 299.00 复活币：|米色真皮手提包 ¥ 399.00 复活币：|";

    /** The rows a list's adapter makes, headers left out, as texts joined by "|". */
    static String rows(AbsListView list) {
        // Lists with headers or footers wrap their adapter in a HeaderViewListAdapter; unwrapping
        // keeps pull headers and load-more footers out of the text.
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter)
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        StringBuilder out = new StringBuilder();
        // A null adapter gives the empty string, the same as an empty list, so waitRows(list, "")
        // passes for both.
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.append(texts(a.getView(i, null, list)).replace('\n', ' ').trim()).append('|');
        return out.toString();
    }

    static void waitRows(AbsListView list, String rows) throws Exception {
        // waitUntil reports a timeout as an AssertionError; it is replaced by assertEquals, whose
        // message shows the expected and the actual rows.
        try {
            waitUntil(rows, () -> rows.equals(rows(list)));
        } catch (AssertionError e) {
            assertEquals(rows, rows(list));
        }
    }

    /** A finger's quick drag of dy pixels over the view. */
    static void drag(View view, float dy) {
        // Down and up 300 ms apart with no move between them, so the view sees one jump of dy; in
        // these tests -400 pulls up to load more and 400 pulls down to refresh.
        long t = SystemClock.uptimeMillis();
        float y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** A finger's slow drag over the view from one height to another, in steps of 30 pixels. */
    static void swipe(View view, int from, int to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        // The step is 30 pixels toward the target and the loop runs while (to - y) * step is not
        // negative. Example: from 10 to 400 moves at 40, 70 and on up to 400, thirteen moves; from
        // 300 to 100 moves at 270 down to 120, and the UP lands at 100.
        int step = to > from ? 30 : -30;
        for (int y = from + step; (to - y) * step >= 0; y += step)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    static boolean finished(Activity a) throws Exception {
        // Settling first lets work a click left pending finish the activity before isFinishing is
        // read.
        settle();
        return a.isFinishing();
    }

    @Test
    public void sortShowsTheRecommendedGridAndItsFilterRowsOpenAndClose() throws Exception {
        // lastCharacterId is static, so it is set to 0 before the start to give the screen a known
        // filter state.
        setStatic(SortActivity.class, "lastCharacterId", 0);
        SortActivity a = start(SortActivity.class);
        waitRows((AbsListView) a.findViewById(R.id.mitem), GRID);
        LinearLayout bar = (LinearLayout) a.findViewById(R.id.goods_character_layoout);
        assertEquals("所有尺码\n所有成色\n价格\n分类\n", texts(bar));
        // The first child of the bar holds the filter headings; the more view of heading 0 opens
        // its options in the second child.
        View sizes = ((ViewGroup) bar.getChildAt(0)).getChildAt(0).findViewById(R.id.more);
        sizes.performClick();
        ViewGroup options = (ViewGroup) bar.getChildAt(1);
        assertEquals("特点7\n特点8\n特点9\n特点10\n", texts(options));
        // Picking an option hides the options row; opening the same heading shows it again.
        options.getChildAt(2).performClick();
        assertEquals(View.GONE, options.getVisibility());
        sizes.performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        options.getChildAt(1).performClick();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).findViewById(R.id.more).performClick();
        assertEquals(4, options.getChildCount());
        assertEquals(View.VISIBLE, options.getVisibility());
    }

    @Test
    public void myCollectionShowsTheRecommendedGrid() throws Exception {
        MyCollectionActivity a = start(MyCollectionActivity.class);
        waitRows((AbsListView) a.findViewById(R.id.mitem), GRID);
    }

    @Test
    public void secondSortListsTheCategoriesAndACategoryShowsItsChildren() throws Exception {
        // 上衣 gets five children, one more than there are categories: the rows grow to hold them.
        for (String[] c : new String[][] {{"14", "卫衣"}, {"15", "背心"}}) {
            Store.Category child = new Store.Category();
            child.category_id = c[0];
            child.category_name = c[1];
            child.parent_id = "1";
            backend.store().categories.add(child);
        }
        SecondSortActivity a = start(SecondSortActivity.class);
        ViewGroup table = (ViewGroup) a.findViewById(R.id.lay_1).getParent();
        waitUntil("categories", () -> texts(table).contains("上衣\n裙装\n裤装\n配饰"));
        // With this data the sixth row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.lay_6).getVisibility());
        View tops = a.findViewById(R.id.lay_2);
        tops.findViewById(R.id.type_tv).performClick();
        // Each row pairs a category with the tapped category's child of the same index; rows past
        // the categories show a child alone, such as 卫衣 and 背心.
        assertTrue(texts(table), texts(table).contains("上衣\nT恤\n裙装\n衬衫\n裤装\n外套\n配饰\n卫衣\n背心\n"));
        a.findViewById(R.id.lay_3).findViewById(R.id.type_tv).performClick();
        // Tapping lay_3 replaces the children with that category's; rows without a child show the
        // category alone.
        assertTrue(texts(table), texts(table).contains("上衣\n连衣裙\n裙装\n半身裙\n裤装\n配饰\n"));
    }

    @Test
    public void secondSortShowsNineCategoriesAndNineChildrenAtMost() throws Exception {
        // Ten categories, and 上衣 with thirteen children: the nine rows show the first nine of each.
        for (int n = 5; n <= 20; n++) {
            Store.Category c = new Store.Category();
            // n from 5 to 10 gives top categories 5 to 10 named 类5 to 类10; n from 11 to 20 gives
            // children 111 to 120 of category 1, named 款11 to 款20.
            c.category_id = "" + (n <= 10 ? n : 100 + n);
            c.category_name = (n <= 10 ? "类" : "款") + n;
            c.parent_id = n <= 10 ? "0" : "1";
            backend.store().categories.add(c);
        }
        SecondSortActivity a = start(SecondSortActivity.class);
        ViewGroup table = (ViewGroup) a.findViewById(R.id.lay_1).getParent();
        waitUntil("categories", () -> texts(table).contains("类9"));
        a.findViewById(R.id.lay_2).findViewById(R.id.type_tv).performClick();
        // endsWith allows rows before 上衣; of the new entries 类5 to 类9 and 款11 to 款16 show, while
        // 类10 and 款17 to 款20 are cut off.
        assertTrue(texts(table), texts(table).endsWith("上衣\nT恤\n裙装\n衬衫\n裤装\n外套\n配饰\n款11\n类5\n款12\n类6\n款13\n类7\n款14\n类8\n款15\n类9\n款16\n"));
    }

    @Test
    public void favouritesListTheUsersAndATapDeletesOne() throws Exception {
        login();
        CollectActy a = start(CollectActy.class);
        ListView list = (ListView) a.findViewById(R.id.base_list);
        waitUntil("favourites", () -> rows(list).startsWith("驼色羊毛呢外套 299元 2024-02-01 10:00:00|米色真皮手提包 399元"));
        // A tap alone deletes the row's favourite; the success toast marks the server's answer,
        // after which the store keeps only favorite_id "1".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil("deleted", () -> "成功删除该收藏".equals(lastToast()));
        assertEquals(1, backend.store().favorites.size());
        assertEquals("1", backend.store().favorites.get(0).favorite_id);
        waitRows(list, "驼色羊毛呢外套 299元 2024-02-01 10:00:00|");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Deleting the last favourite leaves an empty list, which rows() renders as the empty
        // string.
        waitRows(list, "");
        assertTrue(backend.store().favorites.isEmpty());
    }

    @Test
    public void favouritesAreRefusedWithoutLogin() throws Exception {
        // A token is issued without logging in; the screen then never sets an adapter on its list.
        UserInfo.getInstance().tokenId = backend.issueToken();
        CollectActy a = start(CollectActy.class);
        settle();
        assertNull(((ListView) a.findViewById(R.id.base_list)).getAdapter());
    }

    @Test
    public void commentsOfAGoodsShowWithTheirStars() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TotalCommonActy.class).putExtra("content_id", "101");
        TotalCommonActy a = start(TotalCommonActy.class, i);
        ListView list = (ListView) a.findViewById(R.id.base_list);
        waitRows(list, "小复 发货快，尺码合适 2024-02-12 18:00:00|阿春 很新，和描述一致 2024-02-10 12:00:00|");
        // The first comment's star row holds four views.
        assertEquals(4, ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.common_starts)).getChildCount());
        assertEquals("商品评论", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void finishedOrdersShowTheirImagesAndTotal() throws Exception {
        login();
        // The fragment is hosted in a plain FragmentActivity under android.R.id.content; its root
        // view is the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinishedFragment f = new FinishedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        settle();
        ListView list = (ListView) f.getView();
        waitRows(list, "订单号： B2024022800003 下单时间：2024-02-28 15:00:00 合计：¥ 228.0 再购买|");
        // The first order's image row holds two views.
        assertEquals(2, ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.add_imag)).getChildCount());
    }

    @Test
    public void searchListsTheKeyInFourSortsPullsAndOpensAGoods() throws Exception {
        // Goods 104 is renamed so that its name contains the search key.
        backend.store().goods("104").goods_name = "红色碎花连衣裙";
        SearchInputActy input = start(SearchInputActy.class);
        ((EditText) input.findViewById(R.id.search_key)).setText("色");
        input.findViewById(R.id.search_btn).performClick();
        // The search screen passes the typed key on as the "key" extra.
        Intent search = nextStarted(input);
        assertEquals("色", search.getStringExtra("key"));
        SearchListActivity a = start(SearchListActivity.class, search);
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.mlist);
        ListView list = p.getRefreshableView();
        // newest is the first page in the default sort; the fifth match arrives only with the next
        // page.
        String newest = "黑色针织开衫 ¥ 109 评价 (0人)|米色真皮手提包 ¥ 399 评价 (0人)|红色碎花连衣裙 ¥ 129 评价 (0人)|驼色羊毛呢外套 ¥ 299 评价 (1人)|";
        waitRows(list, newest);
        // Scrolled to the last row, a drag up past the end loads the next page, appended below the
        // first.
        list.setSelection(list.getCount() - 1);
        settle();
        drag(p, -400);
        waitRows(list, newest + "白色纯棉T恤 ¥ 59 评价 (2人)|");
        // A drag down refreshes, which replaces the rows with the first page again.
        drag(p, 400);
        waitRows(list, newest);
        a.findViewById(R.id.by_price).performClick();
        settle();
        // Each sort tab swaps the fragment in R.id.search_layout, so mlist is looked up again for
        // the new fragment's list.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.search_layout) instanceof OrderByPriceFragment);
        assertEquals(0xFF81D741, ((TextView) a.findViewById(R.id.price_tx)).getCurrentTextColor());
        ListView byPrice = ((PullToRefreshListView) a.findViewById(R.id.mlist)).getRefreshableView();
        // By price the rows run 59, 109, 129, 299.
        waitRows(byPrice, "白色纯棉T恤 ¥ 59 评价 (2人)|黑色针织开衫 ¥ 109 评价 (0人)|红色碎花连衣裙 ¥ 129 评价 (0人)|驼色羊毛呢外套 ¥ 299 评价 (1人)|");
        a.findViewById(R.id.popularity).performClick();
        settle();
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.mlist)).getRefreshableView();
        waitUntil("popular", () -> rows(l).startsWith("米色真皮手提包 ¥ 399 评价 (0人)|驼色羊毛呢外套"));
        // Header views take list positions, so the first goods row sits at getHeaderViewsCount();
        // under popularity it opens goods 108.
        int first = l.getHeaderViewsCount();
        l.performItemClick(l.getChildAt(first), first, first);
        Intent goods = nextStarted(a);
        assertEquals(HomeInfoActy.class.getName(), goods.getComponent().getClassName());
        assertEquals("108", goods.getStringExtra("goods_id"));
    }

    @Test
    public void aCategoryListsItsGoodsBySort() throws Exception {
        // The category's goods alone, though a key comes too; a pull-up loads its one page again.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("category_id", "4")
                .putExtra("key", "色");
        SearchListActivity a = start(SearchListActivity.class, i);
        int[] tabs = {R.id.by_price, R.id.sales, R.id.popularity};
        String scarf = "羊绒围巾 ¥ 99 评价 (0人)|", bag = "米色真皮手提包 ¥ 399 评价 (0人)|";
        // Expected rows per tab: price and sales put the scarf first, popularity puts the bag
        // first.
        String[] rows = {scarf + bag, scarf + bag, bag + scarf};
        for (int t = 0; t < tabs.length; t++) {
            a.findViewById(tabs[t]).performClick();
            settle();
            PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.mlist);
            waitRows(p.getRefreshableView(), rows[t]);
            // The pull-up reloads the same single page, so the rows must not double.
            drag(p, -400);
            settle();
            waitRows(p.getRefreshableView(), rows[t]);
        }
    }

    @Test
    public void aFailedPullStopsTheRefreshIndicator() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("key", "围巾");
        SearchListActivity a = start(SearchListActivity.class, i);
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.mlist);
        waitRows(p.getRefreshableView(), "羊绒围巾 ¥ 99 评价 (0人)|");
        // From here the backend answers SearchGoods with a failure, so the pull-down below fails.
        backend.php("Goods", "SearchGoods", r -> Backend.fail("服务器忙"));
        drag(p, 400);
        settle();
        // The refreshing label must be gone once the failed reply arrives.
        assertFalse(texts(p), texts(p).contains("正在刷新"));
    }

    @Test
    public void consignmentRowsShowTheirStatesRefreshLoadMoreAndOpenTheirScreen() throws Exception {
        PostOrderMainActivity a = start(PostOrderMainActivity.class);
        XListView list = (XListView) a.findViewById(R.id.post_sale_order_list);
        // Every row shares this text; rows differ only by state and action buttons.
        String o = "订单号： od1 2016_2_5 23:23 出售件数： 5 ";
        String five = o + "待寄出 填写物流 取消订单|" + o + "已评估 查看评估结果|" + o + "评估中 订单详情|" + o
                + "已完成 删除订单 订单详情|" + o + "待寄出 填写物流 取消订单|";
        waitRows(list, five);
        drag(list, 400);
        // The header is the first child of the adapter's view at position 0; after a pull-down its
        // update label reads just now.
        ViewGroup header = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals("最近更新：刚刚", ((TextView) header.getChildAt(1)).getText().toString());
        waitRows(list, five);
        // Position 6 comes after the header at 0 and the five rows at 1 to 5, so it is the footer
        // with the load-more label.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(6, null, list)).getChildAt(0);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
        // Loading more appends five more rows, so the list is the five twice.
        waitRows(list, five + five);
        // Scrolled row by row, reused rows show their own order's actions.
        for (int p = 1; p <= 10; p++) {
            list.setSelection(p);
            settle();
            StringBuilder shown = new StringBuilder();
            // Only children with an order_number are order rows, which skips the header and
            // footer; the rows on screen must be a run found within the ten.
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAt(i).findViewById(R.id.order_number) != null)
                    shown.append(texts(list.getChildAt(i)).replace('\n', ' ').trim()).append('|');
            assertTrue(shown.toString(), shown.length() > 0 && (five + five).contains(shown.toString()));
        }
        list.setSelection(0);
        settle();
        // Scrolled to the top, child 0 is the header, so child 2 is the second order row, whose
        // state opens the sale order details.
        list.getChildAt(2).findViewById(R.id.order_state_tv).performClick();
        assertEquals(SaleOrderDetailsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void setExpressSendsTheTypedWaybillNumber() throws Exception {
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetExpressActivity.class).putExtra("order_id", "1")
                .putExtra("title", "填写物流单号");
        SetExpressActivity a = start(SetExpressActivity.class, i);
        ((EditText) a.findViewById(R.id.input_field)).setText("SF2000000001");
        a.findViewById(R.id.save_tv).performClick();
        waitUntil("saved", a::isFinishing);
        // Saving the waybill for order 1 stores express_id and moves order_status to 2.
        assertEquals("SF2000000001", backend.store().saleOrder("1").express_id);
        assertEquals(2, backend.store().saleOrder("1").order_status);
    }

    @Test
    public void aCrashOpensTheReportWhoseConfirmUploadsIt() throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        t.start();
        // join waits for the thread to die, so the uncaught exception's handling has run before
        // the checks.
        t.join();
        // The crash leaves a started ExceptionActivity, a recorded process kill and a log file
        // named by the "name" extra under the files directory.
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        String log = new String(Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), crash.getStringExtra("name")).toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: 测试崩溃"));
        ExceptionActivity a = start(ExceptionActivity.class, crash);
        assertTrue(texts(a).startsWith("抱歉，" + crash.getStringExtra("projectName") + "出错了\n"));
        // The report page's root: child 3 is the comment field and child 4 the button row, which
        // reportButton also reads.
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) page.getChildAt(3)).setText("打开就崩溃");
        Button confirm = (Button) ((ViewGroup) page.getChildAt(4)).getChildAt(1);
        assertEquals("确认", confirm.getText().toString());
        // The report's success ends the process with System.exit(0): a test-only security manager
        // turns that call into an exception, so the test sees the exit asked for and goes on.
        final int[] exit = { -1 };
        // checkPermission is left empty so setting and later clearing the manager are allowed;
        // only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The exit may come on the click's own thread, throwing out of performClick into the
        // catch, or later, where the wait sees exit[0] set.
        try {
            confirm.performClick();
            waitUntil("exit", () -> exit[0] >= 0);
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            // Cleared in finally so later tests run without this manager, even when an assertion
            // failed.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertEquals("上传成功", lastToast());
        // The stored report carries the Intent's extras: projectName as is, devInfo as hardware,
        // the typed comment inside content, and the log file's text as logFile.
        Map<String, Object> report = backend.store().error_reports.get(0);
        assertEquals(crash.getStringExtra("projectName"), report.get("projectName"));
        assertEquals(crash.getStringExtra("devInfo"), report.get("hardware"));
        assertTrue((String) report.get("content"), ((String) report.get("content")).startsWith("用户反馈:\n打开就崩溃\n出错时间:"));
        assertEquals(log, report.get("logFile"));
    }

    /** The crash report's buttons: 0 取消, 1 确认. */
    static View reportButton(ExceptionActivity a, int i) {
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) page.getChildAt(4)).getChildAt(i);
    }

    @Test
    public void theCrashReportsCancelSendsNothingAndAFailedUploadStopsRetrying() throws Exception {
        // Nothing listens on port 1: each upload fails at once, with a toast.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), ExceptionActivity.class)
                .putExtra("projectName", "复活街").putExtra("exceptionMsg", "测试崩溃").putExtra("name", "none.log");
        ExceptionActivity a = start(ExceptionActivity.class, crash);
        // Toasts are counted from here, so earlier ones do not count.
        ShadowToast.reset();
        reportButton(a, 0).performClick();
        settle();
        assertTrue(a.isFinishing());
        // Cancel closes the report with no toast and no upload.
        assertEquals(0, ShadowToast.shownToastCount());

        reportButton(start(ExceptionActivity.class, crash), 1).performClick();
        waitUntil("giving up", () -> "上传失败".equals(lastToast()));
        settle();
        // The count of four fixes how many failure toasts the confirm gives before it gives up.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void aGetKeepsTheQueryItsUrlAlreadyHas() throws Exception {
        final List<String> got = new ArrayList<>();
        BMResponseCallback answer = new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                got.add(what + response.optJSONObject("data").optString("goods_name"));
            }

            @Override
            public void error(int what, String msg) {
                got.add(what + msg);
            }
        };
        Map<String, String> goods = new HashMap<>();
        goods.put("goods_id", "101");
        // The URL already has a query and the map adds goods_id; the second request carries
        // goods_id only in its URL, with an empty map.
        VolleyHttpClient.get(AppUtils.getApiURL("goods", "detail") + "?sid=revivalst", goods, answer, 1);
        waitUntil("first answer", () -> got.size() == 1);
        VolleyHttpClient.get(AppUtils.getApiURL("goods", "detail") + "?goods_id=102", new HashMap<String, String>(), answer, 2);
        waitUntil("second answer", () -> got.size() == 2);
        // Each answer is tagged with its request number, so the list shows both requests got the
        // goods named by their own query.
        assertEquals("[1白色纯棉T恤, 2蓝白条纹衬衫]", got.toString());
    }

    @Test
    public void bannerShowsPagesWithDotsPlaysOnAndReportsAClick() throws Exception {
        BannerActivity a = start(BannerActivity.class);
        Banner banner = (Banner) a.findViewById(R.id.banner);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        LinearLayout dots = (LinearLayout) banner.getChildAt(1);
        // Seven dots, the first shown focused at the start.
        assertEquals(7, dots.getChildCount());
        assertTrue(dots.getChildAt(0).getLayoutParams().height > 0);
        assertEquals(R.drawable.ted_banner_dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        int first = pager.getCurrentItem();
        // Ten seconds of looper time move the pager one page and give the page-change toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals("界面滑动接听", lastToast());
        // The page view at the current position comes from the adapter, so its click listener is
        // tapped directly.
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.performClick();
        assertEquals("界面点击监听，当前点击的是第1个界面", lastToast());

        // Off the window the banner stops playing; back on it, it plays on.
        ViewGroup parent = (ViewGroup) banner.getParent();
        parent.removeView(banner);
        int at = pager.getCurrentItem();
        // Thirty seconds off the window leave the page unchanged; ten seconds after re-adding move
        // it one page on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(at, pager.getCurrentItem());
        parent.addView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(at + 1, pager.getCurrentItem());
    }

    @Test
    public void aBannerOfTwoPagesGivesEachNeighbourItsOwnView() throws Exception {
        BannerActivity a = start(BannerActivity.class);
        ViewGroup root = (ViewGroup) a.findViewById(R.id.banner).getParent();
        Banner banner = new Banner(a);
        // Two pages with empty maps, where the pages on either side of the current one would
        // otherwise both be the same page.
        banner.setAdapter(new MyPagerAdapter(Arrays.<Map<String, String>>asList(new HashMap<String, String>(),
                new HashMap<String, String>()), R.layout.ted_banner_layout_simple, a));
        root.removeAllViews();
        root.addView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        // The current page and the pages on either side are three views, none taken off another page.
        assertEquals(3, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void simpleScreensShowTheirTextsAndClose() throws Exception {
        // The "title" extra becomes the centre title.
        Intent dev = new Intent(RuntimeEnvironment.getApplication(), ToDevelopActy.class).putExtra("title", "积分商城");
        ToDevelopActy d = start(ToDevelopActy.class, dev);
        assertEquals("积分商城", ((TextView) d.findViewById(R.id.center_title)).getText().toString());
        AboutActy about = start(AboutActy.class);
        assertEquals("示例公司, 可能是中国最大的O2O方案提供商！", ((TextView) about.findViewById(R.id.about_content)).getText().toString());
        SubmitSuccessActivity s = start(SubmitSuccessActivity.class);
        assertTrue(((TextView) s.findViewById(R.id.tip_tv)).getText().toString().contains("拨打955338联系顺丰快递"));
        NoticeContentActivity n = start(NoticeContentActivity.class);
        // The notice's next button leaves the screen open.
        n.findViewById(R.id.next_tv).performClick();
        assertFalse(finished(n));
        // Each of the four screens closes through its back_last view.
        for (Activity a : new Activity[] { d, about, s, n }) {
            a.findViewById(R.id.back_last).performClick();
            assertTrue(a.getClass().getName(), finished(a));
        }
        // TuWenInfoActy only has to start without throwing.
        start(TuWenInfoActy.class);
        DeleteOrderActivity del = start(DeleteOrderActivity.class);
        // delete_img toasts and closes the screen; a second instance shows that space_tv only
        // closes it.
        del.findViewById(R.id.delete_img).performClick();
        assertEquals("删掉订单动作", lastToast());
        assertTrue(finished(del));
        del = start(DeleteOrderActivity.class);
        del.findViewById(R.id.space_tv).performClick();
        assertTrue(finished(del));
        // A fresh editor is started for each button, since both cancel and save close it.
        for (Class<? extends Activity> type : Arrays.asList(ModifyEmailActivity.class, ModifyPhoneActivity.class,
                ModifyQQActivity.class, ModifyWXActivity.class, ModifyPayActvity.class)) {
            for (int button : new int[] { R.id.cancel_tv, R.id.save_tv }) {
                Activity a = start(type);
                a.findViewById(button).performClick();
                assertTrue(type.getName(), finished(a));
            }
        }
    }

    @Test
    public void actionSheetReportsTheButtonsIndexAndCancelCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSheet sheet = new ActionSheet(host, Arrays.asList("拍照", "从相册选择"));
        final int[] picked = { -1 };
        // setListener is reached by reflection with setAccessible; the lambda records the index it
        // reports.
        Method set = ActionSheet.class.getDeclaredMethod("setListener", ActionSheetListener.class);
        set.setAccessible(true);
        set.invoke(sheet, (ActionSheetListener) (s, index) -> picked[0] = index);
        sheet.show(host);
        ViewGroup view = (ViewGroup) sheet.getContentView();
        assertEquals("拍照\n从相册选择\n取消\n", texts(view));
        // Child 0 carries no text, so child i + 1 is option i: child 2 reports index 1 and closes
        // the sheet.
        view.getChildAt(2).performClick();
        assertEquals(1, picked[0]);
        assertFalse(sheet.isShowing());
        sheet.show(host);
        picked[0] = -1;
        // Child 3 is cancel: it closes the sheet without reporting, so picked stays -1.
        view.getChildAt(3).performClick();
        assertEquals(-1, picked[0]);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void spinnerButtonReportsTheRegionPicked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Created with a null list; the regions arrive later through setDate.
        SpinnerButton spinner = new SpinnerButton(host, (List<String>) null);
        host.setContentView(spinner);
        List<MyAdress> regions = new ArrayList<MyAdress>();
        for (String name : new String[] { "江苏", "浙江", "上海" }) {
            regions.add(new MyAdress());
            regions.get(regions.size() - 1).region_name = name;
        }
        spinner.setDate(regions);
        final String[] picked = { null };
        spinner.setItemSelectListner(p -> picked[0] = p);
        spinner.performClick();
        // The click opens a popup whose list shows each entry's region_name.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.content);
        assertEquals("江苏|浙江|上海|", rows(list));
        // The tap goes to row 1's item_tx view, which reports that row's name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_tx).performClick();
        assertEquals("浙江", picked[0]);
    }

    @Test
    public void refreshListViewRefreshesOnAPullAndLoadsMoreAtTheEnd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(host);
        List<String> items = new ArrayList<String>();
        // Forty rows so the list reaches past its height and can be scrolled to an end.
        for (int i = 0; i < 40; i++)
            items.add("第" + i + "行");
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, items));
        final int[] calls = new int[2];
        list.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        host.setContentView(list);
        settle();
        // A slow swipe from the top down to 400 fires onRefresh once and shows the refreshing
        // label.
        swipe(list, 10, 400);
        assertEquals(1, calls[0]);
        assertTrue(texts(list), texts(list).contains("正在刷新..."));
        // finishLoading ends the refresh and fills the update time label.
        list.finishLoading();
        assertTrue(((TextView) list.findViewById(R.id.time)).getText().toString().startsWith("更新时间 :"));
        assertEquals(0, calls[1]);
        // Selecting past the last row scrolls to the end; a swipe up from 300 to 100 there fires
        // onLoadMore once.
        list.setSelection(items.size());
        settle();
        swipe(list, 300, 100);
        settle();
        assertEquals(1, calls[1]);
    }

    @Test
    public void lockUIShowsTheLoadingDialogThatBackHides() throws Exception {
        LoginAc a = start(LoginAc.class);
        ((EditText) a.findViewById(R.id.phonefield)).setText(PHONE);
        ((EditText) a.findViewById(R.id.passwordfield)).setText(PASSWORD);
        // The click shows the loading dialog while the login request is out.
        a.findViewById(R.id.loginbutton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProDialoging);
        assertTrue(d.isShowing());
        assertEquals("加载中...\n", texts(d.getWindow().getDecorView()));
        // The dialog handles the back key itself, which hides it.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        // The login's answer unlocks the screen; it must not reach the next test's looper.
        waitUntil("unlockUI", () -> shadowOf(d).hasBeenDismissed());
    }
}
