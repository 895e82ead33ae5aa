/*
 * Parses a JSON response with Gson into the subclass's type argument and passes the result to the
 * typed done. Any exception, including one thrown by done, goes to error with its message.
 */
package com.bm.volley;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Gson解析回调
 *
 * @param <T>
 */
public abstract class ServiceResponseCallback<T extends Serializable> extends JSONResponseCallback {

    @Override
    public void parseResponse(int what, JSONObject response) {
        try {
            Object object = new Gson().fromJson(response.toString(), doGetClass());
            done(what, (T) object);
        } catch (Exception e) {
            error(what, e.getMessage());
        }
    }

    /**
     * 成功
     * @param what 请求标识
     * @param object
     */
    public abstract void done(int what, T object);

    /**
     * 不应被调用，解析结果通过{@link #done(int, Serializable)}返回
     * @param what 请求标识
     * @param object
     */
    @Override
    public void done(int what, JSONObject object) {
        Log.e("ServiceResponseCallback", "Wrong method called, set a break point here to see what happened.");
    }

    /**
     * 获取泛型类
     * @return
     */
    Class<?> doGetClass(){
        Type genType = getClass().getGenericSuperclass();
        // The concrete class must directly extend this one with a concrete type argument, such as
        // ServiceResponseCallback<Foo>. Otherwise the cast throws and parseResponse reports it
        // through error.
        return (Class<?>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }
}
