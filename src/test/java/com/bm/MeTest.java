/*
 * Drives the Me tab and the screens it opens under Robolectric against the test backend, and
 * checks both what each screen shows and what reaches the backend's store. The helper me builds
 * the main tabs, switches to the Me tab and waits for the expected name; open clicks a view and
 * checks which screen the started Intent names. Most tests then start that screen from the
 * returned Intent, so the extras the app passes flow on as they would in use. Tests that need a
 * session call login first, and user reads the store so assertions check what the server kept.
 * loginWith repeats a password login to show that a password change took effect on the server.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.easterstreet.homepage.MessageActivity;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.easterstreet.order.BuyOrderMainActivity;
import com.bm.easterstreet.order.DepositOrderActivity;
import com.bm.easterstreet.order.SaleOrderMainActivity;
import com.bm.foundation.AboutActivity;
import com.bm.foundation.AdressManageActy;
import com.bm.foundation.FeedbackActivity;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.ModifyNameActivity;
import com.bm.foundation.ModifySexActivity;
import com.bm.foundation.MoreActivity;
import com.bm.foundation.MyFootActivity;
import com.bm.foundation.MyReviveMoneyActivity;
import com.bm.foundation.ProtocalActivity;
import com.bm.foundation.PwdModifyActivity;
import com.bm.foundation.SecureActivity;
import com.bm.foundation.ShareActivity;
import com.bm.foundation.UserActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.volley.BMResponseCallback;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import backend.Store;
import me.garsalix.easterstreet.R;

/**
 * Issue 9: the Me tab, the profile and its editors, the password change, settings, about,
 * feedback and the coins.
 */
public class MeTest extends AppTestCase {

    /**
     * The Me tab's clickable entries, kept in the same order as the screens array of the first
     * test: entry i must open screen i, so a new entry needs its screen at the same index there.
     */
    static final int[] ENTRIES = {R.id.buy_order_lay, R.id.sale_order_lay, R.id.post_order_lay, R.id.my_foot_lay,
            R.id.address_manager_lay, R.id.revive_money_lay, R.id.safe_manager_lay, R.id.photo_img, R.id.config,
            R.id.message_button};

    /** The main tabs on Me, once it shows the expected name. */
    MainTabActivity me(final String name) throws Exception {
        // setup() takes the activity through create, start and resume, so the tab host exists
        // before the tab is switched.
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The name appears only after the profile reply; a logged-out run passes the logged-out
        // label instead, which the tab shows with no profile.
        waitUntil("Me shows " + name, () -> texts(main).contains(name));
        // The empty loop calls nextStarted until it returns null, so an Intent started while the
        // tab loaded is not taken by the first open() of a test.
        while (nextStarted(main) != null) {
        }
        return main;
    }

    /** Clicks the view and returns the Intent it started, which must open the given screen. */
    static Intent open(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        Intent started = nextStarted(a);
        // A click that starts nothing leaves started null, and the getComponent call then throws
        // instead of reaching the assertion.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    Store.User user() {
        // User "1" is the account whose saved fields these tests compare with what they typed,
        // read from the backend store rather than from the screen.
        return backend.store().user("1");
    }

