package com.bm.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * First-level category with its second-level children, as goods/secondcategory answers it.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	public String category_id;
	public String category_name;
	public ArrayList<ChildCategory> category_children;

	public String getCategory_name() {
		return category_name;
	}

	public ArrayList<ChildCategory> getChildList() {
		return category_children;
	}
}
