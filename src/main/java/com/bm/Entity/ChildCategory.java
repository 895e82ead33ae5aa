/*
 * Serializable record of a second-level category: its id, its name and the id of its parent
 * category.
 */
package com.bm.Entity;

import java.io.Serializable;

/**
 * Second-level category.
 */
public class ChildCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String category_id;
	public String category_name;
	public String category_parent_id;

	public String getCategory_name() {
		return category_name;
	}
}
