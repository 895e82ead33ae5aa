/*
 * Data object whose load and parse do nothing, and whose getString returns null for every key.
 */
package com.bm.easterstreet.homepage;

import com.bm.base.BaseObject;

import org.json.JSONObject;

public class HomeAdObject extends BaseObject {

	@Override
	public void loadData() {
	}

	@Override
	public void parseResult(int what, JSONObject response) {
	}

	@Override
	public String getString(String key) {
		return null;
	}

}
