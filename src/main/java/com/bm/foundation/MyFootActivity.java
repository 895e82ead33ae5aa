/*
 * Reuses ItemListActivity unchanged, adding no members of its own.
 */
package com.bm.foundation;

import com.bm.easterstreet.base.ItemListActivity;

public class MyFootActivity extends ItemListActivity{
	
}
