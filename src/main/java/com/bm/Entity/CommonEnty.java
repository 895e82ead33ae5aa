/*
 * Holds a resource id, content text, user name, time, rank and avatar, all as public fields.
 */
package com.bm.Entity;

import java.io.Serializable;

public class CommonEnty implements Serializable {

	private static final long serialVersionUID = 9446614L;
	public int resId;
	public String content;
	public String username;
	public String ctime;
	public String rank_base;
	public String avatar;
}
