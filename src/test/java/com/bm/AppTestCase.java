package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.foundation.MainTabActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Store;

/**
 * Base of the app's tests: a fresh backend stand-in on 127.0.0.1 for each test, the app pointed
 * at it through shop.server, its preferences and singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        System.setProperty("shop.server", backend.url());
        Context app = RuntimeEnvironment.getApplication();
        for (String prefs : new String[] {AppUtils.getAppName(), "my_pref"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        setStatic(UserInfo.class, "instance", null);
        MainTabActivity.instance = null;
        MainTabActivity.ShowLaunchImage = true;
    }

    /** shop.server stays set: a request still in flight goes to the stopped stand-in, never out. */
    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds: responses arrive there. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets requests in flight finish and their answers be handled. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gets a device token through the app's own cas/connect and waits for its answer. */
    protected static void deviceToken() throws Exception {
        final boolean[] done = {false};
        UserInfo.getInstance().refreshToken(new com.bm.volley.BMResponseCallback() {
            @Override
            public void done(int what, org.json.JSONObject object) {
                done[0] = true;
            }

            @Override
            public void error(int what, String msg) {
            }
        });
        waitUntil("device token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Logs the seeded user in through the app's own calls: a device token, then cas/login. */
    protected void login() throws Exception {
        deviceToken();
        final UserInfo user = UserInfo.getInstance();
        user.loginByPsw(PHONE, PASSWORD, null);
        waitUntil("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getHasLoggedIn();
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The Intent the activity started last, or null; taken off the list. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the activity to start another screen, checks which, and gives its Intent. */
    protected static Intent started(final Activity activity, final Class<?> type) throws Exception {
        final Intent[] got = new Intent[1];
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (got[0] = nextStarted(activity)) != null;
            }
        });
        assertOpens(type, got[0]);
        return got[0];
    }

    protected static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the view and waits for the toast. */
    protected static void clickFor(Activity activity, int id, final String toast) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil("toast " + toast, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(lastToast());
            }
        });
    }

    /** Hands the stand-in's address back to the screen that asked, as AdressManageActy's select mode does. */
    protected void chooseAddress(Activity asker, Intent request, String addressId) throws Exception {
        Store.Address a = backend.store().address(addressId);
        JSONObject row = new JSONObject().put("address_id", addressId).put("name", a.name)
                .put("phone", a.phone).put("address_general", backend.store().addressGeneral(a))
                .put("address_detail", a.address_detail);
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("address", row.toString()));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees in the view tree, one line each. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
