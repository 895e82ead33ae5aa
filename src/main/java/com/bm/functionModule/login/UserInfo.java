/*
 * Keeps the signed-in user's name, token and id in a single lazily created instance, whose
 * constructor reloads them from private SharedPreferences named after the app, and sends every
 * account request: password, phone-code and third-party login, phone binding, registration,
 * verification codes, password reset, profile and avatar updates, token refresh and logout. Each
 * request method builds a string parameter map and hands it to VolleyHttpClient. Where a success
 * must change local state, an internal callback sits in a callback list with the caller's
 * callback, sets hasLoggedIn and writes the preferences. Many methods pick a Java-style or
 * PHP-style endpoint through Util.isJava and store the choice in the shared static URL field just
 * before sending. The first getInstance call needs ContextUtil to already hold a context, because
 * the constructor reads preferences.
 */
package com.bm.functionModule.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.JSONResponseCallback;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.bm.volley.entity.BaseResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object whose fields mirror the "username", "token" and "userid" preference keys;
 * request methods update both the fields and the keys.
 */
public class UserInfo {
    public String userName;// 用户名（目前用手机号）
    public String tokenId;// Token,用户登录token
    public String alipayAccount;
    public String userId;
    public String userPwd;
    public static String UserDidLogout = "UserDidLogout";
    public static String UserDidLogin = "UserDidLogin";
    public static String UserDidChangeInfo = "UserDidChangeInfo";
    /**
     * Overwritten by each endpoint-choosing method right before its own send, so its value only
     * means something inside the method that just set it.
     */
    private static String URL = "";
    public final static String PHP_GOODS_URL = "https://203.0.113.50:8080/api";

    /**
     * Used by bindPhone and loginThirdParty on a status-0 reply. optString returns an empty string
     * instead of throwing when a key is absent, so a user object without "phone" still marks the
     * session logged in and stores an empty name.
     */
    void parseUser(JSONObject user) {
        hasLoggedIn = true;
        String userName = user.optString("phone");
        getInstance().userName = userName;
        userId = user.optString("user_id");
        // Same preferences file the constructor reads, so these values come back after a restart;
        // each key gets its own edit, committed synchronously.
        SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
        sp.edit().putString("username", userName).commit();
        sp.edit().putString("userid", userId).commit();
    }


    //JAVA 接口地址
    public final static String URL_JAVA = "https://203.0.113.111:8000/nodo/api";
    /**
     * Sent to as-is for the PHP-style endpoints; the operation is chosen by the "class" parameter
     * instead of the path.
     */
    public final static String URL_PHP = "https://im.service.example:9999/api";
    /**
     * Sent as the "app" parameter and passed with the class name to Util.getSign to build the
     * "sign" parameter.
     */
    public final static String APP = "Cas";


    private static UserInfo instance;


    /**
     * The first call builds the instance and loads stored values; every later call returns that
     * same object.
     */
    public static UserInfo getInstance() {
        if (instance == null)
            instance = new UserInfo();

        return instance;
    }

