/*
 * Response envelope whose data holds a category id with its sub-category tree.
 */
package com.bm.Entity;

import java.io.Serializable;

public class Good2rdEntity implements Serializable{
	private static final long serialVersionUID = 1697484;

	public int status;
	public String msg;
	public Good2rdChildren data;

}
