/*
 * Robolectric tests of the mall side of the app: the home tab's sections and category strip,
 * search results with their category panel and filter menus, new arrivals, likes on goods cells,
 * footprints and messages. Screens opened from home are fragments inside MainTabActivity, so
 * opened searches the fragment manager for the newest fragment of a type that it has not returned
 * before and whose grid has an adapter. Each load puts in a new adapter, so reload treats a
 * different adapter instance as the sign that results came back. cells, names and pick build every
 * row through the adapter, so assertions cover off-screen rows and need no layout or scrolling.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.easterstreet.homepage.MessageActivity;
import com.bm.easterstreet.homepage.NewArrivalActivity;
import com.bm.easterstreet.homepage.NewArrivalFragment;
import com.bm.easterstreet.homepage.NewArrivalList;
import com.bm.easterstreet.search.SearchResultActivity;
import com.bm.easterstreet.search.SearchResultFragment;
import com.bm.foundation.HomeInfoActy;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.MyFootActivity;
import com.bm.functionModule.Refresh.PullToRefreshListView;
import com.bm.functionModule.login.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Store;
import me.garsalix.easterstreet.R;

/** Issue 3: the mall's home, search, categories and filters, new arrivals, likes, messages, footprints. */
public class MallTest extends AppTestCase {

    /**
     * Set by openHome and openFootprints, then used by opened and by later assertions on the tab
     * activity.
     */
    MainTabActivity main;

