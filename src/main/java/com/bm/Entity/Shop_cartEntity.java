/*
 * Holds one shopping-cart line: a goods description, its image as either a drawable resource id or
 * a Bitmap, the shop name, a unit price and a count.
 */
package com.bm.Entity;

import android.graphics.Bitmap;

public class Shop_cartEntity {
	String good_descrip;
	int imgResId;

	Bitmap img;
	String shopName;
	float single_price;
	int good_count;

	/**
	 * Package-private, and leaves all fields at their defaults.
	 */
	Shop_cartEntity() {
	}
 
	/**
	 * Image given by resource id, so img stays null.
	 */
	public Shop_cartEntity(String good_descrip, int imgResId, String shopName,
			float single_price, int good_count) {
		this.good_descrip = good_descrip;
		this.imgResId = imgResId;
		this.shopName = shopName;
		this.single_price = single_price;
		this.good_count = good_count;
	}

	/**
	 * Image given as a Bitmap, so imgResId stays 0; callers can tell which form was used only by
	 * checking img for null or imgResId for 0.
	 */
	public Shop_cartEntity(String good_descrip, Bitmap img, String shopName,
			float single_price, int good_count) {
		this.good_descrip = good_descrip;
		this.img = img;
		this.shopName = shopName;
		this.single_price = single_price;
		this.good_count = good_count;
	}

	public String getGood_descrip() {
		return good_descrip;
	}

	public void setGood_descrip(String good_descrip) {
		this.good_descrip = good_descrip;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public float getSingle_price() {
		return single_price;
	}

	public void setSingle_price(float single_price) {
		this.single_price = single_price;
	}

	public int getGood_count() {
		return good_count;
	}

	/**
	 * No bound is enforced, so a zero or negative count is stored as given.
	 */
	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

}
