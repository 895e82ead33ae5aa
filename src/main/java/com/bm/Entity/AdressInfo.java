/*
 * Serializable address record: recipient name and phone, province, city and area with their ids,
 * detailed address, zip code and a default flag.
 */
package com.bm.Entity;

import java.io.Serializable;

public class AdressInfo implements Serializable{
	private static final long serialVersionUID = 3241l;
	public String name;//姓名
	public String mobile;//电话
	public String province;//省
	public String city;//市
	public String area;//区
	public String address;//详细地址
	/**
	 * The default flag is kept as a string, not a boolean.
	 */
	public String is_default;//是否为默认地址
	
	public String area_id;//地址编码
	public String city_id;
	public String province_id;
	public String zipcode;
	public String region_name;
	public String consignee_id;

	
}
