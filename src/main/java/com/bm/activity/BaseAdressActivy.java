package com.bm.activity;

import android.widget.TextView;

import me.garsalix.easterstreet.R;

/**
 * E_BaseActivy for the region picker steps, with a label (current) for the region picked so far.
 */
public abstract class BaseAdressActivy extends E_BaseActivy {

	protected TextView current;

	@Override
	protected void bindViews() {
		super.bindViews();
		current = (TextView) findViewById(R.id.locationText);
	}
}