    /** A password login through UserInfo: "" when accepted, else the refusal. */
    static String loginWith(String password) throws Exception {
        // A one-slot array lets the anonymous callback hand its result out; null means no reply
        // yet, which is the condition the wait below polls.
        final String[] got = new String[1];
        UserInfo.getInstance().loginByPsw(PHONE, password, new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                // The empty string marks success so a caller can compare a refusal message and an
                // acceptance with the same assertEquals.
                got[0] = "";
            }

            @Override
            public void error(int what, String msg) {
                // A null msg would leave the slot null, so the wait would not count that reply.
                got[0] = msg;
            }
        });
        waitUntil("login reply", () -> got[0] != null);
        return got[0];
    }

    /**
     * Every entry, the profile photo included, must open its own screen when a user is logged in.
     */
    @Test
    public void meTabShowsTheUserAndOpensEachEntry() throws Exception {
        login();
        MainTabActivity main = me("小复");
        // Parallel to ENTRIES: screens[i] is the screen that ENTRIES[i] must open.
        Class<?>[] screens = {BuyOrderMainActivity.class, SaleOrderMainActivity.class, DepositOrderActivity.class,
                MyFootActivity.class, AdressManageActy.class, MyReviveMoneyActivity.class, SecureActivity.class,
                UserActivity.class, MoreActivity.class, MessageActivity.class};
        for (int i = 0; i < ENTRIES.length; i++) {
            open(main, ENTRIES[i], screens[i]);
        }
    }

    @Test
    public void loggedOutMeTabSendsEachEntryToLogin() throws Exception {
        // Without login the tab shows the logged-out label, and every entry leads to the login
        // screen instead of its own.
        MainTabActivity main = me("未登录");
        for (int id : ENTRIES) {
            open(main, id, LoginMothedActivity.class);
        }
    }

    @Test
    public void profileRowsEditTheirOwnFields() throws Exception {
        login();
        // The profile is built from the Intent the photo click started and kept as a controller,
        // so the loop can pause and resume it after each edit.
        final ActivityController<UserActivity> profile =
                Robolectric.buildActivity(UserActivity.class, open(me("小复"), R.id.photo_img, UserActivity.class)).setup();
        final UserActivity page = profile.get();
        // The wait is on one field of the profile reply; once it shows, the other fields from the
        // same reply are checked in one pass.
        waitUntil("profile", () -> texts(page).contains("xiaofu_wx"));
        String shown = texts(page);
        for (String v : new String[] {"小复", "女", "13800000001", "xiaofu@mail.example", "10001", "xiaofu@alipay.example"}) {
            assertTrue(shown, shown.contains(v));
        }
        // rows, fields, titles and values are parallel arrays: row i opens the shared
        // ModifyNameActivity with titles[i], prefilled from fields[i], and values[i] is typed and
        // saved.
        int[] rows = {R.id.name_lay, R.id.phone_lay, R.id.email_lay, R.id.qq_lay, R.id.wx_lay, R.id.pay_lay};
        final int[] fields = {R.id.name_tv, R.id.phone_tv, R.id.email_tv, R.id.qq_tv, R.id.wx_tv, R.id.pay_tv};
        String[] titles = {"修改用户名", "修改手机号码", "修改电子邮箱", "修改QQ号码", "修改微信账号", "修改支付宝账号"};
        final String[] values = {"复活小铺", "13700000009", "new@mail.example", "20002", "new_wx", "new@alipay.example"};
        for (int i = 0; i < rows.length; i++) {
            final ModifyNameActivity editor = start(ModifyNameActivity.class, open(page, rows[i], ModifyNameActivity.class));
            assertEquals(titles[i], text(editor, R.id.title));
            // The editor opens with the text the row shows at this moment, which after earlier
            // rounds is the value saved by the previous edit.
            assertEquals(text(page, fields[i]), text(editor, R.id.input_field));
            type(editor, R.id.input_field, values[i]);
            editor.findViewById(R.id.save_tv).performClick();
            // A refused save leaves the editor open, as the empty-name test shows, so waiting for
            // isFinishing waits for an accepted save.
            waitUntil("saved " + titles[i], editor::isFinishing);
            // Pausing and resuming stands for the editor covering and uncovering the profile; the
            // wait below expects the row to show the new value after this.
            profile.pause().resume();
            // The lambda needs an effectively final copy of the loop index.
            final int f = i;
            waitUntil("profile shows " + values[i], () -> text(page, fields[f]).equals(values[f]));
        }
        Store.User u = user();
        // All six edits are checked together in the store, joined with "|" in the arrays' order.
        assertEquals("复活小铺|13700000009|new@mail.example|20002|new_wx|new@alipay.example",
                String.join("|", u.username, u.phone, u.email, u.qq, u.weixin, u.zhifubao));

        Intent sex = open(page, R.id.sex_lay, ModifySexActivity.class);
        // The picker gets the current gender as the "text" extra: here "1", shown with the woman
        // mark; picking male makes the store hold "0" and the profile show the male label.
        assertEquals("1", sex.getStringExtra("text"));
        ModifySexActivity picker = start(ModifySexActivity.class, sex);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.woman_img).getVisibility());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.man_img).getVisibility());
        picker.findViewById(R.id.male_button).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.man_img).getVisibility());
        picker.findViewById(R.id.save_tv).performClick();
        waitUntil("sex saved", picker::isFinishing);
        assertEquals("0", user().gender);
        profile.pause().resume();
        waitUntil("profile shows 男", () -> text(page, R.id.sex_tv).equals("男"));
    }

    @Test
    public void profileRowsWaitForAProfile() throws Exception {
        login();
        // The client keeps its token while the server no longer accepts it, so the profile request
        // is refused.
        backend.logout(UserInfo.getInstance().tokenId); // the session ran out on the server
        UserActivity page = start(UserActivity.class);
        waitUntil("refusal", () -> "请先登录".equals(lastToast()));
        page.findViewById(R.id.name_lay).performClick();
        // With no profile loaded a row tap starts no editor.
        assertNull(nextStarted(page));
    }

    @Test
    public void editorDeleteMarkClearsAndAnEmptyNameIsRefused() throws Exception {
        login();
        UserActivity page = start(UserActivity.class, open(me("小复"), R.id.photo_img, UserActivity.class));
        waitUntil("profile", () -> text(page, R.id.name_tv).equals("小复"));
        ModifyNameActivity editor = start(ModifyNameActivity.class, open(page, R.id.name_lay, ModifyNameActivity.class));
        // The delete mark empties the field; saving an empty name then gives the refusal toast,
        // keeps the editor open and leaves the stored name as it was.
        editor.findViewById(R.id.delete_text_button).performClick();
        assertEquals("", text(editor, R.id.input_field));
        clickFor(editor, R.id.save_tv, "用户名不能为空");
        assertFalse(editor.isFinishing());
        assertEquals("小复", user().username);
    }

    @Test
    public void changePasswordWithCodeAndOldPassword() throws Exception {
        login();
        SecureActivity secure = start(SecureActivity.class, open(me("小复"), R.id.safe_manager_lay, SecureActivity.class));
        TextView resend = (TextView) secure.findViewById(R.id.get_checkCode_tv);
        resend.performClick(); // a second tap before the answer runs no second countdown
        clickFor(secure, R.id.get_checkCode_tv, "验证码己发送");
        settle();
        // After the reply the countdown shows 60 with the button disabled; one second of main
        // looper time takes it to 59, and 59 more seconds end it with the resend label and the
        // button enabled again.
        assertEquals("60", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // idleFor advances the paused main looper's clock, which runs the countdown's delayed
        // steps without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isEnabled());

        // codeFor reads the code the backend issued for PHONE, so the right code is typed with the
        // right old password.
        type(secure, R.id.vcode_field, backend.codeFor(PHONE));
        type(secure, R.id.old_password_field, PASSWORD);
        secure.findViewById(R.id.next_tv).performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first Intent found, which the next line
        // starts as step 2.
        waitUntil("step 2", () -> (next[0] = nextStarted(secure)) != null);
        PwdModifyActivity step2 = start(PwdModifyActivity.class, next[0]);
        type(step2, R.id.password_field, "newpass99");
        type(step2, R.id.repeat_field, "newpass99");
        step2.findViewById(R.id.ok_tv).performClick();
        waitUntil("changed", step2::isFinishing);
        assertEquals("newpass99", user().password);
        // The old password is now refused and the new one accepted, so the change reached the
        // server's login check.
        assertEquals("用户名或密码错误", loginWith(PASSWORD));
        assertEquals("", loginWith("newpass99"));
    }

    @Test
    public void changePasswordRefusesEmptyWrongAndMismatchedInput() throws Exception {
        login();
        SecureActivity secure = start(SecureActivity.class, open(me("小复"), R.id.safe_manager_lay, SecureActivity.class));
        // With code and old password both empty the first tap gives the fill-in refusal.
        clickFor(secure, R.id.next_tv, "请输出验证码及原始密码");
        clickFor(secure, R.id.get_checkCode_tv, "验证码己发送");
        String code = backend.codeFor(PHONE);
        type(secure, R.id.vcode_field, code);
        type(secure, R.id.old_password_field, "wrong-old");
        clickFor(secure, R.id.next_tv, "原密码错误");
        // Picks a six-digit code that always differs from the real one: 111111 when the real code
        // is 000000, else 000000.
        type(secure, R.id.vcode_field, code.equals("000000") ? "111111" : "000000");
        type(secure, R.id.old_password_field, PASSWORD);
        clickFor(secure, R.id.next_tv, "验证码错误");
        // None of the three refusals started step 2.
        assertNull(nextStarted(secure));

        // Built by hand with the extras names step 2 reads, so its own checks can be reached
        // without passing step 1.
        Intent next = new Intent(secure, PwdModifyActivity.class).putExtra("pwd_old", PASSWORD).putExtra("auth_code", code);
        PwdModifyActivity step2 = start(PwdModifyActivity.class, next);
        type(step2, R.id.password_field, "newpass99");
        // Only the new password is typed, so the empty repeat field gives the empty-password
        // refusal.
        clickFor(step2, R.id.ok_tv, "密码不能为空");
        type(step2, R.id.repeat_field, "newpass98");
        clickFor(step2, R.id.ok_tv, "两次输入的密码不一致");
        type(step2, R.id.repeat_field, "newpass99");
        clickFor(step2, R.id.ok_tv, "请先验证原密码"); // step 1 never passed on this login
        assertFalse(step2.isFinishing());
        // After all refusals the stored password is unchanged.
        assertEquals(PASSWORD, user().password);
    }

    @Test
    public void settingsTogglePushAndClearTheImageCache() throws Exception {
        login();
        Intent intent = open(me("小复"), R.id.config, MoreActivity.class);
        // The settings screen receives the push setting through the Intent; "1" makes the push row
        // start selected.
        assertEquals("1", intent.getStringExtra("push"));
        MoreActivity more = start(MoreActivity.class, intent);
        View push = more.findViewById(R.id.push_message_lay);
        ImageView mark = (ImageView) more.findViewById(R.id.accept_push_indicator);
        assertTrue(push.isSelected());
        push.performClick();
        // The mark switches at once on the tap, before the store changes, so the store is waited
        // on separately after each tap.
        assertEquals(R.drawable.gb, shadowOf(mark.getDrawable()).getCreatedFromResId());
        waitUntil("push off", () -> user().push_notify.equals("0"));
        push.performClick();
        assertEquals(R.drawable.select_red, shadowOf(mark.getDrawable()).getCreatedFromResId());
        waitUntil("push on", () -> user().push_notify.equals("1"));

        // An entry is saved straight into the image loader's disk cache under a backend URL, so
        // clearing has a real file to remove.
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String url = backend.url() + "/img/cached.png";
        cache.save(url, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
        assertTrue(cache.get(url).exists());
        clickFor(more, R.id.clear_cache_lay, "己清除缓存");
        File left = cache.get(url);
        // After clearing, get may return null or a file that no longer exists; both count as
        // cleared.
        assertTrue(left == null || !left.exists());
    }

    @Test
    public void settingsOpenBeforeTheProfileArrives() throws Exception {
        login();
        MoreActivity more = start(MoreActivity.class); // the Me tab has no push setting yet
        assertFalse(more.findViewById(R.id.push_message_lay).isSelected());
    }

    @Test
    public void settingsOpenShareAboutHelpAndFeedback() throws Exception {
        login();
        MoreActivity more = start(MoreActivity.class, open(me("小复"), R.id.config, MoreActivity.class));
        open(more, R.id.share_lay, ShareActivity.class);
        open(more, R.id.help_lay, ProtocalActivity.class);

        AboutActivity about = start(AboutActivity.class, open(more, R.id.about_lay, AboutActivity.class));
        final ProtocalActivity terms = start(ProtocalActivity.class, open(about, R.id.suggest_lay, ProtocalActivity.class));
        final WebView web = (WebView) terms.findViewById(R.id.protocol_text);
        // The terms page loads its text through loadDataWithBaseURL after its request answers, and
        // the shadow records the data, compared with the store's privacy text.
        waitUntil("terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(backend.store().privacy, shadowOf(web).getLastLoadDataWithBaseURL().data);
        about.findViewById(R.id.contact_cs_button).performClick();
        Intent call = nextStarted(about);
        // The contact button starts a call Intent with a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        FeedbackActivity feedback = start(FeedbackActivity.class, open(more, R.id.feeback_lay, FeedbackActivity.class));
        type(feedback, R.id.feedback_tv, "希望多上新款");
        feedback.findViewById(R.id.submit_tv).performClick();
        // Feedback closes at once on submit, before the server answers, so the store is waited on
        // afterwards.
        assertTrue(feedback.isFinishing());
        waitUntil("feedback kept", () -> backend.store().feedback.size() == 1);
        assertEquals("1", backend.store().feedback.get(0).get("user_id"));
        assertEquals("希望多上新款", backend.store().feedback.get(0).get("content"));
    }

    @Test
    public void coinsShowTheBalanceAndHistory() throws Exception {
        login();
        MyReviveMoneyActivity coins =
                start(MyReviveMoneyActivity.class, open(me("小复"), R.id.revive_money_lay, MyReviveMoneyActivity.class));
        // The balance comes from the server reply, so the list is read only after it shows.
        waitUntil("balance", () -> text(coins, R.id.revive_money_count_tv).equals("120"));
        ListView list = (ListView) coins.findViewById(R.id.revive_money_list);
        ListAdapter rows = list.getAdapter();
        // Three history rows: row 0 is a spending and row 2 an earning, and the two colours below
        // tell the kinds apart.
        assertEquals(3, rows.getCount());
        View spent = rows.getView(0, null, list), earned = rows.getView(2, null, list);
        assertEquals("购买订单B2024022800003 使用复活币20", ((TextView) spent.findViewById(R.id.revive_content_tv)).getText().toString());
        assertEquals("注册赠送复活币60", ((TextView) earned.findViewById(R.id.revive_content_tv)).getText().toString());
        assertEquals(Color.parseColor("#24A89A"), ((ColorDrawable) spent.findViewById(R.id.revive_money_img).getBackground()).getColor());
        assertEquals(0xFFDA003B, ((ColorDrawable) earned.findViewById(R.id.revive_money_img).getBackground()).getColor());
    }
}
