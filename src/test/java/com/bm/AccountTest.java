/*
 * Robolectric tests that drive the account screens through their real views against a backend from
 * backend.Backend. Each test checks both what the screens show or toast and what the backend
 * holds: accounts, sent codes, passwords and the user behind UserInfo's token. The tests start
 * activities themselves, wait on the main thread for answers, and move the main looper's clock
 * with idleFor where countdowns are involved.
 */
package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.easterstreet.login.LoginAc;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.easterstreet.login.LoginWithVCodeActivity;
import com.bm.easterstreet.login.RegisterAcPhone1Step;
import com.bm.foundation.CheckCodeActivity;
import com.bm.foundation.MainTabActivity;
import com.bm.foundation.MoreActivity;
import com.bm.functionModule.forgetDpwd.ForgetPwdAc;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.BMResponseCallback;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Store;
import me.garsalix.easterstreet.InputPhoneNumberActivity;
import me.garsalix.easterstreet.R;
import me.garsalix.easterstreet.wxapi.WXEntryActivity;

/**
 * Issue 8: the login chooser, password and SMS-code login, forgotten password, registration,
 * Weibo and WeChat login with phone binding, the code screen, logout and the stored login.
 */
public class AccountTest extends AppTestCase {

    /**
     * A phone number with no account before the tests that register or bind it; the failing-bind
     * test checks that it stays unregistered.
     */
    static final String NEW_PHONE = "13700000003";

    /** The device token the app fetches at start (HomeFragment, through cas/connect). */
    /** Clicks the view and waits for the toast. */
    static void waitFinished(final Activity a) throws Exception {
        // Polls until the activity is finishing; the label carries the activity's class name for
        // the failure message.
        waitUntil(a.getClass().getSimpleName() + " finished", a::isFinishing);
    }

    LoginMothedActivity chooser() throws Exception {
        // The device token is fetched before the chooser opens.
        deviceToken();
        return start(LoginMothedActivity.class);
    }

    LoginAc passwordScreen(LoginMothedActivity chooser) throws Exception {
        chooser.findViewById(R.id.passwordbutton).performClick();
        // LoginAc is started from the very intent the chooser launched, so whatever the chooser
        // put in it reaches the screen.
        return start(LoginAc.class, started(chooser, LoginAc.class));
    }

    /** Logs in on the password screen, as the user does: chooser, 密码登录, account and password. */
    void passwordLogin(String phone, String password) throws Exception {
        LoginMothedActivity chooser = chooser();
        LoginAc login = passwordScreen(chooser);
        type(login, R.id.phonefield, phone);
        type(login, R.id.passwordfield, password);
        login.findViewById(R.id.loginbutton).performClick();
        waitFinished(login);
        // Logging in must also close the chooser behind the password screen, and the backend's
        // user for the new token must own the phone typed.
        assertTrue(chooser.isFinishing());
        assertTrue(UserInfo.getInstance().getHasLoggedIn());
        assertEquals(phone, backend.userOf(UserInfo.getInstance().tokenId).phone);
    }

    /**
     * Tab index 3 is the one checked as Me; the wait ends once any text in the activity equals
     * text.
     */
    static void showsOnMe(final ActivityController<MainTabActivity> main, final String text) throws Exception {
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitUntil("Me shows " + text, () -> texts(main.get()).contains(text));
    }

    @Test
    public void chooserOpensEachWayToLogIn() throws Exception {
        // Started without the device token: only navigation and toasts are checked here.
        LoginMothedActivity chooser = start(LoginMothedActivity.class);
        assertTrue(texts(chooser).contains("登录"));
        type(chooser, R.id.phonefield, PHONE);
        chooser.findViewById(R.id.vcodebutton).performClick();
        started(chooser, LoginWithVCodeActivity.class);
        // The code button stores the typed phone in UserInfo before opening the code screen.
        assertEquals(PHONE, UserInfo.getInstance().userName);
        chooser.findViewById(R.id.passwordbutton).performClick();
        started(chooser, LoginAc.class);
        // the stand-ins: no WeChat app is installed, and the Weibo app's login is not there to run
        clickFor(chooser, R.id.weixinloginbutton, "您还未安装微信");
        clickFor(chooser, R.id.xinlangloginbutton, "Login canceled");
    }

