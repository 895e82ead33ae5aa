/*
 * Pairs a category type name with the names of its child entries; the array is kept by reference,
 * not copied.
 */
package com.bm.Entity;

import java.io.Serializable;

public class SortEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String[] child;
	String typeName;
	public String[] getChild() {
		return child;
	}
	public void setChild(String[] child) {
		this.child = child;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public SortEntity(String typeName, String[] child) {
		this.typeName = typeName;
		this.child = child;
	}
	
}
