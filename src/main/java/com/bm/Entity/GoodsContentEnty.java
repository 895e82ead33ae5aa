/*
 * Goods detail response: data holds the content id, a token and the content. Its current part
 * gives name, sales, images, views, promotion period and prices, and its property list gives
 * titled options with their value ids.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class GoodsContentEnty implements Serializable{
	
	private static final long serialVersionUID = 83661;
	public int status; 
	public FirstData data;
	 
	public class FirstData{
		public String content_id;
		public ContentEnty content;
		public String token_;
	}
	
	/**
	 * The nested types from here on are package-private, so code outside this package can't name
	 * them.
	 */
	class ContentEnty{
		public CurrentEnty current;
		public List<properEnty> property; 
	}
	
	class CurrentEnty{
		public String name;
		public int sales_amount;
		public List<String> attachment_urls;
		public String image_default;
		public int viewed;
		public String sales_volume;
		public PromEnty promotion;  
		public float price;
		public String purchase_max; 
		public float price_market; 
	}
	
	class PromEnty{
		public String promotion_start_time;
		public String promotion_title;
		public String promotion_end_time;
	}
	
	class properEnty{
		public String propTitle;
		public String titleId;
		public List<ChildEnty> propValue; 
	}
	
	class ChildEnty{ 
		public String title;
		public String valueId;
	}
	

}
