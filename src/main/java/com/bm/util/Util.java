/*
 * Static helpers for the php backend's request signing, for input checks, and for image display
 * through the Universal Image Loader singleton; none of them keeps state between calls.
 */
package com.bm.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /** 是否使用 Java 后台；本应用使用 php 后台。 */
    public static boolean isJava(Context context) {
        // Always returns false, whatever context is passed.
        return false;
    }

    /** php 接口签名：app 与 class 的 MD5。 */
    public static String getSign(String app, String clazz) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((app + clazz).getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits: a digest
            // whose first byte is 0x0a prints as 0a… rather than a….
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 账号、密码长度 6 到 20 位。 */
    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /** 手机号：1 开头的 11 位数字。 */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match: 13700000003 passes, while 1380000 (7 digits) and
        // 12000000000 (second digit 2) fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getListViewDisplayImageOptions());
    }

    public static DisplayImageOptions getListViewDisplayImageOptions() {
        // A new options object is built on each call, with both memory and disk caching on.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
