/*
 * Holds one product row: an image resource id, an optional bitmap, a description, a unit price and
 * a quantity, read and written through getters and setters.
 */
package com.bm.Entity;

import android.graphics.Bitmap;

public class GoodsEntity {
	private int resId;
	private Bitmap mp;
	private String descrip;
	private float unit_price;
	private int trade_num;
	/**
	 * Package-private, and leaves every field at its default of 0, null or 0f.
	 */
	GoodsEntity() {
	}

	/**
	 * The bitmap is not set here and stays null until setMp is called.
	 */
	public GoodsEntity(int id, String descrip, float unit_price, int trade_num) {
		this.resId = id; 
		this.descrip = descrip;
		this.unit_price = unit_price;
		this.trade_num = trade_num;
	}

	public Bitmap getMp() {
		return mp;
	}

	public void setMp(Bitmap mp) {
		this.mp = mp;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public float getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(float unit_price) {
		this.unit_price = unit_price;
	}

	public int getTrade_num() {
		return trade_num;
	}

	public void setTrade_num(int trade_num) {
		this.trade_num = trade_num;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * resId is left out of this text, and mp is printed through Bitmap's own toString.
	 */
	@Override
	public String toString() { 
		return "GoodsEntity [mp=" + mp + ", descrip=" + descrip
				+ ", unit_price=" + unit_price + ", trade_num=" + trade_num
				+ "]";
	}

}
