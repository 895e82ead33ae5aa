/*
 * Region list item: parent id, region code and name, plus an int tag with accessors that starts at
 * 0.
 */
package com.bm.Entity;

import java.io.Serializable;

public class MyAdress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pid;
	public String region_id;//区域编码
	public String region_name;
	public int seletTag=0;//点击传递Tag
	public int getSeletTag() {
		return seletTag;
	}
	public void setSeletTag(int seletTag) {
		this.seletTag = seletTag;
	}
}
