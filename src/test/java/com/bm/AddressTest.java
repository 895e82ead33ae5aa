/*
 * Robolectric tests that drive the address screens against the test backend that AppTestCase
 * starts fresh for each test, then check both what the screens show and what the backend store
 * holds. The static helpers build intents, click views, tap list rows and fill region pickers, and
 * each idles the main looper so that posted work and handled responses are visible to the next
 * assertion. Most tests log in first, because addresses belong to the seeded user "1". The tall
 * h1600dp screen lets every address row be laid out as a child of its ListView, which the row
 * helpers rely on.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.Entity.MyAdress;
import com.bm.app.DatabaseEnty;
import com.bm.foundation.AddAdressActy;
import com.bm.foundation.Adress2rdActy;
import com.bm.foundation.Adress3Acty;
import com.bm.foundation.Adress3rdActy;
import com.bm.foundation.AdressAddActy;
import com.bm.foundation.AdressEditActy;
import com.bm.foundation.AdressManageActy;
import com.bm.foundation.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Store;
import me.garsalix.easterstreet.R;

/** Issue 10: addresses: manage, add and edit, choose, and the older region picker. */
@Config(qualifiers = "h1600dp")
public class AddressTest extends AppTestCase {

    static Intent intent(Class<?> type) {
        // The application context lets a screen be started directly, without going through the
        // list or tab that normally opens it.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static void click(View v) {
        v.performClick();
        // Runs the tasks the click queued on the main thread, such as a shown dialog or a started
        // intent; replies to network requests can still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Waits for the list's rows, then taps row i. */
    static void tapRow(Activity a, int id, int i) throws Exception {
        ListView l = list(a, id);
        // A ListView counts only rows it has laid out, and rows appear once the request's answer
        // is handled, so this loops until more than i rows exist or fails after ten seconds.
        waitUntil("rows", () -> l.getChildCount() > i);
        // The position and the id are both given as i, so the screen's OnItemClickListener sees
        // the same row it would on a real tap.
        l.performItemClick(l.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View button(Activity a, int row, int id) {
        // Child index and adapter position agree only while the list is at its top, which holds
        // for these short lists.
        return list(a, R.id.mlist).getChildAt(row).findViewById(id);
    }

    List<Store.Address> addresses(String user) {
        // Reads the backend's store directly, so assertions check what was saved rather than what
        // a screen shows.
        return backend.store().addressesOf(user);
    }

    Store.Address address(String id) {
        // Gives null once the address is deleted, which deleteAsksFirst asserts.
        return backend.store().address(id);
    }

    /** Logs in and opens the list with the intent given, waiting for its rows. */
    ActivityController<AdressManageActy> manage(Intent in) throws Exception {
        // setup() runs create, start and resume, which sends the list request; n comes from the
        // store, so the wait ends when each of user 1's addresses has its row.
        ActivityController<AdressManageActy> c = Robolectric.buildActivity(AdressManageActy.class, in).setup();
        int n = addresses("1").size();
        waitUntil("addresses", () -> list(c.get(), R.id.mlist).getChildCount() == n);
        return c;
    }

    /** Picks the index-th choice of each column of the latest picker and confirms. */
    static void pick(int... index) {
        // Columns are found by the tags options1, options2 and so on, and the confirm button by
        // the tag submit.
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        for (int i = 0; i < index.length; i++) {
            // Idling before each column lets a choice fill the next column; for pick(1, 1, 0),
            // column 1 row 1 loads column 2, its row 1 loads column 3, and row 0 there completes
            // the region.
            shadowOf(Looper.getMainLooper()).idle();
            ListView column = (ListView) content.findViewWithTag("options" + (i + 1));
            column.performItemClick(column.getChildAt(index[i]), index[i], index[i]);
        }
        click(content.findViewWithTag("submit"));
    }

    /**
     * Builds the region object that the older pickers and form take as their select extra; pid is
     * the id of the parent region.
     */
    static MyAdress region(String id, String name, String pid) {
        MyAdress m = new MyAdress();
        m.region_id = id;
        m.region_name = name;
        m.pid = pid;
        return m;
    }

    @Test
    public void meListsAddressesAndSetsTheDefault() throws Exception {
        login();
        MainTabActivity main = start(MainTabActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        click(main.findViewById(R.id.address_manager_lay));
        Intent in = nextStarted(main);
        assertOpens(AdressManageActy.class, in);
        AdressManageActy a = manage(in).get();
        assertEquals("收货地址管理", text(a, R.id.title));
        // texts() gives each visible, non-blank text of the row on its own line, in layout order.
        assertEquals("张小复\n13800000001\n江苏省 南京市 玄武区 中山路100号\n邮编：\n210000\n默认地址\n编辑\n删除\n",
                texts(list(a, R.id.mlist).getChildAt(0)));
        assertTrue(texts(list(a, R.id.mlist).getChildAt(1)).contains("上海市 上海市 徐汇区 漕溪北路88号\n邮编：\n200030\n设为默认\n"));

        // Tapping the set-default button on the second row moves the default to address 2.
        click(button(a, 1, R.id.setdefault));
        waitUntil("default moved", () -> "默认地址".equals(((TextView) button(a, 1, R.id.setdefault)).getText()));
        assertEquals("设为默认", ((TextView) button(a, 0, R.id.setdefault)).getText().toString());
        // The store must keep exactly one default: address 2 becomes "1" and address 1 drops to
        // "0".
        assertEquals("1", address("2").is_default);
        assertEquals("0", address("1").is_default);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        login();
        AdressManageActy a = manage(intent(AdressManageActy.class)).get();
        click(button(a, 1, R.id.adress_clear));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("你确认要删除该地址吗？", ((TextView) d.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Cancelling closes the dialog and sends no request, so both seeded addresses remain.
        click(d.findViewById(R.id.custom_dialog_negative));
        settle();
        assertFalse(d.isShowing());
        assertEquals(2, addresses("1").size());

        click(button(a, 1, R.id.adress_clear));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        waitUntil("row gone", () -> list(a, R.id.mlist).getChildCount() == 1);
        assertNull(address("2"));
        // After address 2 is deleted, address 1 stays the default.
        assertEquals("1", address("1").is_default);
    }

    @Test
    public void selectModeReturnsTheTappedAddress() throws Exception {
        login();
        // In the list from Me a tap does nothing.
        AdressManageActy fromMe = manage(intent(AdressManageActy.class)).get();
        tapRow(fromMe, R.id.mlist, 1);
        assertFalse(fromMe.isFinishing());

        // GopayActy and RejectPriceActivity start it with mode SelectMode for a result.
        AdressManageActy a = manage(intent(AdressManageActy.class).putExtra("mode", AdressManageActy.SelectMode)).get();
        tapRow(a, R.id.mlist, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the address as a JSON string in the extra "address".
        JSONObject got = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("address"));
        assertEquals("2", got.getString("address_id"));
        assertEquals("张小复", got.getString("name"));
        assertEquals("13800000001", got.getString("phone"));
        // address_general ends with a space, so joining it to address_detail gives the same line
        // the list row shows.
        assertEquals("上海市 上海市 徐汇区 漕溪北路88号", got.getString("address_general") + got.getString("address_detail"));
        assertEquals("徐汇区", got.getString("district_name"));
    }

    @Test
    public void addPicksTheRegionAndTheListShowsIt() throws Exception {
        login();
        ActivityController<AdressManageActy> c = manage(intent(AdressManageActy.class));
        click(c.get().findViewById(R.id.rightbutton));
        Intent in = nextStarted(c.get());
        assertOpens(AdressEditActy.class, in);
        AdressEditActy e = start(AdressEditActy.class, in);
        settle();
        click(e.findViewById(R.id.district_text));
        // Province 1, city 1, district 0; the store's ids for this region are 3, 61 and 435.
        pick(1, 1, 0);
        assertEquals("浙江省 宁波市 海曙区", text(e, R.id.district_text));
        type(e, R.id.name_field, "王小明");
        type(e, R.id.phone_field, "13700000007");
        type(e, R.id.detailed_address_field, "中山东路1号");
        click(e.findViewById(R.id.rightbutton));
        waitUntil("saved", e::isFinishing);
        // The seed gives user 1 two addresses, so the new one is at index 2, and it is saved as
        // not default.
        Store.Address added = addresses("1").get(2);
        assertEquals("王小明 13700000007 3 61 435 中山东路1号 0", added.name + " " + added.phone + " " + added.province_id
                + " " + added.city_id + " " + added.district_id + " " + added.address_detail + " " + added.is_default);

        // Pausing and resuming makes the list ask again, which is why its third row appears only
        // after this.
        c.pause().resume();
        waitUntil("reloaded", () -> list(c.get(), R.id.mlist).getChildCount() == 3);
        assertTrue(texts(list(c.get(), R.id.mlist).getChildAt(2)).startsWith("王小明\n13700000007\n浙江省 宁波市 海曙区 中山东路1号\n"));
    }

    @Test
    public void aCityWithoutDistrictsCanBePicked() throws Exception {
        Store.Region city = new Store.Region();
        city.region_id = "99";
        city.region_name = "无锡市";
        city.pid = "2";
        // The added city has pid 2 and no districts of its own, so the picker must accept a region
        // with only two levels.
        backend.store().regions.add(city);
        login();
        AdressEditActy e = start(AdressEditActy.class, intent(AdressEditActy.class));
        click(e.findViewById(R.id.district_text));
        waitUntil("regions", () -> ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)
                .findViewWithTag("options1")).getCount() == 3);
        // Index 2 of the second column is the added city, after the two seeded cities.
        pick(0, 2);
        assertEquals("江苏省 无锡市", text(e, R.id.district_text));
    }

    @Test
    public void editStartsFromTheAddressAndKeepsItsRegion() throws Exception {
        login();
        AdressManageActy a = manage(intent(AdressManageActy.class)).get();
        click(button(a, 1, R.id.adress_edit));
        AdressEditActy e = start(AdressEditActy.class, nextStarted(a));
        assertEquals("张小复", text(e, R.id.name_field));
        assertEquals("13800000001", text(e, R.id.phone_field));
        assertEquals("漕溪北路88号", text(e, R.id.detailed_address_field));
        // The field keeps the trailing space of address_general.
        assertEquals("上海市 上海市 徐汇区 ", text(e, R.id.district_text));
        type(e, R.id.name_field, "张大复");
        click(e.findViewById(R.id.rightbutton));
        waitUntil("saved", e::isFinishing);
        Store.Address two = address("2");
        // Only the name changed: the region ids are still those of address 2, and saving edits it
        // in place.
        assertEquals("张大复 4 70 441", two.name + " " + two.province_id + " " + two.city_id + " " + two.district_id);
        // Still two addresses, so the save did not add a new one.
        assertEquals(2, addresses("1").size());
    }

    @Test
    public void saveRefusalsShowAndBackCloses() throws Exception {
        login();
        AdressEditActy e = start(AdressEditActy.class, intent(AdressEditActy.class));
        settle();
        type(e, R.id.phone_field, "13700000007");
        type(e, R.id.detailed_address_field, "中山东路1号");
        click(e.findViewById(R.id.rightbutton));
        // A missing name is refused before any request, so the screen stays open.
        waitUntil("toast", () -> "请填写收货人姓名".equals(lastToast()));
        assertFalse(e.isFinishing());

        // Another user's address cannot be edited.
        String other = "{\"address_id\":\"3\",\"name\":\"李阿春\",\"phone\":\"13900000002\",\"address_general\":\"浙江省 杭州市 西湖区 \","
                + "\"address_detail\":\"文三路20号\",\"province_id\":\"3\",\"city_id\":\"60\",\"district_id\":\"430\"}";
        AdressEditActy o = start(AdressEditActy.class, intent(AdressEditActy.class).putExtra("address", other));
        type(o, R.id.name_field, "冒名");
        click(o.findViewById(R.id.rightbutton));
        waitUntil("toast", () -> "地址不存在".equals(lastToast()));
        // Address 3 belongs to another user; the backend refuses the save and the stored name
        // stays as it was.
        assertEquals("李阿春", address("3").name);

        click(o.findViewById(R.id.back_button));
        assertTrue(o.isFinishing());
    }

    @Test
    public void olderPickerWalksToTheFormAndSaves() throws Exception {
        login();
        AdressAddActy p = start(AdressAddActy.class);
        // Each AdressAddActy level shows its own list and starts the next level for the tapped
        // row.
        tapRow(p, R.id.base_list, 0);
        assertEquals("江苏省\n浙江省\n上海市\n", texts(list(p, R.id.base_list)));
        AdressAddActy c = start(AdressAddActy.class, nextStarted(p));
        assertEquals("江苏省", text(c, R.id.locationText));
        tapRow(c, R.id.base_list, 0);
        assertEquals("南京市\n苏州市\n", texts(list(c, R.id.base_list)));
        AdressAddActy d = start(AdressAddActy.class, nextStarted(c));
        tapRow(d, R.id.base_list, 1);
        assertEquals("玄武区\n鼓楼区\n", texts(list(d, R.id.base_list)));
        // All three levels finish once the district is chosen.
        assertTrue(p.isFinishing() && c.isFinishing() && d.isFinishing());

        // Each picker screen leaves endAll's list when it is destroyed.
        for (Activity done : new Activity[] {p, c, d}) {
            // Screens built with setup() are not destroyed by the test, so performDestroy is
            // called through reflection to run their teardown.
            java.lang.reflect.Method destroy = Activity.class.getDeclaredMethod("performDestroy");
            destroy.setAccessible(true);
            destroy.invoke(done);
        }
        java.lang.reflect.Field stack = AdressAddActy.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        // The static activityStack must be empty after teardown, or finished screens would stay
        // referenced.
        assertTrue(((List<?>) stack.get(null)).isEmpty());

        // The form gets the chosen region from the intent the district level started.
        Adress3rdActy f = start(Adress3rdActy.class, nextStarted(d));
        assertEquals("江苏省 南京市 鼓楼区", text(f, R.id.select_tv));
        type(f, R.id.input_adress, "北京西路2号");
        type(f, R.id.input_name, "王小明");
        type(f, R.id.input_phoneno, "13700000007");
        type(f, R.id.input_zipcode, "210008");
        click(f.findViewById(R.id.commint_sava));
        waitUntil("toast", () -> "地址添加成功".equals(lastToast()));
        assertOpens(AdressManageActy.class, nextStarted(f));
        Store.Address added = addresses("1").get(2);
        // Province 2, city 52, district 411 come from the three taps, and the zip code is stored
        // as typed.
        assertEquals("王小明 2 52 411 北京西路2号 210008", added.name + " " + added.province_id + " " + added.city_id
                + " " + added.district_id + " " + added.address_detail + " " + added.zip_code);
    }

    @Test
    public void olderFormChecksEachFieldAndReportsAFailedSave() throws Exception {
        login();
        Adress3rdActy f = start(Adress3rdActy.class, intent(Adress3rdActy.class).putExtra("parent", "江苏省南京市")
                .putExtra("select", region("410", "玄武区", "52")));
        assertEquals("江苏省南京市玄武区", text(f, R.id.select_tv));
        // Each step types one more field, then expects the message for the next field still empty.
        String[][] steps = {{"", "请输入详细地址"}, {"北京西路2号", "请输入姓名"}, {"王小明", "电话号码不能为空!"},
            {"13700000007", "邮编不能为空！"}};
        // A 0 means no typing before the first click, so the first check sees an empty detail
        // field.
        int[] fields = {0, R.id.input_adress, R.id.input_name, R.id.input_phoneno};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                type(f, fields[i], steps[i][0]);
            }
            click(f.findViewById(R.id.commint_sava));
            assertEquals(steps[i][1], lastToast());
        }
        // No refused save opens another screen.
        assertNull(nextStarted(f));
        // With the session gone the stand-in refuses the address: the form says so and still opens the list.
        backend.logout(com.bm.functionModule.login.UserInfo.getInstance().tokenId);
        type(f, R.id.input_zipcode, "210008");
        click(f.findViewById(R.id.commint_sava));
        waitUntil("toast", () -> "地址添加失败".equals(lastToast()));
        assertOpens(AdressManageActy.class, nextStarted(f));
        // The store still holds only its three seeded addresses, across all users.
        assertEquals(3, backend.store().addresses.size());
    }

    @Test
    public void twoStepPickerListsChildrenAndHandsOn() throws Exception {
        // No login: the two-step picker reads regions without a session; the select extra is a
        // province with id 2.
        Adress2rdActy two = start(Adress2rdActy.class, intent(Adress2rdActy.class).putExtra("select", region("2", "江苏省", "3743")));
        assertEquals("江苏省", text(two, R.id.locationText));
        tapRow(two, R.id.base_list, 1);
        assertEquals("南京市\n苏州市\n", texts(list(two, R.id.base_list)));
        Intent in = nextStarted(two);
        // The next level gets the province name as parent, which the form later joins to the names
        // of the chosen city and district.
        assertEquals("江苏省", in.getStringExtra("parent"));
        Adress3Acty three = start(Adress3Acty.class, in);
        assertEquals("苏州市", text(three, R.id.locationText));

        // A new app goes on to the form (this runs before AdressManageActy's 添加 sets 1).
        tapRow(three, R.id.base_list, 1);
        assertEquals("姑苏区\n吴中区\n", texts(list(three, R.id.base_list)));
        Adress3rdActy f = start(Adress3rdActy.class, nextStarted(three));
        assertEquals("江苏省苏州市吴中区", text(f, R.id.select_tv));

        // -1 hands the pick to AdressEditActy through DatabaseEnty.
        DatabaseEnty.ADRESS_EDIT_TYPE = -1;
        tapRow(three, R.id.base_list, 0);
        Intent back = nextStarted(three);
        assertOpens(AdressEditActy.class, back);
        // The edit screen is reopened with reback 1.
        assertEquals(1, back.getIntExtra("reback", 0));
        Adress3Acty.TransEnty t = (Adress3Acty.TransEnty) DatabaseEnty.TRANS_SELECT;
        // The pick is handed over through the static TRANS_SELECT, and 420 is the district id of
        // the first row.
        assertEquals("江苏省 苏州市 姑苏区 420", t.sheng + " " + t.city + " " + t.area + " " + t.region_id);
    }

    @Test
    public void oldFormListsTheProvincesAndTheChosenOneFillsItsButton() throws Exception {
        AddAdressActy a = start(AddAdressActy.class);
        click(a.findViewById(R.id.prevence_input));
        waitUntil("provinces", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog provinces = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The province dialog lists the same three provinces as the pickers, in store order.
        assertEquals("[江苏省, 浙江省, 上海市]", Arrays.toString(provinces.getItems()));
        // clickOnItem(1) chooses the second province, whose name becomes the button text.
        provinces.clickOnItem(1);
        assertEquals("浙江省", text(a, R.id.prevence_input));
    }
}
