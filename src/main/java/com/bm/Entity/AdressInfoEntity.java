/*
 * Address record with name, mobile and landline numbers, province, city, county, road and a
 * detailed address.
 */
package com.bm.Entity;

public class AdressInfoEntity {
	public String name;//姓名
	public String mobilePhoneNum;//手机号
	public String telephoneNum ;//固定电话
	public String province;
	public String city;
	public String county;
	public String road;
	public String address;

	/**
	 * Sets every field except address, which stays null until it is assigned directly.
	 */
	public AdressInfoEntity(String name, String mobilePhoneNum,
			String telephoneNum, String province, String city, String county,
			String road) {
		this.name = name ;
		this.mobilePhoneNum = mobilePhoneNum ;
		this.telephoneNum = telephoneNum;
		this.province = province;
		this.city = city;
		this.county = county;
		this.road = road;
	}
	public AdressInfoEntity() {}
}
