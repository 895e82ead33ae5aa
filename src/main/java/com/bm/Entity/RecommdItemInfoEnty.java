/*
 * Response with a status and a list of recommended items, each either a product with name, price
 * and image or a titled entry whose image URL sits in content.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class RecommdItemInfoEnty implements Serializable {

	private static final long serialVersionUID = 139871323;
	 
	public int status;
	public List<DateEnty> data;

	/**
	 * Inner, non-static class: outside the outer class it has to be created with outer.new
	 * DateEnty(...).
	 */
	public class DateEnty {
		public String content_id;
		public String name;
		public String price;
		public String image_default;
		public String title;
		public String content;

		public DateEnty(String price, String image_default, String name) {
			this.price = price;
			this.image_default = image_default;
			this.name = name;
		}
		
		public DateEnty(String title, String imgUrl) { 
			this.title = title;
			this.content = imgUrl;
		}
		
	}

}
