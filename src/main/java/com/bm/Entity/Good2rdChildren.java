/*
 * Category tree below one category_id: each child holds its own id and name plus a third-level
 * list of id and name pairs.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class Good2rdChildren implements Serializable{
	private static final long serialVersionUID = 1697484;

	public String category_id; 
	public List<Child> children;
	public class Child{
		public String category_id;
		public String category_name;
		public List<NextChild> third;
	}
	public class NextChild{
		public String category_id;
		public String category_name;
	}
}
