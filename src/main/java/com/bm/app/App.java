/*
 * Application entry point that sets up process-wide state once at startup: the shared context,
 * crash handling, image loading, the WeChat API handle and an automatic login attempt.
 */
package com.bm.app;

import android.app.Application;

import com.bm.components.BannerActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ContextUtil;
import com.garteno.exception.CrashHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class App extends Application {

    public static String WeixinAppID = "WEIXIN_APP_ID_PLACEHOLDER";
    public static String WeiboAppID = "WEIBO_APP_KEY_PLACEHOLDER";
    public static IWXAPI wxApi;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextUtil.getInstance().init(this);
        CrashHandler.install(this);
        BannerActivity.initImageLoader(this);
        // wxApi stays null until this runs, so static users must not read it before
        // Application.onCreate.
        wxApi = WXAPIFactory.createWXAPI(this, WeixinAppID);
        wxApi.registerApp(WeixinAppID);
        UserInfo.getInstance().autoLogin();
    }
}
