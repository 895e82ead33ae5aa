package com.bm.Entity;

import java.io.Serializable;

/**
 * A clothes item of a goods list.
 */
public class Close implements Serializable {
	private static final long serialVersionUID = 1L;
}
