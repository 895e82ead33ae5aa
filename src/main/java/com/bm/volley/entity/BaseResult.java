/*
 * Generic response envelope: a status code, a message and the payload as a string-keyed map.
 */
package com.bm.volley.entity;

import java.io.Serializable;
import java.util.Map;

public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1985412;
	public int status;
	public String msg;
	
	public Map<String, Object> data;
	
}