    /**
     * 刷新Token
     */
    public void refreshToken(final BMResponseCallback callback) {
        // Endpoint from AppUtils.getApiURL and base parameters from AppUtils.createParameters; the
        // current tokenId is not added here.
        String url = AppUtils.getApiURL("cas", "connect");
        Map<String, String> params = AppUtils.createParameters();
        // On success, data.token replaces tokenId and the stored "token" before the caller is
        // told. If that key is missing, the JSONException turns the success into a call to the
        // caller's error with the exception message.
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                try {
                    tokenId = response.getJSONObject("data").getString("token");
                    SharedPreferences sp = ContextUtil.getInstance().getContext()
                            .getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
                    sp.edit().putString("token", tokenId).commit();
                    callback.done(what, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(what, e.getMessage());
                }
            }

            @Override
            public void error(int what, String errorMsg) {
                callback.error(what, errorMsg);
            }
        }, 0);
    }

    /**
     * Not set by the constructor, so it stays false until autoLogin or a successful login runs;
     * logout sets it back to false.
     */
    boolean hasLoggedIn;

    public boolean getHasLoggedIn() {
        return hasLoggedIn;
    }

    /**
     * Keys that were never written, or were cleared by logout, come back as null.
     */
    private UserInfo() {
        SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
        userName = sp.getString("username", null);
        tokenId = sp.getString("token", null);
        userId=sp.getString("userid", null);
    }


    /**
     * 使用第三方登录后，没有绑定手机号，进行手机号绑定
     */
    public void bindPhone(String unionid, String platform, String phone, String code, JSONResponseCallback userCallback) {
        // The platform name goes under "domin" and the verification code under "sendcode"; the
        // current tokenId is sent along.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", getInstance().tokenId);
        params.put("unionid", unionid);
        params.put("domin", platform);
        params.put("sendcode", code);
        params.put("phone", phone);

        // 成功时解析返回的用户信息并保存
        BMResponseCallback callback = new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                try {
                    // Status 0 is the only case that updates local state. The inner catch drops
                    // any failure while reading data.user without logging it, so the fields stay
                    // as they were. The outer catch covers a reply with no "status".
                    int status = response.getInt("status");
                    if (status == 0) {
                        try {
                            JSONObject user = response.getJSONObject("data").getJSONObject("user");
                            parseUser(user);
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Transport errors change no local state; only the caller's callback, if given, can
            // react.
            @Override
            public void error(int what, String errorMsg) {
            }
        };
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);

        // The caller's callback is optional; a null one is simply not added, so the request still
        // runs for its side effects.
        if (userCallback != null) {
            callbacks.add(userCallback);
        }

        // Sent to the "thirdlogin/phone" path.
        VolleyHttpClient.post(AppUtils.
                getApiURL("cas", "thirdlogin/phone"), params, callbacks, 3);
    }


    /**
     * 使用第三方平台进行登录，此方法没有传递 sendcode，该字段在绑定手机号时使用
     */
    public void loginThirdParty(String openid, String platform, JSONResponseCallback userCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", getInstance().tokenId);
        // The third-party id travels under "info", with the platform under "domin"; no
        // verification code is sent.
        params.put("info", openid);
        params.put("domin", platform);

        // 成功时解析返回的用户信息并保存
        BMResponseCallback callback = new BMResponseCallback() {
            // Same success handling as bindPhone: status 0 leads to parseUser on data.user.
            @Override
            public void done(int what, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        try {
                            JSONObject user = response.getJSONObject("data").getJSONObject("user");
                            parseUser(user);
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, String errorMsg) {
            }
        };
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);

        if (userCallback != null) {
            callbacks.add(userCallback);
        }

        VolleyHttpClient.post(AppUtils.getApiURL("cas", "thirdlogin"), params, callbacks, 2);
    }


    /**
     * 使用账号和密码进行登录
     */
    public <T extends Serializable> void loginByPsw
    (final String account_str, String pwd_str, JSONResponseCallback serviceResponse) {
        // 成功时保存登录用户的信息
        BMResponseCallback callback = new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                // Unlike parseUser this uses getString. hasLoggedIn and userName are set before
                // user_id is read, so a reply missing "user_id" leaves the session marked logged
                // in with the new name but the old userId, and writes nothing to preferences.
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        hasLoggedIn = true;
                        JSONObject user = response.getJSONObject("data");
                        String userName = user.getString("phone");
                        getInstance().userName = userName;
                        userId = user.getString("user_id");
                        SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
                        sp.edit().putString("username", userName).commit();
                        sp.edit().putString("userid", userId).commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, String errorMsg) {
            }
        };
        List<JSONResponseCallback> callbacks = new ArrayList<>();
        callbacks.add(callback);

        if (serviceResponse != null) {
            callbacks.add(serviceResponse);
        }

        // Sends the current tokenId, which is null until a token has been stored or refreshed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", "revivalst");
        map.put("token", tokenId);
        map.put("userName", account_str);
        map.put("password", pwd_str);
        VolleyHttpClient.post(AppUtils.getApiURL("cas", "login"), map, callbacks, 1);


    }

    /**
     * 获取用于【注册】的验证码
     *
     * @param phoneNum
     * @param serviceResponse
     * @param <T>
     */
    public <T extends Serializable>
    void sendVCodeForRegister(final String phoneNum, final JSONResponseCallback serviceResponse) {
        Map<String, String> map = new HashMap<String, String>();
        // Java backend: the path alone selects the operation. PHP backend: the common URL plus
        // app, class and a sign built from the same class name.
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/sendcode";
        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "SendCode");
            map.put("sign", Util.getSign(APP, "SendCode"));
        }

        map.put("sendto", phoneNum);
        // The action tells the server what the code is for; checkVCodeForRegister later sends the
        // same "register" action.
        map.put("action", "register");
        VolleyHttpClient.post(URL, map, serviceResponse, 0);
    }

    /**
     * 获取用于【找回密码】的验证码
     *
     * @param phoneNum
     * @param serviceResponse
     * @param <T>
     */
    public <T extends Serializable>
    void sendVCodeForForget(final String phoneNum, final JSONResponseCallback serviceResponse) {

        Map<String, String> map = new HashMap<String, String>();

        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/sendcode";
        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "SendCode");
            map.put("sign", Util.getSign(APP, "SendCode"));
        }

        map.put("sendto", phoneNum);
        // Pairs with checkVCodeForForget, which sends the same "forgotpassword" action when it
        // checks the code.
        map.put("action", "forgotpassword");
        VolleyHttpClient.post(URL, map, serviceResponse, 0);
    }

    /**
     * 检查或验证[注册]验证码
     *
     * @param phoneNum
     * @param code
     * @param serviceResponse
     * @param <T>
     */
    public <T extends Serializable>
    void checkVCodeForRegister(String phoneNum, String code, JSONResponseCallback serviceResponse) {

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/CheckCode";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "CheckCode");
            map.put("sign", Util.getSign(APP, "CheckCode"));
        }


        map.put("sendto", phoneNum);
        map.put("action", "register");
        // The code is checked against the phone number and action it was sent for, so the action
        // here must match the one used in sendVCodeForRegister.
        map.put("code", code);

        VolleyHttpClient.post(URL, map, serviceResponse, 1);
    }

    /**
     * 检查或验证[找回密码]验证码
     *
     * @param account_str
     * @param code
     * @param serviceResponse
     * @param <T>
     */
    public <T extends Serializable>

    void checkVCodeForForget(String account_str, String code, JSONResponseCallback serviceResponse) {

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/CheckCode";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "CheckCode");
            map.put("sign", Util.getSign(APP, "CheckCode"));
        }


        // The account sent here should be the one the code was sent to through sendVCodeForForget.
        map.put("sendto", account_str);
        map.put("action", "forgotpassword");
        map.put("code", code);
        VolleyHttpClient.post(URL, map, serviceResponse, 1);
    }


    /**
     * 使用账号或邮箱注册
     *
     * @param account_str
     * @param pwd_str
     * @param serviceResponse
     */
    public <T extends Serializable> void registerByAccountOrMail
    (final String account_str, String pwd_str, String simple, JSONResponseCallback serviceResponse) {


        // Has empty bodies, so only the caller's callback, when given, sees the result; local
        // login state is never changed by registering.
        ServiceResponseCallback<BaseResult> callback = new ServiceResponseCallback<BaseResult>() {
            @Override
            public void done(int what, BaseResult data) {

            }

            @Override
            public void error(int what, String errorMsg) {

            }

        };
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);
        if (serviceResponse != null)
            callbacks.add(serviceResponse);

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/signup";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "Signup");
            map.put("sign", Util.getSign(APP, "Signup"));
        }

        // The caller chooses "simple"; the code is sent empty and the one password fills both
        // password and repassword.
        map.put("simple", simple);
        map.put("code", "");
        map.put("username", account_str);
        map.put("password", pwd_str);
        map.put("repassword", pwd_str);
        VolleyHttpClient.post(URL, map, callbacks, 1);
    }

    /**
     * 手机号简易注册
     *
     * @param PhoneNum
     * @param code
     * @param serviceResponse
     */
    public <T extends Serializable> void registerByPhone
    (final String PhoneNum, String code, String pwd_str, JSONResponseCallback serviceResponse) {


        ServiceResponseCallback<BaseResult> callback = new ServiceResponseCallback<BaseResult>() {
            @Override
            public void done(int what, BaseResult data) {
                // Reads the status but does nothing with it; the outcome reaches only the caller's
                // callback.
                int status = data.status;
            }

            @Override
            public void error(int what, String errorMsg) {
            }

        };
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);
        if (serviceResponse != null)
            callbacks.add(serviceResponse);

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/signup";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "Signup");
            map.put("sign", Util.getSign(APP, "Signup"));
        }

        // Fixed "simple" value of "2", unlike registerByAccountOrMail, which takes it from the
        // caller; here a real verification code is sent.
        map.put("simple", "2");
        map.put("code", code);//验证码
        map.put("username", PhoneNum);
        map.put("password", pwd_str);
        map.put("repassword", pwd_str);
        VolleyHttpClient.post(URL, map, callbacks, 1);
    }

    /**
     * 忘记密码
     *
     * @param phone_str
     * @param pwd_str
     * @param serviceResponse
     */
    public <T extends Serializable> void forgetPsw
    (String phone_str, String pwd_str, String code, BMResponseCallback serviceResponse) {


        // No-op callback; the reset changes no local fields or preferences.
        BMResponseCallback callback = new BMResponseCallback() {


            @Override
            public void done(int what, JSONObject data) {

            }

            @Override
            public void error(int what, String errorMsg) {

            }
        };
        List<BMResponseCallback> callbacks = new ArrayList<BMResponseCallback>();
        callbacks.add(callback);
        if (serviceResponse != null)
            callbacks.add(serviceResponse);

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/forgotpassword";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "ForgetPassword");
            map.put("sign", Util.getSign(APP, "ForgetPassword"));
        }

        // The phone number fills both "username" and "phone", and the new password fills both
        // password fields.
        map.put("username", phone_str);
        map.put("password", pwd_str);
        map.put("phone", phone_str);
        map.put("repassword", pwd_str);
        map.put("code", code);//验证码
        VolleyHttpClient.post(URL, map, callbacks, 1);
    }

    /**
     * 发送验证码
     *
     * @param account_str     手机号或邮箱
     * @param serviceResponse 回调
     */
    public <T extends Serializable> void sendVCodeForLoginByPhoneCode
    (final String account_str, JSONResponseCallback serviceResponse) {

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/sendcode";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "SendCode");
            map.put("sign", Util.getSign(APP, "SendCode"));
        }

        map.put("sendto", account_str);
        // Action "login" ties the code to loginByPhoneCode; "userid" is sent empty because no one
        // is signed in yet.
        map.put("action", "login");
        map.put("userid", "");
        VolleyHttpClient.post(URL, map, serviceResponse, 0);
    }

    /**
     * 手机验证码+号码登录
     *
     * @param account_str
     * @param code
     * @param serviceResponse
     */
    public <T extends Serializable> void loginByPhoneCode
    (String account_str, String code, JSONResponseCallback serviceResponse) {

        BMResponseCallback callback = new BMResponseCallback() {


            @Override
            public void done(int what, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    // Preferences are written before the shared userName field is set. As in
                    // loginByPsw, a reply without "user_id" throws after hasLoggedIn is already
                    // true, so nothing is written.
                    if (status == 0) {
                        hasLoggedIn = true;
                        JSONObject user = response.getJSONObject("data");
                        String userName = user.getString("phone");
                        userId = user.getString("user_id");
                        SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
                        sp.edit().putString("username", userName).commit();
                        sp.edit().putString("userid", userId).commit();
                        getInstance().userName = userName;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, String errorMsg) {
            }

        };

        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);

        if (serviceResponse != null)
            callbacks.add(serviceResponse);

        // Unlike the other code-related methods, this always uses AppUtils.getApiURL and sends the
        // code under "sendcode" instead of "code".
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", "revivalst");
        map.put("token", tokenId);
        map.put("sendto", account_str);
        map.put("sendcode", code);

        VolleyHttpClient.post(AppUtils.getApiURL("cas", "logincode"), map, callbacks, 1);
    }

    /**
     * 上传/修改 头像
     *
     * @param avatar   头像文件路径
     * @param callback
     */
    public <T extends Serializable> void updateAvatar(String avatar, final JSONResponseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            // The Java branch reuses the "/cas/login" path; only the PHP branch names a distinct
            // UpdateAvatar operation.
            URL = URL_JAVA + "/cas/login";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "UpdateAvatar");
            map.put("sign", Util.getSign(APP, "UpdateAvatar"));
        }
        map.put("token", tokenId);


        // The path is wrapped without an existence check, and the file is sent under the form
        // field "avatar" together with the token and routing parameters.
        File file = new File(avatar);
        Map<String, File> files = new HashMap<String, File>();
        files.put("avatar", file);
        VolleyHttpClient.form(URL, map, files, callback, 1);

    }

    /**
     * 更新用户详细信息
     *
     * @param params
     * @param callback
     */
    public <T extends Serializable> void updateProfile(Map<String, String> params, JSONResponseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        if (Util.isJava(ContextUtil.getInstance().getContext())) {
            URL = URL_JAVA + "/cas/login";

        } else {
            URL = URL_PHP;
            map.put("app", APP);
            map.put("class", "UpdateInfo");
            map.put("sign", Util.getSign(APP, "UpdateInfo"));
        }
        map.put("token", tokenId);
        // Added last, so caller keys replace any same-named entries. For example, a params map
        // with "token" overrides the stored tokenId for this request.
        map.putAll(params);

        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(callback);


        BMResponseCallback cb = new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {


            }

            @Override
            public void error(int what, String errorMsg) {


            }
        };

        // The internal callback has empty bodies; the profile fields are not kept locally, so only
        // the caller's callback handles the reply.
        callbacks.add(cb);
        VolleyHttpClient.post(URL, map, callbacks, 1);

    }

    /**
     * 登出
     */
    public void logout(BMResponseCallback serviceResponse) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", getInstance().tokenId);
        // Sends both the token and the user id of the shared instance so the server can end this
        // session.
        params.put("user_id", getInstance().userId);

        String url = AppUtils.getApiURL("cas", "logout");
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        callbacks.add(serviceResponse);
        BMResponseCallback callback = new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {

                // Writing null through putString removes the key, so the next constructor run
                // reads null for name and id. tokenId, the stored "token" and the userName field
                // are left as they are.
                SharedPreferences sp = ContextUtil.getInstance().getContext()
                        .getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
                sp.edit().putString("username", null).commit();
                sp.edit().putString("userid", null).commit();
                userId = null;
                hasLoggedIn = false;
            }

            @Override
            public void error(int what, String errorMsg) {
                // A failed logout only shows the error as a long toast; local state stays logged
                // in.
                ToastUtil.show(App.getInstance(), errorMsg, Toast.LENGTH_LONG);
            }
        };
        callbacks.add(callback);
        VolleyHttpClient.post(url, params, callbacks, 0);
    }

    /**
     * 自动登录
     *
     * @return 是否已登录
     */
    public boolean autoLogin() {
        // Purely local: both a stored token and a user id are needed, and nothing is checked with
        // the server. For example, after logout clears userId this returns false even though
        // tokenId remains.
        if (tokenId != null && userId != null) {
            hasLoggedIn = true;
        } else {
            hasLoggedIn = false;
        }

        return hasLoggedIn;
    }

}
