/*
 * Order-list response: data.info holds orders, each with a creation time, a number and item lines
 * giving quantity, price, description and image.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class MyOrderEnty implements Serializable {
	private static final long serialVersionUID = 1L;
	public OEnty data;
	/**
	 * Package-private, unlike the other fields.
	 */
	int status;

	public class OEnty {
		public List<MchildEnty> info;
	}

	public class MchildEnty {
		public String ctime;
		public String order_number;
		public List<Child2> items;
	}

	public class Child2 {
		public String order_id;
		public String buy_num;
		public float  buy_price;
		public String description;
		public String goods_image;

	}

}
