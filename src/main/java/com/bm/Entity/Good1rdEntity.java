/*
 * Category response: a status, a message and a list of categories, each with an id, a name and a
 * children marker.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class Good1rdEntity implements Serializable {

	private static final long serialVersionUID = 1697456;
	public int status;
	public String msg;
	public List<ChildEnty> data;
	
	public class ChildEnty implements Serializable{
		private static final long serialVersionUID = 1025;
		public String category_id;
		public String category_name;
		public String children;//不为空表示有二级分类
	}
}
