/*
 * Holds login and user-profile values in public static fields that any class can read or
 * overwrite; token starts empty, and several fields start null.
 */
package com.bm.functionModule.login;

public class ReviveUser {
	public static String sid = "revivalst";
	public static String token = "";
	public static String sina = "sina";
	public static String qq;
	public static String weixin = "sampleweixinshan";
	public static String info;

	public static String email;
	public static String username;
	public static String headimage_url;
	public static String third_username;
	public static String gender;
	public static String zhifubao;
	public static String phone;

}
