/*
 * Serializable goods filter header that pairs an integer id with a display name, read and written
 * through plain getters and setters.
 */
package com.bm.Entity;

import java.io.Serializable;

/**
 * A goods filter header (size, newness, price, category).
 */
public class goodsCharacter implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
