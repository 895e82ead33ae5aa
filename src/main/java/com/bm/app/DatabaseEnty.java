package com.bm.app;

import com.bm.Entity.RegionTransEnty;

import java.io.Serializable;

/**
 * State the region picker screens share while one address is being picked.
 */
public class DatabaseEnty {

	/** -1: the picker hands its pick back to AdressEditActy; other values, 1 from the start, go on to the form. */
	public static int ADRESS_EDIT_TYPE = 1;

	/** The region ids picked at each level. */
	public static RegionTransEnty entyTran = RegionTransEnty.getInstance();

	/** The region handed back (an Adress3Acty.TransEnty). */
	public static Serializable TRANS_SELECT;

	/** 1 once a region has been handed back. */
	public static int ReBACK;
}
