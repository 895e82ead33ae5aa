package com.bm.volley.entity;

import com.bm.Entity.Category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * goods/secondcategory's answer: the first-level categories with their children.
 */
public class CategoryResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status;
	public String msg;
	public ArrayList<Category> data;
}
