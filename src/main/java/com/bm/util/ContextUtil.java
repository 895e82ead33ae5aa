/*
 * Process-wide holder of the application context, set at startup and read by code that has no
 * context of its own.
 */
package com.bm.util;

import android.content.Context;

/**
 * 保存应用的 Context，App 启动时设置。
 */
public class ContextUtil {

    private static final ContextUtil instance = new ContextUtil();

    private Context context;

    public static ContextUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