    /** Starts the app's main tabs on the Mall tab and waits for the home sections and the strip. */
    View openHome() throws Exception {
        // Starts with no extras; going by the helper's comment, the Mall tab shows first.
        main = start(MainTabActivity.class);
        // The pull-to-refresh wrapper holds the real ListView that receives the sections adapter.
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.goodslist)).getRefreshableView();
        final LinearLayout strip = (LinearLayout) main.findViewById(R.id.goods_type_layoout);
        // More than one child in the strip means the categories have loaded, not just the strip's
        // first entry.
        waitUntil("home", () -> list.getAdapter() != null && strip.getChildCount() > 1);
        return list;
    }

    /**
     * The fragment that opened found last; opened returns its view.
     */
    Fragment last;
    /**
     * Fragments that opened has already returned; a later call of the same type waits for a new
     * instance instead of matching an earlier screen that is still in the fragment manager.
     */
    final java.util.Set<Fragment> seen = new java.util.HashSet<Fragment>();

    /** The fragment the home screen added last, once it shows its goods. */
    View opened(Class<? extends Fragment> type, int grid) throws Exception {
        // Polls until a matching fragment is added, has its view, and its grid given by id has an
        // adapter; the grid view is cast to AbsListView, so a wrong id fails with an exception
        // rather than a timeout.
        waitUntil("fragment", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && !seen.contains(f) && f.isAdded() && f.getView() != null
                        && ((AbsListView) f.getView().findViewById(grid)).getAdapter() != null) {
                    last = f;
                    seen.add(f);
                    return true;
                }
            return false;
        });
        return last.getView();
    }

    /** Runs the action and waits for the grid to get its next adapter. */
    static void reload(AbsListView grid, Runnable action) throws Exception {
        // The old adapter is captured before the action, so an adapter set during the action
        // itself counts as the reload.
        Adapter old = grid.getAdapter();
        action.run();
        // If the screen filled the same adapter again instead of setting a new one, this wait
        // would time out.
        waitUntil("reload", () -> grid.getAdapter() != null && grid.getAdapter() != old);
    }

    /** The cells of the grid as it draws them. */
    static List<View> cells(AbsListView grid) {
        List<View> out = new ArrayList<View>();
        // Each position gets a null convertView, so every row is a fresh view, whatever is on
        // screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(grid.getAdapter().getView(i, null, grid));
        return out;
    }

    /** The goods names the grid shows. */
    static String names(AbsListView grid) {
        StringBuilder out = new StringBuilder();
        for (View cell : cells(grid))
            out.append(((TextView) cell.findViewById(R.id.product_descrp)).getText()).append(' ');
        return out.toString().trim();
    }

    /** Taps the row of a list whose text is the given one. */
    static void pick(AbsListView list, String text) {
        List<View> rows = cells(list);
        for (int i = 0; i < rows.size(); i++)
            if (texts(rows.get(i)).startsWith(text)) {
                // Position and id are both the index, as the screens' item listeners receive them.
                list.performItemClick(rows.get(i), i, i);
                return;
            }
        // The message gives the row count, to tell an empty list from a missing label.
        throw new AssertionError("no row " + text + " in " + rows.size());
    }

    static void enter(EditText box, String text) {
        // The search boxes act on the Enter key, so the text is set first and then a full key
        // press is sent.
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Pulls the list down as a finger would. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Only a down at y 10 and an up at y 600, 300 ms later, are sent, with no move events
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void homeGetsATokenThenShowsSectionsAndCategoriesAndReloadsOnPull() throws Exception {
        ListView list = (ListView) openHome();
        // The home must have registered a session for the token that UserInfo now holds.
        assertTrue(backend.store().sessions.containsKey(UserInfo.getInstance().tokenId));
        String shown = texts(main);
        // The strip's category names come before the first section's goods, each with its prices
        // and coin price.
        assertTrue(shown, shown.contains("全部\n上衣\n裙装\n裤装\n配饰\n白色纯棉T恤\n¥59\n¥199\n复活币：\n69\n驼色羊毛呢外套\n"));
        assertTrue(shown, shown.contains("羊绒围巾\n¥99\n¥699\n复活币：\n109\n查看全部"));
        // The home list has one row per section in the store.
        assertEquals(backend.store().home_sections.size(), list.getAdapter().getCount());
        LinearLayout strip = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_layout);
        // The first goods of the first section opens the detail page of goods 101.
        strip.getChildAt(0).performClick();
        assertEquals("101", nextStarted(main).getStringExtra("goods_id"));

        // Renaming the goods in the store and waiting for the new name proves the pull fetched the
        // home again.
        backend.store().goods("101").goods_name = "白色亚麻T恤";
        pullDown(main.findViewById(R.id.goodslist));
        waitUntil("reloaded", () -> texts(main).contains("白色亚麻T恤\n¥59"));
    }

    @Test
    public void aRefusedDeviceTokenIsAskedForAgainAfterAPause() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every token request is refused and counted.
        backend.route("/cas/connect", r -> {
            asked.incrementAndGet();
            throw new Backend.Refusal("服务繁忙");
        });
        start(MainTabActivity.class);
        waitUntil("refusal", () -> asked.get() == 1);
        // settle alone does not bring a second request.
        settle();
        assertEquals(1, asked.get());
        // Advancing the main looper's clock by 3 seconds lets the app ask for the token again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("asked again", () -> asked.get() == 2);
    }

    @Test
    public void homePricesKeepTheirFractions() throws Exception {
        // One section with fractional prices takes the place of the home data.
        backend.route("/goods/index", r -> Backend.ok(Arrays.asList(Backend.obj("image", "", "attribute_id", 0, "s_name", "",
                "goods", Arrays.asList(Backend.obj("goods_id", "101", "goods_image", "", "goods_name", "白色纯棉T恤",
                        "price", 59.5, "preprice", 199.9, "point_price", 69))))));
        openHome();
        // The prices must show as 59.5 and 199.9, not rounded.
        assertTrue(texts(main), texts(main).contains("白色纯棉T恤\n¥59.5\n¥199.9\n"));
    }

    @Test
    public void keywordSearchThenCategoryPanelAndFilterMenusNarrowTheResults() throws Exception {
        openHome();
        ((EditText) main.findViewById(R.id.search_key)).setText("色");
        main.findViewById(R.id.search_button).performClick();
        // The search button opens the results as a fragment on the home screen.
        View screen = opened(SearchResultFragment.class, R.id.mitem);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.mitem);
        assertEquals("白色纯棉T恤 驼色羊毛呢外套 米色真皮手提包 黑色针织开衫", names(grid));
        screen.findViewById(R.id.category_button).performClick();
        waitUntil("categories", () -> ((ListView) screen.findViewById(R.id.category_list)).getAdapter() != null);
        // A top category must be picked before its subcategory list fills.
        pick((ListView) screen.findViewById(R.id.category_list), "上衣");
        reload(grid, () -> pick((ListView) screen.findViewById(R.id.category_item_list), "外套"));
        assertEquals("驼色羊毛呢外套 黑色针织开衫", names(grid));
        // Picking a subcategory closes the panel, so its layout is gone from the view tree.
        assertNull(screen.findViewById(R.id.category_layout));

        // Each step names a filter menu, the option to pick and the goods expected after it; the
        // steps build on each other, and the last one leaves no goods.
        String[][] steps = {{"class", "上衣", "白色纯棉T恤 驼色羊毛呢外套 黑色针织开衫"},
                {"size", "M", "驼色羊毛呢外套 黑色针织开衫"},
                {"price_order", "价格从低到高", "黑色针织开衫 驼色羊毛呢外套"},
                {"newness", "全新", ""}};
        for (String[] step : steps) {
            // name is only the assertion message, to tell which step failed.
            String name = "id/" + step[0];
            // The button and label ids are looked up from the menu name, so the menu names must
            // match the resource ids.
            int button = main.getResources().getIdentifier(step[0] + "_button", "id", main.getPackageName());
            int label = main.getResources().getIdentifier(step[0] + "_text", "id", main.getPackageName());
            // settle lets the previous menu finish before the next button is tapped.
            settle();
            screen.findViewById(button).performClick();
            reload(grid, () -> pick((ListView) screen.findViewById(R.id.menu_list), step[1]));
            assertEquals(name, step[2], names(grid));
            // The menu's label must now read the chosen option.
            assertEquals(step[1], ((TextView) screen.findViewById(label)).getText().toString());
        }
    }

    @Test
    public void categoryStripAndBannersOpenTheirResults() throws Exception {
        ListView list = (ListView) openHome();
        LinearLayout strip = (LinearLayout) main.findViewById(R.id.goods_type_layoout);
        // Strip child 2 is a category entry and opens that category's results.
        strip.getChildAt(2).performClick();
        AbsListView grid = (AbsListView) opened(SearchResultFragment.class, R.id.mitem).findViewById(R.id.mitem);
        assertEquals("碎花连衣裙 百褶半身裙", names(grid));

        // The banner of the section whose s_name is pcid (上衣, 1) keeps that filter.
        list.getAdapter().getView(1, null, list).findViewById(R.id.advertise_img).performClick();
        grid = (AbsListView) opened(SearchResultFragment.class, R.id.mitem).findViewById(R.id.mitem);
        assertEquals("白色纯棉T恤 蓝白条纹衬衫 驼色羊毛呢外套 黑色针织开衫", names(grid));

        // The "view all" tile of the brand section (bid 2).
        LinearLayout goods = (LinearLayout) list.getAdapter().getView(2, null, list).findViewById(R.id.goods_layout);
        goods.getChildAt(goods.getChildCount() - 1).performClick();
        View screen = opened(SearchResultFragment.class, R.id.mitem);
        grid = (AbsListView) screen.findViewById(R.id.mitem);
        assertEquals("驼色羊毛呢外套 碎花连衣裙 米色真皮手提包", names(grid));

        // Enter in the results' box searches the keyword within the brand.
        EditText box = (EditText) screen.findViewById(R.id.search_box);
        // grid was reassigned above, so the lambda needs this unchanging copy.
        AbsListView shown = grid;
        reload(shown, () -> enter(box, "裙"));
        assertEquals("碎花连衣裙", names(shown));
    }

    @Test
    public void coinAreaResultsFilterByTheirAttributeAndCategoryPanel() throws Exception {
        deviceToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        // The attribute id and s_name pair decides which filter the results start with.
        intent.putExtra("attribute_id", "2");
        intent.putExtra("s_name", "design");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.mitem);
        waitUntil("results", () -> grid.getAdapter() != null);
        assertEquals("驼色羊毛呢外套 碎花连衣裙 百褶半身裙 羊绒围巾", names(grid));

        screen.findViewById(R.id.category_button).performClick();
        waitUntil("categories", () -> ((ListView) screen.findViewById(R.id.category_list)).getAdapter() != null);
        // The panel narrows within the coin area's results.
        pick((ListView) screen.findViewById(R.id.category_list), "裙装");
        reload(grid, () -> pick((ListView) screen.findViewById(R.id.category_item_list), "半身裙"));
        assertEquals("百褶半身裙", names(grid));
    }

    @Test
    public void resultsOpenedOnACategoryKeepItWhenTheyReload() throws Exception {
        deviceToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("attribute_id", "3").putExtra("s_name", "pcid");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.mitem);
        waitUntil("results", () -> grid.getAdapter() != null);
        assertEquals("高腰牛仔裤 卡其阔腿裤", names(grid));
        screen.findViewById(R.id.category_button).performClick();
        // With a category preset, the panel's subcategory list fills, so this waits for it rather
        // than for the top category list.
        waitUntil("categories", () -> ((ListView) screen.findViewById(R.id.category_item_list)).getAdapter() != null);
        // An empty keyword reloads, and the results must keep the preset category.
        reload(grid, () -> enter((EditText) screen.findViewById(R.id.search_box), ""));
        assertEquals("高腰牛仔裤 卡其阔腿裤", names(grid));
    }

    @Test
    public void newArrivalsFromHomePickAnOptionAndFilterByKeyword() throws Exception {
        ListView list = (ListView) openHome();
        LinearLayout goods = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_layout);
        // The first section's view-all tile opens the new arrivals fragment.
        goods.getChildAt(goods.getChildCount() - 1).performClick();
        View screen = opened(NewArrivalFragment.class, R.id.goods_list);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.goods_list);
        // settle lets the grid finish loading before its names are read.
        settle();
        TextView title = (TextView) screen.findViewById(R.id.title_text);
        assertEquals("本周上新", title.getText().toString());
        assertEquals("白色纯棉T恤 驼色羊毛呢外套 黑色针织开衫", names(grid));

        // A tap on the bar's empty part, left of the category button, stays on the new arrivals:
        // the home's messages entry under it opens nothing. The launch image has gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The touch lands 4 px left of the category button and 10 px below its top, on the bar's
        // empty part.
        int[] at = new int[2];
        screen.findViewById(R.id.category_button).getLocationInWindow(at);
        float x = at[0] - 4, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        // Dispatching to the decor view routes the touch as a real finger would, so a view under
        // the bar could catch it.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The touch must start no activity.
        assertNull(nextStarted(main));

        // The title opens the list of new-arrival options.
        title.performClick();
        reload(grid, () -> pick((ListView) screen.findViewById(R.id.new_arrival_list), "上周上新"));
        assertEquals("上周上新", title.getText().toString());
        assertEquals("碎花连衣裙 羊绒围巾", names(grid));

        // The keyword search stays within the chosen option.
        reload(grid, () -> enter((EditText) screen.findViewById(R.id.search_box), "围巾"));
        assertEquals("羊绒围巾", names(grid));
    }

    @Test
    public void newArrivalsFromTheCoinAreaNarrowByCategoryAndKeyword() throws Exception {
        deviceToken();
        NewArrivalActivity screen = start(NewArrivalActivity.class);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.goods_list);
        waitUntil("results", () -> grid.getAdapter() != null);
        settle();
        assertEquals("白色纯棉T恤 驼色羊毛呢外套 黑色针织开衫", names(grid));

        // The category panel works the same on the standalone new arrivals screen as in search
        // results.
        screen.findViewById(R.id.category_button).performClick();
        waitUntil("categories", () -> ((ListView) screen.findViewById(R.id.category_list)).getAdapter() != null);
        pick((ListView) screen.findViewById(R.id.category_list), "上衣");
        reload(grid, () -> pick((ListView) screen.findViewById(R.id.category_item_list), "外套"));
        assertEquals("驼色羊毛呢外套 黑色针织开衫", names(grid));

        reload(grid, () -> enter((EditText) screen.findViewById(R.id.search_box), "开衫"));
        assertEquals("黑色针织开衫", names(grid));
    }

    @Test
    public void newArrivalsOpenedWithAKeySearchIt() throws Exception {
        deviceToken();
        // The key extra makes the screen search that keyword as soon as it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewArrivalActivity.class).putExtra("key", "开衫");
        NewArrivalActivity screen = start(NewArrivalActivity.class, intent);
        AbsListView grid = (AbsListView) screen.findViewById(R.id.goods_list);
        waitUntil("results", () -> grid.getAdapter() != null);
        settle();
        assertEquals("黑色针织开衫", names(grid));

        openHome();
        NewArrivalFragment f = new NewArrivalFragment();
        // key is set before the fragment is added, so its first load already uses it.
        f.key = "开衫";
        // Added to the back stack as the home adds its own screens.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragementContainer, f).addToBackStack(null).commit();
        AbsListView shown = (AbsListView) opened(NewArrivalFragment.class, R.id.goods_list).findViewById(R.id.goods_list);
        settle();
        assertEquals("黑色针织开衫", names(shown));
    }

    @Test
    public void newArrivalOptionsEachLoadTheirOwnGoods() throws Exception {
        deviceToken();
        NewArrivalList arrivals = new NewArrivalList();
        // refresh loads the options and then each option's goods.
        arrivals.refresh();
        // getNewArrivalsById stays null until that option's goods arrive, so both ids are awaited.
        waitUntil("options", () -> arrivals.getNewArrivalsById(1) != null && arrivals.getNewArrivalsById(2) != null);
        assertEquals(3, arrivals.getNewArrivalsById(1).length());
        assertEquals(2, arrivals.getNewArrivalsById(2).length());
        assertEquals("碎花连衣裙", arrivals.getNewArrivalsById(2).getJSONObject(0).getString("goods_name"));
    }

    /** The footprint grid of the logged-in user, opened from Me as the app opens it. */
    MyFootActivity openFootprints() throws Exception {
        main = start(MainTabActivity.class);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // settle lets the tab's content load before the entry is tapped.
        settle();
        main.findViewById(R.id.my_foot_lay).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MyFootActivity.class.getName(), intent.getComponent().getClassName());
        MyFootActivity screen = start(MyFootActivity.class, intent);
        // The grid's adapter appears once the footprints arrive.
        waitUntil("footprints", () -> ((AbsListView) screen.findViewById(R.id.mitem)).getAdapter() != null);
        return screen;
    }

    @Test
    public void likeOnAGoodsCellShowsTheNewCount() throws Exception {
        login();
        AbsListView grid = (AbsListView) openFootprints().findViewById(R.id.mitem);
        // Cell 1 is goods 101, second in the footprint order.
        View cell = cells(grid).get(1);
        TextView count = (TextView) cell.findViewById(R.id.number_likes_text);
        assertEquals("12", count.getText().toString());
        cell.findViewById(R.id.like_button).performClick();
        waitUntil("count", () -> count.getText().toString().equals("13"));
        // The like must also raise laud_num in the store.
        assertEquals(13, backend.store().goods("101").laud_num);
    }

    @Test
    public void aSecondLikeAndALoggedOutLikeAreRefused() throws Exception {
        login();
        MyFootActivity screen = openFootprints();
        View cell = cells((AbsListView) screen.findViewById(R.id.mitem)).get(0);
        TextView count = (TextView) cell.findViewById(R.id.number_likes_text);
        cell.findViewById(R.id.like_button).performClick();
        // Cell 0 goes from 25 to 26 likes.
        waitUntil("count", () -> count.getText().toString().equals("26"));
        cell.findViewById(R.id.like_button).performClick();
        // A second like by the same user is refused.
        waitUntil("refusal", () -> "您已经赞过该商品了".equals(lastToast()));

        // Ending the session on the backend leaves the app holding a dead token, so the next like
        // is refused as logged out.
        backend.logout(UserInfo.getInstance().tokenId);
        cell.findViewById(R.id.like_button).performClick();
        waitUntil("refusal", () -> "请先登录".equals(lastToast()));
        assertEquals("26", count.getText().toString());
        // Neither refusal may change the count on screen or in the store.
        assertEquals(26, backend.store().goods("103").laud_num);
    }

    @Test
    public void footprintsShowTheViewedGoodsAndOpenAllButTheSoldOut() throws Exception {
        // A track of sold-out goods 105 is added before login, so it appears among the footprints.
        Store.UserGoods soldOut = new Store.UserGoods();
        soldOut.user_id = "1";
        soldOut.goods_id = "105";
        backend.store().tracks.add(soldOut);
        login();
        MyFootActivity screen = openFootprints();
        AbsListView grid = (AbsListView) screen.findViewById(R.id.mitem);
        assertEquals("驼色羊毛呢外套 白色纯棉T恤 百褶半身裙", names(grid));
        List<View> cells = cells(grid);
        // The sold-out cell shows its mask and the others keep it hidden.
        assertEquals(View.VISIBLE, cells.get(2).findViewById(R.id.mask_text).getVisibility());
        assertEquals(View.INVISIBLE, cells.get(1).findViewById(R.id.mask_text).getVisibility());
        // Dropping the leading name checks the rest of the cell: currency sign, prices, coin price
        // and like count.
        assertEquals("¥\n59\n199\n复活币：\n69\n12", texts(cells.get(1)).replaceFirst("^白色纯棉T恤\n", "").trim());

        // Tapping the sold-out cell starts nothing, while tapping goods 101 opens its detail.
        grid.performItemClick(cells.get(2), 2, 2);
        assertNull(nextStarted(screen));
        grid.performItemClick(cells.get(1), 1, 1);
        Intent detail = nextStarted(screen);
        assertEquals(HomeInfoActy.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("goods_id"));

        // Viewing a goods' detail puts it first among the footprints.
        start(HomeInfoActy.class, detail);
        settle();
        // A fresh footprints screen shows the new order.
        MyFootActivity again = start(MyFootActivity.class);
        AbsListView now = (AbsListView) again.findViewById(R.id.mitem);
        waitUntil("footprints", () -> now.getAdapter() != null);
        assertEquals("白色纯棉T恤 驼色羊毛呢外套 百褶半身裙", names(now));
    }

    @Test
    public void messagesNeedALoginThenListAndClearTheUsersMessages() throws Exception {
        openHome();
        main.findViewById(R.id.msg_layout).performClick();
        // A visitor's tap on messages opens the login method screen.
        assertEquals(LoginMothedActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        login();
        main.findViewById(R.id.msg_layout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity screen = start(MessageActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.msg_list);
        waitUntil("messages", () -> list.getAdapter() != null);
        String shown = texts(screen);
        // Messages show a title, a clear button, then each message's time and text.
        assertTrue(shown, shown.contains("我的消息\n清空\n2024-03-05 09:30\n您的订单B2024030300005已发货，请注意查收\n"));
        assertEquals(3, list.getAdapter().getCount());

        // Clearing reloads the list with a new, empty adapter.
        reload(list, () -> screen.findViewById(R.id.rightbutton).performClick());
        assertEquals(0, list.getAdapter().getCount());
        // Only the other user's message stays in the store.
        assertEquals(1, backend.store().news.size());
        assertEquals("2", backend.store().news.get(0).user_id);
    }
}
