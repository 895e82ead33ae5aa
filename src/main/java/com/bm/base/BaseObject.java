/*
 * Acts as a network response callback. refresh calls loadData to start a request, and done hands
 * the response to parseResult, then notifies the registered activity and fragment. error shows the
 * message as a long toast.
 */
package com.bm.base;

import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;

import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 数据对象基类：refresh() 发出请求，响应由 parseResult 解析，然后通知监听的界面。
 * Activities hear dataObjectChanged(this), fragments refreshUI(this).
 */
public abstract class BaseObject extends BMResponseCallback {

    /**
     * Parsed payload set by subclasses. getString reads from it and answers null until it is set.
     */
    protected JSONObject object;

    private int tag;
    private BaseActivity activity;
    private BaseFragment fragment;

    public void setListener(BaseActivity listener) {
        activity = listener;
    }

    public void setListener(BaseFragment listener) {
        fragment = listener;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void refresh() {
        loadData();
    }

    public abstract void loadData();

    public abstract void parseResult(int what, JSONObject result);

    public String getString(String key) {
        return object == null ? null : object.optString(key);
    }

    @Override
    public void done(int what, JSONObject response) {
        // Parsing runs before notification so listeners read the new state. When both listeners
        // are set, both are told.
        parseResult(what, response);
        if (activity != null) {
            activity.dataObjectChanged(this);
        }
        if (fragment != null) {
            fragment.refreshUI(this);
        }
    }

    @Override
    public void error(int what, String msg) {
        // A null or empty message is dropped. The toast uses the application context, so no
        // activity reference is needed.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(ContextUtil.getInstance().getContext(), msg, Toast.LENGTH_LONG);
        }
    }
}
