/*
 * Response listing goods under data.content, each with name, id, comment count, average rating,
 * image, price and sku, all as strings.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class OrderByEnty implements Serializable {

	private static final long serialVersionUID = 1354L;
	public int status;
	public F1Enty data;

	public class F1Enty {
		public List<F2Enty> content;
	}

	public class F2Enty {
		public String name;
		public String content_id;
		public String comment_count;
		public String rank_average;
		public String image_default;
		public String price;
		public String sku;

	}

}