    @Test
    public void passwordLoginClosesTheLoginScreensAndMeShowsTheUser() throws Exception {
        passwordLogin(PHONE, PASSWORD);
        // A fresh main screen must show the logged-in user's name on its Me tab.
        showsOnMe(Robolectric.buildActivity(MainTabActivity.class).setup(), "小复");
    }

    @Test
    public void passwordLoginRefusalsAndRememberMe() throws Exception {
        // Preset so the password screen opens with the phone already filled in.
        UserInfo.getInstance().userName = PHONE;
        LoginAc login = passwordScreen(chooser());
        assertEquals(PHONE, text(login, R.id.phonefield));
        // Checked in order: an empty password is refused on the screen and a wrong one by the
        // server, and neither logs in nor closes the screen.
        clickFor(login, R.id.loginbutton, "用户名密码不能为空!");
        type(login, R.id.passwordfield, "wrong123");
        clickFor(login, R.id.loginbutton, "用户名或密码错误");
        assertFalse(UserInfo.getInstance().getHasLoggedIn());
        assertFalse(login.isFinishing());

        Context app = RuntimeEnvironment.getApplication();
        ImageView mark = (ImageView) login.findViewById(R.id.checkremembermebutton);
        // Ticking remember me writes the phone under username in the preferences named by
        // AppUtils.getAppName and swaps the mark's drawable; tapping the label beside it undoes
        // both.
        login.findViewById(R.id.checkremembermebutton).performClick();
        assertEquals(PHONE, app.getSharedPreferences(AppUtils.getAppName(), 0).getString("username", null));
        assertEquals(R.drawable.remembermechecked, shadowOf(mark.getDrawable()).getCreatedFromResId());
        login.findViewById(R.id.rmtextbutton).performClick();
        assertNull(app.getSharedPreferences(AppUtils.getAppName(), 0).getString("username", null));
        assertEquals(R.drawable.rememberme, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void smsCodeLoginSendsACodeCountsDownAndLogsIn() throws Exception {
        LoginMothedActivity chooser = chooser();
        type(chooser, R.id.phonefield, PHONE);
        chooser.findViewById(R.id.vcodebutton).performClick();
        // The code screen starts from the intent the chooser launched and shows the phone typed on
        // the chooser.
        LoginWithVCodeActivity login = start(LoginWithVCodeActivity.class, started(chooser, LoginWithVCodeActivity.class));
        assertEquals(PHONE, text(login, R.id.phonefield));
        // The send answer's toast comes first; then the button shows 60 and takes no taps.
        clickFor(login, R.id.resendbutton, "验证码己发送");
        TextView resend = (TextView) login.findViewById(R.id.resendbutton);
        assertEquals("60", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // Moves the main looper's clock 60 seconds, so every posted tick runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isEnabled());

        // The code the backend sent for PHONE logs in as account 1, the one PHONE owns.
        type(login, R.id.vcodefield, backend.codeFor(PHONE));
        login.findViewById(R.id.loginbutton).performClick();
        waitFinished(login);
        assertTrue(chooser.isFinishing());
        assertTrue(UserInfo.getInstance().getHasLoggedIn());
        assertEquals("1", backend.userOf(UserInfo.getInstance().tokenId).user_id);
    }

    @Test
    public void twoResendTapsBeforeTheAnswerRunOneCountdown() throws Exception {
        // Checks the code login, forgotten-password and phone-binding screens in turn, each with
        // its own resend button.
        deviceToken();
        LoginWithVCodeActivity login = start(LoginWithVCodeActivity.class);
        type(login, R.id.phonefield, PHONE);
        twoResendTaps(login, R.id.resendbutton);
        ForgetPwdAc forget = start(ForgetPwdAc.class);
        type(forget, R.id.phone_edit, PHONE);
        twoResendTaps(forget, R.id.register_tv_VerificationCode);
        InputPhoneNumberActivity bind = start(InputPhoneNumberActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InputPhoneNumberActivity.class).putExtra("domin", "weixin").putExtra("unionid", "wx-1"));
        type(bind, R.id.input_field, NEW_PHONE);
        twoResendTaps(bind, R.id.resendbutton);
    }

    /** Taps resend twice before the first answer; one countdown runs from 60 back to the label. */
    static void twoResendTaps(Activity a, int id) throws Exception {
        // Reset so that the count below sees only this pair of taps.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        a.findViewById(id).performClick();
        // Both taps' answers have arrived before the clock moves.
        waitUntil("two answers", () -> ShadowToast.shownToastCount() == 2);
        TextView resend = (TextView) a.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Halfway through, the button reads 30, and after the full 60 seconds it shows its label,
        // as a single countdown from 60 would.
        assertEquals("30", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新发送", resend.getText().toString());
    }

    @Test
    public void loginScreensRestoredWithoutTheChooserCloseOnLogin() throws Exception {
        deviceToken();
        LoginMothedActivity.instance = null; // the process died; only the login screen came back
        LoginWithVCodeActivity byCode = start(LoginWithVCodeActivity.class);
        type(byCode, R.id.phonefield, PHONE);
        // The code comes straight from backend.sendCode, not from the screen's resend button.
        type(byCode, R.id.vcodefield, backend.sendCode(PHONE));
        byCode.findViewById(R.id.loginbutton).performClick();
        // Without the chooser, each login screen must still finish after logging in.
        waitFinished(byCode);
        LoginAc byPassword = start(LoginAc.class);
        // Only the password is typed on the second screen.
        type(byPassword, R.id.passwordfield, PASSWORD);
        byPassword.findViewById(R.id.loginbutton).performClick();
        waitFinished(byPassword);
        assertTrue(UserInfo.getInstance().getHasLoggedIn());
    }

    @Test
    public void wrongCodesShowTheServersMessage() throws Exception {
        LoginMothedActivity chooser = chooser();
        chooser.findViewById(R.id.vcodebutton).performClick();
        LoginWithVCodeActivity login = start(LoginWithVCodeActivity.class, started(chooser, LoginWithVCodeActivity.class));
        type(login, R.id.phonefield, PHONE);
        type(login, R.id.vcodefield, "123456");
        // A wrong code shows the server's message and leaves the user logged out.
        clickFor(login, R.id.loginbutton, "验证码错误");
        assertFalse(UserInfo.getInstance().getHasLoggedIn());

        // Phone binding as after a WeChat login with an unknown id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputPhoneNumberActivity.class)
                .putExtra("domin", "weixin").putExtra("unionid", "wx-1").putExtra("title", "请输入手机号");
        InputPhoneNumberActivity bind = start(InputPhoneNumberActivity.class, intent);
        type(bind, R.id.input_field, NEW_PHONE);
        type(bind, R.id.vcodefield, "123456");
        clickFor(bind, R.id.save_tv, "验证码错误");
        assertFalse(bind.isFinishing());
        // A refused bind creates no account for the number.
        assertNull(backend.store().userByPhone(NEW_PHONE));
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        LoginAc login = passwordScreen(chooser());
        // Reached from the password screen's forgotten-password link, using the intent it
        // launched.
        login.findViewById(R.id.forgotpasswordbutton).performClick();
        ForgetPwdAc forget = start(ForgetPwdAc.class, started(login, ForgetPwdAc.class));
        assertTrue(texts(forget).contains("找回密码"));
        type(forget, R.id.phone_edit, PHONE);
        clickFor(forget, R.id.register_tv_VerificationCode, "验证码己发送");
        type(forget, R.id.code_edit, backend.codeFor(PHONE));
        type(forget, R.id.pwd_edit, "newpass99");
        type(forget, R.id.sure_pwd_edit, "newpass99");
        forget.findViewById(R.id.confirm_btn).performClick();
        waitFinished(forget);
        // The backend holds the new password for account 1, and a full login with it succeeds.
        assertEquals("newpass99", backend.store().user("1").password);
        passwordLogin(PHONE, "newpass99");
    }

    @Test
    public void forgottenPasswordChecks() throws Exception {
        deviceToken();
        ForgetPwdAc forget = start(ForgetPwdAc.class);
        type(forget, R.id.phone_edit, PHONE);
        type(forget, R.id.pwd_edit, "newpass99");
        type(forget, R.id.sure_pwd_edit, "newpass99");
        // The checks come in this order: a missing code, then the password format with the repeat
        // field at 12, then the mismatch, and only then the server's verdict on the code. The
        // stored password stays PASSWORD throughout.
        clickFor(forget, R.id.confirm_btn, "请输入验证码");
        type(forget, R.id.code_edit, "123456");
        type(forget, R.id.sure_pwd_edit, "12");
        clickFor(forget, R.id.confirm_btn, "密码格式不正确");
        type(forget, R.id.sure_pwd_edit, "newpass98");
        clickFor(forget, R.id.confirm_btn, "两次输入密码不一致");
        type(forget, R.id.sure_pwd_edit, "newpass99");
        clickFor(forget, R.id.confirm_btn, "验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals(PASSWORD, backend.store().user("1").password);
    }

    @Test
    public void registrationMakesAnAccountThatCanLogIn() throws Exception {
        RegisterAcPhone1Step register = start(RegisterAcPhone1Step.class);
        assertTrue(texts(register).contains("注册"));
        type(register, R.id.register_et_Account, NEW_PHONE);
        register.findViewById(R.id.register_tv_VerificationCode).performClick();
        // The button reads 60秒 once the send answer has come, and waiting on it keeps the code
        // lookup after the send.
        waitUntil("timer", () -> text(register, R.id.register_tv_VerificationCode).equals("60秒"));
        type(register, R.id.register_et_VerificationCode, backend.codeFor(NEW_PHONE));
        type(register, R.id.register_et_Password, "reg12345");
        type(register, R.id.register_et_RepeatPassword, "reg12345");
        ((CheckBox) register.findViewById(R.id.register_cb_Agree)).setChecked(true);
        // The new account exists and logs in with the password chosen here.
        clickFor(register, R.id.register_tv_Register, "注册成功");
        assertNotNull(backend.store().userByPhone(NEW_PHONE));
        passwordLogin(NEW_PHONE, "reg12345");
    }

    @Test
    public void leavingRegistrationSendsNoCode() throws Exception {
        ActivityController<RegisterAcPhone1Step> register = Robolectric.buildActivity(RegisterAcPhone1Step.class).setup();
        type(register.get(), R.id.register_et_Account, NEW_PHONE);
        // A refused register tap, then the screen is torn down through pause, stop and destroy.
        clickFor(register.get(), R.id.register_tv_Register, "用户名密码不能为空!");
        register.pause().stop().destroy();
        // Three seconds of main-looper time and a settle give any delayed send its chance; the
        // backend must still have no code for the number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertNull(backend.codeFor(NEW_PHONE));
    }

    @Test
    public void registrationChecks() throws Exception {
        RegisterAcPhone1Step register = start(RegisterAcPhone1Step.class);
        // Each tap meets the next check in order: empty fields, a 7-digit account refused by both
        // buttons, a missing code, mismatched passwords, a 4-character password, the terms box,
        // and finally the server refusing a phone that already has an account.
        clickFor(register, R.id.register_tv_Register, "用户名密码不能为空!");
        type(register, R.id.register_et_Account, "1380000");
        clickFor(register, R.id.register_tv_VerificationCode, "手机号码不正确");
        type(register, R.id.register_et_Password, "reg12345");
        type(register, R.id.register_et_RepeatPassword, "reg12345");
        clickFor(register, R.id.register_tv_Register, "账户必须为手机号!");
        type(register, R.id.register_et_Account, PHONE);
        clickFor(register, R.id.register_tv_Register, "验证码不能为空！");
        type(register, R.id.register_et_VerificationCode, "123456");
        type(register, R.id.register_et_RepeatPassword, "reg1234");
        clickFor(register, R.id.register_tv_Register, "密码与重复密码不一致!");
        type(register, R.id.register_et_Password, "reg1");
        type(register, R.id.register_et_RepeatPassword, "reg1");
        clickFor(register, R.id.register_tv_Register, "密码长度不正确!");
        type(register, R.id.register_et_Password, "reg12345");
        type(register, R.id.register_et_RepeatPassword, "reg12345");
        clickFor(register, R.id.register_tv_Register, "请同意服务条款!");
        ((CheckBox) register.findViewById(R.id.register_cb_Agree)).setChecked(true);
        // With every local check passed, both register and the code button get the server's
        // refusal for PHONE.
        clickFor(register, R.id.register_tv_Register, "该手机号已注册");
        clickFor(register, R.id.register_tv_VerificationCode, "该手机号已注册");
    }

    @Test
    public void weiboLogsInALinkedAccountAndSendsANewOneToBinding() throws Exception {
        LoginMothedActivity chooser = chooser();
        // The first tap toasts Login canceled; the login then completes only through the activity
        // result delivered below.
        clickFor(chooser, R.id.xinlangloginbutton, "Login canceled");
        // the Weibo app's answer, as the stand-in's SSO handler takes it
        shadowOf(chooser).callOnActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("access_token", "sina-uid-1001"));
        waitUntil("logged in", () -> UserInfo.getInstance().getHasLoggedIn());
        // That uid is linked to PHONE's account 1, so the chooser logs in and closes.
        assertEquals(PHONE, UserInfo.getInstance().userName);
        assertEquals("1", backend.userOf(UserInfo.getInstance().tokenId).user_id);
        assertTrue(chooser.isFinishing());

        LoginMothedActivity again = start(LoginMothedActivity.class);
        again.findViewById(R.id.xinlangloginbutton).performClick();
        shadowOf(again).callOnActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("access_token", "sina-uid-2002"));
        // An unlinked uid opens phone binding with the sina domain, the uid as unionid and the
        // binding title.
        Intent bind = started(again, InputPhoneNumberActivity.class);
        assertEquals("sina", bind.getStringExtra("domin"));
        assertEquals("sina-uid-2002", bind.getStringExtra("unionid"));
        assertEquals("请输入手机号", bind.getStringExtra("title"));
    }

    @Test
    public void weixinLoginBindsANewAccountsPhoneThenLogsItIn() throws Exception {
        LoginMothedActivity chooser = chooser();
        // The intent carries what WXEntryActivity reads as WeChat's answer: a code and the login
        // transaction.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("code", "wx-code-7").putExtra("transaction", "login");
        WXEntryActivity wx = start(WXEntryActivity.class, answer);
        // WXEntryActivity closes at once and, for an unlinked account, opens binding and closes
        // the chooser.
        assertTrue(wx.isFinishing());
        Intent intent = started(wx, InputPhoneNumberActivity.class);
        assertEquals("weixin", intent.getStringExtra("domin"));
        assertTrue(chooser.isFinishing());

        InputPhoneNumberActivity bind = start(InputPhoneNumberActivity.class, intent);
        assertEquals("请输入手机号", text(bind, R.id.title));
        type(bind, R.id.input_field, NEW_PHONE);
        clickFor(bind, R.id.resendbutton, "验证码己发送");
        type(bind, R.id.vcodefield, backend.codeFor(NEW_PHONE));
        // Binding a new phone with its sent code creates that account and logs it in.
        bind.findViewById(R.id.save_tv).performClick();
        waitFinished(bind);
        assertTrue(UserInfo.getInstance().getHasLoggedIn());
        assertEquals(NEW_PHONE, UserInfo.getInstance().userName);
        Store.User user = backend.userOf(UserInfo.getInstance().tokenId);
        assertEquals(NEW_PHONE, user.phone);

        // the account is linked now: the next WeChat login logs in and closes the chooser
        backend.logout(UserInfo.getInstance().tokenId);
        // UserInfo's static instance is cleared so the second login can't lean on what the first
        // left in memory.
        setStatic(UserInfo.class, "instance", null);
        chooser = chooser();
        start(WXEntryActivity.class, answer);
        waitUntil("logged in", () -> UserInfo.getInstance().getHasLoggedIn());
        // The same backend user as the one created by binding.
        assertEquals(user, backend.userOf(UserInfo.getInstance().tokenId));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void codeScreenFillsInTheCodeAndLogsIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckCodeActivity.class).putExtra("phone", PHONE);
        final CheckCodeActivity screen = start(CheckCodeActivity.class, intent);
        // The screen fills in the code by itself; the wait ends when it shows six characters,
        // which must equal the backend's code.
        waitUntil("code", () -> text(screen, R.id.checkCode_get_tv).length() == 6);
        assertEquals(backend.codeFor(PHONE), text(screen, R.id.checkCode_get_tv));
        screen.findViewById(R.id.log_tv).performClick();
        waitFinished(screen);
        // Logging in finishes the screen with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertNull(backend.codeFor(PHONE)); // the stand-in took and used it up
    }

    @Test
    public void logoutFromSettingsLeavesMeLoggedOut() throws Exception {
        login();
        String token = UserInfo.getInstance().tokenId;
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        showsOnMe(main, "小复");
        main.get().findViewById(R.id.config).performClick();
        MoreActivity more = start(MoreActivity.class, started(main.get(), MoreActivity.class));
        more.findViewById(R.id.logout_button).performClick();
        waitFinished(more);
        // Logout ends the session both in UserInfo and on the backend, where the old token has no
        // user, and turns automatic login off.
        assertFalse(UserInfo.getInstance().getHasLoggedIn());
        assertNull(backend.userOf(token));
        assertFalse(UserInfo.getInstance().autoLogin());

        // After pausing and resuming, Me must show 未登录, and the orders entry then opens the login
        // chooser.
        main.pause().resume();
        showsOnMe(main, "未登录");
        main.get().findViewById(R.id.buy_order_lay).performClick();
        started(main.get(), LoginMothedActivity.class);
    }

    @Test
    public void anUnansweredTokenRequestReachesTheCaller() throws Exception {
        // With the backend stopped, refreshToken must reach error rather than done or nothing.
        backend.stop();
        final String[] got = new String[1];
        UserInfo.getInstance().refreshToken(new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                got[0] = "done";
            }

            @Override
            public void error(int what, String msg) {
                got[0] = "error";
            }
        });
        waitUntil("token reply", () -> got[0] != null);
        assertEquals("error", got[0]);
        // A new backend is started and assigned for what follows.
        backend = Backend.start();
    }

    @Test
    public void storedLoginSurvivesARestart() throws Exception {
        login();
        // After the singleton is cleared and Application.onCreate runs again, the login must still
        // hold and show on Me.
        setStatic(UserInfo.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(UserInfo.getInstance().getHasLoggedIn());
        showsOnMe(Robolectric.buildActivity(MainTabActivity.class).setup(), "小复");
    }
}
