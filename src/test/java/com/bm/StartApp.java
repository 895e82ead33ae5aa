package com.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bm.foundation.GuideActivity;
import com.bm.foundation.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import me.garsalix.easterstreet.R;

/**
 * Starts the app as its users do, from the launcher activity the manifest names, against the
 * backend stand-in, and prints what each screen shows. `mvn test -Dtest=StartApp` runs it.
 */
public class StartApp extends AppTestCase {

    static final String[] TABS = {"商城", "购物车", "出售", "我的"};

    static void print(String screen, Activity activity) {
        System.out.println("==== " + screen + " ====");
        System.out.print(texts(activity));
    }

    Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainTabs() throws Exception {
        Activity enter = launch();
        print("启动页 " + enter.getClass().getSimpleName(), enter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guideIntent = nextStarted(enter);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        print("引导页 3/3", guide);
        guide.findViewById(R.id.btn).performClick();
        Intent mainIntent = nextStarted(guide);
        assertEquals(MainTabActivity.class.getName(), mainIntent.getComponent().getClassName());

        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, mainIntent).setup().get();
        View launchImage = main.findViewById(R.id.launch_image);
        assertEquals(View.VISIBLE, launchImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, launchImage.getVisibility());

        final android.widget.TabHost tabs = (android.widget.TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(TABS.length, tabs.getTabWidget().getTabCount());
        String[] shown = new String[TABS.length];
        for (int i = 0; i < TABS.length; i++) {
            tabs.setCurrentTab(i);
            settle();
            print("主界面 " + TABS[i], main);
            shown[i] = texts(main);
        }
        // What each tab loaded from the stand-in: home sections and categories, the (empty,
        // logged-out) cart, the sale tiers with their price ranges, the logged-out Me page.
        assertTrue(shown[0], shown[0].contains("白色纯棉T恤") && shown[0].contains("¥59")
                && shown[0].contains("全部") && shown[0].contains("配饰"));
        assertTrue(shown[1], shown[1].contains("购物车还是空的"));
        assertTrue(shown[2], shown[2].contains("5~15"));
        assertTrue(shown[3], shown[3].contains("未登录"));

        // A later start goes straight to the main tabs.
        Activity again = launch();
        Intent next = nextStarted(again);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
